// Stand-in for MSDK's login token: its type and value.
package com.tencent.msdk.api;

public class TokenRet {

	public static final int QQ_ACCESS = 1;
	public static final int QQ_PAY = 2;
	public static final int WX_ACCESS = 3;

	public int type;
	public String value;

	public TokenRet(int type, String value) {
		this.type = type;
		this.value = value;
	}
}
