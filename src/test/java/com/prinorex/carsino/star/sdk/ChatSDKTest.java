/*
 * Covers ChatSDK in chat mode 1, driven through Start.line. launch switches the mode, registers
 * the login, message and customer-service Lua functions, and sets a fresh temporary folder for
 * voice files. It then logs 1002 into room 7 through GotyePeer. Tests mix the game's chat_
 * commands with gotye lines that act for the other users. They read the Lua answers by function
 * number through lua(f), and what the other users received through GotyePeer.seen. Both records
 * are static and are cleared before each launch.
 */
package com.prinorex.carsino.star.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.GotyePeer;
import start.Start;

/**
 * The Gotye chat (chatMode 1) from the Lua calls, as the start makes them, with 1002 (and the
 * customer-service account) as other users of the stand-in service. Lua functions: 2 login,
 * 3 messages, 4 customer service; the next Utils call gets 6.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSDKTest {

	File folder;

	@Before
	public void launch() throws Exception {
		Cocos2dxLuaJavaBridge.received.clear();
		GotyePeer.seen.clear();
		Start.launch();
		// A new folder for each test, so voice file sizes are never mixed with those of an earlier
		// test.
		folder = Files.createTempDirectory("gotye").toFile();
		run("chat_changeMode {\"mode\":1}", "chat_hasLogin {}", "getChatMessageCallBack {}", "chat_getCustomerService {}",
				"chat_saveDataFolder {\"path\":\"" + folder + "\"}", "gotye 1002 login", "gotye 1002 room 7");
	}

	static void run(String... lines) {
		for (String line : lines) {
			Start.line(line);
		}
	}

	/** What Lua function f got, oldest first. */
	static List<String> lua(int f) {
		List<String> got = new ArrayList<String>();
		for (String r : Cocos2dxLuaJavaBridge.received) {
			if (r.startsWith(f + " <- ")) {
				// Everything after the first " <- " is kept, even if the value itself contains
				// that marker.
				got.add(r.substring(r.indexOf(" <- ") + 4));
			}
		}
		return got;
	}

	static JsonObject json(String s) {
		return JsonParser.parseString(s).getAsJsonObject();
	}

	@Test
	public void roomAskedBeforeLoginIsEnteredAtLogin() {
		// The room asked for before login is entered once login succeeds. 1002's room message
		// reaches function 3 with from set to room and id set to the sender.
		run("chat_comeInRoom {\"id\":7}", "chat_login {\"name\":\"1001\"}", "gotye 1002 say room:7 hi");
		assertTrue(FatherSDK.chat instanceof ChatSDK);
		assertEquals("[true]", lua(2).toString());
		JsonObject m = json(lua(3).get(0));
		assertEquals("hi", m.get("con").getAsString());
		assertEquals("room", m.get("from").getAsString());
		assertEquals("1002", m.get("id").getAsString());
	}

	@Test
	public void roomEnteredAfterLoginUntilLeft() {
		// After chat_leaveRoom, the second room message reaches no Lua function.
		run("chat_login {\"name\":\"1001\"}", "chat_comeInRoom {\"id\":7}", "gotye 1002 say room:7 one",
				"chat_leaveRoom {}", "gotye 1002 say room:7 two");
		assertEquals(1, lua(3).size());
		assertEquals("one", json(lua(3).get(0)).get("con").getAsString());
	}

	@Test
	public void messagesReachTheRoomAndThePlayer() {
		run("chat_login {\"name\":\"1001\"}", "chat_sendMessage {\"mode\":0,\"con\":\"lost\"}",
				"chat_comeInRoom {\"id\":7}", "chat_sendMessage {\"mode\":0,\"con\":\"to all\"}",
				"chat_sendMessage {\"mode\":1,\"to\":\"1002\",\"con\":\"to you\"}");
		// Entry 1 is the room message and entry 2 the private one. The earlier "lost" message was
		// sent with no room entered, and seen holds three entries in all.
		assertEquals("[1002 <- room 7 from 1001: to all, 1002 <- from 1001: to you]", GotyePeer.seen.subList(1, 3).toString());
		assertEquals(3, GotyePeer.seen.size());
	}

	@Test
	public void offlineMessagesComeOnceInTheOrderSent() {
		// getOfflineMessage before login delivers nothing. After login it delivers both messages
		// in the order sent, with from set to player, and the repeat call adds none.
		run("gotye 1002 say 1001 first", "gotye 1002 say 1001 second", "chat_getOfflineMessage {}",
				"chat_login {\"name\":\"1001\"}", "chat_getOfflineMessage {}", "chat_getOfflineMessage {}");
		assertEquals(2, lua(3).size());
		assertEquals("first", json(lua(3).get(0)).get("con").getAsString());
		assertEquals("player", json(lua(3).get(1)).get("from").getAsString());
	}

	@Test
	public void voiceIsRecordedSavedEchoedAndSentAndCancelledVoiceIsNot() throws Exception {
		run("chat_login {\"name\":\"1001\"}", "chat_comeInRoom {\"id\":7}", "chat_startSoundChat {\"name\":\"room\"}");
		// The sleep makes the first clip at least 200 ms long.
		Thread.sleep(200);
		run("chat_stopSoundChat {}", "chat_startSoundChat {\"name\":\"1002\"}", "chat_canncelSoundChat {}",
				"chat_startSoundChat {\"name\":\"1002\"}", "chat_stopSoundChat {}");
		// Command ids run chat_login 6, comeInRoom 7, then start 8, stop 9, start 10, cancel 11,
		// start 12, stop 13. The two clips that were sent answer their start functions 8 and 12,
		// and the cancelled start 10 gets nothing.
		assertEquals("[true]", lua(8).toString());
		assertEquals("[true]", lua(12).toString());
		assertEquals(2, lua(3).size());
		JsonObject mine = json(lua(3).get(0));
		assertEquals("true", mine.get("mine").getAsString());
		long ms = mine.get("time").getAsLong();
		assertTrue(ms >= 200);
		// The saved file holds 16 bytes per millisecond recorded, so a 200 ms clip is 3200 bytes.
		assertEquals(ms * 16, new File(folder, mine.get("messageId").getAsString()).length());
		assertEquals("1002 <- room 7 from 1001: voice " + ms + " ms, record 1", GotyePeer.seen.get(1));
		assertEquals("player", json(lua(3).get(1)).get("from").getAsString());
	}

	@Test
	public void anotherPlayersVoiceIsDownloadedPlayedAndStopped() {
		run("chat_login {\"name\":\"1001\"}", "chat_comeInRoom {\"id\":7}", "gotye 1002 talk room:7 300");
		JsonObject voice = json(lua(3).get(0));
		String id = voice.get("recordId").getAsString();
		assertEquals(voice.get("time").getAsLong() * 16, new File(folder, id).length());
		// Each chat_play answers with the record id on its own function: function 8 after the 600
		// ms wait lets the clip end, and function 9 at chat_stop.
		run("chat_play {\"id\":\"" + id + "\"}", "wait 600");
		assertEquals("[" + id + "]", lua(8).toString());
		run("chat_play {\"id\":\"" + id + "\"}", "chat_stop {}");
		assertEquals("[" + id + "]", lua(9).toString());
	}

	@Test
	public void clipWithoutItsFileLeavesLaterClipsPlayable() {
		run("chat_login {\"name\":\"1001\"}", "chat_comeInRoom {\"id\":7}", "gotye 1002 talk room:7 300");
		String id = json(lua(3).get(0)).get("recordId").getAsString();
		// The play of 404, which has no file, takes function 8 and gets nothing. The play of the
		// real clip (9) still answers after the wait.
		run("chat_play {\"id\":\"404\"}", "chat_play {\"id\":\"" + id + "\"}", "wait 600");
		assertEquals("[" + id + "]", lua(9).toString());
	}

	@Test
	public void loginThatKeepsFailingStopsTrying() {
		// With an empty name, login keeps failing. The loop runs at most 100 main-looper tasks,
		// and the looper must be idle by then, so the retries stop and the login function never
		// answers.
		FatherSDK.chat.login("{\"name\":\"\"}");
		for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		assertTrue(lua(2).isEmpty());
	}

	@Test
	public void customerServiceMessagesGoToTheirOwnFunction() {
		run("chat_login {\"name\":\"1001\"}", "gotye CustomerService login",
				"chat_sendMessage {\"mode\":1,\"to\":\"CustomerService\",\"con\":\"help\"}",
				"gotye CustomerService say 1001 hello");
		assertTrue(GotyePeer.seen.contains("CustomerService <- from 1001: help"));
		// Messages from CustomerService reach function 4, and function 3 stays empty.
		JsonObject m = json(lua(4).get(0));
		assertEquals("hello", m.get("con").getAsString());
		assertEquals("CustomerService", m.get("from").getAsString());
		assertEquals(0, lua(3).size());
	}

	@Test
	public void customerServiceStartsFromLuaWhenServiceSdkIsNotMeiQia() {
		// With serviceSDK 0, chat_startCustomerService answers function 4 itself: with an error
		// while the service account is not logged in, and with wel true once it is.
		FatherSDK.instance.cfg.serviceSDK = 0;
		run("chat_login {\"name\":\"1001\"}", "chat_startCustomerService {}");
		assertTrue(json(lua(4).get(0)).has("error"));
		run("gotye CustomerService login", "chat_startCustomerService {}");
		assertEquals("true", json(lua(4).get(1)).get("wel").getAsString());
	}
}
