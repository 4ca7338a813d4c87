/*
 * Supplies Universal Image Loader display settings for avatar images, each built on first request
 * and then kept in a static field so later callers get the same object. Both shown getters build
 * the same configuration: the default head icon while loading, for an empty URI and on failure;
 * memory and disk caching; EXIF orientation applied; RGB_565 decoding; exact scaling; and rounded
 * corners of radius 100.
 */
package com.fenberix.imsdk.cs.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenberix.imsdk.cs.res.Res;

public class ImageOptionFactory{
	private static DisplayImageOptions userHeadOptions;
	private static DisplayImageOptions liveHeadOptions;
	private static DisplayImageOptions CircleImageOptions;
	private static DisplayImageOptions gameHeadOptions;
	private static DisplayImageOptions bbsHeadOptions;
	private static DisplayImageOptions diyHeadOptions;
	private static DisplayImageOptions backgroundOptions;
	
	/**
	 * The first call builds the options and later calls return that same instance, so a change
	 * here affects every caller.
	 */
	public static DisplayImageOptions getUserHeadOptions(){
		if (userHeadOptions == null){
			//头像的采样加载
			userHeadOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(Res.drawable.default_head_icon).showImageForEmptyUri(Res.drawable.default_head_icon)
					.showImageOnFail(Res.drawable.default_head_icon).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					/**融圆式显像*/
					.displayer(new RoundedBitmapDisplayer(100))
					.build();
		}
		return userHeadOptions;
	}
	
	/**
	 * Built apart from the user head options with identical settings, so either can be changed
	 * without touching the other.
	 */
	public static DisplayImageOptions getLiveHeadOptions(){
		if (liveHeadOptions == null){
			//头像的采样加载
			liveHeadOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(Res.drawable.default_head_icon).showImageForEmptyUri(Res.drawable.default_head_icon)
					.showImageOnFail(Res.drawable.default_head_icon).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					/**融圆式显像*/
					.displayer(new RoundedBitmapDisplayer(100))
					.build();
		}
		return liveHeadOptions;
	}
}
