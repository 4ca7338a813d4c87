package com.umeng.analytics;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * A stand-in for UMeng's statistics service (MobclickAgent), with the members the game calls. It
 * sends nothing anywhere: it prints each call as "umeng <call> <values>" and keeps the last line.
 */
public class MobclickAgent {

	public static String last;

	static void print(String line) {
		last = line;
		System.out.println("umeng " + line);
	}

	public static void updateOnlineConfig(Context context) {
		print("updateOnlineConfig");
	}

	public static void setDebugMode(boolean debug) {
		print("setDebugMode " + debug);
	}

	public static void onResume(Context context) {
		print("onResume");
	}

	public static void onPause(Context context) {
		print("onPause");
	}

	public static void onEvent(Context context, String id) {
		print("onEvent " + id);
	}

	public static void onEvent(Context context, String id, String label) {
		print("onEvent " + id + " " + label);
	}

	public static void onEvent(Context context, String id, Map<String, String> data) {
		print("onEvent " + id + " " + new TreeMap<String, String>(data));
	}

	public static void onEventValue(Context context, String id, Map<String, String> data, int value) {
		print("onEventValue " + id + " " + new TreeMap<String, String>(data) + " " + value);
	}
}
