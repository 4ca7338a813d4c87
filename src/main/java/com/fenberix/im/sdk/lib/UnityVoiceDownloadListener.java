/*
 * Handles the end of a voice file download for Unity. A successful download is played at once
 * through the bridge's AMR player, and Unity hears when that playback completes. Any other status
 * deletes the cached file at filePath instead.
 */
package com.fenberix.im.sdk.lib;

import com.fenberix.im.sdk.lib.logic.http.FileDownloadThread;
import com.fenberix.im.sdk.lib.logic.listener.OnDownloadListener;
import com.fenberix.im.sdk.lib.utils.FileUtil;

class UnityVoiceDownloadListener implements OnDownloadListener {

    final FenberixImBridge bridge;

    UnityVoiceDownloadListener(FenberixImBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onDownloadProgress(String fileId, int totalLen, int progress, int callback) {
    }

    @Override
    public void onDownloadFinished(int status, String fileId, String filePath, int callback) {
        switch (status) {
            case FileDownloadThread.DOWNLOAD_SUCCESS: {// 下载成功，直接播放语音
                bridge.audioAmrFilePlayService.playAudio(filePath, new UnityDownloadedPlayCompletionListener(this));
                break;
            }
            // Every status other than DOWNLOAD_SUCCESS lands here, including unknown ones.
            default: {// 下载没有成功,删除缓存文件
                FileUtil.deleteDownloadFile(filePath);
            }
        }
    }
}
