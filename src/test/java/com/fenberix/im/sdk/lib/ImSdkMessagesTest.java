/*
 * Runs multi-user messaging scenarios: setUp logs the SDK in as Ann, and each Peer logs in another
 * user whose manager sends messages and friend requests and whose events are awaited separately.
 * Tests cover direct messages, sessions and unread counts, delivery after a re-login, the world
 * channel with shielding and a keyword filter, channel history, friend requests, search and online
 * state, the blacklist, OS notices and questions. Several saves finish on other threads, so tests
 * poll with until before reading stored lists. The last three tests call DAOs and a save task
 * directly on the database.
 */
package com.fenberix.im.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenberix.im.sdk.lib.ImTestSupport.until;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.fenberix.im.sdk.lib.ImTestSupport.Peer;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.logic.listener.OnMessageFilterListener;
import com.fenberix.im.sdk.lib.mode.ChannelMessageInfo;
import com.fenberix.im.sdk.lib.mode.GameFriendinfo;
import com.fenberix.im.sdk.lib.mode.ImUserInfo;
import com.fenberix.im.sdk.lib.mode.MessageInfo;
import com.fenberix.im.sdk.lib.mode.SessionInfo;
import com.fenberix.imsdk.db.ChannelMessgeDao;
import com.fenberix.imsdk.db.DbOpenHelper;
import com.fenberix.imsdk.db.SessionDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two or more users on one stand-in server: the SDK under test (me) and Peers. */
@RunWith(RobolectricTestRunner.class)
public class ImSdkMessagesTest {

	private ImTestSupport im;
	private FenberixImSdk sdk;
	private String me;

	@Before
	public void setUp() throws Exception {
		// Each code these tests pass to im.await appears in this list.
		im = new ImTestSupport(10010, 1001, 110, 1006, 1036, 1007, 1009, 1010, 1012, 1013, 1016, 1018, 1022, 1023, 1025, 1026,
				1028, 1029, 1031, 1034, 1060, 1061);
		sdk = im.init(10001);
		// me holds Ann's open id as a String; peers address her with Long.parseLong(me).
		me = ((ImUserInfo) im.bind(sdk, "a1", "Ann").getMessage().getResultBody()).getOpenId();
	}

	@After
	public void tearDown() {
		im.close();
	}

	/**
	 * Returns the body of the next 1007 event, a direct message to Ann.
	 */
	private MessageInfo received() {
		return (MessageInfo) im.await(1007).getMessage().getResultBody();
	}

	@Test
	public void p2pMessagesSessionsAndOfflineDelivery() throws Exception {
		Peer bob = new Peer("b1", "Bob");
		// each message is stored on its own thread, so the second is sent once the first is in
		bob.manager.sendP2PMessage(Long.parseLong(me), "hi 1", "");
		assertEquals("hi 1", received().getMessage_body());
		bob.manager.sendP2PMessage(Long.parseLong(me), "hi 2", "");
		assertEquals("hi 2", received().getMessage_body());
		SessionInfo session = sdk.getSession().get(0);
		assertEquals(bob.openId, session.getObjectId());
		// Both messages are unread until the chat list is read.
		assertEquals(2, session.getUnReadNum());
		assertEquals(2, sdk.getChatMessageList(bob.openId).size());
		// Reading the chat list marks the session read.
		assertEquals(0, sdk.getSession().get(0).getUnReadNum());

		sdk.sendP2PMessage(bob.openId, "yo", "{\"k\":1}");
		assertEquals(10001, im.await(1006).getMessage().getResultCode());
		// The extra JSON string is forwarded as ext1 and arrives escaped inside the peer's JSON.
		assertTrue(bob.await(1007).obj.toString().contains("\"ext1\":\"{\\\"k\\\":1}\""));
		// The non-numeric id and the unknown id 999 both fail, and the test awaits a single 20001
		// for them.
		sdk.sendP2PMessage("not a number", "lost");
		sdk.sendP2PMessage("999", "nobody");
		assertEquals(20001, im.await(1006).getMessage().getResultCode());

		MessageInfo mine = new MessageInfo();
		mine.setSender_id(me);
		mine.setReceiver_id(bob.openId);
		mine.setMessage_body("sent by me");
		mine.setMessage_type(2);
		mine.setSend_time(System.currentTimeMillis());
		// Saving Ann's own outgoing message updates the session's last message.
		sdk.saveUserMessage(mine);
		assertEquals("sent by me", sdk.getSession().get(0).getLastMessage());
		assertTrue(sdk.delSession(bob.openId));
		assertTrue(sdk.getSession().isEmpty());

		sdk.logout();
		im.await(110);
		// Bob sends while Ann is logged out; his send is confirmed on 1006.
		bob.manager.sendP2PMessage(Long.parseLong(me), "while away", "");
		bob.await(1006);
		im.bind(sdk, "a1", "Ann");
		// After the re-bind, the stored message arrives and counts as one unread.
		assertEquals("while away", received().getMessage_body());
		assertEquals(1, sdk.getSession().get(0).getUnReadNum());
	}

	@Test
	public void worldChannelHistoryShieldAndKeywordFilter() throws Exception {
		Peer bob = new Peer("b1", "Bob");
		final List<String> filtered = new ArrayList<String>();
		// Messages containing "bad" trigger the filter listener, which records the keyword.
		sdk.addMessageKeyWord(Arrays.asList("bad"));
		sdk.setOnMessageFilterListener(new OnMessageFilterListener() {
			public void onKeywordFilterListener(String key) {
				filtered.add(key);
			}
		});
		sdk.sendChannelTxtMessage("hello world", new byte[2], 1, "world");
		assertEquals(10001, im.await(1061).getMessage().getResultCode());
		assertTrue(bob.await(1028).obj.toString().contains("hello world"));
		// Ann still receives "so bad" with its body unchanged, and the listener records "bad"
		// once, as the check further down shows.
		bob.manager.sendChannelTextMessage(0L, "so bad", null, (byte) 0, (byte) 1, "world");
		assertEquals("so bad", ((ChannelMessageInfo) im.await(1028).getMessage().getResultBody()).getMessage_body());
		// Each of Bob's sends is awaited on his side so that it completes before the next step.
		bob.await(1061);
		sdk.setShield_channel_message(true);
		// While shielded, this message is not delivered to Ann; the next 1028 she gets is "back".
		bob.manager.sendChannelTextMessage(0L, "shielded", null, (byte) 0, (byte) 1, "world");
		bob.await(1061);
		sdk.logoutChannel(1, "world");
		assertEquals(10001, im.await(1034).getMessage().getResultCode());
		sdk.setShield_channel_message(false);
		bob.manager.sendChannelTextMessage(0L, "not a member", null, (byte) 0, (byte) 1, "world");
		bob.await(1061);
		// Outside the channel, sending fails with 20001.
		sdk.sendChannelTxtMessage("outside", "", 1, "world");
		assertEquals(20001, im.await(1061).getMessage().getResultCode());
		sdk.loginChannel(1, "world");
		im.await(1034);
		bob.manager.sendChannelTextMessage(0L, "back", null, (byte) 0, (byte) 1, "world");
		assertEquals("back", ((ChannelMessageInfo) im.await(1028).getMessage().getResultBody()).getMessage_body());
		assertEquals(Arrays.asList("bad"), filtered);
		// An empty channel name fails with 20001.
		sdk.modifyChannelModel(1, "", true);
		assertEquals(20001, im.await(1034).getMessage().getResultCode());

		// From msgId 0 with a limit of 250, the history has all five of Bob's and Ann's channel
		// messages, oldest first, including the two Ann never received.
		sdk.getChatChannelLastHistory(0L, 250, "world");
		List<?> history = (List<?>) im.await(1060).getMessage().getResultBody();
		assertEquals(5, history.size());
		assertEquals("back", ((ChannelMessageInfo) history.get(4)).getMessage_body());
		// Starting from the second entry's id returns only the one message before it.
		sdk.getChatChannelLastHistory(((ChannelMessageInfo) history.get(1)).getMsgId(), 10, "world");
		assertEquals(1, ((List<?>) im.await(1060).getMessage().getResultBody()).size());
	}

	@Test
	public void friendRequestsConfirmDeleteSearchAndOnlineState() throws Exception {
		Peer bob = new Peer("b1", "Bob");
		bob.manager.addFriend(Long.parseLong(me), "hello Ann");
		// Bob's side is answered on 1011 and Ann's on 1016, which puts the greeting into Ann's
		// notify list.
		bob.await(1011);
		im.await(1016);
		assertEquals("hello Ann", sdk.getFriendNotify().get(0).getGreet());
		sdk.addFriendConfirmAgreed(bob.openId, "ok");
		assertEquals(10001, im.await(1018).getMessage().getResultCode());
		assertTrue(sdk.getFriendNotify().isEmpty());
		// The friend is stored on another thread, so the test polls before reading it.
		until("friend stored", () -> sdk.queryFrienById(bob.openId) != null);
		assertEquals("Bob", sdk.queryFrienById(bob.openId).getUserName());
		// Agreeing reaches Bob with affirm 2, while ignoring Carl below gives affirm 0.
		assertTrue(bob.await(1023).obj.toString().contains("\"affirm\":2"));
		bob.await(1024);
		// The request has already been answered, so agreeing again fails.
		sdk.addFriendConfirmAgreed(bob.openId, "again");
		assertEquals(20001, im.await(1018).getMessage().getResultCode());
		// An empty id returns true without sending anything, while a non-numeric id returns false.
		assertTrue(sdk.addFriend("", "empty id sends nothing"));
		assertFalse(sdk.addFriend("x1", "not a number"));

		assertEquals(1, sdk.queryFrienById(bob.openId).getOnline());
		bob.manager.logout();
		// Bob's logout is expected to set his stored online state to 0.
		until("friend offline", () -> sdk.queryFrienById(bob.openId).getOnline() == 0);

		Peer carl = new Peer("c1", "Carl");
		// With this set, Carl's request arrives as a type-3 chat message and opens a session with
		// him.
		sdk.setSavefriendsRequestsToMessage(true);
		carl.manager.addFriend(Long.parseLong(me), "hi from Carl");
		MessageInfo request = received();
		assertEquals(3, request.getMessage_type());
		assertEquals(carl.openId, sdk.getSession().get(0).getObjectId());
		sdk.addFriendConfirmIgnore(carl.openId, "no");
		im.await(1018);
		assertTrue(carl.await(1023).obj.toString().contains("\"affirm\":0"));

		// The partial name "Car" finds Carl.
		sdk.seachFriends("Car");
		List<?> found = (List<?>) im.await(1022).getMessage().getResultBody();
		assertEquals("Carl", ((GameFriendinfo) found.get(0)).getUserName());
		sdk.getRecommendFriends();
		List<?> recommended = (List<?>) im.await(1026).getMessage().getResultBody();
		assertEquals(1, recommended.size());

		sdk.deleteFriend(bob.openId);
		RespInfo deleted = im.await(1013).getMessage();
		assertEquals(10001, deleted.getResultCode());
		assertTrue(sdk.getFrienList().isEmpty());
		im.bind(sdk, "a1", "Ann");
		// A fresh Bob login receives on 1009 a notice that names Ann, for the deletion made while
		// he was away.
		Message gone = new Peer("b1", "Bob").await(1009);
		assertTrue(gone.obj.toString().contains(me));
	}

	@Test
	public void blacklistRefusesMessagesAndOsNoticesAreStored() throws Exception {
		Peer bob = new Peer("b1", "Bob");
		sdk.addBlacklist(bob.openId);
		assertEquals(10001, im.await(1010).getMessage().getResultCode());
		until("blacklist stored", () -> sdk.getBlacklist().size() == 1);
		assertEquals(bob.openId, sdk.getBlacklist().get(0).getOpenid());
		// Bob's send to Ann is refused with 20001 while he is blacklisted.
		bob.manager.sendP2PMessage(Long.parseLong(me), "let me in", "");
		assertEquals(20001, bob.await(1006).arg1);
		// An empty id is expected to send nothing, so the single 1012 awaited answers the real
		// removal.
		sdk.delBlacklist("");
		sdk.delBlacklist(bob.openId);
		assertEquals(10001, im.await(1012).getMessage().getResultCode());
		until("blacklist emptied", () -> sdk.getBlacklist().isEmpty());

		im.server.osNotice(0, 1, "maintenance at noon");
		im.await(1029);
		sdk.setShield_osmsg_message(true);
		im.server.osNotice(0, 1, "shielded");
		// The 1036 round trip lets the shielded notice be handled before the shield is lifted.
		sdk.updateLoginUserInfo();
		im.await(1036);
		sdk.setShield_osmsg_message(false);
		im.server.osNotice(0, 1, "back to normal");
		im.await(1029);
		// Only the two unshielded notices are stored.
		assertEquals(2, sdk.getOSMessageInfoList().size());
	}

	@Test
	public void questionGoesToTheChannelAndTheAnswerComesBack() throws Exception {
		Peer bob = new Peer("b1", "Bob");
		sdk.sendQuestionMessage("best game?", 1, "world");
		im.await(1031);
		String asked = bob.await(1028).obj.toString();
		// The channel text carries the question with a prefix and the channel type appended after
		// colons.
		assertTrue(asked.contains("@$#?:best game?:1"));
		bob.manager.sendAnswer("this one", 1);
		MessageInfo answer = received();
		// The answer reaches Ann as a direct message of type 11.
		assertEquals(11, answer.getMessage_type());
		assertEquals("this one", answer.getMessage_body());
	}

	@Test
	public void friendSearchLeavesOutTheBlacklist() throws Exception {
		Peer bob = new Peer("b1", "Bob");
		sdk.addBlacklist(bob.openId);
		im.await(1010);
		until("blacklist stored", () -> sdk.getBlacklist().size() == 1);
		sdk.seachFriends("Bob");
		// Bob is blacklisted, so searching his exact name yields an empty list.
		assertTrue(((List<?>) im.await(1022).getMessage().getResultBody()).isEmpty());
	}

	@Test
	public void aSessionOfAnotherTypeIsUpdatedNotAddedAgain() {
		SessionDao dao = SessionDao.getInstance(RuntimeEnvironment.getApplication());
		for (String text : Arrays.asList("first", "second")) {
			// Both adds use object id "world" with type 60, and the second must overwrite the
			// first instead of adding a row.
			dao.addSessionInfo("world", 60, new SessionInfo(0, "world", 1L, 60, text, 0, 0, 2, "world", "", "", "", 0));
		}
		List<String> texts = new ArrayList<String>();
		for (SessionInfo session : dao.selectChannelAndOsSessionList()) {
			if (session.getObjectType() == 60) {
				texts.add(session.getLastMessage());
			}
		}
		assertEquals(Arrays.asList("second"), texts);
	}

	@Test
	public void channelUnreadListLeavesOutWhatWasRead() {
		ChannelMessgeDao dao = ChannelMessgeDao.getInstance(RuntimeEnvironment.getApplication());
		ChannelMessageInfo message = new ChannelMessageInfo();
		message.setSender_id("7");
		message.setMessage_body("hi");
		dao.saveMessage(message);
		assertEquals(1, dao.getUserUnreadMessagesList("7").size());
		// The first listing returns the unread message and marks it read, so the second is empty.
		assertTrue(dao.getUserUnreadMessagesList("7").isEmpty());
	}

	@Test
	public void aFriendListEntryWithoutOpenidLeavesNoTransactionOpen() {
		// run on this thread, as ImSdkHolder's own thread runs it
		new ContactListSaveTask(new ImSdkHolder(sdk), "[{\"userid\":\"5\"}]").run();
		// The helper's writable database is the one the task used, and its other users would block
		// on a transaction left open.
		SQLiteDatabase db = DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		boolean open = db.inTransaction();
		if (open) {
			db.endTransaction(); // else the SDK's other threads wait for the database for ever
		}
		assertFalse(open);
	}
}
