/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine is not rebuilt): a message
 * to a game object is printed as one line "UnitySendMessage obj.method(msg)" and logged.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		String line = "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")";
		System.out.println(line);
		Log.i("Unity", line);
	}
}
