/*
 * Holds shared SDK settings: character set, HTTP timeouts, retry limit, message type codes and
 * result codes. It also holds two lookup tables that map failure codes to user-facing Chinese
 * messages. Static blocks fill the tables once when the class loads, and the two getters read them
 * by key. An unknown key returns null.
 */
package com.fenberix.im.sdk.lib.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量集合
 */
public class ImConstants {

	public static final String CHARSET = "UTF-8";

	public static final int HTTP_CONNECTIOIN_TIMEOUT = 10000;

	public static final int HTTP_SO_TIMEOUT = 10000;

	public static final int MAX_RECONNECT_TIMES = 3;

	public static final boolean isDebug = true;

	public static final int NO_FORCE_UPDATE = 0;

	public static final int FORCE_UPDATE = 1;

	public static final int REQUEST_OK = 0;

	// sdk的jar包名称
	public static String jarFileName = "fenberix_im_sdk_1.0.3_2015050507.jar";

	public static String LOCAL_SIGNATRUE_VALUE = "";

	public static int FENBERIX_VOICE_SDK_VERSION = 100;

	/**
	 * Keyed by Long result codes. RESULT_TIMEOUT and RESULT_FAIL share -1, and the login error
	 * codes share -2 and -3 with the reconnect and network codes, so a lookup cannot tell those
	 * groups apart.
	 */
	private static Map<Long, String> versionUpdateMsgCache = new HashMap<Long, String>();

	private static Map<String, String> downLoadMsgCache = new HashMap<String, String>();
	
	// 请求超时时间
	public static final long reqTimeoutMillSeconds = 10000;

	// 请求返回成功标志
	public static final Long RESULT_REQ_OK = 0L;
	// 请求返回失败标志
	public static final Long RESULT_FAIL = -1L;
	// 超出最大重连次数返回标志
	public static final Long RESULT_OUT_RECONNECT_TIMES = -2L;
	// 网络错误返回标志
	public static final Long RESULT_NEWWORK_ERROR = -3L;

	/**
	 * A second set of result codes whose values overlap the RESULT_* codes above, so a code must
	 * be read together with the call that produced it.
	 */
	public static final Long RESULT_OK = 0L;
	public static final Long RESULT_TIMEOUT = -1L;
	public static final Long RESULT_LOGIN_TROOPS_ERROR = -2L;
	public static final Long RESULT_NO_LOGIN_TROOPS_ERROR = -3L;

	// 文字消息
	public static final int MSG_TEXT = 2;
	// 语音消息
	public static final int MSG_VOICE = 1;
	// 图片消息
	public static final int MSG_IMAGE = 0;
	// 添加好友消息
	public static final int MSG_ADD_FRIEND_REQUESTS = 3;
	// 问题消息
	public static final int MSG_QUESTION = 11;
	
	public static final int MSG_VOICE_TEXT = 12;
	
	static {
		// 初始化结果码对应的提示
		versionUpdateMsgCache.put(RESULT_TIMEOUT, "网络不稳定，请稍候重试.");

		versionUpdateMsgCache.put(RESULT_LOGIN_TROOPS_ERROR, "登录队伍失败.");

		versionUpdateMsgCache.put(RESULT_NO_LOGIN_TROOPS_ERROR, "请登录队伍.");

	}

	static {
		// Keys are enum constant names, so callers must pass name() of a DownLoadResultEnum value,
		// not its ordinal.
		downLoadMsgCache.put(DownLoadResultEnum.DOWNLOAD_FAIL.name(), "服务器响应失败！");

		downLoadMsgCache.put(DownLoadResultEnum.OUT_RECONNECT_TIMES.name(), "版本更新请求超时！");

		downLoadMsgCache.put(DownLoadResultEnum.DOWNLOAD_NETWORK_ERROR.name(),
				"版本更新请求网络错误！");

	}
	
	/**
	 * 获得下载错误提示
	 */
	public static String getVersionUpdateMsgCache(String errorKey) {
		
		// Reads downLoadMsgCache. For example, DOWNLOAD_FAIL's name returns the
		// server-response-failure message.
		return downLoadMsgCache.get(errorKey);
		
	}

	/**
	 * Boxed Long keys match by value, so getMsg(-2L) returns the team-login-failed message.
	 */
	public static String getMsg(Long id) {
		return versionUpdateMsgCache.get(id);
	}

}
