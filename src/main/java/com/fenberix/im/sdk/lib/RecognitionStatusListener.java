/*
 * Forwards speech recognition callbacks to Unity through UnitySendMessage, aimed at the game
 * object named by bridge.UnityRespProjectName. The three status and error callbacks share one
 * path. ErrorUntils turns the error code into a message, which goes to onRecognitionErrorResp; if
 * no message exists for the code, the error is only logged. The two completion callbacks build a
 * RecognitionResp, serialize it with Gson and send the JSON string.
 */
package com.fenberix.im.sdk.lib;

import com.base.common.util.log.core.LogUtil;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.fenberix.im.sdk.lib.mode.RecognitionResp;
import com.fenberix.im.sdk.lib.recognition.ErrorUntils;
import com.fenberix.im.sdk.lib.recognition.OnVoiceStatusChangeListener;

class RecognitionStatusListener implements OnVoiceStatusChangeListener {

    final FenberixImBridge bridge;

    RecognitionStatusListener(FenberixImBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClientStatusChange(int errorCode, Object data) {
        // The data argument is never read; only errorCode decides whether Unity is told.
        String errMsg = ErrorUntils.getErrorMsgs(errorCode);
        if (errMsg != null) {
            UnityPlayer.UnitySendMessage(bridge.UnityRespProjectName, "onRecognitionErrorResp", errMsg);
        } else {
            LogUtil.error("imsdk", "识别错误");
        }
    }

    @Override
    public void onError(int type, int errorCode) {
        // The type argument does not change the outcome; this method behaves like the other two
        // status callbacks.
        String errMsg = ErrorUntils.getErrorMsgs(errorCode);
        if (errMsg != null) {
            UnityPlayer.UnitySendMessage(bridge.UnityRespProjectName, "onRecognitionErrorResp", errMsg);
        } else {
            LogUtil.error("imsdk", "识别错误");
        }
    }

    @Override
    public void onNetworkStatusChange(int errorCode, Object data) {
        String errMsg = ErrorUntils.getErrorMsgs(errorCode);
        if (errMsg != null) {
            UnityPlayer.UnitySendMessage(bridge.UnityRespProjectName, "onRecognitionErrorResp", errMsg);
        } else {
            LogUtil.error("imsdk", "识别错误");
        }
    }

    @Override
    public void onRecognizeComplete(String amrFileName, long time, String text) {
        // The finished record includes the recognized text. Unity receives it through
        // onDidFinishTextRecognizeResp.
        RecognitionResp entity = new RecognitionResp(amrFileName, text, time);

        String objStr = new Gson().toJson(entity);
        LogUtil.info("imsdk", "识别完成：" + objStr);
        UnityPlayer.UnitySendMessage(bridge.UnityRespProjectName, "onDidFinishTextRecognizeResp", objStr);
    }

    @Override
    public void onRecordComplete(String amrFileName, long time) {
        // This is the earlier, recording-finished stage, so the RecognitionResp has a file name
        // and time but no text. It goes to onWillFinishTextRecognizeResp.
        RecognitionResp entity = new RecognitionResp(amrFileName, time);
        String objStr = new Gson().toJson(entity);
        UnityPlayer.UnitySendMessage(bridge.UnityRespProjectName, "onWillFinishTextRecognizeResp", objStr);
    }
}
