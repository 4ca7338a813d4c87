package com.facebook.appevents;

import android.content.Context;

/** A stand-in for Facebook's app events (analytics): it prints each call as "facebook ...". */
public class AppEventsLogger {

	public static void activateApp(Context context) {
		// Only prints. The SDK's activateApp logs an app-activation event for Facebook.
		System.out.println("facebook activateApp");
	}

	public static void deactivateApp(Context context) {
		System.out.println("facebook deactivateApp");
	}
}
