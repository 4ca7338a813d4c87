/*
 * Turns a finished recording into event 1043 for MessageEventSource listeners. The event carries
 * an AudioRecordResp with the file path and duration and a success code.
 */
package com.fenberix.im.sdk.lib;

import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.sdk.lib.mode.AudioRecordResp;
import com.fenberix.imsdk.media.voice.RecordOnCompleteListener;

/**
 * 功能		：录音完成监听器
 */

class SdkRecordCompleteListener implements RecordOnCompleteListener {

	final FenberixImSdk sdk;
	
	SdkRecordCompleteListener(final FenberixImSdk sdk) {
		super();
		this.sdk = sdk;
	}
	@Override
	public void onComplete(byte[] buff, long vlength, String path) {
		AudioRecordResp apc = new AudioRecordResp();
		apc.filePath = path;
		// Narrowed from long to int; the raw bytes in buff are not forwarded, only the path.
		apc.voiceDurationTime = (int)vlength;
		RespInfo rinfo = new RespInfo();
		rinfo.setResultBody(apc);
		rinfo.setResultCode(ImSdkManager.RESULT_OK);
		MessageEvent event = new MessageEvent(1043,rinfo);
		try {
			MessageEventSource.getSingleton().notifyMessageEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empty, so reaching the maximum duration sends no event by itself.
	 */
	@Override
	public void onMaxDuration() {
	}

}
