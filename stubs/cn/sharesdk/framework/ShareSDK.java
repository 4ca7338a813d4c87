package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/** A stand-in for ShareSDK (a login/share service): one Platform object a platform name. */
public class ShareSDK {

	static HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
