// Stand-in for MSDK's sign-in: a login is made up here, kept as the record and handed to the observer.
package com.tencent.msdk.api;

import android.app.Activity;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

import java.util.UUID;

public class WGPlatform {

	private static WGPlatformObserver observer;
	private static LoginRet record;

	public static void WGSetObserver(WGPlatformObserver platformObserver) {
		observer = platformObserver;
	}

	/**
	 * Invents a login and notifies the observer at once, unlike MSDK, which hands sign-in to QQ or
	 * WeChat.
	 */
	public static void WGLogin(EPlatform platform) {
		LoginRet ret = new LoginRet();
		ret.platform = platform.val();
		ret.open_id = madeUp();
		ret.pf = "pf_" + platform.val();
		ret.pf_key = madeUp();
		if (platform == EPlatform.ePlatform_QQ) {
			ret.token.add(new TokenRet(TokenRet.QQ_ACCESS, madeUp()));
			ret.token.add(new TokenRet(TokenRet.QQ_PAY, madeUp()));
		} else {
			ret.token.add(new TokenRet(TokenRet.WX_ACCESS, madeUp()));
		}
		record = ret;
		observer.OnLoginNotify(ret);
	}

	public static void WGGetLoginRecord(LoginRet ret) {
		LoginRet from = record == null ? new LoginRet() : record;
		ret.platform = from.platform;
		ret.flag = from.flag;
		ret.desc = from.desc;
		ret.open_id = from.open_id;
		ret.pf = from.pf;
		ret.pf_key = from.pf_key;
		ret.token = from.token;
	}

	public static void WGLogout() {
		record = null;
	}

	public static void onResume() {
		Logger.d("onResume");
	}

	public static void onPause() {
		Logger.d("onPause");
	}

	public static void onDestory(Activity activity) {
		Logger.d("onDestory");
	}

	private static String madeUp() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
