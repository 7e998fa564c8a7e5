/*
 * Stand-in for the Unity engine, which is not rebuilt here: the activity that the game runs in, and
 * the message that the plug-in sends to a game object, which is logged.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		Log.d("Unity", object + "." + method + "(" + message + ")");
	}
}
