/*
 * Extracts a dex or jar file from assets and builds a class loader for it, keeping the first
 * loader in a static field so later calls reuse it. On the first call, loadDex overwrites the
 * extracted file and then chooses where optimized output goes by platform version: a private "dex"
 * app directory on Ice Cream Sandwich and later, otherwise the extraction directory itself. The
 * result is null when the file is missing after extraction.
 */
package com.fenberix.im.sdk.lib.asset;

import android.content.Context;
import android.os.Build;

import com.base.common.util.log.core.LogUtil;
import com.fenberix.im.sdk.lib.utils.PhoneInfoUtils;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * dex加载辅助类
 */
public class DexLoader {

	private static final String TAG = DexLoader.class.getSimpleName();
	private static DexClassLoader cachedLoader = null;

	/**
	 * 从assets导出并加载dex 成功返回dex，失败返回null
	 */
	public static DexClassLoader loadDex(Context ctx, String dexName,
			String dexDir) {
		// A null cached loader, including one left null by a failed extraction, makes the next
		// call extract and try again.
		if (cachedLoader == null) {
			extractAsset(ctx, dexName, dexDir);
			if (PhoneInfoUtils.getSystemVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// 申请一个位置 存放优化后的dex文件
				File odex = ctx.getDir("dex", Context.MODE_PRIVATE);
				cachedLoader = createDexLoader(dexDir + File.separator + dexName, odex.getAbsolutePath());
			} else {
				cachedLoader = createDexLoader(dexDir + File.separator + dexName,dexDir);
			}
		}
		return cachedLoader;
	}

	/**
	 * 从assets导出文件
	 */
	public static void extractAsset(Context ctx, String file, String to) {
		// cover is true, so a copy left from an earlier run is replaced. The copy result is
		// ignored; the existence check in createDexLoader decides the outcome.
		AssetsUtil.copyAsset(ctx, file, to, true);
	}

	/**
	 * 创建dex加载器，文件不存在时返回null
	 */
	public static synchronized DexClassLoader createDexLoader(String dexPath, String dexOutputPath) {
		File dex = new File(dexPath);
		if (dex.exists()) {
			// The parent is the system class loader's parent, so lookups delegate past the system
			// loader itself before reaching the loaded file.
			return new DexClassLoader(dex.toString(), dexOutputPath, null,
					ClassLoader.getSystemClassLoader().getParent());
		} else {
			return null;
		}
	}
	
	/**
	 * 是否存在目标文件
	 */
	public static Boolean isFileExists(String file, String to) {
		// Creates the directory as a side effect, even though the method only checks for a file.
		File dir = new File(to);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			File target = new File(dir, file);
			if(target.exists()) {
				return true;
			}
		} catch (Exception e) {
			LogUtil.log(TAG, e.getStackTrace().toString());
		}
		return false;
	}
}
