/*
 * Asks the update server whether an update exists and reports the answer by posting a
 * GetDownInfoResp on the default EventBus. checkUpdateInfo turns the request object into JSON with
 * Gson and POSTs it to SdkConfig's update URL, using a fresh DefaultHttpClient for each attempt. A
 * 200 reply whose cmd is UPDATE_RESP_CMD is decoded into a JsonUpdateInfoRespObj. Connection and
 * socket timeouts retry until ImConstants.MAX_RECONNECT_TIMES is reached, and every other outcome
 * posts one result code and ends the call.
 */
package com.fenberix.im.sdk.lib.logic.http;

import com.google.gson.Gson;
import com.base.common.util.log.core.LogUtil;
import com.fenberix.im.sdk.lib.config.SdkConfig;
import com.fenberix.im.sdk.lib.constant.ImConstants;
import com.fenberix.im.sdk.lib.logic.event.GetDownInfoResp;
import com.fenberix.im.sdk.lib.logic.model.JsonReqRespObj;
import com.fenberix.im.sdk.lib.logic.model.JsonUpdateInfoRespObj;
import com.fenberix.im.sdk.lib.logic.type.HeaderReqRespType;
import com.fenberix.im.sdk.lib.utils.ExceptionUtil;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 描述：http请求用来获取下载包的地址等等
 */
public class HttpUpdateInfoPostRequest {
	private final static String TAG = HttpUpdateInfoPostRequest.class.getSimpleName();
	
	//发送更新请求并校验返回的数据
	public static void checkUpdateInfo(JsonReqRespObj resp) {
		int reconnectTimes = 0;
		// Starts empty, so if serialization fails the POST still goes out with an empty body
		// instead of the call ending.
		byte[] bytes = new byte[] {};
		try {
			Gson gson = new Gson();
			String reqStr = gson.toJson(resp);
			LogUtil.debug(TAG, "请求的json为：" + reqStr);
			// getBytes uses the platform default charset, and so does new String on the reply.
			bytes = reqStr.getBytes();// 将要发送的内容写为字节数组
		} catch (Exception e) {
			LogUtil.warn(TAG, "encodeUpdateReqInfo:" + resp + " failure.exception:"
					+ ExceptionUtil.getStackTrace(e));
		}

		StringBuffer requestUpdateUrl = new StringBuffer();
		requestUpdateUrl.append(SdkConfig.getInstance().getUpdateUrl());
		LogUtil.debug(TAG, "requestUpdateUrl : " + requestUpdateUrl);
		LogUtil.debug(TAG, "UpdateReqInfo : " + resp);
		LogUtil.debug(TAG, "bytes : " + bytes.toString());

		// Built once outside the loop. A ByteArrayEntity can be sent repeatedly, so every retry
		// reuses the same body.
		ByteArrayEntity se = new ByteArrayEntity(bytes);
		while (true) {
			HttpPost httpRequest = null;
			DefaultHttpClient httpClient = null;
			reconnectTimes++;
			// 发送请求并且获取服务器返回
			try {
				httpRequest = new HttpPost(requestUpdateUrl.toString());
				httpRequest.setEntity(se);
				
				httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, ImConstants.HTTP_CONNECTIOIN_TIMEOUT);  
				httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, ImConstants.HTTP_SO_TIMEOUT);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				int rc = httpResponse.getStatusLine().getStatusCode();
				// A non-200 status posts RESULT_FAIL and returns without retrying. The finally
				// block still shuts the client down.
				if (rc != HttpURLConnection.HTTP_OK) {
					GetDownInfoResp getUpdateReturnInfo = new GetDownInfoResp();
					getUpdateReturnInfo.setResult(ImConstants.RESULT_FAIL);
					getUpdateReturnInfo.setMsg(ImConstants.getMsg(ImConstants.RESULT_FAIL));
					EventBus.getDefault().post(getUpdateReturnInfo);
					LogUtil.warn(TAG, "rc != HttpURLConnection.HTTP_OK");
					return;
				}
				// Reading the body can still time out. That exception falls outside the inner try,
				// so it reaches the retry logic below.
				byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
				String checkUpdateResp = new String(data);
				String updateObjStr = null;
				GetDownInfoResp getUpdateReturnInfo = null;
				// Parsing failures post RESULT_NEWWORK_ERROR instead of RESULT_FAIL. These include
				// empty reply text, for which Gson returns a null jsonCommand, and a reply with no
				// obj, whose toString call throws NullPointerException.
				try {
					Gson gson = new Gson();
					JsonReqRespObj jsonCommand = gson.fromJson(checkUpdateResp, JsonReqRespObj.class);
					int cmd = jsonCommand.getCmd();
					LogUtil.info(TAG, jsonCommand.getObj().toString());
					switch (cmd) {
					case HeaderReqRespType.UPDATE_RESP_CMD:
						// The same reply text is parsed a second time as JsonUpdateInfoRespObj, so
						// the update fields are read from the full message.
						updateObjStr = checkUpdateResp;//有更新返回更新的信息
						JsonUpdateInfoRespObj infoRespObj = gson.fromJson(updateObjStr, JsonUpdateInfoRespObj.class);
						getUpdateReturnInfo = new GetDownInfoResp();
						getUpdateReturnInfo.setJsonUpdateInfoRespObj(infoRespObj);
						getUpdateReturnInfo.setResult(ImConstants.RESULT_REQ_OK);
						break;
					default:
						// Any other answer is a failed query, posted like a failed HTTP status.
						getUpdateReturnInfo = new GetDownInfoResp();
						getUpdateReturnInfo.setResult(ImConstants.RESULT_FAIL);
						getUpdateReturnInfo.setMsg(ImConstants.getMsg(ImConstants.RESULT_FAIL));
						break;
					}
				} catch (Exception e) {
					LogUtil.warn(TAG, "decodeUpdateReqInfo failure.exception:"+ ExceptionUtil.getStackTrace(e));
					getUpdateReturnInfo = new GetDownInfoResp();
					getUpdateReturnInfo.setResult(ImConstants.RESULT_NEWWORK_ERROR);
					getUpdateReturnInfo.setMsg(ImConstants.getMsg(ImConstants.RESULT_NEWWORK_ERROR));
					EventBus.getDefault().post(getUpdateReturnInfo);
					return;
				}
				
				LogUtil.debug(TAG, "checkUpdateResp:" + checkUpdateResp);
				// Both switch branches assign getUpdateReturnInfo, so this always posts and leaves
				// the loop.
				if (null != getUpdateReturnInfo) {
					EventBus.getDefault().post(getUpdateReturnInfo);
					break;
				}
			} catch (Exception e) {
				LogUtil.info(TAG, "sendMessageData：000:"+ e.toString());
				if(e instanceof ConnectTimeoutException  
			            || e instanceof HttpHostConnectException  
			            || e instanceof SocketTimeoutException) {  
	                //链接超时  
					if(reconnectTimes >= ImConstants.MAX_RECONNECT_TIMES) {
						// Reached when the attempt that just timed out is number
						// MAX_RECONNECT_TIMES. With a limit of 3, the first two timeouts retry and
						// the third posts RESULT_OUT_RECONNECT_TIMES.
						GetDownInfoResp getUpdateReturnInfo = new GetDownInfoResp();
						getUpdateReturnInfo.setResult(ImConstants.RESULT_OUT_RECONNECT_TIMES);
						getUpdateReturnInfo.setMsg(ImConstants.getMsg(ImConstants.RESULT_OUT_RECONNECT_TIMES));
						EventBus.getDefault().post(getUpdateReturnInfo);
						LogUtil.debug(TAG, "checkUpdateResp:reconnectTimes >= FenberixPluginImplConstant.MAX_RECONNECT_TIMES");
						break;
					}
					LogUtil.info(TAG, "连接超时，第" + reconnectTimes + "次重新连接");
					  // Releases this attempt's connection early and nulls the references so the
					  // finally block skips them. The next attempt starts immediately, with no
					  // delay.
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
					// Any other failure, such as an unknown host or a malformed URL, posts
					// RESULT_NEWWORK_ERROR without retrying.
					GetDownInfoResp getUpdateReturnInfo = new GetDownInfoResp();
					getUpdateReturnInfo.setResult(ImConstants.RESULT_NEWWORK_ERROR);
					getUpdateReturnInfo.setMsg(ImConstants.getMsg(ImConstants.RESULT_NEWWORK_ERROR));
					EventBus.getDefault().post(getUpdateReturnInfo);
					LogUtil.debug(TAG, "checkUpdateResp:网络连接错误,请检查网络！");
					break;
				}
			} finally {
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
