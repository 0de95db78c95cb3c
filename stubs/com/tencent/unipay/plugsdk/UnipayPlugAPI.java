// Stand-in for Unipay's billing: every request is answered unpaid.
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.unipay.request.UnipayGameRequest;

public class UnipayPlugAPI {

	private static UnipayGameRequest lastRequest;

	public UnipayPlugAPI(Context context) {
	}

	public static UnipayGameRequest lastRequest() {
		return lastRequest;
	}

	public void setEnv(String env) {
	}

	public void setLogEnable(boolean enable) {
	}

	/**
	 * Answers at once with code 2 and shows no pay screen, unlike Unipay, which opens its pay
	 * page.
	 */
	public void LaunchPay(UnipayGameRequest request,
			IUnipayServiceCallBackPro callback) {
		lastRequest = request;
		UnipayResponse response = new UnipayResponse();
		response.resultCode = 2;
		response.resultMsg = "未支付";
		try {
			callback.UnipayCallBack(response);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
