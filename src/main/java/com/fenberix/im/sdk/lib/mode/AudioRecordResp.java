/*
 * Plain holder for a recorded voice clip's duration and the path of its output file.
 */
package com.fenberix.im.sdk.lib.mode;

public class AudioRecordResp {
	public int voiceDurationTime;// 语音时长
	public String filePath;// 生成的文件路径
}
