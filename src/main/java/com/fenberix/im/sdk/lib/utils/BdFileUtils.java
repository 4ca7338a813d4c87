package com.fenberix.im.sdk.lib.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Static file helpers whose failures are swallowed; callers see only a boolean result or a null
 * array.
 */
public class BdFileUtils {
	public static final String TAG = BdFileUtils.class.getSimpleName();
	/**
	 * 创建文件夹
	 * @param pathName 文件夹地址
	 * @return 输出文件夹
	 */
   public static File createFolder(String pathName) {
		File temp = new File(pathName);
		if (!temp.exists()) {
			temp.mkdirs();
		}
		
		return temp;
	}
	/**
	 * 书写文件
	 * @param folderPathName 文件夹地址
	 * @param fileName 文件名
	 * @param content 文件内容
	 * @return
	 */
   public static boolean writeFile(String folderPathName, String fileName, byte[] content) {
	   // The folder is created first so the stream can open; a failed mkdirs is not checked and
	   // shows up as a false return.
	   BdFileUtils.createFolder(folderPathName);
		String filePathName = folderPathName + File.separator + fileName;
		return BdFileUtils.writeFile(filePathName, content);
	}
	/**
	 * 书写文件（追加）
	 * @param filePathName 文件地址
	 * @param content 文件内容
	 * @return 一个boolean型的值<br>
	 * 如果写入成功则返回true<br>
	 * 如果写入失败则返回false
	 */
   public static boolean writeFile(String filePathName, byte[] content) {
		boolean ret = false;

		File loFile = new File(filePathName);
		FileOutputStream loFOS = null;
		
		try {
			// Opens in append mode, so repeated calls grow the file rather than replace it;
			// FileUtil.writeFile truncates instead.
			loFOS = new FileOutputStream(loFile, true);
			
			ret = BdFileUtils.writeFileStream(loFOS, content);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			BdFileUtils.closeStream(loFOS);
		}
		
		return ret;
	}
	/**
	 * 书写文件流
	 * @param loFOS 文件流
	 * @param content 文件内容
	 * @return 一个boolean型的值<br>
	 * 如果写入成功则返回true<br>
	 * 如果写入失败则返回false
	 */
   private static boolean writeFileStream(FileOutputStream loFOS, byte[] content) {
		boolean lbRet = false;
		try {
			loFOS.write(content);
			loFOS.flush();		
			lbRet = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return lbRet;
	}
	/**
	 * 关闭文件流
	 * @param loFOS 文件流
	 */
   public static void closeStream(FileOutputStream loFOS) {
		// 为避免发生有异常            
		if(loFOS != null) {
			// 关闭文件流
			// Close file stream.
			try {
				loFOS.close();
			} catch(Exception ioe) {
				// 写日志
				// Write log.
				ioe.printStackTrace();
			}
		}
	}
    /**
     * 删除文件
     * @param filePathName 文件地址
     * @return 一个boolean型的值<br>
     * 如果删除成功则返回true<br>
     * 如果删除失败则返回false
     */
    public static boolean deleteDownloadFile(String filePathName) {
    	boolean result = false;
    	// Null or empty paths count as already deleted and return true.
    	if(filePathName != null && filePathName.length() > 0) {
	    	File loFile = new File(filePathName);
	    	if(!loFile.exists()) {
	    		result = true;
	    	} else {					
				// An existing directory is left in place and the result stays false.
				if(loFile.isFile()) {
					result = loFile.delete();
				}
	    	}
    	} else {
    		result = true;
    	}
    	
    	return result;
    }
    
	/**
	 * 读取文件
	 * @param folderPathName 文件夹地址
	 * @param fileName 文件名
	 * @return 文件内容
	 */
    public static byte[] readFile(String folderPathName, String fileName) {
		String filePathName = folderPathName + File.separator + fileName;
		return BdFileUtils.readFile(filePathName);
	}
	/**
	 * 读取文件
	 * @param filePathName 文件地址
	 * @return 文件内容
	 */
    public static byte[] readFile(String filePathName) {
		byte[] loBinData = null;
		File loFile = new File(filePathName);
		FileInputStream loFIS = null;
		
		try {
			// A missing file returns null without opening anything, so closeStream receives null.
			if(loFile.exists()) {
				loFIS = new FileInputStream(loFile);
				loBinData = BdFileUtils.readFileStream(loFIS);
			}
		} catch(Exception e) {
			Log.d(TAG, "readFilePathEx:" + e.toString());
		} finally {
			BdFileUtils.closeStream(loFIS);
		}
		
		return loBinData;
	}
	/**
	 * 读取文件流
	 * @param loFIS 文件流
	 * @return 文件内容
	 */
    public static byte[] readFileStream(FileInputStream loFIS) {	
		byte[] loBinData = null;
    	
    	try {
    		// available() is taken as the whole file length and a single read is assumed to fill
    		// the buffer; an empty file yields a zero-length array, not null.
    		loBinData = new byte[loFIS.available()];
	        loFIS.read(loBinData);
    	} catch(Exception e) {
    		Log.d(TAG, "readFileStream:" + e.toString());
    	}
    	
    	return loBinData;
	}
	/**
	 * 关闭文件流
	 * @param loFIS 文件流
	 */
    public static void closeStream(FileInputStream loFIS) {
		// 为避免发生有异常            
		if(loFIS != null) {
			// 关闭文件流
			// Close file stream.
			try {
				loFIS.close();
			} catch(Exception ioe) {
				// 写日志
				// Write log.
				ioe.printStackTrace();
			}
		}
	}
}
