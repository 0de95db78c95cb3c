/*
 * Connects a Unity game to the MSDK login and Unipay payment plugins through the IGameSdk
 * interface, posting most work to the activity's UI thread through UnityPlayer.currentActivity.
 * Login picks QQ or WeChat, checks that the matching app is installed, and starts the platform
 * login. pay reads a trade number and amount from JSON and launches a Unipay request whose session
 * fields depend on the static platform value. When Unipay reports result code 0, the callback
 * sends the same trade number and amount to the game's payment server on a background thread. The
 * static openId and platform fields and the tokens on KingLandsPluginActivity are read by payment,
 * reporting and getExtraValue, so they must hold values before pay is called.
 */
package com.tencent.tmgp.sdk.wzzy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;
import com.tencent.tmgp.yywqqtx.KingLandsPluginActivity;
import com.tencent.tmgp.yywqqtx.R;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayPlugTools;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;
import com.think.game.sdk.base.IGameSdk;
import com.think.game.sdk.base.SdkCallback;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-purchase state lives in instance fields that pay writes and the payment callback reads
 * later, so the same instance has to handle both a purchase and its callback.
 */
public class GameSdk implements IGameSdk {

	/**
	 * Keys for getExtraValue: only OPENID and INFO produce a value, and SIGN falls through to null
	 * like any unknown key.
	 */
	public static final int ExtraValueType_OPENID = 101;
	public static final int ExtraValueType_INFO = 102;
	public static final int ExtraValueType_SIGN = 103;

	/**
	 * Starts as ePlatform_None. pay and the payment report act only when this equals
	 * WeGame.QQPLATID or WeGame.WXPLATID; for any other value a purchase silently does nothing.
	 */
	public static int platform = EPlatform.ePlatform_None.val();

	/**
	 * Read by both pay branches, by getExtraValue and by the server report; stays null until
	 * something assigns it.
	 */
	public static String openId;

	/**
	 * Only dismissed here, by stopWaiting, which skips it while it is null or not showing.
	 */
	public static ProgressDialog dlg = null;

	public static ListView function_list_qq;
	public static ListView function_list_wx;
	/**
	 * pay writes tradeNo and mount, and the callback's reporting thread reads them again, so a
	 * second pay before the first callback changes what gets reported.
	 */
	String tradeNo;
	String mount;
	String uid;
	/**
	 * Filled only by enterUI with uiType 201; until then the strings are null and rolelevel is 0.
	 */
	String rolename;
	String servername;
	String serverId;
	int rolelevel;

	/**
	 * Created in initSdk and replaced by a fresh instance in each pay branch.
	 */
	private UnipayPlugAPI unipayAPI = null;

	private byte[] appResData = null;

	/**
	 * Holds -100 until a Unipay callback stores the real result code, which the handler then logs.
	 */
	private int retCode = -100;
	private static String retMessage = "";
	private int resId = 0;

	@Override
	public int getSdkType() {
		return 1104;
	}

	@Override
	public void initSdk(String info) {
		// The info argument is ignored; only the payment API is prepared here.
		unipayAPI = new UnipayPlugAPI(UnityPlayer.currentActivity);
	}

	@Override
	public void login(String info) {
		try {
			// getInt throws JSONException if loginType is missing or not numeric, and the catch
			// only prints it, so no login starts.
			JSONObject jobj = new JSONObject(info);
			Log.i("GameSdk", "info = " + info);
			// loginType 5 selects QQ, anything else WeChat
			if (jobj.getInt("loginType") == 5) {
				loginQQ();
			} else {
				loginWeixin();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	// QQ登入
	public void loginQQ() {
		// Runs on the UI thread because it may build and show an AlertDialog.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				String packName = "com.tencent.mobileqq";

				// When QQ is not installed, the login is not attempted, and the dialog's only
				// button ends the whole process.
				if (!isAvailable(UnityPlayer.currentActivity
						.getApplicationContext(), packName)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UnityPlayer.currentActivity);
					builder.setTitle("确认");
					builder.setMessage("请安装手机QQ");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							});

					builder.show();

				} else {
					// The login record is read right after WGLogin; letUserLogin runs only if that
					// record already names QQ or WeChat.
					WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
					LoginRet ret = new LoginRet();
					Log.i("GameSdk", "ret= " + ret);
					WGPlatform.WGGetLoginRecord(ret);
					if (ret.platform == WeGame.QQPLATID
							|| ret.platform == WeGame.WXPLATID) {
						letUserLogin();
					}
				}

			}
		});

	}

	// 微信登入
	public void loginWeixin() {
		// Same flow as loginQQ, differing only in the package checked and the platform passed to
		// WGLogin.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				String packName = "com.tencent.mm";

				if (!isAvailable(UnityPlayer.currentActivity
						.getApplicationContext(), packName)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UnityPlayer.currentActivity);
					builder.setTitle("确认");
					builder.setMessage("请安装微信");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							});

					builder.show();

				} else {
					WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
					LoginRet ret = new LoginRet();
					WGPlatform.WGGetLoginRecord(ret);
					if (ret.platform == WeGame.QQPLATID
							|| ret.platform == WeGame.WXPLATID) {
						letUserLogin();
					}
				}

			}
		});
	}

	/**
	 * 判断手机内是否安装指定的软件
	 * 
	 * @param context
	 * @param packageName
	 *            软件包名
	 * @return 是否安装
	 */
	private boolean isAvailable(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> pName = new ArrayList<String>();
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			// Collects the name of every installed package and tests membership; a null package
			// list leaves pName empty, so the result is false.
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				// Writes one debug line for each installed package on every call.
				Log.d("TAG", "pn==" + pn);
				pName.add(pn);
			}
		}
		Log.d("TAG", "---------------------------------------------------");
		// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
		return pName.contains(packageName);
	}

	public static void toastCallbackInfo(int plat, String what, int flag,
			String desc) {

		// A platform code matching none of the three leaves platStr empty, so the text still reads
		// as a callback but names no platform.
		String platStr = "";

		if (plat == EPlatform.ePlatform_QQ.val()) {
			platStr = "QQ游戏中心";
		} else if (plat == EPlatform.ePlatform_Weixin.val()) {
			platStr = "微信";
		} else if (plat == EPlatform.ePlatform_QQHall.val()) {
			platStr = "游戏大厅";
		}

		// Example: plat = QQ, what = "登录", flag = 0, desc = "ok" gives "收到QQ游戏中心登录回调 " then "flag
		// :0" and "desc :ok" on separate lines.
		String msg = "收到" + platStr + what + "回调 ";
		msg += "\nflag :" + flag;
		msg += "\ndesc :" + desc;

		Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_LONG)
				.show();
	}

	public static void stopWaiting() {
		Logger.d("stopWaiting");
		// Safe to call repeatedly; it does nothing when no dialog was created or it is already
		// hidden.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	public static void letUserLogin() {
		// Reads the stored record again on the UI thread. QQ hall counts as logged in here too,
		// and success needs no further action; any other platform only shows an error toast.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				LoginRet ret = new LoginRet();
				WGPlatform.WGGetLoginRecord(ret);
				if (ret.platform != WeGame.QQPLATID
						&& ret.platform != WeGame.QQHALL
						&& ret.platform != WeGame.WXPLATID) {
					Toast.makeText(UnityPlayer.currentActivity,
							"letUserLogin error!!!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public static void letUserLogout() {
		// Both list fields are dereferenced without a null check, so they must be assigned before
		// logout is called.
		WGPlatform.WGLogout();
		function_list_qq.setVisibility(View.GONE);
		function_list_wx.setVisibility(View.GONE);
		UnityPlayer.currentActivity.setTitleColor(Color.RED);
	}

	@Override
	public void pay(String info) {
		try {
			// A missing tradeNo or mount throws before anything is posted, which leads to the
			// code-3 dialog callback below.
			JSONObject jobj = new JSONObject(info);
			tradeNo = jobj.getString("tradeNo");
			mount = jobj.getString("mount");
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					// The branch is chosen when the runnable runs, not when pay is called, so a
					// platform change in between picks the other branch.
					if (platform == WeGame.QQPLATID) {
						// Each purchase builds its own UnipayPlugAPI, replacing the one from
						// initSdk.
						unipayAPI = new UnipayPlugAPI(
								UnityPlayer.currentActivity);
						unipayAPI.setEnv("release");
						unipayAPI.setLogEnable(true);
						UnipayPlugTools unipayPlugTools = new UnipayPlugTools(
								UnityPlayer.currentActivity.getBaseContext());
						unipayPlugTools.setUrlForTest();

						// 加载需要赠送的图片
						Bitmap bmp = BitmapFactory.decodeResource(
								UnityPlayer.currentActivity.getResources(),
								R.drawable.sample_yuanbao);
						// The drawable is re-encoded as PNG bytes for resData, sent together with
						// its resId; PNG is lossless, so the quality value 100 has no effect.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
						appResData = baos.toByteArray();

						UnipayGameRequest request = new UnipayGameRequest();

						request.offerId = "YOUR_OFFER_ID";
						request.openId = openId; // 用户openID
						// The QQ session uses pay_token as openKey with the pair openid and
						// kp_actoken, and the payment report repeats this same pair.
						request.openKey = KingLandsPluginActivity.pay_token;// 用户的pay_token
						request.sessionId = "openid";
						request.sessionType = "kp_actoken";
						request.zoneId = "1"; // 分区id
						request.pf = KingLandsPluginActivity.pf;
						request.pfKey = KingLandsPluginActivity.pfKey;
						request.acctType = "common";
						request.resData = appResData;// 图片的PNG字节数组
						request.resId = R.drawable.sample_yuanbao;
						request.isCanChange = true;
						// 提供默认数量，不需要则可以不填
						request.saveValue = mount;
						// 单位
						request.extendInfo.unit = "个";
						Log.i("GameSdk", "openId = " + openId + ",mount  = "
								+ mount);

						// Registers unipayStubCallBack, the callback that reports successful
						// payments to the server.
						unipayAPI.LaunchPay(request, unipayStubCallBack);
					} else if (platform == WeGame.WXPLATID) {
						unipayAPI = new UnipayPlugAPI(
								UnityPlayer.currentActivity);
						unipayAPI.setEnv("release");
						unipayAPI.setLogEnable(true);
						UnipayPlugTools unipayPlugTools = new UnipayPlugTools(
								UnityPlayer.currentActivity.getBaseContext());
						unipayPlugTools.setUrlForTest();

						// 加载需要赠送的图片
						Bitmap bmp = BitmapFactory.decodeResource(
								UnityPlayer.currentActivity.getResources(),
								R.drawable.sample_yuanbao);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
						appResData = baos.toByteArray();

						UnipayGameRequest request = new UnipayGameRequest();

						request.offerId = "YOUR_OFFER_ID";
						request.openId = openId; // 用户openID
						// WeChat uses its access token as openKey with the pair hy_gameid and
						// wc_actoken, which the report also repeats.
						request.openKey = KingLandsPluginActivity.wxAccessToken;// 微信access token
						request.sessionId = "hy_gameid";
						request.sessionType = "wc_actoken";
						request.zoneId = "1"; // 分区id
						request.pf = KingLandsPluginActivity.pf;
						request.pfKey = KingLandsPluginActivity.pfKey;
						request.acctType = "common";
						request.resData = appResData;// 图片的PNG字节数组
						request.resId = R.drawable.sample_yuanbao;
						request.isCanChange = true;
						// 提供默认数量，不需要则可以不填
						request.saveValue = mount;
						// 单位
						request.extendInfo.unit = "个";
						Log.i("GameSdk", "openId = " + openId + "mount  = "
								+ mount);

						unipayAPI.LaunchPay(request, unipayStubCallBack);
					}
				}
			});
		} catch (JSONException e1) {
			// Reached only from JSON parsing; errors inside the UI runnable are not caught here
			// because it runs later.
			SdkCallback.doDialogCallback(3, "初始化参数设置错误!");
		}
	}

	@Override
	public void enterUI(final String info) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject jobj = new JSONObject(info);
					int uiType = jobj.getInt("uiType");
					// Only uiType 201 is handled; every other type is parsed and then ignored.
					switch (uiType) {
					case 201:
						rolename = jobj.optString("roleName");
						servername = jobj.optString("serverName");
						// Missing keys do not throw: optString yields an empty string and the
						// level falls back to 1.
						rolelevel = jobj.optInt("level", 1);
						serverId = jobj.optString("serverId");
						uid = jobj.optString("uid");
						break;
					}
				} catch (JSONException e) {
					SdkCallback.doDialogCallback(3,
							"初始化参数设置错误!");
				}
			}
		});
	}

	@Override
	public void exitSdk() {
	}

	@Override
	public void logout() {
		// Logging out goes through letUserLogout, with the same need for both list fields to be
		// set.
		letUserLogout();
	}

	@Override
	public String getExtraValue(int valueType) {

		String ret = null;

		// Unknown types leave ret null; for example, 103 returns null even though it is declared.
		switch (valueType) {
		case ExtraValueType_OPENID:
			Log.i("GameSDk", "openIe = " + openId);
			ret = openId;

			break;
		case ExtraValueType_INFO:
			Log.i("GameSDk", "pfKey requested");
			ret = KingLandsPluginActivity.pfKey;
			break;
		}

		return ret;
	}

	@Override
	public void onResume() {
		// Lifecycle events are forwarded to WGPlatform unchanged; onDestroy passes the current
		// Unity activity.
		WGPlatform.onResume();
	}

	@Override
	public void onPause() {
		WGPlatform.onPause();
	}

	@Override
	public void onDestroy() {
		WGPlatform.onDestory(UnityPlayer.currentActivity);
	}

	String getPacketId() {
		// A missing asset makes getFromAssets return "", which selects the fallback; an asset with
		// content is returned as is, with no trimming.
		String pid = getFromAssets("cw_packetid.txt");
		if (pid == null || pid.length() == 0) {
			pid = "15180";
		}
		return pid;
	}

	public String getFromAssets(String fileName) {
		String result = "";
		// try-with-resources closes the asset stream on both success and failure.
		try (InputStream in = UnityPlayer.currentActivity.getResources()
					.getAssets().open(fileName)) {
			// 获取文件的字节数
			int length = in.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			// Any exception, including a missing file, is printed and leaves the result as an
			// empty string instead of null.
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Receives the Unipay result for purchases started by pay, records it, and on success reports
	 * the purchase to the game server.
	 */
	IUnipayServiceCallBackPro.Stub unipayStubCallBack = new IUnipayServiceCallBackPro.Stub() {
		public void UnipayCallBack(UnipayResponse response)
				throws android.os.RemoteException {
			Log.i("UnipayPlugAPI", "UnipayCallBack \n\nresultCode = "
					+ response.resultCode + "\npayChannel = "
					+ response.payChannel + "\npayState = " + response.payState
					+ "\nproviderState = " + response.provideState
					+ "\nsavetype = " + response.extendInfo);
			// The code and message are stored before branching, so the handler sees the new code
			// for every outcome.
			retCode = response.resultCode;
			retMessage = response.resultMsg;
			if (retCode == 0) {
				// report the successful payment to the game server
				final BaseProtocol bpl = new BaseProtocol();
				// Reporting runs on a new thread, so the callback returns without waiting for the
				// request.
				new Thread() {

					@Override
					public void run() {
						try {

							// The QQ report sends access_token, and the WeChat report sends
							// wxAccessToken; both use zoneid "1" as in pay.
							if (platform == WeGame.QQPLATID) {
								Log.i("GameSdk", "=========+========");
								bpl.addNameValuePair("openid", openId);
								bpl.addNameValuePair("access_token",
										KingLandsPluginActivity.accesstoken);
								bpl.addNameValuePair("pay_token",
										KingLandsPluginActivity.pay_token);
								bpl.addNameValuePair("pf",
										KingLandsPluginActivity.pf);
								bpl.addNameValuePair("pfkey",
										KingLandsPluginActivity.pfKey);
								bpl.addNameValuePair("zoneid", "1");
								bpl.addNameValuePair("session_id", "openid");
								bpl.addNameValuePair("session_type",
										"kp_actoken");
								// tradeNo and amt come from the fields pay set, not from the
								// Unipay response.
								bpl.addNameValuePair("tradeNo", tradeNo);
								bpl.addNameValuePair("req_type", "1");
								bpl.addNameValuePair("amt", mount);
								Log.i("GameSdk", "==mount==" + mount);
								// Any exception from pack is only printed, and the report is not
								// retried.
								bpl.pack("https://pay.game.example/servlet/YaYaYingYongBaoPaymentServlet");
								Log.i("GameSdk", "=================");
							} else if (platform == WeGame.WXPLATID) {
								Log.i("GameSdk", "=========+========");
								bpl.addNameValuePair("openid", openId);
								bpl.addNameValuePair("wxAccessToken",
										KingLandsPluginActivity.wxAccessToken);
								bpl.addNameValuePair("pay_token",
										KingLandsPluginActivity.pay_token);
								bpl.addNameValuePair("pf",
										KingLandsPluginActivity.pf);
								bpl.addNameValuePair("pfkey",
										KingLandsPluginActivity.pfKey);
								bpl.addNameValuePair("zoneid", "1");
								bpl.addNameValuePair("session_id", "hy_gameid");
								bpl.addNameValuePair("session_type",
										"wc_actoken");
								bpl.addNameValuePair("tradeNo", tradeNo);
								bpl.addNameValuePair("req_type", "1");
								bpl.addNameValuePair("amt", mount);
								Log.i("GameSdk", "==mount==" + mount);
								bpl.pack("https://pay.game.example/servlet/YaYaYingYongBaoPaymentServlet");
								Log.i("GameSdk", "=================");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

			}

			// Sent for every result code, not only success.
			handler.sendEmptyMessage(0);
		};

		public void UnipayNeedLogin() throws android.os.RemoteException {
			Log.i("UnipayPlugAPI", "UnipayNeedLogin");
		};
	};

	/**
	 * Created with the no-argument constructor, so it is tied to the Looper of the thread that
	 * constructs this object; it only logs the stored code.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i("GameSdk", "call back retCode=" + retCode);
		}
	};

	/**
	 * Records the result and notifies the handler the same way, but never reports to the payment
	 * server.
	 */
	IUnipayServiceCallBackPro.Stub unipayStubCallBackPro = new IUnipayServiceCallBackPro.Stub() {
		public void UnipayCallBack(UnipayResponse response)
				throws android.os.RemoteException {
			Log.i("UnipayPlugAPI", "UnipayCallBack \n\nresultCode = "
					+ response.resultCode + "\npayChannel = "
					+ response.payChannel + "\npayState = " + response.payState
					+ "\nproviderState = " + response.provideState
					+ "\nsavetype = " + response.extendInfo);
			retCode = response.resultCode;
			retMessage = response.resultMsg;

			handler.sendEmptyMessage(0);
		};

		public void UnipayNeedLogin() throws android.os.RemoteException {
			Log.i("UnipayPlugAPI", "UnipayNeedLogin");
		};
	};

}
