/*
 * Robolectric tests that drive the bridge the way a Unity game would and read back what it sent to
 * Unity. A second ImSdkManager user on its own connection acts as the peer. The field im owns the
 * server the tests talk to. Each test starts with init, which runs SDKInit and checks its reply;
 * most tests then bring the peer online before logging in u1. The helper methods poll with the
 * main looper idled between tries. tearDown detaches the bridge and restores the static voice
 * settings so that one test does not leak into the next.
 */
package com.fenberix.im.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.sdk.lib.mode.AudioRecordResp;
import com.fenberix.im.sdk.lib.mode.ImUserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;
import com.voice.recognizer.VoiceRecognizer;

import java.io.File;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import de.greenrobot.event.EventBus;

/** The bridge's jobs as a Unity game calls them, reading what the Unity stand-in received. */
@RunWith(RobolectricTestRunner.class)
public class FenberixImBridgeTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private ImTestSupport im;
	private FenberixImBridge bridge;
	private ImSdkManager other;
	/**
	 * Holds copies of the messages the peer's handler receives, which other() consumes.
	 * Message.obtain(msg) makes the copy, since the looper recycles the original after dispatch.
	 */
	private final List<Message> otherGot = new ArrayList<Message>();

	@Before
	public void setUp() throws Exception {
		im = new ImTestSupport(1025);
		UnityPlayer.messages.clear();
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
		bridge = new FenberixImBridge();
		// Every media source reports a 1000 ms duration and no preparation delay, so in the voice
		// test a play finishes after idleFor(1100).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private void init() {
		bridge.SDKInit("1", false, "ImObject");
		assertEquals("初始化成功", unity("initCompleteResp"));
	}

	@After
	public void tearDown() {
		// Detaches the bridge from both event sources so that a later test's bridge does not
		// receive events meant for this one.
		MessageEventSource.getSingleton().removeLinstener(bridge);
		EventBus.getDefault().unregister(bridge);
		if (other != null) {
			other.destroy();
		}
		im.close();
		// Restores the path, the keep time and the recognizer text that the voice tests change,
		// since these are static and would carry over into the next test.
		bridge.setAudioRecordFilePath(FenberixImSdk.path + "/voice");
		FenberixImSdk.voiceSaveTime = 60;
		VoiceRecognizer.setHeardText("");
	}

	/** Waits (10 s at most) for the next unseen Unity message to this method and returns its text. */
	private String unity(String method) {
		// 500 tries with a 20 ms sleep give the 10 s limit. The main looper is idled first so that
		// queued sends to Unity run.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (UnityPlayer.messages) {
				for (String[] m : UnityPlayer.messages) {
					if (m[1].equals(method)) {
						// Removing the message consumes it, so the next call for the same method
						// waits for a new one. Returning straight away means the for-each iterator
						// is never used after the removal.
						UnityPlayer.messages.remove(m);
						// Every message must target the object name given to SDKInit.
						assertEquals("ImObject", m[0]);
						return m[2];
					}
				}
			}
			sleep();
		}
		fail("Unity got no " + method);
		// Never reached, because fail throws.
		return null;
	}

	/** Waits for the other user's next message of this code; returns its body as JSON. */
	private JsonObject other(int what) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : otherGot) {
				if (m.what == what) {
					// Consumes the matched message, like unity(); the immediate return keeps the
					// loop from continuing over the changed list.
					otherGot.remove(m);
					return new Gson().fromJson((String) m.obj, JsonObject.class);
				}
			}
			sleep();
		}
		fail("the other user got no " + what);
		return null;
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private String login(String uid) {
		// The channel list must be a JSON array of objects; the first test shows that a plain
		// string is refused.
		bridge.bindingLogin("{\"uid\":\"" + uid + "\",\"nickname\":\"" + uid + "\"}", "game", "[{\"channel\":\"world\"}]");
		return new Gson().fromJson(unity("onLoginSuccessResp"), ImUserInfo.class).getOpenId();
	}

	/** A second user on its own connection to the server; returns its open id. */
	private String otherUser(String uid) throws Exception {
		other = new ImSdkManager(UnityPlayer.currentActivity, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				otherGot.add(Message.obtain(msg));
			}
		}, "1", false);
		other.bind("{\"uid\":\"" + uid + "\",\"nickname\":\"" + uid + "\"}", "other", "[\"world\",\"guild\"]");
		// Code 1001 carries the peer's login result, including its openId.
		return other(1001).get("openId").getAsString();
	}

	@Test
	public void bindingLoginAutoLoginLogoutAndRelease() {
		init();
		bridge.bindingLogin("{\"uid\":\"u1\",\"nickname\":\"fox\"}", "game", "world");
		// A channel argument that is not an array of objects fails the login with a message that
		// mentions channel.
		assertTrue(unity("onLoginFailResp").contains("channel"));

		bridge.bindingLogin("{\"uid\":\"u1\",\"nickname\":\"fox\",\"iconUrl\":\"http://127.0.0.1/f.png\",\"level\":\"3\",\"vip\":\"1\"}",
				"game", "[{\"channel\":\"world\"}]");
		ImUserInfo user = new Gson().fromJson(unity("onLoginSuccessResp"), ImUserInfo.class);
		assertEquals("fox", user.getNickName());
		assertEquals("http://127.0.0.1/f.png", user.getIconUrl());
		assertEquals("3", user.getUserLevel());
		assertEquals("1", user.getVipLevel());

		bridge.logout();
		assertEquals("注销成功", unity("onLogoutResp"));
		bridge.autoLogin("game", "[\"world\"]");
		// autoLogin takes no credentials and still restores the same open id that the user had
		// before the logout.
		assertEquals(user.getOpenId(), new Gson().fromJson(unity("onLoginSuccessResp"), ImUserInfo.class).getOpenId());

		bridge.openTestLog();
		bridge.queryThirdBindInfo("u1");
		unity("onQueryThirdBindInfo");
		// After openTestLog, the bridge's calls write log lines under the u3d_imsdk tag.
		assertFalse(ShadowLog.getLogsForTag("u3d_imsdk").isEmpty());
		FenberixImSdk released = FenberixImSdk.getInstance();
		bridge.releaseInstance();
		shadowOf(Looper.getMainLooper()).idle();
		// releaseInstance drops the singleton, so getInstance builds a new one. The init that
		// follows checks that the SDK can start again.
		assertNotSame(released, FenberixImSdk.getInstance());
		init();
	}

	@Test
	public void p2pTextMessagesBothWays() throws Exception {
		init();
		// Codes the peer receives in these tests: 1007 for direct messages, 1028 for channel
		// messages, 1016 for friend requests, 1023 for request answers and 1009 for deletions.
		String otherId = otherUser("u2");
		String myId = login("u1");

		bridge.sendP2PTextMessage(otherId, "hi");
		// A send reply of "0" means sent; the "1" below means that id 999 matched no user.
		assertEquals("0", unity("onP2PChatSendMsgResp"));
		assertEquals("hi", other(1007).get("message_body").getAsString());
		bridge.sendP2PTextMessage(otherId, "hey", "{\"gift\":1}");
		assertEquals("0", unity("onP2PChatSendMsgResp"));
		JsonObject got = other(1007);
		assertEquals("hey", got.get("message_body").getAsString());
		assertEquals("{\"gift\":1}", got.get("ext1").getAsString());
		bridge.sendP2PTextMessage("999", "nobody");
		assertEquals("1", unity("onP2PChatSendMsgResp"));

		// The peer's API takes a numeric id. Its message reaches the bridge as a notify carrying
		// the peer's open id as sender_id.
		other.sendP2PMessage(Long.parseLong(myId), "yo", "");
		JsonObject notify = new Gson().fromJson(unity("onP2PMessageNotify"), JsonObject.class);
		assertEquals("yo", notify.get("message_body").getAsString());
		assertEquals(otherId, notify.get("sender_id").getAsString());
	}
	@Test
	public void worldChannelLoginSendNotifyAndLogout() throws Exception {
		init();
		otherUser("u2");
		bridge.bindingLogin("{\"uid\":\"u1\"}", "game", "[{\"channel\":\"world\"},{\"channel\":\"guild\"}]");
		unity("onLoginSuccessResp");

		bridge.loginChannel(1, "world");
		// Joining channel 1 by the name world answers "0" on success.
		assertEquals("0", unity("onLoginChannelResp"));
		bridge.sendWorldTextMessage("u1", "world", "hello all");
		assertEquals("0", unity("onWorldChatSendMsgResp"));
		JsonObject all = other(1028);
		assertEquals("hello all", all.get("message_body").getAsString());
		// ext carries the uid that was passed as the first argument of sendWorldTextMessage.
		assertEquals("u1", all.get("ext").getAsString());
		bridge.sendWorldTextMessage("u1", "guild", "guild news");
		assertEquals("0", unity("onWorldChatSendMsgResp"));
		JsonObject guild = other(1028);
		assertEquals("guild news", guild.get("message_body").getAsString());
		assertEquals(2, guild.get("channel").getAsInt()); // the channel's place in the bound list

		// A message the peer sends to world reaches the bridge as onWorldMessageNotify, with the
		// channel name in wildcard.
		other.sendChannelTextMessage(0L, "hi world", null, (byte) 0, (byte) 1, "world");
		JsonObject notify = new Gson().fromJson(unity("onWorldMessageNotify"), JsonObject.class);
		assertEquals("hi world", notify.get("message_body").getAsString());
		assertEquals("world", notify.get("wildcard").getAsString());

		bridge.logoutChannel(1, "world");
		assertEquals("0", unity("onLogoutChannelResp"));
		bridge.sendWorldTextMessage("u1", "world", "anyone?");
		// After leaving world, a send to that channel fails with "1".
		assertEquals("1", unity("onWorldChatSendMsgResp"));
	}

	@Test
	public void friendRequestsBlacklistAndLists() throws Exception {
		init();
		String otherId = otherUser("u2");
		String myId = login("u1");
		long me = Long.parseLong(myId);

		bridge.searchFriendRequest("u2", 0, 10);
		assertTrue(unity("onSearchFriendResp").contains(otherId));
		bridge.queryRecomandFriendRequest(0, 10);
		assertTrue(unity("onQueryRecomandFriendResp").contains(otherId));

		bridge.addFriend(otherId, "hello");
		assertEquals(otherId, new Gson().fromJson(unity("onAddFriendResp"), JsonObject.class).get("openid").getAsString());
		assertEquals("hello", other(1016).get("greet").getAsString());
		// Affirm 0 is a rejection, and the bridge is told the rejecter's open id.
		other.confirmFriendRequest(me, (byte) 0, "no");
		assertEquals(otherId, unity("onAddFriendRejectAffirmNotify"));

		other.addFriend(me, "again");
		assertEquals(otherId, new Gson().fromJson(unity("onAddFriendNotify"), JsonObject.class).get("openId").getAsString());
		bridge.getAffirmList();
		assertTrue(unity("getAffirmListResp").contains("again"));
		bridge.rejectFriendRequest(otherId, "busy");
		JsonObject pair = new Gson().fromJson(unity("onRejectFriendResp"), JsonObject.class);
		assertEquals(otherId, pair.get("firstValue").getAsString());
		assertEquals("busy", pair.get("secondValue").getAsString());
		// The peer sees the bridge's rejection as affirm 0; the acceptance further down arrives as
		// affirm 2.
		assertEquals(0, other(1023).get("affirm").getAsInt());
		other.addFriend(me, "please");
		unity("onAddFriendNotify");
		bridge.acceptFriendRequest(otherId);
		assertEquals(otherId, unity("onAcceptFriendResp"));
		assertEquals(2, other(1023).get("affirm").getAsInt());
		bridge.getFriendList();
		assertTrue(unity("getFriendListResp").contains(otherId));
		other.logout();
		JsonObject offline = new Gson().fromJson(unity("onFriendStatusNotify"), JsonObject.class);
		assertEquals(otherId, offline.get("openId").getAsString());
		// state 0 reports a friend going offline. The peer then binds again so that the later
		// messages can reach it.
		assertEquals(0, offline.get("state").getAsInt());
		other.bind("{\"uid\":\"u2\",\"nickname\":\"u2\"}", "other", "[\"world\",\"guild\"]");
		other(1001);

		other.sendP2PMessage(me, "unread", "");
		unity("onP2PMessageNotify");
		bridge.getChatMessageList(otherId);
		assertTrue(unity("onGetChatMessageListResp").contains("unread"));
		bridge.getSessionList();
		assertTrue(unity("getSessionListResp").contains(otherId));

		bridge.deleteFriend(otherId);
		assertEquals(otherId, unity("onDeleteFriendResp"));
		assertEquals(myId, other(1009).get("openId").getAsString());
		synchronized (im) {
			// Empties the events recorded so far, so that the two awaits below see only the
			// blacklist traffic.
			im.events.clear();
		}
		bridge.addBlacklist(otherId);
		assertEquals(otherId, unity("onAddBlackListResp"));
		im.await(1025); // the reply's own
		im.await(1025); // the pushed blacklist stored
		bridge.getBlacklist();
		assertTrue(unity("getBlacklistResp").contains(otherId));
		bridge.deleteBlacklist(otherId);
		assertEquals(otherId, unity("onDeleteBlackListResp"));

		bridge.queryThirdBindInfo("u2");
		// result 0 for a uid that has a binding, 1 for an unknown one.
		assertEquals(0, new Gson().fromJson(unity("onQueryThirdBindInfo"), JsonObject.class).get("result").getAsInt());
		bridge.queryThirdBindInfo("nobody");
		assertEquals(1, new Gson().fromJson(unity("onQueryThirdBindInfo"), JsonObject.class).get("result").getAsInt());
	}
	/** Lets the main looper's clock run ms ahead (delayed messages, the player's end). */
	private static void idleFor(long ms) {
		// Advances the looper's clock without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void voiceRecordPlayUploadSendAndCleanUp() throws Exception {
		File old = dir.newFile("old.amr");
		// The file is three days old against the two-day keep time set below, so the cleanup
		// during init must delete it while recent.amr stays.
		old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
		File recent = dir.newFile("recent.amr");
		bridge.setAudioRecordFilePath(dir.getRoot().getPath());
		bridge.setVoiceFileSaveTime(2);
		// The test expects this zero call to leave the keep time at two days. Otherwise the
		// cleanup would not delete the old file and keep the recent one.
		bridge.setVoiceFileSaveTime(0);
		init();
		// Cleanup runs off the test thread, so the test polls for up to 5 s: 250 tries of 20 ms.
		for (int i = 0; i < 250 && old.exists(); i++) {
			sleep();
		}
		assertFalse(old.exists());
		assertTrue(recent.exists());
		String otherId = otherUser("u2");
		login("u1");

		// Sets a 500 ms minimum. The 600 ms sleep gets past it, so the recording is accepted with
		// a duration of at least 500.
		bridge.setRecordTimeRules(500, 60 * 1000);
		bridge.startAudioRecord();
		Thread.sleep(600);
		bridge.stopAudioRecord();
		idleFor(500);
		AudioRecordResp take = new Gson().fromJson(unity("onRecordAudioFinishResp"), AudioRecordResp.class);
		assertTrue(take.voiceDurationTime >= 500);
		assertEquals(dir.getRoot(), new File(take.filePath).getParentFile());
		// Replaces the recording with a small body that starts with an AMR header before it is
		// played and uploaded.
		Files.write(new File(take.filePath).toPath(), "#!AMR\n<voice>".getBytes());

		bridge.playAudioWithFilePath(take.filePath);
		// 1100 ms passes the 1000 ms media length set in setUp, so the player reaches its end.
		idleFor(1100);
		assertEquals("播放完成", unity("onPlayAudioFinishResp"));
		bridge.playAudioWithFilePath(take.filePath);
		bridge.stopPlayAudio();
		assertEquals("停止播放成功", unity("onStopPlayAudioResp"));

		bridge.uploadVoiceMessage(take.filePath, 1);
		JsonObject upload = new Gson().fromJson(unity("onUploadVoiceMessageResp"), JsonObject.class);
		assertEquals(0, upload.get("result").getAsInt());
		String url = upload.get("uploadFileUrl").getAsString();
		bridge.playAudioWithUrl(url);
		// Waits up to 5 s for playback from the URL to start, so that the second play below
		// interrupts it.
		for (int i = 0; i < 250 && !bridge.audioAmrFilePlayService.isPlaying(); i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
		bridge.playAudioWithUrl(url);
		assertEquals("播放中断", unity("onPlayAudioStopResp"));

		bridge.sendP2PVoiceMessage(otherId, take.filePath, 2);
		JsonObject voice = other(1007);
		// message_type 1 marks voice, and the body is the URL of the uploaded file.
		assertEquals(1, voice.get("message_type").getAsInt());
		assertTrue(voice.get("message_body").getAsString().startsWith("http://"));
		bridge.sendP2PVoiceMessage(otherId, take.filePath, 2, "{\"gift\":2}");
		assertEquals("{\"gift\":2}", other(1007).get("ext1").getAsString());
		bridge.sendWorldVoiceMessage("u1", 2, "world", take.filePath);
		JsonObject world = other(1028);
		assertEquals(1, world.get("message_type").getAsInt());
		assertTrue(world.get("message_body").getAsString().startsWith("http://"));
	}

	@Test
	public void recognitionTellsUnityAndSendsVoiceWithText() throws Exception {
		bridge.setAudioRecordFilePath(dir.getRoot().getPath());
		init();
		String otherId = otherUser("u2");
		login("u1");
		VoiceRecognizer.setHeardText("你好");
		bridge.setupVoiceRecognition(4, 1);

		bridge.startTextRecognize();
		assertEquals("准备开始语音识别录音", unity("onWillStartTextRecognizeResp"));
		// Waits over a second so that this recognition is long enough. The second attempt below
		// finishes at once and gets the too-short error.
		Thread.sleep(1100);
		bridge.finishTextRecognize();
		JsonObject record = new Gson().fromJson(unity("onWillFinishTextRecognizeResp"), JsonObject.class);
		JsonObject done = new Gson().fromJson(unity("onDidFinishTextRecognizeResp"), JsonObject.class);
		String path = done.get("filePath").getAsString();
		int time = done.get("time").getAsInt();
		assertEquals("你好", done.get("text").getAsString());
		// Both callbacks name the same recorded file.
		assertEquals(record.get("filePath"), done.get("filePath"));
		assertTrue(new File(path).isFile());

		bridge.startTextRecognize();
		bridge.finishTextRecognize();
		assertEquals("说话时间太短", unity("onRecognitionErrorResp"));
		bridge.startTextRecognize();
		bridge.stopTextRecognize();
		shadowOf(Looper.getMainLooper()).idle();
		// The too-short attempt and the stopped attempt leave no files behind, so only the first
		// recording remains in the temporary folder.
		assertEquals(1, dir.getRoot().list().length);

		bridge.sendP2PVoiceTextRecognizeMessage(otherId, "你好", time, path);
		JsonObject p2p = other(1007);
		assertEquals("你好", p2p.get("voiceText").getAsString());
		assertTrue(p2p.get("message_body").getAsString().startsWith("http://"));
		bridge.sendP2PVoiceTextRecognizeMessage(otherId, "你好", time, path, "{}");
		assertEquals("{}", other(1007).get("ext1").getAsString());
		bridge.sendWorldVoiceTextRecognizeMessage("u1", time, "world", "你好", path);
		JsonObject world = other(1028);
		assertEquals("你好", world.get("voiceText").getAsString());
		assertTrue(world.get("message_body").getAsString().startsWith("http://"));
	}
	@Test
	public void failuresReachUnity() throws Exception {
		init();
		bridge.bindingLogin("{\"uid\":\"\"}", "game", "[]");
		// An empty uid is refused with a message that starts "bind refused".
		assertTrue(unity("onLoginFailResp").startsWith("bind refused"));
		login("u1");
		bridge.loginChannel(1, "");
		assertEquals("1", unity("onLoginChannelResp"));
		bridge.uploadVoiceMessage(new File(dir.getRoot(), "missing.amr").getPath(), 1);
		// A missing file uploads nothing, and the reply carries only result 1.
		assertEquals("{\"result\":1}", unity("onUploadVoiceMessageResp"));

		bridge.releaseInstance();
		shadowOf(Looper.getMainLooper()).idle();
		// With the SDK released and the server stopped, a fresh SDKInit must send the failure
		// text.
		im.server.stop();
		bridge.SDKInit("1", false, "ImObject");
		assertEquals("初始化失败", unity("initCompleteResp"));
	}
}
