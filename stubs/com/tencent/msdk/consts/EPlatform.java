// Stand-in for MSDK's platforms: WeChat is 1 and QQ 2, as GameSdk.pay reads them.
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_None(0), ePlatform_Weixin(1), ePlatform_QQ(2), ePlatform_QQHall(3);

	private final int value;

	EPlatform(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}
}
