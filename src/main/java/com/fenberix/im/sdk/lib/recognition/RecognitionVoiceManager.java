/*
 * Records speech to a file and, once the recording ends, sends its bytes to a VoiceRecognizer,
 * reporting each stage through one OnVoiceStatusChangeListener. setupVoiceRecognition must run
 * first, because until then recordService is null and the start, finish and cancel calls do
 * nothing. Finishing and cancelling both stop the recorder. The cancelled flag, set by a cancel
 * and cleared by each start, decides in onComplete whether the file is deleted or goes on. A kept
 * recording passes a minimum-length check and a network check before it reaches the recognizer.
 */
package com.fenberix.im.sdk.lib.recognition;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.logic.type.BdRecordVoiceType;
import com.fenberix.imsdk.media.voice.AudioAmrFileRecordService;
import com.fenberix.imsdk.media.voice.RecordOnCompleteListener;
import com.voice.recognizer.VoiceRecognizer;

import java.io.File;

/**
 * 语音识别管理：录音，录音完成后交给语音识别服务
 */
public class RecognitionVoiceManager implements RecordOnCompleteListener {

	/**
	 * Minimum length in milliseconds. It is given to the recorder and checked again in onComplete,
	 * so an 800 ms recording ends in ERROR_RECORD_TOO_SHORT.
	 */
	private static final int MIN_DURATION = 1000;
	/**
	 * 60 * 1000 = 60000 ms, the longest recording the recorder is asked to allow.
	 */
	private static final int MAX_DURATION = 60 * 1000;

	private Context context;
	private OnVoiceStatusChangeListener listener;
	private AudioAmrFileRecordService recordService;
	/**
	 * One recognizer instance serves every recording made by this manager.
	 */
	private final VoiceRecognizer recognizer = new VoiceRecognizer();
	private boolean cancelled;

	/**
	 * Each call builds a new record service and replaces the listener and context used by later
	 * callbacks.
	 */
	public void setupVoiceRecognition(Context context, int layoutWidth, int layoutHeight, OnVoiceStatusChangeListener listener) {
		this.context = context;
		this.listener = listener;
		recordService = new AudioAmrFileRecordService(context);
	}

	/**
	 * 开始识别录音
	 */
	public void startTextRecognize() {
		if (recordService == null) {
			return;
		}
		// Clears an earlier cancel so that this recording is not thrown away.
		cancelled = false;
		// A false result from startRecord means recording never began. It is reported as a
		// start-stage error only when a listener exists.
		if (!recordService.startRecord(FenberixImSdk.voice_path, this, MIN_DURATION, MAX_DURATION) && listener != null) {
			listener.onError(BdRecordVoiceType.BD_START_STATE, ErrorUntils.ERROR_RECORD_START);
		}
	}

	/**
	 * 结束录音并识别
	 */
	public void finishTextRecognize() {
		if (recordService != null) {
			recordService.stopRecord();
		}
	}

	/**
	 * 取消识别：结束录音并删除录音文件
	 */
	public void stopTextRecognize() {
		if (recordService != null) {
			// The flag is set before stopRecord, so it is already true when onComplete checks it.
			cancelled = true;
			recordService.stopRecord();
		}
	}

	@Override
	public void onComplete(byte[] data, final long duration, final String path) {
		if (cancelled) {
			// A cancelled recording is deleted and no listener method is called.
			new File(path).delete();
			return;
		}
		// The anonymous recognizer callback needs a final reference, so the listener is captured
		// once here.
		final OnVoiceStatusChangeListener l = listener;
		if (l == null) {
			return;
		}
		if (duration < MIN_DURATION) {
			l.onError(BdRecordVoiceType.BD_END_STATE, ErrorUntils.ERROR_RECORD_TOO_SHORT);
			return;
		}
		// The listener learns about the finished file before the network check, so it has the
		// recording even when recognition cannot run.
		l.onRecordComplete(path, duration);
		// 录音发送到识别服务前检查网络
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network. It is passed on as the data
		// argument, which can therefore be null.
		if (info == null || !info.isConnected()) {
			l.onNetworkStatusChange(ErrorUntils.ERROR_NETWORK, info);
			return;
		}
		recognizer.recognize(data, new VoiceRecognizer.RecognizeListener() {
			@Override
			public void onResult(String text) {
				l.onRecognizeComplete(path, duration, text);
			}

			@Override
			public void onError(int errorCode) {
				// The recognizer's own code is sent as the data argument, while the status is
				// always ERROR_RECOGNIZE.
				l.onClientStatusChange(ErrorUntils.ERROR_RECOGNIZE, errorCode);
			}
		});
	}

	@Override
	public void onMaxDuration() {
	}
}
