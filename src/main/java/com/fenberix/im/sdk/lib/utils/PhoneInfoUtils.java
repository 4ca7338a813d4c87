/*
 * Reports the device's Android API level, for example 26 on Android 8.0.
 */
package com.fenberix.im.sdk.lib.utils;

import android.os.Build;

public class PhoneInfoUtils {

	/**
	 * 系统 API 级别
	 */
	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}
}
