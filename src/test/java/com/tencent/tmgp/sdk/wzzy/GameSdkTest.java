package com.tencent.tmgp.sdk.wzzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Process;
import android.view.View;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.tmgp.yywqqtx.KingLandsPluginActivity;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;
import com.think.game.server.PaymentServer;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {

	private KingLandsPluginActivity activity;
	private GameSdk sdk;
	private PaymentServer server;

	/**
	 * Login state sits in static fields, so WGPlatform's record and GameSdk's platform and open id
	 * are cleared here, or one test's login would leak into the next. KingLandsPluginActivity's
	 * static tokens are not cleared.
	 */
	@Before
	public void setUp() {
		WGPlatform.WGLogout();
		GameSdk.platform = 0;
		GameSdk.openId = null;
		activity = Robolectric.buildActivity(KingLandsPluginActivity.class)
				.setup().get();
		sdk = new GameSdk();
		sdk.initSdk("");
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Installs the package that the chosen login type needs and then logs in. Idling the main
	 * looper runs whatever the login posted, and the stub's login record is copied out for
	 * comparison. Type 5 is used with the QQ package and type 1 with the WeChat one.
	 */
	private LoginRet login(String packageName, int loginType) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
		sdk.login("{\"loginType\":" + loginType + "}");
		ShadowLooper.idleMainLooper();
		LoginRet record = new LoginRet();
		WGPlatform.WGGetLoginRecord(record);
		return record;
	}

	/**
	 * Sets game.server, which BaseProtocol.pack reads, to a fresh local server and starts an order
	 * T100 for 60. The Unipay stub answers unpaid at once, so a paid run sends a second callback
	 * with resultCode 0 by hand. The wait for the report is 10 seconds when paid and 1 second when
	 * no report is expected; null means nothing arrived.
	 */
	private Map<String, String> pay(boolean paid) throws Exception {
		server = new PaymentServer();
		System.setProperty("game.server", server.url());
		sdk.pay("{\"tradeNo\":\"T100\",\"mount\":\"60\"}");
		ShadowLooper.idleMainLooper();
		if (paid) {
			UnipayResponse response = new UnipayResponse();
			response.resultCode = 0;
			sdk.unipayStubCallBack.UnipayCallBack(response);
		}
		return server.reports.poll(paid ? 10 : 1, TimeUnit.SECONDS);
	}

	/**
	 * The UnityPlayer stub only logs each message under the Unity tag, so a match anywhere in
	 * those lines counts as received.
	 */
	private boolean gameReceived(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.contains(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startsUnderUnity() {
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals(1104, sdk.getSdkType());
	}

	@Test
	public void qqNotInstalledAsksToInstallAndEndsTheProcess() {
		sdk.login("{\"loginType\":5}");
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请安装手机QQ", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(0, GameSdk.platform);
	}

	@Test
	public void qqLoginKeepsTheLogin() {
		LoginRet record = login("com.tencent.mobileqq", 5);
		assertEquals(2, record.platform);
		assertEquals(2, GameSdk.platform);
		assertEquals(record.open_id, sdk.getExtraValue(101));
		assertEquals(record.pf_key, sdk.getExtraValue(102));
		assertEquals(record.pf, KingLandsPluginActivity.pf);
		assertEquals(record.token.get(0).value, KingLandsPluginActivity.accesstoken);
		assertEquals(record.token.get(1).value, KingLandsPluginActivity.pay_token);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("收到QQ游戏中心登录回调"));
	}

	@Test
	public void weChatLoginKeepsTheWeChatToken() {
		LoginRet record = login("com.tencent.mm", 1);
		assertEquals(1, GameSdk.platform);
		assertEquals(record.open_id, GameSdk.openId);
		assertEquals(record.token.get(0).value, KingLandsPluginActivity.wxAccessToken);
	}

	@Test
	public void failedNoticeShowsItsToastAndKeepsNothing() {
		String pf = KingLandsPluginActivity.pf;
		LoginRet ret = new LoginRet();
		ret.platform = 2;
		ret.flag = -1;
		ret.open_id = "OPENID";
		ret.pf = "PF";
		activity.OnLoginNotify(ret);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("flag :-1"));
		assertEquals(0, GameSdk.platform);
		assertNull(GameSdk.openId);
		assertEquals(pf, KingLandsPluginActivity.pf);
	}

	@Test
	public void logoutDropsTheLoginAndHidesTheLists() {
		login("com.tencent.mobileqq", 5);
		sdk.logout();
		LoginRet record = new LoginRet();
		WGPlatform.WGGetLoginRecord(record);
		assertEquals(0, record.platform);
		assertEquals(View.GONE, GameSdk.function_list_qq.getVisibility());
		assertEquals(View.GONE, GameSdk.function_list_wx.getVisibility());
		assertEquals(Color.RED, activity.getTitleColor());
	}

	@Test
	public void qqPayLaunchesTheRequestAndReportsThePaidOrder() throws Exception {
		LoginRet record = login("com.tencent.mobileqq", 5);
		Map<String, String> report = pay(true);
		UnipayGameRequest request = UnipayPlugAPI.lastRequest();
		assertEquals(record.open_id, request.openId);
		assertEquals(KingLandsPluginActivity.pay_token, request.openKey);
		assertEquals("kp_actoken", request.sessionType);
		assertEquals("60", request.saveValue);
		assertEquals('P', request.resData[1]);
		assertEquals(record.open_id, report.get("openid"));
		assertEquals(KingLandsPluginActivity.pay_token, report.get("pay_token"));
		assertEquals("T100", report.get("tradeNo"));
		assertEquals("60", report.get("amt"));
	}

	@Test
	public void weChatPayCarriesTheWeChatToken() throws Exception {
		login("com.tencent.mm", 1);
		Map<String, String> report = pay(true);
		UnipayGameRequest request = UnipayPlugAPI.lastRequest();
		assertEquals(KingLandsPluginActivity.wxAccessToken, request.openKey);
		assertEquals("wc_actoken", request.sessionType);
		assertEquals(KingLandsPluginActivity.wxAccessToken, report.get("wxAccessToken"));
		assertEquals("wc_actoken", report.get("session_type"));
	}

	@Test
	public void unpaidSendsNoReport() throws Exception {
		login("com.tencent.mobileqq", 5);
		assertNull(pay(false));
	}

	@Test
	public void payWithBadJsonCallsBackTheGame() {
		sdk.pay("{");
		assertTrue(gameReceived("3|初始化参数设置错误!"));
	}

	@Test
	public void enterUIKeepsTheRoleInfo() {
		sdk.enterUI("{\"uiType\":201,\"roleName\":\"玩家\",\"serverName\":\"一区\",\"serverId\":\"1\",\"uid\":\"10001\"}");
		ShadowLooper.idleMainLooper();
		assertEquals("玩家", sdk.rolename);
		assertEquals("一区", sdk.servername);
		assertEquals(1, sdk.rolelevel);
		assertEquals("1", sdk.serverId);
		assertEquals("10001", sdk.uid);
		assertFalse(gameReceived("初始化参数设置错误!"));
		sdk.enterUI("{");
		ShadowLooper.idleMainLooper();
		assertTrue(gameReceived("3|初始化参数设置错误!"));
	}

	@Test
	public void lifecycleHandsOnToMsdk() {
		sdk.onResume();
		sdk.onPause();
		sdk.onDestroy();
		String calls = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDK")) {
			calls += item.msg + " ";
		}
		assertEquals("onResume onPause onDestory ", calls);
	}
}
