/*
 * Shows a short toast centred on the screen. A null context makes the call return without showing
 * anything.
 */
package com.fenberix.im.sdk.lib.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class PromptManager {

	/**
	 * 屏幕中间显示提示
	 */
	public static void showToastCenter(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
