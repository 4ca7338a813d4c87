/*
 * When voice playback finishes, publishes event 1044 to MessageEventSource listeners with a
 * success code; a delivery failure is only printed.
 */
package com.fenberix.im.sdk.lib;

import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.imsdk.media.voice.VoicePlayCompletionListener;

/**
 * 功能		：播放完成监听器
 */

class SdkPlayCompletionListener implements VoicePlayCompletionListener{

	final FenberixImSdk sdk;
	
	SdkPlayCompletionListener(final FenberixImSdk sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void playCompletion() {
		RespInfo rinfo = new RespInfo();
		// An empty string rather than null, so listeners always get a non-null body.
		rinfo.setResultBody("");
		rinfo.setResultCode(ImSdkManager.RESULT_OK);
		MessageEvent event = new MessageEvent(1044,rinfo);
		try {
			MessageEventSource.getSingleton().notifyMessageEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
