/*
 * Static file helpers for the SDK's chat media. Voice (.amr) and picture (.jpg) files live in
 * fixed folders under SdkConfig's base path and are read into byte arrays or deleted by name;
 * general helpers read, write, copy, move, rename and delete files and folders. Most failures come
 * back as null, false or an empty string after printing or logging, and createTempFile is the only
 * method that declares a checked exception. Folder removal goes through the recursive deleteFile,
 * and a move is copyFile followed by deleting the source.
 */
package com.fenberix.im.sdk.lib.utils;

import android.content.Context;
import android.os.Environment;

import com.base.common.util.log.core.LogUtil;
import com.fenberix.im.sdk.lib.config.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
	/** 音频文件目录(用于聊天) */
	public static final String DIR_VOICE_CHAT_TEMP = "/data/voice_chat_temp";
	/** 图片信息目录【用于聊天】 */
	public static final String DIR_PIC_TEMP = "/data/picture_message";
	
	// 音频文件目录(用于邮件)
	public static final String DIR_VOICE_EMAIL_MESSAGE = "/data/voice_email_message";
	// 音频文件目录(用于论坛)
	public static final String DIR_VOICE_BBS_MESSAGE = "/data/voice_bbs_message";
	// 音频文件目录(用于聊天)
	public static final String DIR_VOICE_IMCHAT_MESSAGE = "/data/voice_imchat_message";
	
	private static final String TAG = "FileUtils";
	
	public static int TYPE = 0;
	
	/**
	 * 获取保存到内存卡或者内存中指定路径文件的地址,如果需要存储的路径不存在,则会创建该路径文件夹
	 * @param context 上下文对象
	 * @param dirPath 文件夹路径
	 * @return 指定文件的地址
	 */
	public static String obtainDirPath(Context context, String dirPath) {		
		String path = null;
		// With external storage mounted, dirPath is appended to its root. Otherwise the text
		// before the first '/' names a private directory from Context.getDir and the rest is
		// appended, e.g. "chat/voice" gives that directory's path plus "/voice"; in that branch
		// dirPath must contain a '/' or substring throws. null comes back only when the folder
		// cannot be created.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 文件保存到内存卡
			path = Environment.getExternalStorageDirectory() + dirPath;
			if (isFolderCreated(path)) {
				return path;
			}
		} else {
			// 文件保存到安卓内存 
			String typePath = context.getDir(dirPath.substring(0,dirPath.indexOf('/')), Context.MODE_PRIVATE).getAbsolutePath();
			path = typePath + dirPath.substring(dirPath.indexOf('/'));
			if (isFolderCreated(path)) {
				return path;
			}
		}
		
		return null;
	}
	
	/**
	 * 判断指定文件夹是否存在
	 * @param path
	 * @return true 不存在，建文件夹
	 */
	public static boolean isFolderCreated(String path) {
		// True when something already exists at path (a plain file counts too) or when mkdirs
		// creates it along with any missing parents; false only when mkdirs fails.
		File file = new File(path);
		if (!file.exists()) {
			if (file.mkdirs()) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * 以指定的地址和文件名(prefix)创建指定的后缀文件,并返回该文件(如果目录为空,则使用系统临时目录)
	 * @param prefix 文件名
	 * @param suffix 文件后缀
	 * @param directory 文件夹信息
	 * @return 一个最终生成的临时文件
	 * @throws IOException
	 */
	public static File createTempFile(String prefix, String suffix, File directory) throws IOException {
		// A null suffix becomes ".tmp", and a null directory falls back to the java.io.tmpdir
		// property, or to the current directory if that property is unset.
		if (suffix == null)
			suffix = ".tmp";
		if (directory == null) {
			String tmpdir = System.getProperty("java.io.tmpdir", ".");
			directory = new File(tmpdir);
		}
		//在已指定的目录下创建文件______如果文件已经存在,会反复进行尝试
		File result;
		// The first attempt is prefix+suffix; each later one puts _2, _3, ... before the suffix.
		int attempt = 0;
		// createNewFile claims the name atomically and returns false when it is taken, so the loop
		// retries until it gets a free name; an IOException, e.g. from a missing directory,
		// propagates to the caller.
		do {
			result = new File(directory, prefix + (attempt++ > 0 ? "_" + attempt : "") + suffix);
		} while (!result.createNewFile());		//如果result已经存在,那么result.createNewFile()返回false
		return result;
	}
	
	/**
	 * 读取语音文件数据 
	 * @param type:类型 (0：语音聊天；1：语音邮件；2：IM聊天；其他：论坛)  
	 * @param info:信息
	 * @return
	 */
	public static byte[] getAudioData(int type, String info) {
		FileInputStream fis = null;
		try {
			ByteArrayOutputStream fos = new ByteArrayOutputStream();
			
			String dir = "";
			if (type == 0) {
				dir = FileUtil.DIR_VOICE_CHAT_TEMP;	//语音聊天音频存放地址
			} else if (type == 1) {
				dir = FileUtil.DIR_VOICE_EMAIL_MESSAGE;		//语音邮件音频存放地址
			} else if (type == 2) {
				dir = FileUtil.DIR_VOICE_IMCHAT_MESSAGE;	//IM聊天音频存放地址
			} else {
				dir = FileUtil.DIR_VOICE_BBS_MESSAGE;		//论坛音频存放地址
			}
			
			// The path is base path + chosen directory + "/" + info + ".amr"; a missing file
			// raises FileNotFoundException, which is printed and ends in a null return.
			fis = new FileInputStream(SdkConfig.getInstance().getBasePath() + dir + "/" + info + ".amr");
			byte[] buff = new byte[512];
			int len;
			// Reads in 512-byte chunks into the in-memory buffer until read returns -1, so the
			// whole file ends up in one array; the finally block closes fis even after the return.
			while ((len = fis.read(buff)) != -1) {
				fos.write(buff, 0, len);
			}
			return fos.toByteArray();
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(fis);
		}
		
		return null;
	}

	/**
     * 获取图片信息
     * @param type 类型（未使用）
     * @param info:信息
     * @return
     */
	public static byte[] getPicData(int type, String info) {
		byte[] result = null;
		FileInputStream fis = null;
		try {
			ByteArrayOutputStream fos = new ByteArrayOutputStream();
			
			File picFile = new File(SdkConfig.getInstance().getBasePath() + FileUtil.DIR_PIC_TEMP + "/" + info + ".jpg");
			// Existence is checked first, so a missing picture returns null without any exception
			// being printed.
			if (picFile.exists()) {
				fis = new FileInputStream(picFile);
				byte[] buff = new byte[512];
				int len;
				while ((len = fis.read(buff)) != -1) {
					fos.write(buff, 0, len);
				}
				
				return fos.toByteArray();
			}
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(fis);
		}
		
		return result;
	}
	
	/**
	 * 删除语音文件（论坛）
	 * @param fileName 语音文件名
	 */
	public static void deleteVoiceBbsMessage(String fileName) {
		// Builds the same path that getVoiceBbsMessageFilePath returns and deletes it;
		// deleteFile's boolean is dropped, so callers cannot tell whether removal worked.
		String path = SdkConfig.getInstance().getBasePath() + DIR_VOICE_BBS_MESSAGE + "/"
				+ fileName + ".amr";
		deleteFile(path);
	}
	
	/**
	 * 获取语音路径（论坛）
	 * @param fileName 语音文件名
	 */
	public static String getVoiceBbsMessageFilePath(String fileName) {
		return SdkConfig.getInstance().getBasePath() + DIR_VOICE_BBS_MESSAGE + "/" + fileName + ".amr";
	}
	
	/**
	 * 删除语音文件（邮件）
	 * @param fileName 语音文件名
	 */
	public static void deleteVoiceEmailMessage(String fileName) {
		String path = SdkConfig.getInstance().getBasePath() + DIR_VOICE_EMAIL_MESSAGE + "/"
				+ fileName + ".amr";
		deleteFile(path);
	}
	
	public static void deleteVoiceEmailMessageFile(int msgId) {
	}

	/**
     * 清除语音聊天的语音文件
     * @param info:当前删除的语音文件名
     */
    public static void deleteVoiceChat(String info) {
    	String path = SdkConfig.getInstance().getBasePath() + DIR_VOICE_CHAT_TEMP + "/"
				+ info + ".amr";
    	deleteFile(path);
    }
	
	/**
	 * 清除语音聊天的语音文件
	 */
	public static void deleteVoiceChatTemp() {
		// Removes the whole chat voice folder, the folder itself included, on a new thread so the
		// caller returns at once; nothing reports when or whether the deletion finished.
		new Thread(new Runnable() {
					public void run() {
						deleteFile(SdkConfig.getInstance().getBasePath() + DIR_VOICE_CHAT_TEMP);
					}
				}).start();
	}
	
	/**
	 * 清除图片聊天的图片文件
	 */
	public static void deletePicTemp() {
		// Same background deletion as above, applied to the whole chat picture folder.
		new Thread(new Runnable() {
					public void run() {
						deleteFile(SdkConfig.getInstance().getBasePath() + DIR_PIC_TEMP);
					}
				}).start();
	}
	
	/**
	 * 清除推送图片聊天的图片文件
	 */
	public static void deletePushPicTemp() {
		// Same background deletion, applied to the Push_Pic folder under the base path.
		new Thread(new Runnable() {
					public void run() {
						deleteFile(SdkConfig.getInstance().getBasePath() + "/" + "Push_Pic");
					}
				}).start();
	}
	
	/**清除推送图片聊天的图片文件
	 * @param info
	 */
	public static void deletePushPicTemp(String info) {
		// Unlike deletePicTemp(String), no extension is added, so info must be the complete file
		// name inside Push_Pic.
		deleteFile(SdkConfig.getInstance().getBasePath() + "/" + "Push_Pic" + "/"
				+ info);
	}
	
	/**
	 * 清除图片聊天的图片文件
	 * @param info:当前删除的图片文件名
	 */
	public static void deletePicTemp(String info) {
		deleteFile(SdkConfig.getInstance().getBasePath() + DIR_PIC_TEMP + "/"
				+ info + ".jpg");
	}
	
	/**
     * 删除指定下载文件
     * @param filePathName 文件地址
     * @return 一个boolean型的值<br>
     * 如果删除成功则返回true<br>
     * 如果删除失败则返回false
     */
    public static boolean deleteDownloadFile(String filePathName) {
    	boolean result = false;
    	// A null or empty path and a path that does not exist both count as success; an existing
    	// directory is left untouched and yields false, since only plain files are deleted.
    	if(filePathName != null && filePathName.length() > 0) {
	    	File loFile = new File(filePathName);
	    	if(!loFile.exists()) {
	    		result = true;
	    	} else {					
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
	 * 删除指定文件(可以为文件夹)
	 * @param filePathName 文件地址
	 * @return 一个boolean型的值<br>
	 * 如果删除成功则返回true<br>
	 * 如果删除失败则返回false
	 */
	public static boolean deleteFile(String filePathName) {
		boolean result = false;
		File loFile = new File(filePathName);
		if (!loFile.exists()) {
			result = true;
		} else {
			// Directories are emptied depth-first by recursing on each child before deleting
			// themselves. Child results are ignored, so one undeletable child leaves the folder
			// non-empty and its own delete returns false.
			if (loFile.isDirectory()) {
				File[] files = loFile.listFiles();
				int length = files.length;
				if (length == 0) {
					result = loFile.delete();
				} else {
					for (int i = 0; i < length; i++) {
						deleteFile(files[i].getAbsolutePath());
					}
					result = loFile.delete();
				}
			} else if (loFile.isFile()) {
				result = loFile.delete();
			}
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
		return FileUtil.readFile(filePathName);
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
			// A missing file yields null without opening a stream; an exception while opening is
			// logged through LogUtil and also yields null.
			if(loFile.exists()) {
				loFIS = new FileInputStream(loFile);
				loBinData = FileUtil.readFileStream(loFIS);
			}
		} catch(Exception e) {
			LogUtil.debug(TAG, "readFilePathEx:" + e.toString());
		} finally {
			FileUtil.closeStream(loFIS);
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
    		// The buffer is sized from available() and filled by a single read call; if read
    		// throws, the already allocated array is still returned.
    		loBinData = new byte[loFIS.available()];
	        loFIS.read(loBinData);
    	} catch(Exception e) {
    		LogUtil.debug(TAG, "readFileStream:" + e.toString());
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
    
    /**
	 * 书写文件
	 * @param folderPathName 文件夹地址
	 * @param fileName 文件名
	 * @param content 文件内容
	 * @return
	 */
   public static boolean writeFile(String folderPathName, String fileName, byte[] content) {
	   // The folder and its parents are created first without checking the result; if the folder
	   // is still missing, opening the stream fails and false is returned.
	   FileUtil.createFolder(folderPathName);
		String filePathName = folderPathName + File.separator + fileName;
		return FileUtil.writeFile(filePathName, content);
	}
	/**
	 * 书写文件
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
			// Opened without the append flag, so an existing file is truncated and replaced by
			// content; any open or write error is printed and leaves ret false, and the stream is
			// closed in finally either way.
			loFOS = new FileOutputStream(loFile);
			
			ret = FileUtil.writeFileStream(loFOS, content);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeStream(loFOS);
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
		// True only when both write and flush complete without an exception.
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
     * 创建指定路径的文件夹
     * @param pathName
     * @return
     */
    public static File createFolder(String pathName) {
    	// The File is returned whether or not mkdirs succeeded; callers that need the folder can
    	// check exists().
    	File temp = new File(pathName);
		if (!temp.exists()) {
			temp.mkdirs();
		}
		
		return temp;
    }
    
    /**
     * 获取文件名称
     * @param fullFilePath 文件全路径
     * @return 文件名称
     */
    public static String getFileName(String fullFilePath) {
    	String fileName = "";
    	// Only '/' counts as a separator: "/sdcard/a/b.jpg" gives "b.jpg", while a path with no
    	// '/' or one ending in '/' gives an empty string.
    	if(fullFilePath != null && fullFilePath.length() > 0) {
    		int index = fullFilePath.lastIndexOf("/");
    		if(index != -1 && index + 1 < fullFilePath.length()) {
    			fileName = fullFilePath.substring(index + 1);    				
    		}
    	}
    	
    	return fileName;
    }
    
    /**
     * 获取文件名称，带后缀名
     * @param fullFilePath 文件全路径
     * @return 文件名称，带后缀名
     */
    public static String getFileNameNoPostfix(String fullFilePath) {
    	String fileName = "";
    	if(fullFilePath != null && fullFilePath.length() > 0) {
    		// Same rule as getFileName, and the extension is kept: "/x/voice.amr" gives
    		// "voice.amr".
    		int index = fullFilePath.lastIndexOf("/");
    		if(index != -1 && index + 1 < fullFilePath.length()) {    				
    			fileName = fullFilePath.substring(index + 1);
    		}
    	}
    	
    	return fileName;
    }
    
    /**
     * 获取文件后缀
     * @param fileName 文件名或路径
     * @return 文件后缀
     */
    public static String getFileFormat(String fileName) {
    	if(StringUtils.isEmpty(fileName)) return "";
    	// Returns the text after the last dot, e.g. "a/b.tar.gz" gives "gz"; with no dot
    	// lastIndexOf gives -1, so "readme" comes back whole.
    	int point = fileName.lastIndexOf('.');
    	return fileName.substring(point + 1);
    }
    
    /**
     * 重命名文件，保留原后缀名<br>
     * 注意：文件重命名不允许跨目录和跨文件系统移动文件
     * @param oldPath 旧路径
     * @param newName 新名称（仅文件名称，不包括路径和后缀）
     * @return 如果重命名成功返回true，否则返回false
     */
	public static boolean renameFile(String oldPath, String newName) {
		File oldFile = new File(oldPath);
		String parentDirPath = oldFile.getParent();
		
		String oldName = oldFile.getName();
		// The extension is taken from the old name's last dot and appended to newName in the same
		// parent folder: "/x/photo.jpg" with "p2" becomes "/x/p2.jpg", and "/x/notes" becomes
		// "/x/p2". The result is whatever File.renameTo reports.
		int index = oldName.lastIndexOf(".");
		String newPath = parentDirPath + File.separator + newName
				+ (index < 0 ? "" : oldName.substring(index));
		return oldFile.renameTo(new File(newPath));
	}
	/**
	 * 剪切文件-不支持文件夹-不支持在同一路径内移动
	 * @param fullPath 文件全路径
	 * @param targetDirPath 拷贝目的路径
	 * @param renameName 重命名(如果传空或null，则默认使用原文件名称)
	 * @return 如果移动成功，返回true，否则返回false
	 */
    public static boolean cutFile(String fullPath,String targetDirPath,String renameName){
		// Rejects the move when either path is a plain string prefix of the other, e.g. moving
		// "/sdcard/a/f.jpg" into "/sdcard/a" or into "/sdcard"; the comparison is textual.
		if(fullPath.startsWith(targetDirPath) || targetDirPath.startsWith(fullPath)){
			LogUtil.debug(TAG, "is on the same targetDirPath");
			return false;
		}
		
		boolean isCutSuccess = false;
		
		File srcFile = new File(fullPath);
		if(!srcFile.exists()){
			LogUtil.debug(TAG, "srcFile is not exists");
			return false;
		}
		
		if(srcFile.isDirectory()){
			LogUtil.debug(TAG, "is directory");
			return false;
		}else if(srcFile.isFile()){
			File targetDir = new File(targetDirPath);
	    	isCutSuccess = FileUtil.copyFile(srcFile,targetDir,renameName);
	    	// The source is deleted only after a successful copy, so a failed copy leaves it in
	    	// place; that delete's result is not checked.
	    	if(isCutSuccess){
	    		srcFile.delete();
	    	}
		}else{//可能是设备文件、链接文件、管道
			LogUtil.debug(TAG, "is not file");
			return false;
		}
		
		return isCutSuccess;
    }
    /**
     * Runs the same prefix, existence and directory checks as cutFile, then copies without
     * deleting the source.
     */
    public static boolean copyFile(String fullPath,String targetDirPath,String renameName){
    	if(fullPath.startsWith(targetDirPath) || targetDirPath.startsWith(fullPath)){
    		LogUtil.debug(TAG, "is on the same targetDirPath");
			return false;
		}
		
		boolean isCutSuccess = false;
		
		File srcFile = new File(fullPath);
		if(!srcFile.exists()){
			LogUtil.debug(TAG, "srcFile is not exists");
			return false;
		}
		
		if(srcFile.isDirectory()){
			LogUtil.debug(TAG, "is directory");
			return false;
		}else if(srcFile.isFile()){
			File targetDir = new File(targetDirPath);
			isCutSuccess = FileUtil.copyFile(srcFile,targetDir,renameName);
		}else{//可能是设备文件、链接文件、管道
			LogUtil.debug(TAG, "is not file");
			return false;
		}
		
		return isCutSuccess;
    }
    /**
     * 复制文件【单文件】
     * @param srcFile 源文件
     * @param destDir 目标目录
     * @param newFileName 新文件名（如果为空，则把源文件名赋给该新文件名）
     * @return 如果复制成功返回true
     */
    public static boolean copyFile(File srcFile, File destDir, String newFileName) {
        boolean success = false;
        String srcPath = srcFile.getAbsolutePath();
        String destPath = destDir.getAbsolutePath();
        // Absolute paths are compared, so relative inputs are checked on the same basis under the
        // same textual prefix rule.
        if (srcPath.startsWith(destPath) || destPath.startsWith(srcPath)) {
        	LogUtil.debug(TAG, "is on the same destDir");
        	return success;
        }

        if (!srcFile.exists()) {
        	LogUtil.debug(TAG, "srcFile is not exists");
        } else if (srcFile.isDirectory()) { // 只处理文件,不支持目录的复制.
        	LogUtil.debug(TAG, "is not file");
        } else {
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            FileChannel in = null;
            FileChannel out = null;
            try {
                in = new FileInputStream(srcFile).getChannel();
                // An empty newFileName keeps the source's name; an existing destination file with
                // that name is truncated and overwritten.
                out = new FileOutputStream(new File(destDir, 
                		(StringUtils.isEmpty(newFileName)?srcFile.getName():newFileName))).getChannel();
                // transferTo copies from position 0 for the source's full size in one call;
                // success is set only after both channels close without an IOException.
                in.transferTo(0, in.size(), out);
                in.close();
                out.close();
                success = true;
            } catch (FileNotFoundException e) {
            	e.printStackTrace();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
        
        return success;
    }
    
    /**
     * 根据地址生成文件名称（MD5）
     * @param url 网络读取图片地址
     * @return
     */
    public static String getNewFileNameByUrl(String url){
    	if(StringUtils.isEmpty(url))return "";
    	
    	try {
			// The URL's bytes in the platform default charset are hashed with MD5 and written as
			// 32 lowercase hex characters, so the same URL always maps to the same name. If MD5 is
			// unavailable, the decimal String.hashCode is used instead.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(url.getBytes());
			byte[] bytes = md5.digest();
			String result = bytesToHexString(bytes);
			return result;
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(url.hashCode());
		}
    }
  
  // 将每个字节转换为两位小写十六进制字符       
    private static String bytesToHexString(byte[] array) {   
      StringBuilder hexString = new StringBuilder();   
      for (byte b : array) {   
        // Masking with 0xff maps the signed byte onto 0–255, e.g. byte -1 becomes 255 and is
        // written "ff", while 5 is written "05".
        int intVal = b & 0xff;   
        // 0~15之间补一个前导0
        if (intVal < 0x10)   
          hexString.append("0");   
        hexString.append(Integer.toHexString(intVal));   
      }   
      return hexString.toString();   
    }
    /**
     * 判断文件是否存在
     * @param fullFilePath 文件全路径
     * @return 如果存在返回true
     */
    public static boolean isExistsFile(String fullFilePath) {
    	// Also true when the path names a directory.
    	return (new File(fullFilePath)).exists();
    }
}
