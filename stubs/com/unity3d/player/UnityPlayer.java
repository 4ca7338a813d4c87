package com.unity3d.player;

// A stand-in for the Unity engine's UnityPlayer (the engine is a host, not rebuilt here): it holds the
// current activity and, in place of the engine's scripts, prints each message sent to Unity and keeps it.

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

	public static Activity currentActivity;

	/** Each message received, as {object, method, text}, oldest first. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	/**
	 * Only records the message; in Unity the named object's method would run.
	 */
	public static void UnitySendMessage(String object, String method, String text) {
		messages.add(new String[] { object, method, text });
		System.out.println("unity " + object + "." + method + " <- " + text);
	}
}
