// Stand-in for MSDK's logger.
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {

	public static void d(String msg) {
		Log.d("MSDK", msg);
	}
}
