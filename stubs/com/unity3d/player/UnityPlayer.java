// Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine is not rebuilt): it holds the current
// activity and logs each message sent to a Unity script under the tag "Unity" instead of delivering it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
