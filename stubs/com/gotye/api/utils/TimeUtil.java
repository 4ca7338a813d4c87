// Stand-in for the Gotye chat SDK's TimeUtil: the current time in seconds, as messages carry it.
package com.gotye.api.utils;

public class TimeUtil {
	public static long getCurrentTime() {
		return System.currentTimeMillis() / 1000;
	}
}
