package com.iapppay.sdk.main;

import android.app.Activity;

/** A stand-in for the iapppay payment SDK: init, which only keeps its settings. */
public class IAppPay {
	public static final int LANDSCAPE = 0;

	public static Activity activity;
	public static int orientation;
	public static String appId;

	public static void init(Activity act, int screenOrientation, String id) {
		activity = act;
		orientation = screenOrientation;
		appId = id;
	}
}
