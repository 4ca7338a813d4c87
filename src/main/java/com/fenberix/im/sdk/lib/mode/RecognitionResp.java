/*
 * Carries one recording's file path, recognised text and duration in milliseconds. The
 * two-argument constructor leaves text null.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * 语音识别结果：录音文件、识别文字、录音时长
 */
public class RecognitionResp {

	private String filePath;
	private String text;
	private long time;

	public RecognitionResp(String filePath, long time) {
		this.filePath = filePath;
		this.time = time;
	}

	public RecognitionResp(String filePath, String text, long time) {
		this(filePath, time);
		this.text = text;
	}
}
