/*
 * Writes SDK log lines through android.util.Log under one shared tag, with an on/off switch and a
 * lowest level kept in static fields. Every call reads these fields, so a setter call affects
 * every later log line in the process.
 */
package com.base.common.util.log.core;

import android.util.Log;

/**
 * The SDK's one logging utility: a tag, an on/off switch and a lowest level, over android.util.Log.
 * Levels: 0 debug, 1 info, 2 warn, 3 error.
 */
public class LogUtil {

	private static boolean debug = true;
	private static String tag = "im_sdk";
	/**
	 * 0 lets every level through. debug needs level 0, info needs at most 1 and warn at most 2, so
	 * setLevel(2) keeps only warn and error.
	 */
	private static int level = 0;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void setTag(String logTag) {
		tag = logTag;
	}

	public static void setLevel(int logLevel) {
		level = logLevel;
	}

	public static void log(String msg) {
		// Passes the shared tag as the subTag, so with the default settings the line reads
		// "im_sdk: msg" under tag im_sdk.
		debug(tag, msg);
	}

	public static void log(String subTag, String msg) {
		debug(subTag, msg);
	}

	public static void debug(String subTag, String msg) {
		if (debug && level <= 0) {
			// The caller's subTag goes into the text and the shared tag stays the Android tag, so
			// debug("Net", "up") logs "Net: up".
			Log.d(tag, subTag + ": " + msg);
		}
	}

	public static void info(String subTag, String msg) {
		if (debug && level <= 1) {
			Log.i(tag, subTag + ": " + msg);
		}
	}

	public static void warn(String subTag, String msg) {
		if (debug && level <= 2) {
			Log.w(tag, subTag + ": " + msg);
		}
	}

	public static void error(String msg) {
		error(tag, msg);
	}

	public static void error(String subTag, String msg) {
		// Ignores level, so only the debug switch can silence errors.
		if (debug) {
			Log.e(tag, subTag + ": " + msg);
		}
	}
}
