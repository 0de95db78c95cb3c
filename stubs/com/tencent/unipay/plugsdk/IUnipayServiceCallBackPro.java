// Stand-in for Unipay's pay callback.
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

public interface IUnipayServiceCallBackPro {

	void UnipayCallBack(UnipayResponse response) throws RemoteException;

	void UnipayNeedLogin() throws RemoteException;

	/**
	 * Empty in this stub, unlike an AIDL-generated Stub, which extends Binder.
	 */
	abstract class Stub implements IUnipayServiceCallBackPro {
	}
}
