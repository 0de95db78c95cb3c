/*
 * Forwards a dialog result to the Unity object SdkCallback as one "type|msg" string.
 */
package com.think.game.sdk.base;

import com.unity3d.player.UnityPlayer;

public class SdkCallback {

	public static void doDialogCallback(int type, String msg) {
		UnityPlayer.UnitySendMessage("SdkCallback", "onDialogCallback", type
				+ "|" + msg);
	}
}
