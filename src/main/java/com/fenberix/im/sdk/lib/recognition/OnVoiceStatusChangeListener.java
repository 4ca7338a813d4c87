package com.fenberix.im.sdk.lib.recognition;

/**
 * 语音识别状态回调
 */
public interface OnVoiceStatusChangeListener {

	/**
	 * 识别客户端状态变更
	 * @param errorCode 状态码(ErrorUntils)
	 * @param data 附加信息
	 */
	void onClientStatusChange(int errorCode, Object data);

	/**
	 * 录音错误
	 * @param type 录音阶段(BdRecordVoiceType)
	 * @param errorCode 错误码(ErrorUntils)
	 */
	void onError(int type, int errorCode);

	/**
	 * 网络状态变更
	 * @param errorCode 状态码(ErrorUntils)
	 * @param data 附加信息
	 */
	void onNetworkStatusChange(int errorCode, Object data);

	/**
	 * 语音识别完成
	 * @param path 录音文件路径
	 * @param duration 录音时长(毫秒)
	 * @param text 识别的文字
	 */
	void onRecognizeComplete(String path, long duration, String text);

	/**
	 * 录音完成
	 * @param path 录音文件路径
	 * @param duration 录音时长(毫秒)
	 */
	void onRecordComplete(String path, long duration);
}
