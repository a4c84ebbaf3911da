package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine, which can't run here: a message for the game's scripts is logged
 * under the tag "UnityPlayer" as "gameObject.method(message)", where a run or a test reads it.
 */
public class UnityPlayer {
	public static final String TAG = "UnityPlayer";

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// This stub only logs, where Unity calls the named method on that GameObject's scripts.
		Log.i(TAG, gameObject + "." + method + "(" + message + ")");
	}
}
