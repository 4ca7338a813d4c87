/*
 * Stores and reads one LocalStroeUpdateInfo per key as Gson JSON in a private SharedPreferences
 * file named by the caller, using the SDK's stored context.
 */
package com.fenberix.im.sdk.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.logic.model.LocalStroeUpdateInfo;

/**
 * 本地保存更新信息（SharedPreferences，JSON）
 */
public class VersionUtil {

	public static LocalStroeUpdateInfo getStroeUpdateInfo(String storeName, String storeKey) {
		if (FenberixImSdk.context == null) {
			return null;
		}
		SharedPreferences sp = FenberixImSdk.context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
		// The result is null when the SDK context is unset or the key has never been stored.
		String json = sp.getString(storeKey, null);
		return json == null ? null : new Gson().fromJson(json, LocalStroeUpdateInfo.class);
	}

	/**
	 * This takes the key before the file name, the reverse of getStroeUpdateInfo, and it needs
	 * FenberixImSdk.context to be set.
	 */
	public static void stroeUpdateInfo(String storeKey, String storeName, LocalStroeUpdateInfo info) {
		SharedPreferences sp = FenberixImSdk.context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
		// commit writes synchronously and blocks until the value is saved.
		sp.edit().putString(storeKey, new Gson().toJson(info)).commit();
	}
}
