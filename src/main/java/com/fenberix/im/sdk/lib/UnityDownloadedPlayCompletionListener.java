/*
 * Tells Unity that a downloaded voice file finished playing, via onPlayAudioFinishResp. It reaches
 * the bridge through the download listener that owns it.
 */
package com.fenberix.im.sdk.lib;

import com.unity3d.player.UnityPlayer;
import com.fenberix.imsdk.media.voice.VoicePlayCompletionListener;

class UnityDownloadedPlayCompletionListener implements VoicePlayCompletionListener {

    final UnityVoiceDownloadListener owner;

    UnityDownloadedPlayCompletionListener(UnityVoiceDownloadListener _owner) {
        this.owner = _owner;
    }

    @Override
    public void playCompletion() {
        UnityPlayer.UnitySendMessage(owner.bridge.UnityRespProjectName, "onPlayAudioFinishResp", "播放完成");
    }
}
