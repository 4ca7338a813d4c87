/*
 * Runs RecognitionVoiceManager through four takes in one test: a full take, a take finished at
 * once, a take stopped instead of finished, and a take finished with no active network. The test
 * class is its own listener, so each callback becomes one entry in calls, and the checks cover
 * both order and content. The heard text and the SDK voice save path are process-wide settings, so
 * tearDown puts them back.
 */
package com.fenberix.im.sdk.lib.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.voice.recognizer.VoiceRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecognitionVoiceManagerTest implements OnVoiceStatusChangeListener {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * One entry per callback: its kind, then its arguments, joined by spaces. Error codes are
	 * turned into their message texts, so the expected strings hold those texts.
	 */
	private final List<String> calls = new ArrayList<String>();

	@After
	public void tearDown() {
		VoiceRecognizer.setHeardText("");
		FenberixImSdk.getInstance().setVoiceSave_path(FenberixImSdk.path + "/voice");
	}

	@Test
	public void finishRecognizesTheTakeAndShortStoppedOrOfflineTakesGiveNoText() throws Exception {
		// Takes are saved into the temporary folder, so the file count checked after the stopped
		// take sees only this test's files.
		FenberixImSdk.getInstance().setVoiceSave_path(dir.getRoot().getPath());
		VoiceRecognizer.setHeardText("你好");
		RecognitionVoiceManager manager = new RecognitionVoiceManager();
		manager.setupVoiceRecognition(RuntimeEnvironment.getApplication(), 4, 1, this);

		manager.startTextRecognize();
		// Sleeping 1100 ms makes the take last at least 1000 ms, the lower bound checked on the
		// recorded duration. The second take is finished with no pause and is the short one.
		Thread.sleep(1100);
		manager.finishTextRecognize();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, calls.size());
		// The record entry splits into kind, file path and duration. The recognize entry must
		// repeat that same path and duration, then the heard text.
		String[] record = calls.get(0).split(" ");
		assertEquals("record", record[0]);
		assertTrue(new File(record[1]).isFile());
		assertTrue(Long.parseLong(record[2]) >= 1000);
		assertEquals("recognize " + record[1] + " " + record[2] + " 你好", calls.get(1));

		calls.clear();
		manager.startTextRecognize();
		manager.finishTextRecognize();
		assertEquals("[error 1 说话时间太短]", calls.toString());

		calls.clear();
		manager.startTextRecognize();
		Thread.sleep(1100);
		manager.stopTextRecognize();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls.isEmpty());
		assertEquals(1, dir.getRoot().list().length);

		// Calls is still empty from the stopped take, so index 1 is the second callback of this
		// offline take.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		manager.startTextRecognize();
		Thread.sleep(1100);
		manager.finishTextRecognize();
		assertEquals("network 网络不可用", calls.get(1));
	}

	@Override
	public void onClientStatusChange(int errorCode, Object data) {
		calls.add("client " + ErrorUntils.getErrorMsgs(errorCode));
	}

	@Override
	public void onError(int type, int errorCode) {
		calls.add("error " + type + " " + ErrorUntils.getErrorMsgs(errorCode));
	}

	@Override
	public void onNetworkStatusChange(int errorCode, Object data) {
		calls.add("network " + ErrorUntils.getErrorMsgs(errorCode));
	}

	@Override
	public void onRecognizeComplete(String path, long duration, String text) {
		calls.add("recognize " + path + " " + duration + " " + text);
	}

	@Override
	public void onRecordComplete(String path, long duration) {
		calls.add("record " + path + " " + duration);
	}
}
