/*
 * Reports whether external storage is mounted and, through StatFs on its root, its free and total
 * size in bytes, each worked out as a block count times the block size.
 */
package com.fenberix.im.sdk.lib.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtils {
	public static boolean isExistSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获得SD卡剩余空间 
	 * @return SD卡剩余空间(byte)
	 */   
	public static Long getSDFreeSize(){   
		// Counts only blocks available to applications, e.g. 1000 free blocks of 4096 bytes give
		// 4,096,000 bytes; the product is taken in long.
		File path = Environment.getExternalStorageDirectory();
		
		//取得SD卡文件路径   
		StatFs sf = new StatFs(path.getPath());   
			       
		//获取单个数据块的大小（Byte）   
		long blockSize = sf.getBlockSize();   
	
		//空闲的数据块的数量	       
		long freeBlocks = sf.getAvailableBlocks();   
						       
		//返回SD卡空闲大小	        
		return freeBlocks * blockSize;	//单位Byte   
	}   
	   
	/**  
	 * 获得SD卡总大小  
	 *   
	 * @return SD卡大小(byte)  
	 */  
	public static Long getSDAllSize(){   
		// Counts every block on the volume, including ones not available to applications.
		File path = Environment.getExternalStorageDirectory();
		
		//取得SD卡文件路径   
		StatFs sf = new StatFs(path.getPath());   
		       
		//获取单个数据块的大小（Byte）   
		long blockSize = sf.getBlockSize();		   
		
		//获取所有数据块数	       
		long allBlocks = sf.getBlockCount();   
						       
		//返回SD卡大小	        
		return allBlocks * blockSize; //单位Byte   
	}   
}
