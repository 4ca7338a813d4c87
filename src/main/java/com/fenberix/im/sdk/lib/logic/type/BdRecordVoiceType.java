package com.fenberix.im.sdk.lib.logic.type;

/**
 *  百度语音识别状态类型
 */
public class BdRecordVoiceType {

	/** 开始识别录音 **/
	public final static Integer BD_START_STATE = 0;
	/** 结束识别录音 **/
	public final static Integer BD_END_STATE = 1;
	/** 发送录音到服务器 **/
	public final static Integer BD_NEED_ENCODE_STATE = 2;
}
