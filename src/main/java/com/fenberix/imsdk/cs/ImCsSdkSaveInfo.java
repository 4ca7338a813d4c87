/*
 * Holds the current IM user, caches the user name and id while persisting both in the default
 * SharedPreferences, and configures the Universal Image Loader when the instance is first created.
 * getInstance keeps the first context it receives; later context arguments are ignored unless
 * setContext replaces it. ImCsSdk fills the user, name and id after a successful binding and
 * writes appid and isTest into the static fields.
 */
package com.fenberix.imsdk.cs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.fenberix.im.sdk.lib.mode.ImUserInfo;

public class ImCsSdkSaveInfo {
	/**
	 * Held only in memory; unlike the name and id, it is not written to preferences.
	 */
	private ImUserInfo user;//当前用户

	private Context context;

	private static ImCsSdkSaveInfo instance;


	private ImCsSdkSaveInfo(Context context) {
		initImageLoader(context);
		this.context = context;
	}

	public static ImCsSdkSaveInfo getInstance(Context context) {
		if (instance == null)
			instance = new ImCsSdkSaveInfo(context);
		return instance;
	}

	public ImUserInfo getUser() {
		return user;
	}

	public void setUser(ImUserInfo user) {
		this.user = user;
	}
 

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	public final String PREF_USERNAME = "username";
	public final String PREF_USERID = "userid";

	public void setUserName(String username) {
		// A null name is ignored, and the cached name changes only when commit reports success.
		if (username != null) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getContext());
			if (pref.edit().putString(PREF_USERNAME, username).commit()) {
				
				userName = username;
			}
		}
	}

	

	private String userName = null;
	private String userid = null;
	
	public String getUserName() {
		// Reads preferences only while the cache is null, so a missing key keeps returning null
		// and is read again on every call.
		if (userName == null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
			userName = pref.getString(PREF_USERNAME, null);
		}

		return userName;
	}

	public String getUserid() {
		if (userid == null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
			userid = pref.getString(PREF_USERID, null);
		}

		return userid;
	}
	
	public void setUserid(String userid) {
		// Unlike setUserName, this updates the cached id even when commit returns false.
		if (userid != null) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getContext());
			if (pref.edit().putString(PREF_USERID, userid).commit()) {
				
			}
			this.userid = userid;
		}
	}
 
	
	
 
	
	
	public static void  initImageLoader(Context context) {
		
		// Uses a pool of 5 threads at priority NORM_PRIORITY - 2, which is 3, and a 50 MB disk
		// cache capped at 400 files named by MD5; LIFO order serves the most recently queued
		// images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPoolSize(5)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .diskCacheSize(50 * 1024 * 1024) // 50 Mb
        .diskCacheFileCount(400)
        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
        .memoryCacheSize(4 * 1024 * 1024)
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
        .build();
		ImageLoader.getInstance().init(config);
	}
	
	public static String appid="";
	public static boolean isTest = false;
	
	public final String TAG=getClass().getName();

}
