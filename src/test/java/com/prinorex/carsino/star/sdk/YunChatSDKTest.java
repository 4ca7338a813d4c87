/*
 * Tests YunChatSDK end to end by feeding it Lua-style calls and watching two outputs: the Lua
 * callbacks the bridge records, read with lua(n), and the pushes the second user 2002A receives,
 * recorded in YunPeer.seen and filtered by message code with peerGot. Before each test, static
 * state left by earlier tests is reset and the app is launched. Then the player logs in, 2002A
 * binds and enters room 7, and the player enters the room. Setup waits for result code 10001 on
 * event 1034 before returning. Every wait goes through until, which polls while moving the main
 * looper's clock so posted work and timers run.
 */
package com.prinorex.carsino.star.sdk;

import static com.prinorex.carsino.star.sdk.ChatSDKTest.json;
import static com.prinorex.carsino.star.sdk.ChatSDKTest.lua;
import static com.prinorex.carsino.star.sdk.ChatSDKTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.event.MessageEventListener;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.sdk.lib.utils.FileUtil;
import com.fenberix.imsdk.cs.ImUiSupport;
import com.fenberix.imsdk.cs.ui.ChatBallMgr;
import com.fenberix.imsdk.cs.ui.ChatPage;
import com.fenberix.imsdk.cs.ui.ChatUI;
import com.fenberix.imsdk.media.voice.AudioAmrFilePlayService;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;
import start.YunPeer;

/**
 * The IM SDK chat (chatMode 0, the app's own) from the Lua calls, as the start makes them, with
 * 2002A as another user of the stand-in IM server. Lua functions: 1 login, 2 messages; the next
 * Utils call gets 5. Player 1001 is logged in and in room "7" before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class YunChatSDKTest {

	/**
	 * The openId of 2002A, read from the JSON body of the first push it saw during setup.
	 */
	String peerId;

	@Before
	public void launch() throws Exception {
		// the chat window and the database an earlier test made belong to that test's application
		Field window = ChatBallMgr.class.getDeclaredField("mInstance");
		// The static singleton is cleared so the next access builds a window for this test's
		// application.
		window.setAccessible(true);
		window.set(null, null);
		ChatUI.channel_into_openid = null;
		ImUiSupport.forgetDatabase();
		// Both recorders are emptied so counts such as lua(2).size() == 1 refer to this test
		// alone.
		Cocos2dxLuaJavaBridge.received.clear();
		YunPeer.seen.clear();
		Start.line("yun server");
		Start.launch();
		assertTrue(FatherSDK.chat instanceof YunChatSDK);
		// Init runs asynchronously, so nothing can be sent until this flag turns true.
		until(() -> ((YunChatSDK) FatherSDK.chat).initSucess);
		run("chat_hasLogin {}", "getChatMessageCallBack {}", "chat_login {\"id\":\"1001\",\"name\":\"fox\"}");
		until(() -> lua(1).size() == 1);
		List<Integer> joined = new ArrayList<Integer>();
		MessageEventListener join = e -> joined.add(e.getMessage().getResultCode());
		// The listener is added before the room commands are run, so the join result cannot arrive
		// unobserved.
		MessageEventSource.getSingleton().addLinstener(1034, join);
		run("yun 2002A bind monkey(2002)", "yun 2002A room 7", "chat_comeInRoom {\"id\":\"7\"}");
		// the server passes the other user's words on to our player only once it has joined the room
		until(() -> joined.contains(10001));
		// Removed so that joins made in the tests do not keep adding to a list nobody reads.
		MessageEventSource.getSingleton().removeLinstener(join);
		// A limit of 5 keeps the JSON body whole in element 4 even when it contains spaces.
		peerId = json(YunPeer.seen.get(0).split(" ", 5)[4]).get("openId").getAsString();
	}

	@After
	public void close() {
		FatherSDK.chat.onDestroy();
		// Every peer manager is destroyed and the map emptied so the next test's 2002A starts with
		// a new connection.
		for (ImSdkManager peer : YunPeer.users.values()) {
			peer.destroy();
		}
		YunPeer.users.clear();
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Waits (20 s at most) for the check, with the main looper and its clock running. */
	static void until(Check check) throws Exception {
		// At most 400 passes of 50 ms, about 20 s. Each pass sleeps real time for background
		// threads, then advances the looper clock by the same 50 ms.
		for (int i = 0; i < 400 && !check.ok(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Start.settle();
		}
		// Checked once more after the loop so a condition that became true during the last pass
		// still succeeds.
		if (!check.ok()) {
			fail("waited in vain");
		}
	}

	/** The bodies of the pushes 2002A got with this code. */
	static List<JsonObject> peerGot(int what) {
		List<JsonObject> got = new ArrayList<JsonObject>();
		for (String s : YunPeer.seen) {
			String[] p = s.split(" ", 5);
			// Element 2 is the message code, compared as text; element 4 is the JSON body.
			if (p[2].equals(String.valueOf(what))) {
				got.add(json(p[4]));
			}
		}
		return got;
	}

	@Test
	public void loginGivesLuaTheOpenId() {
		assertEquals(FenberixImSdk.login_uid, lua(1).get(0));
	}

	@Test
	public void roomTextCrossesAndArrivesFlattened() throws Exception {
		run("chat_sendMessage {\"con\":\"hi all\",\"name\":\"fox\"}",
				"yun 2002A say 7 {\"con\":\"hi fox\",\"lv\":3}");
		// Waits for both directions, since the send and the receive finish independently.
		until(() -> peerGot(1028).size() == 1 && lua(2).size() == 1);
		// Our Lua JSON reaches 2002A unchanged as a string in message_body.
		assertEquals("{\"con\":\"hi all\",\"name\":\"fox\"}", peerGot(1028).get(0).get("message_body").getAsString());
		JsonObject m = json(lua(2).get(0));
		assertEquals("hi fox", m.get("con").getAsString());
		// The numeric lv 3 reaches Lua as the string "3".
		assertEquals("3", m.get("lv").getAsString());
		assertEquals(peerId, m.get("yayaId").getAsString());
		assertFalse(m.has("recordId"));
	}

	@Test
	public void ownVoiceIsEchoedSentWithItsTextAndPlaysAgain() throws Exception {
		// Recording for 1100 ms keeps the take above the 1000 ms that the time assertion below
		// requires.
		run("chat_startSoundChat {\"name\":\"fox\"}", "wait 1100", "chat_stopSoundChat {}");
		until(() -> lua(2).size() == 1 && peerGot(1028).size() == 1);
		assertEquals("[true]", lua(5).toString());
		JsonObject mine = json(lua(2).get(0));
		String path = mine.get("recordId").getAsString();
		assertTrue(new File(path).isFile());
		assertTrue(mine.get("time").getAsLong() >= 1000);
		JsonObject sent = peerGot(1028).get(0);
		// The voice goes out with message_type 1, and the JSON passed to chat_startSoundChat
		// becomes ext.
		assertEquals(1, sent.get("message_type").getAsInt());
		assertEquals("{\"name\":\"fox\"}", sent.get("ext").getAsString());

		// Each tap's chat_play takes the next function number, so the first play answers on 7 and
		// the second on 8.
		run("tapvoice mine");
		until(() -> lua(7).size() == 1);
		assertEquals(path, lua(7).get(0));
		assertTrue(new File(path).isFile());
		run("tapvoice mine");
		until(() -> lua(8).size() == 1);
	}

	@Test
	public void cancelledTakeIsNeitherEchoedNorSentAndTheNextIs() throws Exception {
		run("chat_startSoundChat {\"name\":\"gone\"}", "wait 1100", "chat_canncelSoundChat {}",
				"chat_startSoundChat {\"name\":\"fox\"}", "wait 1100", "chat_stopSoundChat {}");
		// After the first send shows up, a further 300 ms is waited so that a late second send or
		// echo would still be counted.
		until(() -> peerGot(1028).size() > 0);
		run("wait 300");
		assertEquals(1, lua(2).size());
		assertEquals(1, peerGot(1028).size());
		assertEquals("{\"name\":\"fox\"}", peerGot(1028).get(0).get("ext").getAsString());
	}

	@Test
	public void anotherUsersVoiceIsDownloadedByItsSendTimeAndPlayed() throws Exception {
		run("yun 2002A talk 7 1500 {\"name\":\"monkey\"}");
		until(() -> lua(2).size() == 1);
		JsonObject voice = json(lua(2).get(0));
		assertEquals("monkey", voice.get("name").getAsString());
		// The 1500 ms the peer recorded reaches Lua as the string "1500".
		assertEquals("1500", voice.get("voiceDuration").getAsString());
		run("tapvoice");
		until(() -> lua(5).size() == 1);
		assertEquals(voice.get("recordId").getAsString(), lua(5).get(0));
	}

	@Test
	public void voiceWhoseDownloadFailedDownloadsOnTheNextTap() throws Exception {
		run("yun 2002A talk 7 1500 {\"name\":\"monkey\"}");
		until(() -> lua(2).size() == 1);
		YunChatSDK chat = (YunChatSDK) FatherSDK.chat;
		String id = json(lua(2).get(0)).get("recordId").getAsString();
		// netSound maps a voice's record id to the URL it will be downloaded from.
		String url = chat.netSound.get(Long.parseLong(id));
		// the clip's file cannot be written the first time
		File clip = new File(YunChatSDK.voice_path, FileUtil.getNewFileNameByUrl(url) + ".amr");
		clip.mkdirs();
		run("tapvoice");
		// Waits until no download is pending, that is, until the first attempt has finished
		// failing.
		until(chat.wait::isEmpty);
		// Removing the directory lets the second tap's download write the file.
		clip.delete();
		run("tapvoice");
		until(() -> lua(6).size() == 1);
		assertEquals(id, lua(6).get(0));
	}

	@Test
	public void stopEndsTheClipPlaying() throws Exception {
		run("yun 2002A talk 7 2000 {\"name\":\"monkey\"}");
		until(() -> lua(2).size() == 1);
		Field player = YunChatSDK.class.getDeclaredField("audioAmrFilePlayService");
		player.setAccessible(true);
		run("tapvoice");
		// The stop is only meaningful once the clip is really playing.
		until(((AudioAmrFilePlayService) player.get(FatherSDK.chat))::isPlaying);
		run("chat_stop {}");
		// Joining every answer on function 5 must give exactly the one record id, so stopping adds
		// no extra callback.
		assertEquals(json(lua(2).get(0)).get("recordId").getAsString(), String.join(",", lua(5)));
	}

	@Test
	public void windowOpensTheSendPageOnlineTheChatPageOfflineAndFailsForStrangers() throws Exception {
		run("chat_openWindow {\"uid\":\"2002\",\"nickname\":\"monkey\",\"online\":true}");
		// Online opens the send page for the peer's openId, which leaves tab 1 checked.
		until(() -> peerId.equals(ChatUI.channel_into_openid));
		assertTrue(ChatUI.rbTabArray[1].isChecked());
		run("chat_openWindow {\"uid\":\"2002\",\"nickname\":\"monkey\",\"online\":false}");
		// The offline chat page is already open when the call returns, so no wait is needed.
		assertTrue(ChatPage.isInChatPage);
		run("chat_openWindow {\"uid\":\"2999\",\"nickname\":\"owl\",\"online\":true}");
		// For the unknown uid 2999, function 7 gets "false" and function 5 gets nothing.
		until(() -> lua(7).size() == 1);
		assertEquals("false", lua(7).get(0));
		assertTrue(lua(5).isEmpty());
	}

	@Test
	public void offlineWindowIsTheChatPageOfTheUsersImIdEvenBeforeTheWindowWasBuilt() throws Exception {
		run("chat_openWindow {\"uid\":\"2002\",\"nickname\":\"monkey\",\"online\":false}");
		until(() -> peerId.equals(ChatUI.channel_into_openid));
		// The typed text is sent from the opened page, and 2002A receives it as a 1007 push.
		run("im text chat_edit_input hi monkey", "im click chat_btn_send");
		until(() -> peerGot(1007).size() == 1);
		assertEquals("hi monkey", peerGot(1007).get(0).get("message_body").getAsString());
	}

	@Test
	public void leftRoomHearsNoMore() throws Exception {
		// The waits give any message time to cross after leaving, so the empty checks below are
		// meaningful.
		run("chat_leaveRoom {}", "wait 300", "yun 2002A say 7 {\"con\":\"anyone?\"}", "chat_sendMessage {\"con\":\"lost\"}",
				"wait 500");
		assertTrue(lua(2).isEmpty());
		assertTrue(peerGot(1028).isEmpty());
	}
}
