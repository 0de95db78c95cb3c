/*
 * A walkthrough rather than an assertion test: it runs a QQ login, role entry and pay as a Unity
 * host would and prints the results. ShadowLog streams to stdout, so SDK, MSDK and Unity messages
 * show up. It sets no game.server, so pack posts to the URL it is given unchanged, unless the
 * property is already set.
 */
package com.tencent.tmgp.sdk.wzzy;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.tencent.tmgp.yywqqtx.KingLandsPluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		KingLandsPluginActivity activity = Robolectric
				.buildActivity(KingLandsPluginActivity.class).setup().get();
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(activity.getPackageManager()).installPackage(qq);

		GameSdk sdk = new GameSdk();
		System.out.println("getSdkType() = " + sdk.getSdkType());
		sdk.initSdk("");
		sdk.login("{\"loginType\":5}");
		sdk.enterUI("{\"uiType\":201,\"roleName\":\"玩家\",\"serverName\":\"一区\",\"level\":10,\"serverId\":\"1\",\"uid\":\"10001\"}");
		System.out.println("getExtraValue(101) = " + sdk.getExtraValue(101));
		sdk.pay("{\"tradeNo\":\"T20261217001\",\"mount\":\"60\"}");
		// The looper is idled only here, so anything posted by login, enterUI and pay runs now, in
		// posting order.
		ShadowLooper.idleMainLooper();
	}
}
