package com.fenberix.imsdk.media.voice;

/**
 * 录音完成监听
 */
public interface RecordOnCompleteListener {

	/**
	 * @param data 录音文件内容
	 * @param duration 录音时长（毫秒）
	 * @param filePath 录音文件路径
	 */
	public void onComplete(byte[] data, long duration, String filePath);

	/**
	 * 达到最大录音时长
	 */
	public void onMaxDuration();
}
