/*
 * Dispatches Android messages to bridge and SDK actions by msg.what, so each action runs on the
 * thread whose Looper this handler uses, not on the sender's thread. Codes 100 to 102 run the
 * bridge's init and the SDK singleton's logout and onDestroy. Code 200 stops AMR recording. Codes
 * 301 to 303 start, finish and stop text recognition.
 */
package com.fenberix.im.sdk.lib;

import android.os.Handler;
import android.os.Message;

import com.unity3d.player.UnityPlayer;

class BridgeMessageHandler extends Handler {

    final FenberixImBridge bridge;

    BridgeMessageHandler(FenberixImBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes not listed here match no case and are ignored.
        switch (msg.what) {
            case 100: {
                bridge.init();
                break;
            }
            case 101: {
                FenberixImSdk.getInstance().logout();
                break;
            }
            case 102: {
                FenberixImSdk.getInstance().onDestroy();
                break;
            }
            case 200: {
                // Each recording and recognition case checks its service for null first, so a
                // message that arrives while that service is absent is dropped without any reply.
                if (bridge.audioAmrFileRecordService != null) {
                    bridge.audioAmrFileRecordService.stopRecord();
                }
                break;
            }

            //************************子弹语音识别start*******************************
            case 301: {
                if (bridge.mRecognitionVoiceManager != null) {
                    bridge.mRecognitionVoiceManager.startTextRecognize();
                    // Unity hears that recognition is starting only when the manager exists, and
                    // only after startTextRecognize has returned.
                    UnityPlayer.UnitySendMessage(bridge.UnityRespProjectName, "onWillStartTextRecognizeResp", "准备开始语音识别录音");
                }
                break;
            }
            case 302: {
                if (bridge.mRecognitionVoiceManager != null) {
                    bridge.mRecognitionVoiceManager.finishTextRecognize();
                }
                break;
            }
            case 303: {
                if (bridge.mRecognitionVoiceManager != null) {
                    bridge.mRecognitionVoiceManager.stopTextRecognize();
                }
                break;
            }

            //************************子弹语音识别end*******************************
        }
    }
}
