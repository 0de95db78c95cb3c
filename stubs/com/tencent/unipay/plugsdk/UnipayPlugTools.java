// Stand-in for Unipay's tools.
package com.tencent.unipay.plugsdk;

import android.content.Context;

public class UnipayPlugTools {

	public UnipayPlugTools(Context context) {
	}

	public void setUrlForTest() {
	}
}
