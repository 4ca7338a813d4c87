/*
 * Gathers device and app facts as simple values, most read straight from Build. The app id comes
 * from the SdkConfig singleton, and some values need a Context. getAppVersionCode reads
 * FenberixImSdk.context instead of taking one as an argument.
 */
package com.fenberix.im.sdk.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.config.SdkConfig;

/**
 * 终端信息（升级请求用）
 */
public class TelephonyUtil {

	public static String getSDKAppId() {
		return SdkConfig.getInstance().getSdkAppId();
	}

	/**
	 * 终端类型：1 Android
	 */
	public static String getOsType() {
		return "1";
	}

	public static int getSystemVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Any failure, including an unset SDK context, gives 0.
	 */
	public static int getAppVersionCode() {
		try {
			Context context = FenberixImSdk.context;
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * CPU 类型：1 arm，2 x86，0 其它
	 */
	public static String getCpuType() {
		// The first ABI is the device's preferred one, so "arm64-v8a" gives "1" and "x86_64" gives
		// "2".
		String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
		if (abi.startsWith("arm")) {
			return "1";
		}
		if (abi.startsWith("x86")) {
			return "2";
		}
		return "0";
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getTelephonyModel() {
		return Build.MODEL;
	}

	/**
	 * 设备标识（Android ID）
	 */
	public static String getImei(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 屏幕尺寸 宽x高
	 */
	public static String getDisplay(Context context) {
		// The size is in pixels for the current orientation, for example "1080x1920".
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
