/*
 * Exercises the SDK's voice features: recording through the SDK and through
 * AudioAmrFileRecordService directly, saving and downloading incoming clips, playback as a toggle,
 * uploading, cleaning old files, sending voice messages to a peer and to a channel, and closing
 * file descriptors after reads. setUp builds a fresh ImTestSupport and SDK for each test and
 * points the voice save path at a temporary folder. Results arrive as events awaited by code: 1043
 * carries a finished recording, 1044 marks playback end, 1040 carries an upload URL, and 1014 and
 * 1038 answer voice and voice-with-text sends. Timing rests on ShadowMediaPlayer reporting 1000 ms
 * for every source, so idling the main looper past that finishes any clip.
 */
package com.fenberix.im.sdk.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.fenberix.im.sdk.lib.config.SdkConfig;
import com.fenberix.im.sdk.lib.mode.AudioRecordResp;
import com.fenberix.im.sdk.lib.utils.FileUtil;
import com.fenberix.imsdk.cs.utils.CommonUtils;
import com.fenberix.imsdk.cs.utils.LoadVoiceAsyncTask;
import com.fenberix.imsdk.cs.utils.VoiceProcess;
import com.fenberix.imsdk.media.voice.AudioAmrFileRecordService;
import com.fenberix.imsdk.media.voice.RecordOnCompleteListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FenberixImSdkVoiceTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private ImTestSupport im;
	private FenberixImSdk sdk;
	/**
	 * Every written clip holds these bytes, and downloads, saves and reads are compared against
	 * them byte for byte.
	 */
	private final byte[] amr = "#!AMR\n<voice>".getBytes();

	@Before
	public void setUp() throws Exception {
		// Each code these tests pass to im.await appears in this list.
		im = new ImTestSupport(10010, 1001, 1043, 1044, 1040, 1014, 1038);
		// 10001 is the result code these tests read as success; ImSdkCoreTest passes 20001 where
		// init has to fail.
		sdk = im.init(10001);
		// Recordings and downloaded clips land in the rule's folder, which the recording tests
		// check as the parent of the returned path.
		sdk.setVoiceSave_path(dir.getRoot().getPath());
		// the host's player knows every clip as one second long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void tearDown() {
		im.close();
		// Resets the save path to the folder under FenberixImSdk.path, so the SDK is not left
		// pointing at a folder the rule deletes after the test.
		sdk.setVoiceSave_path(FenberixImSdk.path + "/voice");
	}

	/**
	 * Waits for the next 1043 event; shortTakeIsDroppedAndSecondStartEndsTheFirst calls it once
	 * per ended take, in the order the takes end.
	 */
	private AudioRecordResp take() {
		return (AudioRecordResp) im.await(1043).getMessage().getResultBody();
	}

	/**
	 * Each call makes a new, distinct file in the temporary folder holding the amr bytes.
	 */
	private File voiceFile() throws Exception {
		File f = dir.newFile();
		Files.write(f.toPath(), amr);
		return f;
	}

	@Test
	public void recordingEndsIn1043WithPathAndLength() throws Exception {
		sdk.startAudioRecord();
		// Waits past the 1000 ms limit: the next test shows that a take under 1000 ms is deleted,
		// so this take has to run longer than a second to keep its file.
		Thread.sleep(1100);
		sdk.stopAudioRecord();
		AudioRecordResp take = take();
		assertTrue(take.voiceDurationTime >= 1000);
		assertTrue(new File(take.filePath).isFile());
		assertEquals(dir.getRoot(), new File(take.filePath).getParentFile());
	}

	@Test
	public void shortTakeIsDroppedAndSecondStartEndsTheFirst() throws Exception {
		// Stopping at once gives a take under 1000 ms, whose file must no longer exist once 1043
		// arrives.
		sdk.startAudioRecord();
		sdk.stopAudioRecord();
		AudioRecordResp take = take();
		assertTrue(take.voiceDurationTime < 1000);
		assertFalse(new File(take.filePath).exists());

		sdk.startAudioRecord();
		Thread.sleep(1100);
		// A start during a running take ends that take, which is over a second long and so kept,
		// and begins a new one; stopping it then yields a second 1043 with a different path.
		sdk.startAudioRecord();
		File first = new File(take().filePath);
		assertTrue(first.isFile());
		sdk.stopAudioRecord();
		assertFalse(new File(take().filePath).equals(first));
	}

	@Test
	public void maximumLengthEndsTheTake() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// Driving the service directly lets the test fire the recorder's info callback by hand.
		AudioAmrFileRecordService service = new AudioAmrFileRecordService(RuntimeEnvironment.getApplication());
		assertTrue(service.startRecord(dir.getRoot().getPath(), new RecordOnCompleteListener() {
			@Override
			public void onComplete(byte[] data, long length, String path) {
				calls.add("complete " + (data != null) + " " + new File(path).isFile());
			}

			@Override
			public void onMaxDuration() {
				calls.add("max");
			}
		}, 0, 60 * 1000));
		service.onInfo(null, 800, 0); // the recorder reached setMaxDuration
		service.stopRecord();
		// onMaxDuration fires on the info event, and only the later stopRecord delivers
		// onComplete, with data and with the file still on disk.
		assertEquals("[max, complete true true]", calls.toString());
	}

	@Test
	public void failedStartLeavesRecordingPossible() throws Exception {
		AudioAmrFileRecordService service = new AudioAmrFileRecordService(RuntimeEnvironment.getApplication());
		assertFalse(service.startRecord(dir.newFile().getPath(), null, 0, 60 * 1000)); // a file, no folder
		// Success here shows the failed start left no recording in progress that would block a new
		// one.
		assertTrue(service.startRecord(dir.getRoot().getPath(), null, 0, 60 * 1000));
		service.stopRecord();
	}

	@Test
	public void incomingVoiceIsSavedInTheVoiceFolderBeforeAnyRecording() throws Exception {
		// Storage is marked mounted, and the saved clip is expected at demo/in.amr under
		// CommonUtils.getSDcardPath() even though no recording has run to create that folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File saved = VoiceProcess.base64StringToFile(Base64.encodeToString(amr, Base64.DEFAULT), "in.amr");
		assertEquals(new File(CommonUtils.getSDcardPath(), "demo/in.amr"), saved);
		assertArrayEquals(amr, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void droppedVoiceDownloadLeavesNoFile() throws Exception {
		// The folder exists beforehand, so a missing v1.amr can only come from the dropped
		// transfer.
		new File(CommonUtils.getSDcardPath(), "demo").mkdirs();
		// Port 0 picks a free port on loopback, with a backlog of one for the single request.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					// Reads the request, up to 1024 bytes, before answering.
					s.getInputStream().read(new byte[1024]);
					// the line drops within the first chunk
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\n#!AMR\n".getBytes());
				} catch (Exception e) {
				}
			}).start();
			// get() blocks until the task finishes, so the check below sees its final state; the
			// expected file name is the URL's last segment plus .amr.
			new LoadVoiceAsyncTask(RuntimeEnvironment.getApplication()).execute("http://127.0.0.1:" + server.getLocalPort() + "/v1").get();
		}
		assertFalse(new File(CommonUtils.getSDcardPath(), "demo/v1.amr").exists());
	}

	@Test
	public void playingIsAToggleAndEndsIn1044() throws Exception {
		String path = voiceFile().getPath();
		// Playback starts from the local file.
		sdk.playAudioWithFilePath(path);
		assertTrue(sdk.audioAmrFilePlayService.isPlaying());
		// 1100 ms is past the 1000 ms every clip reports, so the completion fires and 1044 follows
		// with 10001.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(10001, im.await(1044).getMessage().getResultCode());
		assertFalse(sdk.audioAmrFilePlayService.isPlaying());

		sdk.playAudioWithFilePath(path);
		// The second call on the same path while playing stops the clip instead of restarting it,
		// and still sends 1044.
		sdk.playAudioWithFilePath(path);
		im.await(1044);
		assertFalse(sdk.audioAmrFilePlayService.isPlaying());

		sdk.playAudioWithFilePath(path);
		// An explicit stop also ends in 1044.
		sdk.stopPlayAudio();
		im.await(1044);
		assertFalse(sdk.audioAmrFilePlayService.isPlaying());
	}

	@Test
	public void uploadGivesUrlThatPlaysFromVoicePath() throws Exception {
		// The upload answers on 1040 with a URL on the loopback server.
		sdk.uploadVoiceMessage(voiceFile().getPath(), 1);
		String url = (String) im.await(1040).getMessage().getResultBody();
		assertTrue(url.startsWith("http://127.0.0.1:"));
		// The clip is downloaded into the voice save path and then played.
		sdk.playAudioWithUrl(url);
		// the download thread starts the clip, then sets its completion listener
		for (int i = 0; i < 1000 && !(sdk.audioAmrFilePlayService.isPlaying()
				&& shadowOf((MediaPlayer) ReflectionHelpers.getField(sdk.audioAmrFilePlayService, "mMediaPlayer"))
						.getOnCompletionListener() != null); i++) {
			Thread.sleep(20);
		}
		// The local copy is named after the URL's last segment with .amr appended.
		File local = new File(dir.getRoot(), url.substring(url.lastIndexOf('/') + 1) + ".amr");
		assertArrayEquals(amr, Files.readAllBytes(local.toPath()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		im.await(1044);
	}

	@Test
	public void clearVoiceFileRemovesFilesOlderThanVoiceSaveTime() throws Exception {
		// 24 × 60 × 60 × 1000 = 86,400,000 ms in a day.
		long day = 24L * 60 * 60 * 1000;
		File old = voiceFile();
		File recent = voiceFile();
		// 61 days is past the 60-day limit, while the 20 days set next are inside it.
		old.setLastModified(System.currentTimeMillis() - 61 * day);
		recent.setLastModified(System.currentTimeMillis() - 20 * day);
		sdk.clearVoiceFile(dir.getRoot().getPath());
		// clearVoiceFile works in the background, so this polls for up to 250 × 20 ms = 5 s for
		// the old file to go.
		for (int i = 0; i < 250 && old.exists(); i++) {
			Thread.sleep(20);
		}
		assertFalse(old.exists());
		// A pass run on this thread has certainly finished, so the check below cannot pass merely
		// because the background pass had not yet reached the recent file.
		new VoiceFileCleaner(sdk, dir.getRoot().getPath()).run();
		assertTrue(recent.exists()); // 20 days are within voiceSaveTime (60 days)
	}

	@Test
	public void voiceMessagesReachAnotherUserAndTheChannel() throws Exception {
		// The SDK logs in as one user, and the Peer logs in as a second user that receives the
		// messages.
		im.bind(sdk, "1", "fox");
		ImTestSupport.Peer other = new ImTestSupport.Peer("2", "owl");
		try {
			String path = voiceFile().getPath();

			// The 1200 sent as the duration comes back as "1200" in the receiver's JSON.
			sdk.sendVoiceMessage(other.openId, path, 1200);
			assertEquals(10001, im.await(1014).getMessage().getResultCode());
			// The peer sees direct voice messages as 1007 and channel voice messages, further
			// down, as 1028.
			assertReceivedVoice(other.await(1007), null);
			sdk.sendVoiceAndTextMessage(other.openId, path, 1200, "hello");
			assertEquals(10001, im.await(1038).getMessage().getResultCode());
			assertReceivedVoice(other.await(1007), "hello");
			sdk.sendChannelVoiceMessage(path, 1200, 1, "world", null);
			assertEquals(10001, im.await(1014).getMessage().getResultCode());
			assertReceivedVoice(other.await(1028), null);
			sdk.sendChannelVoiceAndTextMessage(path, 1200, 1, "world", "", "hello");
			assertEquals(10001, im.await(1038).getMessage().getResultCode());
			assertReceivedVoice(other.await(1028), "hello");
		} finally {
			// Shuts the peer's manager down even when an assertion fails.
			other.manager.destroy();
		}
	}

	/**
	 * Parses the JSON in msg.obj; voiceText is only checked when a text was sent, and the URL in
	 * message_body has to serve exactly the amr bytes.
	 */
	private void assertReceivedVoice(Message msg, String text) throws Exception {
		JsonObject m = JsonParser.parseString((String) msg.obj).getAsJsonObject();
		assertEquals("1200", m.get("voiceDuration").getAsString());
		if (text != null) {
			assertEquals(text, m.get("voiceText").getAsString());
		}
		InputStream in = new URL(m.get("message_body").getAsString()).openStream();
		assertArrayEquals(amr, in.readAllBytes());
		in.close();
	}

	@Test
	public void tempFileTakesAnotherNameWhenTheNameIsTaken() throws Exception {
		File taken = dir.newFile("take.amr");
		File[] made = new File[1];
		// The call runs on its own daemon thread with a 5 s join, so if createTempFile keeps
		// retrying a taken name the test fails instead of hanging, and the stuck thread does not
		// keep the JVM alive.
		Thread create = new Thread(() -> {
			try {
				made[0] = FileUtil.createTempFile("take", ".amr", dir.getRoot());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		create.setDaemon(true);
		create.start();
		create.join(5000);
		assertFalse(create.isAlive());
		assertTrue(made[0].isFile());
		// The new file has to exist under a name other than the one already taken.
		assertFalse(made[0].equals(taken));
	}

	/** How many of this process's open file descriptors are this file (Linux's /proc). */
	private static int opened(File file) throws Exception {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// Each descriptor's link target is compared with the file's real path, which
				// resolves symbolic links on both sides.
				n += Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath()) ? 1 : 0;
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return n;
	}

	@Test
	public void readingVoiceAndPictureDataLeavesNoFileOpen() throws Exception {
		// The voice and the picture sit under the SDK base path in the folders that
		// getAudioData(2, "clip") and getPicData(0, "clip") are expected to read from, as the byte
		// comparisons show.
		File voice = new File(SdkConfig.getInstance().getBasePath() + FileUtil.DIR_VOICE_IMCHAT_MESSAGE, "clip.amr");
		File picture = new File(SdkConfig.getInstance().getBasePath() + FileUtil.DIR_PIC_TEMP, "clip.jpg");
		voice.getParentFile().mkdirs();
		picture.getParentFile().mkdirs();
		Files.write(voice.toPath(), amr);
		Files.write(picture.toPath(), amr);
		assertArrayEquals(amr, FileUtil.getAudioData(2, "clip"));
		assertArrayEquals(amr, FileUtil.getPicData(0, "clip"));
		// No descriptor for either file may stay open after the reads return.
		assertEquals(0, opened(voice));
		assertEquals(0, opened(picture));
	}
}
