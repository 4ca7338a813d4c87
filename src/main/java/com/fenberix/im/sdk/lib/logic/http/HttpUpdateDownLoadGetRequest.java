/*
 * Downloads an update file into the SDK download directory and reports the outcome by posting a
 * BeginToDownUpdateJarResp on the default EventBus. After isInsideDir confirms that the save name
 * stays inside that directory, a retry loop builds a fresh DefaultHttpClient for each attempt and
 * streams a 200 response body to disk. Connection and socket timeouts start another attempt until
 * ImConstants.MAX_RECONNECT_TIMES is reached, and every other outcome posts one result and ends
 * the call.
 */
package com.fenberix.im.sdk.lib.logic.http;

import com.base.common.util.log.core.LogUtil;
import com.fenberix.im.sdk.lib.config.SdkConfig;
import com.fenberix.im.sdk.lib.constant.DownLoadResultEnum;
import com.fenberix.im.sdk.lib.constant.ImConstants;
import com.fenberix.im.sdk.lib.logic.event.BeginToDownUpdateJarResp;
import com.fenberix.im.sdk.lib.logic.model.UpdateDownReturnInfo;
import com.fenberix.im.sdk.lib.utils.FileUtil;
import com.fenberix.im.sdk.lib.utils.SDCardUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 
 * 描述：http请求用来下载更新文件
 */
public class HttpUpdateDownLoadGetRequest {
	
	private final static String TAG = HttpUpdateDownLoadGetRequest.class.getSimpleName();

	/**
	 * Canonical paths resolve '..' and symbolic links, so save name '../x' under /data/dl becomes
	 * /data/x and fails the prefix /data/dl/. The added separator stops a sibling such as
	 * /data/dl2/x from matching, and the length check rejects the directory itself. An IOException
	 * counts as outside.
	 */
	private static boolean isInsideDir(File dir, File target) {
		try {
			String base = dir.getCanonicalPath();
			String path = target.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix) && path.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}
	public static void downloadUpdateVersion(UpdateDownReturnInfo info){
		
		BeginToDownUpdateJarResp resp = new BeginToDownUpdateJarResp();
		File file = new File(SdkConfig.getInstance().getDownloadDir());
		if(!file.exists()){
			file.mkdirs();
		}
		
		int reconnectTimes = 0;
		String downloadFileAddress;
		
		String saveName;
		saveName = info.getFile_info();
		LogUtil.info(TAG, "下载的文件保存名称为："+info.getFile_info());
		
		// A null name posts DOWNLOAD_FAIL before any network use. The trailing slash on the
		// directory does no harm, because getCanonicalPath drops it.
		if(saveName == null || !isInsideDir(new File(SdkConfig.getInstance().getDownloadDir() + "/"),
				new File(SdkConfig.getInstance().getDownloadDir() + "/" + saveName))) {
			resp.setMsg(DownLoadResultEnum.DOWNLOAD_FAIL);
			EventBus.getDefault().post(resp);
			return;
		}
		
		FileUtil.deleteDownloadFile(SdkConfig.getInstance().getDownloadDir() + "/" + saveName);
		File downloadFile = new File(SdkConfig.getInstance().getDownloadDir() + "/" + saveName); //下载文件流写在哪里
		
		while(true) { 
		// It is counted before each request, so it equals the current attempt number. With a limit
		// of 3, timeouts on attempts 1 and 2 retry and a third timeout posts OUT_RECONNECT_TIMES.
		reconnectTimes ++;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		HttpGet httpRequest = null;
		DefaultHttpClient httpClient = null;
		try {
			downloadFileAddress = info.getFile_url();
			LogUtil.info(TAG, "文件下载地址为："+info.getFile_url());
			httpRequest = new HttpGet(downloadFileAddress);
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, ImConstants.HTTP_CONNECTIOIN_TIMEOUT);
			  httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, ImConstants.HTTP_SO_TIMEOUT);
			HttpResponse response = httpClient.execute(httpRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			LogUtil.debug(TAG, "StatusCode = " + statusCode);
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity httpEntity = response.getEntity();
				if (null == httpEntity) {
					resp.setMsg(DownLoadResultEnum.DOWNLOAD_FAIL);
					EventBus.getDefault().post(resp);
					return;
				}
				
				//检验内存卡空间是不是充足
				if(SDCardUtils.isExistSDCard()) {
					// With no SD card the size is not checked at all. getContentLength is negative
					// when the server sends no length, and the comparison then uses that negative
					// value.
					if(SDCardUtils.getSDFreeSize() < httpEntity.getContentLength()) {
						resp.setMsg(DownLoadResultEnum.NO_HAS_AVAILABLE_MEMORY);
						EventBus.getDefault().post(resp);
						return;
					}
				}
			
				LogUtil.info(TAG, "实体长度："+httpEntity.getContentLength());
				// Opening the stream truncates the file, so a retry after a timeout mid-transfer
				// rewrites it from the start.
				fos = new FileOutputStream(downloadFile);
				inputStream = httpEntity.getContent();
				byte[] buff = new byte[1024];
				int n = 0;
				// read returns -1 only at end of stream. A stalled read throws
				// SocketTimeoutException through HTTP_SO_TIMEOUT, and the catch treats that as a
				// retryable timeout.
				while ((n = inputStream.read(buff)) != -1) {
					fos.write(buff, 0, n);
					fos.flush();
				}
				inputStream.close();
				fos.close();	
				//告诉SDK下载成功 
				resp.setMsg(DownLoadResultEnum.DOWNLOAD_SUCCESS); 
				  resp.setUpdateDownReturnInfo(info);
				  EventBus.getDefault().post(resp); 
				
				break;
			}else{
				// A status other than 200 posts DOWNLOAD_FAIL with no retry.
				resp.setMsg(DownLoadResultEnum.DOWNLOAD_FAIL);
				EventBus.getDefault().post(resp);
				break;
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "sendMessageData：000:"+ e.toString());
			if(e instanceof ConnectTimeoutException  
		            || e instanceof HttpHostConnectException  
		            || e instanceof SocketTimeoutException) {  
                //链接超时  
				if(reconnectTimes >= ImConstants.MAX_RECONNECT_TIMES) {
					resp.setMsg(DownLoadResultEnum.OUT_RECONNECT_TIMES);
					EventBus.getDefault().post(resp);
					break;
				}
				LogUtil.debug(TAG, "连接超时，第" + reconnectTimes + "次重新连接");
				  // The connection is released here and the references are nulled so the finally
				  // block skips them. The loop then retries at once, with no pause.
				  if(httpClient!= null){    
		               httpClient.getConnectionManager().shutdown();    
		               httpClient = null;    
		           }    
		           if(httpRequest != null){    
		               if(!httpRequest.isAborted()){    
		                  httpRequest.abort();    
		                   httpRequest = null;    
		              }    
		          } 
			} else {
				// Any other exception, including an IOException from opening or writing the file,
				// ends the call with DOWNLOAD_NETWORK_ERROR.
				resp.setMsg(DownLoadResultEnum.DOWNLOAD_NETWORK_ERROR);
				EventBus.getDefault().post(resp);
				break;
			}
		} finally {
			// Runs on every exit from an attempt, including return and break, so each attempt's
			// client is shut down.
			FileUtil.closeStream(fos);
			//结束请求
			if(httpClient!= null){    
               httpClient.getConnectionManager().shutdown();    
               httpClient = null;    
           }    
           if(httpRequest != null){    
               if(!httpRequest.isAborted()){    
                  httpRequest.abort();    
                   httpRequest = null;    
              }    
          }
		}
	}
	}
}
