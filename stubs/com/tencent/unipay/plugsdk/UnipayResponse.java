// Stand-in for Unipay's answer to a pay request.
package com.tencent.unipay.plugsdk;

public class UnipayResponse {

	public int resultCode;
	public String resultMsg = "";
	public int payChannel;
	public int payState;
	public int provideState;
	public String extendInfo = "";
}
