/*
 * Reports the end of playback of a downloaded voice file as an SDK message event instead of a
 * Unity call. The event has code 1044 and carries a RespInfo with an empty body and
 * ImSdkManager.RESULT_OK.
 */
package com.fenberix.im.sdk.lib;

import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.imsdk.media.voice.VoicePlayCompletionListener;

class SdkDownloadedPlayCompletionListener implements VoicePlayCompletionListener {

    final SdkVoiceDownloadListener owner;

    SdkDownloadedPlayCompletionListener(SdkVoiceDownloadListener _owner) {
        this.owner = _owner;
    }

    @Override
    public void playCompletion() {
        RespInfo info = new RespInfo();
        info.setResultBody("");
        info.setResultCode(ImSdkManager.RESULT_OK);
        MessageEvent event = new MessageEvent(1044, info);
        // Any exception from notifying listeners is printed and swallowed, so it never propagates
        // into the player's completion callback.
        try {
            MessageEventSource.getSingleton().notifyMessageEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
