/*
 * A stand-in for the speech recognition service that turns a voice recording into text. The
 * service can't be had here; this plain stand-in lets the code run: it takes the recording's
 * bytes and answers later on the main thread, with the words the host says were spoken
 * (setHeardText; none unless set), or with ERROR_NO_AUDIO when it is given no recording.
 */
package com.voice.recognizer;

import android.os.Handler;
import android.os.Looper;

public class VoiceRecognizer {

	public static final int ERROR_NO_AUDIO = 1;

	public interface RecognizeListener {
		void onResult(String text);

		void onError(int errorCode);
	}

	private static String heardText = "";

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** What the host's speaker said into the microphone. */
	public static void setHeardText(String text) {
		heardText = text;
	}

	public void recognize(final byte[] audio, final RecognizeListener listener) {
		final String text = heardText;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (audio == null) {
					listener.onError(ERROR_NO_AUDIO);
				} else {
					listener.onResult(text);
				}
			}
		});
	}
}
