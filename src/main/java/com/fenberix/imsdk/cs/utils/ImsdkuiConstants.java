/*
 * Voice storage folder paths on external storage, fixed once the class loads.
 */
package com.fenberix.imsdk.cs.utils;

import android.os.Environment;

public class ImsdkuiConstants {
	public static final String path = Environment.getExternalStorageDirectory().toString() + "/im_sdk_voice";
	public static final String voice_path = path + "/voice";
}
