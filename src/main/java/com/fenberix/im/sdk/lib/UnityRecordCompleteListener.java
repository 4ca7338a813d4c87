/*
 * Reports a finished recording to Unity as JSON. The file path and duration go into an
 * AudioRecordResp, which is serialized with Gson and sent to onRecordAudioFinishResp.
 */
package com.fenberix.im.sdk.lib;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.fenberix.im.sdk.lib.mode.AudioRecordResp;
import com.fenberix.imsdk.media.voice.RecordOnCompleteListener;

class UnityRecordCompleteListener implements RecordOnCompleteListener {

    final FenberixImBridge bridge;

    UnityRecordCompleteListener(FenberixImBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onComplete(byte[] data, long duration, String filePath) {
        // The recorded byte array is not forwarded; Unity gets only the path and the duration,
        // cast to int.
        AudioRecordResp resp = new AudioRecordResp();
        resp.filePath = filePath;
        resp.voiceDurationTime = (int) duration;
        String objectStr = new Gson().toJson(resp);
        UnityPlayer.UnitySendMessage(bridge.UnityRespProjectName, "onRecordAudioFinishResp", objectStr);
    }

    @Override
    public void onMaxDuration() {
    }
}
