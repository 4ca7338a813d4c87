/*
 * Defines the voice-recognition error codes 3001 to 3004 and maps each one to a short Chinese
 * message for the user. getErrorMsgs returns null for any other code, so callers can tell a
 * non-error apart.
 */
package com.fenberix.im.sdk.lib.recognition;

/**
 * 语音识别错误码
 */
public class ErrorUntils {

	/** 录音无法开始 **/
	public static final int ERROR_RECORD_START = 3001;
	/** 说话时间太短 **/
	public static final int ERROR_RECORD_TOO_SHORT = 3002;
	/** 识别失败 **/
	public static final int ERROR_RECOGNIZE = 3003;
	/** 网络不可用 **/
	public static final int ERROR_NETWORK = 3004;

	/**
	 * 错误码对应的提示，不是错误时返回 null
	 */
	public static String getErrorMsgs(int errorCode) {
		switch (errorCode) {
		case ERROR_RECORD_START:
			return "录音启动失败";
		case ERROR_RECORD_TOO_SHORT:
			return "说话时间太短";
		case ERROR_RECOGNIZE:
			return "语音识别失败";
		case ERROR_NETWORK:
			return "网络不可用";
		default:
			return null;
		}
	}
}
