// Stand-in for MSDK's platform ids, the same as EPlatform's values.
package com.tencent.msdk;

public class WeGame {

	public static final int WXPLATID = 1;
	public static final int QQPLATID = 2;
	public static final int QQHALL = 3;
}
