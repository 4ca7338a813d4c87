package com.fenberix.imsdk.cs.utils;

import android.os.Environment;

/**
 * The external storage, where voice files are kept.
 */
public class CommonUtils {

	/**
	 * True only for MEDIA_MOUNTED, which means mounted with write access; read-only media gives
	 * false.
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
