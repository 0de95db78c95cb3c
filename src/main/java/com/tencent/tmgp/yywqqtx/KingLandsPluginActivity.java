/*
 * Unity host activity that hands its two function-list views to GameSdk and registers as MSDK's
 * login observer. A successful login notice stores platform and open id in GameSdk, and pf, pf key
 * and tokens in public static fields that the pay code and the tests read.
 */
package com.tencent.tmgp.yywqqtx;

import android.os.Bundle;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.tmgp.sdk.wzzy.GameSdk;
import com.unity3d.player.UnityPlayerActivity;

public class KingLandsPluginActivity extends UnityPlayerActivity implements
		WGPlatformObserver {

	public static String accesstoken = "";
	public static String pay_token = "";
	public static String wxAccessToken = "";
	public static String pf = "";
	public static String pfKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		GameSdk.function_list_qq = findViewById(R.id.function_list_qq);
		GameSdk.function_list_wx = findViewById(R.id.function_list_wx);
		WGPlatform.WGSetObserver(this);
	}

	@Override
	public void OnLoginNotify(LoginRet ret) {
		GameSdk.toastCallbackInfo(ret.platform, "登录", ret.flag, ret.desc);
		// A non-zero flag is a failed login: the toast above still shows, but every earlier value
		// is kept.
		if (ret.flag != 0) {
			return;
		}
		GameSdk.platform = ret.platform;
		GameSdk.openId = ret.open_id;
		pf = ret.pf;
		pfKey = ret.pf_key;
		// A token whose type matches none of the three leaves every field as it was, and a later
		// token of the same type overwrites an earlier one.
		for (TokenRet token : ret.token) {
			if (token.type == TokenRet.QQ_ACCESS) {
				accesstoken = token.value;
			} else if (token.type == TokenRet.QQ_PAY) {
				pay_token = token.value;
			} else if (token.type == TokenRet.WX_ACCESS) {
				wxAccessToken = token.value;
			}
		}
	}
}
