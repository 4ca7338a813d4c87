/*
 * Tells Unity that audio playback finished by sending a fixed status string to
 * onPlayAudioFinishResp on the bridge's UnityRespProjectName object.
 */
package com.fenberix.im.sdk.lib;

import com.unity3d.player.UnityPlayer;
import com.fenberix.imsdk.media.voice.VoicePlayCompletionListener;

class UnityPlayCompletionListener implements VoicePlayCompletionListener {

    final FenberixImBridge bridge;

    UnityPlayCompletionListener(FenberixImBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void playCompletion() {
        UnityPlayer.UnitySendMessage(bridge.UnityRespProjectName, "onPlayAudioFinishResp", "播放完成");
    }
}
