/*
 * Controls ChatBallService by starting it with an Intent whose "command" extra picks the action:
 * 100 registers an activity name under "data", 1 opens at x and y, and 2 closes. The close command
 * is sent only when the service is found running, so closing never starts the service.
 */
package com.fenberix.imsdk.cs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.fenberix.imsdk.cs.ui.ChatBallService;

import java.util.List;

public class TooltipUtil {
	/**
	 * 注册Tooltip
	 * 
	 * @param activityName
	 */
	public static void register(Context context,String activityName) {
		Intent mIntent = new Intent(context,ChatBallService.class);

		mIntent.putExtra("command",100);
		mIntent.putExtra("data",activityName);

		context.startService(mIntent);
	}
	
	/**
	 * 打开Tooltip
	 * 
	 * @param x
	 * @param y
	 */
	public static void openTooltip(Context context,int x, int y) {
		Intent mIntent = new Intent(context,ChatBallService.class);
		mIntent.putExtra("command",1);
		mIntent.putExtra("x",x);
		mIntent.putExtra("y",y);
		context.startService(mIntent);
	}

	/**
	 * 关闭Tooltip
	 */
	public static void closeTooltip(Context context) {
		if (isWorked(context)){
			Intent mIntent = new Intent(context,ChatBallService.class);
			mIntent.putExtra("command",2);
			context.startService(mIntent);

		}
	}
	
	/**
	 * 检测服务是否开启
	 */
	public static boolean isWorked(Context context) {
		ActivityManager myManager = (ActivityManager) context.getSystemService(
		        Context.ACTIVITY_SERVICE);
		// Scans at most 200 running services and matches the fully qualified class name as a
		// literal string, so renaming or moving ChatBallService means updating this string too.
		List<ActivityManager.RunningServiceInfo> runningService = myManager
		        .getRunningServices(200);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName()
			        .equals("com.fenberix.imsdk.cs.ui.ChatBallService")) {
				return true;
			}
		}
		return false;
	}

}
