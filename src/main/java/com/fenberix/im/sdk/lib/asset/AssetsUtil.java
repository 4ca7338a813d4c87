/*
 * Copies files bundled in the app's assets onto device storage, reading in 1024-byte chunks. Both
 * methods report success as a boolean instead of throwing, and only log errors, so callers must
 * check the returned flag. copyAsset writes into a chosen directory, creating it first, and can
 * keep an existing copy. copyAssetToInternal writes into the app's private files area under the
 * same name.
 */
package com.fenberix.im.sdk.lib.asset;

import android.content.Context;

import com.base.common.util.log.core.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 资源获取工具类
 */
public class AssetsUtil {

    private static String TAG = "AssetsUtil";

    /**
     * 从assets目录中复制单个文件到目标目录
     * 
     * @param context
     *            Context
     * @param oldPath
     *            assets中的文件名
     * @param newPath
     *            目标目录路径
     * @param cover
     *            目标文件已存在时是否覆盖
     */
    public static boolean copyAsset(Context context, String oldPath,
	    String newPath, boolean cover) {

	// Stays false unless the whole copy loop finished; an exception while opening, reading or
	// writing leaves it false.
	boolean copyIsFinish = false;
	InputStream is = null;
	OutputStream os = null;
	File newDir = new File(newPath);
	if (!newDir.exists()) {
	    newDir.mkdirs();
	}
	try {
	    // The asset name is reused as the file name inside newPath.
	    File targetFile = new File(newDir, oldPath);
	    if (targetFile.exists()) {
		if (cover) {
		    targetFile.delete();
		} else {
		    // When cover is false, an existing file counts as success without its content being
		    // checked.
		    return true;
		}
	    }
	    is = context.getAssets().open(oldPath);
	    os = new FileOutputStream(targetFile);
	    if (is != null) {
		byte[] buffer = new byte[1024];
		int count = 0;
		while ((count = is.read(buffer)) > 0) {
		    os.write(buffer, 0, count);
		}
	    }
	    copyIsFinish = true;

	} catch (Exception e) {
	    LogUtil.error(TAG, "e:" + e.toString());
	} finally {
	    // Streams are closed in finally so they are released even on failure; a close failure is
	    // only logged and does not change the result already set.
	    try {
		if (is != null) {
		    is.close();
		}
		if (os != null) {
		    os.close();
		}
	    } catch (Exception e) {
		LogUtil.error(TAG, "e:" + e.toString());
	    }
	}
	return copyIsFinish;
    }

    /**
     * 复制asset的文件到应用的data目录
     */

    public static boolean copyAssetToInternal(Context context, String fileName) {
	// Both streams are closed when the copy ends, whether it succeeded or not.
	boolean done = false;
	// MODE_PRIVATE replaces any existing file of the same name in the app's files directory.
	try (InputStream inputStream = context.getAssets().open(fileName);
	    FileOutputStream out = context.openFileOutput(fileName,
		    Context.MODE_PRIVATE)) {

	    byte[] buffer = new byte[1024];
	    int count = 0;

	    while ((count = inputStream.read(buffer)) > 0) {
		out.write(buffer, 0, count);
	    }

	    done = true;

	} catch (Exception e) {
	    LogUtil.error(TAG, "e:" + e.toString());
	}
	return done;
    }

}
