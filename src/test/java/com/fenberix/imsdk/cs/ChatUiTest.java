/*
 * Exercises the ChatUI window with a second user connected to the local ImServer: world channel
 * text, emojis and voice playback, row recycling in both message adapters, the emoji delete key,
 * private sessions, friend requests and system notices. setUp starts the game's chat through
 * Start.launch, then initialises and binds ImCsSdk, clicks the ball to get the ChatUI, and only
 * then connects a Peer. tearDown closes that peer before ImUiSupport.reset. Tests reach views
 * through page and list, which only look in pages that are shown. They wait either for IM event
 * codes via im.await or for view state via idleWhile, because server replies arrive asynchronously
 * and the UI changes through the main looper.
 */
package com.fenberix.imsdk.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.ImTestSupport;
import com.fenberix.im.sdk.lib.mode.ChannelMessageInfo;
import com.fenberix.im.sdk.lib.mode.MessageInfo;
import com.fenberix.im.sdk.lib.utils.FileUtil;
import com.fenberix.imsdk.cs.adapter.ChannelChatMessageAdapter;
import com.fenberix.imsdk.cs.adapter.ChatMessageAdapter;
import com.fenberix.imsdk.cs.res.Res;
import com.fenberix.imsdk.cs.utils.ImsdkuiConstants;
import com.fenberix.imsdk.cs.ui.ChatUI;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import start.Start;

/** The chat window's jobs, with another user (a Peer) on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImUiSupport.RunningServices.class)
public class ChatUiTest {

	private ImTestSupport im;
	private ImUiSupport.Peer peer;
	private ChatUI ui;

	@Before
	public void setUp() throws Exception {
		ImUiSupport.forgetDatabase();
		// Every code awaited by any test here must be listed, because only listed codes are
		// recorded.
		im = new ImTestSupport(10010, 1001, 1006, 1007, 1016, 1025, 1028, 1029);
		// the game as shipped: its chat (YunChatSDK) hears IM events before the window's pages
		Start.launch();
		im.await(10010);
		ImCsSdk sdk = ImCsSdk.getInstance();
		sdk.initSDK(RuntimeEnvironment.getApplication(), "1", false);
		// Start.launch and this init each raise their own 10010, so two awaits consume both.
		im.await(10010);
		sdk.binding("{\"uid\":\"7889733\",\"nickname\":\"fox\"}", "game", Arrays.asList("world"));
		im.await(1001);
		sdk.openImChatDialog(0, 0);
		ImUiSupport.runServices();
		ImUiSupport.ball().performClick();
		java.util.List<View> windows = ImUiSupport.windows();
		// The ChatUI is the newest window, the last one in the list.
		ui = (ChatUI) windows.get(windows.size() - 1);
		peer = new ImUiSupport.Peer(im.server.getPort(), "1171287", "monkey");
	}

	@After
	public void tearDown() throws Exception {
		peer.close();
		ImUiSupport.reset(im);
	}

	/**
	 * Fields come in name/value pairs, and every value goes through String.valueOf. For example,
	 * request("p2p", "to", uid, "type", 2) gives {"op":"p2p","to":uid,"type":"2"}: numbers are
	 * sent as strings. An odd count of fields makes fields[i + 1] run past the end.
	 */
	private JsonObject request(String op, Object... fields) {
		JsonObject o = new JsonObject();
		o.addProperty("op", op);
		for (int i = 0; i < fields.length; i += 2) {
			o.addProperty((String) fields[i], String.valueOf(fields[i + 1]));
		}
		return o;
	}

	/** Lays the window out (its frames wait on the clock) and returns the shown list with this id. */
	private ListView list(int id) {
		// Advancing the looper clock by 100 ms lets frames that wait on it run, so isShown
		// reflects the current tab.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The tab page is tried first, then the session page; a null from page is skipped.
		for (ListView v : Arrays.asList((ListView) page(id, 0), (ListView) page(id, 1))) {
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new AssertionError("no shown list");
	}

	/** The view with this id in the page of the tab that shows, or (n = 1) in the session page. */
	private View page(int id, int n) {
		View content = ui.findViewById(Res.id.imsdk_main_content_view);
		for (int i = 0; i < 4; i++) {
			View p = ((android.view.ViewGroup) content).getChildAt(i);
			// The post-decrement skips matches until n reaches zero. With n = 1, the first shown
			// page holding the id sets n to 0 and is passed over, and the second is returned.
			if (p.isShown() && p.findViewById(id) != null && n-- == 0) {
				return p.findViewById(id);
			}
		}
		return null;
	}

	private CharSequence rowText(ListView list, int row, int id) {
		// The adapter builds a fresh row with no convertView, so this reads the row's data even
		// when that row is off screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText();
	}

	/** The shown row of the request list with this name. */
	private View row(ListView list, String name) {
		// Only rows currently laid out as children are searched, unlike rowText.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(Res.id.imsdk_add_contact_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Polls at most 250 times, each a 20 ms real sleep plus 20 ms of looper clock, about 5 s in
	 * all. It stops early once busy turns false and never fails by itself: the caller's assertion
	 * does that.
	 */
	private void idleWhile(java.util.function.BooleanSupplier busy) throws Exception {
		for (int i = 0; i < 250 && busy.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void worldChannelShowsBothSidesWithEmojisAndPlaysVoice() throws Exception {
		peer.send(request("channelMsg", "wildcard", "world", "channel", 1, "type", 2, "body", "hello /f03"));
		im.await(1028);
		((EditText) page(Res.id.chat_edit_input, 0)).setText("hi");
		page(Res.id.chat_btn_face, 0).performClick();
		AdapterView<?> faces = (AdapterView<?>) page(Res.id.live_sdk_vp_contains, 0);
		// The face at position 5 appends its code /f05 to the input text.
		faces.performItemClick(null, 5, 5);
		assertEquals("hi/f05", ((EditText) page(Res.id.chat_edit_input, 0)).getText().toString());
		page(Res.id.chat_btn_send, 0).performClick();
		// The peer receives the body as a JSON string, whose message_body is the sent text.
		assertEquals("hi/f05", JsonParser.parseString(peer.await(1028).get("body").getAsString()).getAsJsonObject().get("message_body").getAsString());

		ListView world = list(Res.id.chat_listview);
		// Row 0 is the peer's message and row 1 is our own. Each shows name, full-width colon,
		// then text. Only the own row's /f05 is checked to become a single ImageSpan.
		Spanned mine = (Spanned) rowText(world, 1, Res.id.imsdk_channel_item_msg);
		assertEquals("monkey：hello /f03", rowText(world, 0, Res.id.imsdk_channel_item_msg).toString());
		assertEquals("fox：hi/f05", mine.toString());
		assertEquals(1, mine.getSpans(0, mine.length(), ImageSpan.class).length);

		// another user's voice message: downloaded on a tap, then played
		HttpURLConnection upload = (HttpURLConnection) new URL("http://127.0.0.1:" + im.server.getPort() + "/upload?kind=voice").openConnection();
		upload.setDoOutput(true);
		try (OutputStream out = upload.getOutputStream()) {
			out.write("#!AMR\n<voice>".getBytes());
		}
		String url;
		try (InputStream in = upload.getInputStream()) {
			url = new String(in.readAllBytes()).trim();
		}
		// Every source reports a 1000 ms length, so the played voice reaches its end and the
		// animation stops.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// voiceDuration 3000 is shown as 3' on the third row.
		peer.send(request("channelMsg", "wildcard", "world", "channel", 1, "type", 1, "body", url, "voiceDuration", 3000));
		im.await(1028);
		world = list(Res.id.chat_listview);
		View row = world.getChildAt(2);
		assertEquals("3'", ((TextView) row.findViewById(Res.id.txt_voice_time_left)).getText().toString());
		row.findViewById(Res.id.layout_chat_message_content_left).performClick();
		TextView voice = (TextView) row.findViewById(Res.id.btn_voice_left);
		// The voice button's left drawable is the animation that runs while the message plays.
		AnimationDrawable playing = (AnimationDrawable) voice.getCompoundDrawables()[0];
		assertTrue(playing.isRunning());
		// played to its end once downloaded (a failed download stops it too, and deletes the file)
		idleWhile(() -> playing.isRunning());
		assertTrue(!playing.isRunning());
		// The downloaded file is kept under voice_path, named from its URL plus .amr.
		assertTrue(new File(ImsdkuiConstants.voice_path, FileUtil.getNewFileNameByUrl(url) + ".amr").isFile());
	}

	/** A message of this sender and type as the server sends it (body, voice length 3 s, voice text). */
	private <T> T message(Class<T> type, String sender, int kind) {
		// The kind becomes message_type, and the other fields are fixed. The adapters are fed type
		// 1 for voice rows and type 2 for text rows, as the tests below rely on.
		return new com.google.gson.Gson().fromJson("{\"sender_id\":\"" + sender + "\",\"sender_name\":\"monkey\",\"message_type\":" + kind
				+ ",\"message_body\":\"hello\",\"voiceDuration\":\"3000\",\"voiceText\":\"spoken\",\"send_time\":1}", type);
	}

	@Test
	public void recycledChatRowOfAVoiceMessageShowsNoEarlierText() {
		// Messages from this openId are our own and use the right-side views; the peer's use the
		// left-side ones.
		String me = ImCsSdkSaveInfo.getInstance(ui.getContext()).getUser().getOpenId();
		ChatMessageAdapter chat = new ChatMessageAdapter(ui.getContext(), Arrays.asList(message(MessageInfo.class, me, 2),
				message(MessageInfo.class, me, 1), message(MessageInfo.class, peer.openId, 2), message(MessageInfo.class, peer.openId, 1)));
		// Row 0, a text row, is passed back as convertView for row 1, a voice row, whose right
		// text must come out empty. Rows 2 and 3 repeat this on the left side.
		View row = chat.getView(0, null, null);
		assertEquals("", ((TextView) chat.getView(1, row, null).findViewById(Res.id.txt_message_right)).getText().toString());
		chat.getView(2, row, null);
		assertEquals("", ((TextView) chat.getView(3, row, null).findViewById(Res.id.txt_message_left)).getText().toString());
	}

	@Test
	public void recycledWorldRowOfATextMessageShowsIt() {
		ChannelChatMessageAdapter world = new ChannelChatMessageAdapter(ui.getContext(), Arrays.asList(
				message(ChannelMessageInfo.class, peer.openId, 12), message(ChannelMessageInfo.class, peer.openId, 2)));
		// A row built for type 12 is recycled for a type 2 text message, which must make the text
		// visible again.
		TextView text = (TextView) world.getView(1, world.getView(0, null, null), null).findViewById(Res.id.imsdk_channel_item_msg);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("monkey：hello", text.getText().toString());
	}

	@Test
	public void deleteKeyTakesAWholeEmojiCodeThenOneCharacter() {
		EditText input = (EditText) page(Res.id.chat_edit_input, 0);
		input.setText("hi");
		AdapterView<?> faces = (AdapterView<?>) page(Res.id.live_sdk_vp_contains, 0);
		faces.performItemClick(null, 12, 12);
		assertEquals("hi/f12", input.getText().toString());
		// The delete key is the last item of the face adapter.
		int delete = faces.getAdapter().getCount() - 1;
		faces.performItemClick(null, delete, delete);
		// The first delete removes the whole /f12 code; the second removes a single character.
		assertEquals("hi", input.getText().toString());
		faces.performItemClick(null, delete, delete);
		assertEquals("h", input.getText().toString());
	}

	@Test
	public void sessionShowsUnreadOpensClearsSendsAndIsDeleted() throws Exception {
		peer.send(request("p2p", "to", FenberixImSdk.login_uid, "type", 2, "body", "are you there"));
		im.await(1007);
		TextView badge = (TextView) ui.findViewById(Res.id.imsdk_main_tab_msg_num);
		// One unread private message makes the tab badge show 1.
		assertEquals("1", badge.getText().toString());
		ChatUI.rbTabArray[1].performClick();
		idleWhile(() -> list(Res.id.imsdk_session_listview).getAdapter().getCount() == 0);
		ListView sessions = list(Res.id.imsdk_session_listview);
		assertEquals("1", rowText(sessions, 0, Res.id.unread_msg_number).toString());
		assertEquals("are you there", rowText(sessions, 0, Res.id.contact_lastMsg).toString());

		// Opening the session hides the badge, since its unread message is now read.
		sessions.performItemClick(null, 0, 0);
		assertEquals(View.GONE, badge.getVisibility());
		idleWhile(() -> list(Res.id.chat_listview).getAdapter().getCount() == 0);
		assertEquals("monkey", ((TextView) page(Res.id.chat_title_text, 0)).getText().toString());
		((EditText) page(Res.id.chat_edit_input, 0)).setText("yes");
		page(Res.id.chat_btn_send, 0).performClick();
		// Event 1006 follows our own send; the peer then receives the reply under code 1007.
		im.await(1006);
		assertEquals("yes", JsonParser.parseString(peer.await(1007).get("body").getAsString()).getAsJsonObject().get("message_body").getAsString());
		// Two rows: the received message and the sent reply.
		assertEquals(2, list(Res.id.chat_listview).getAdapter().getCount());

		page(Res.id.imsdk_back_btn, 0).performClick();
		sessions = list(Res.id.imsdk_session_listview);
		// A long click opens a popup as the newest window; its second button deletes the session.
		sessions.getOnItemLongClickListener().onItemLongClick(sessions, sessions.getChildAt(0), 0, 0);
		java.util.List<View> windows = ImUiSupport.windows();
		windows.get(windows.size() - 1).findViewById(Res.id.imsdk_channel_popbtn2).performClick();
		idleWhile(() -> list(Res.id.imsdk_session_listview).getAdapter().getCount() > 0);
		assertEquals(0, list(Res.id.imsdk_session_listview).getAdapter().getCount());
	}

	@Test
	public void sentTextIsShownThoughAnEmptySendFollows() throws Exception {
		peer.send(request("p2p", "to", FenberixImSdk.login_uid, "type", 2, "body", "are you there"));
		im.await(1007);
		ChatUI.rbTabArray[1].performClick();
		// Opens the chat with the peer directly by openId and name, not by clicking a session row.
		ChatUI.mSessionPage.setImChatViewIsShow(peer.openId, "monkey");
		idleWhile(() -> list(Res.id.chat_listview).getAdapter().getCount() == 0);
		((EditText) page(Res.id.chat_edit_input, 0)).setText("yes");
		page(Res.id.chat_btn_send, 0).performClick();
		page(Res.id.chat_btn_send, 0).performClick(); // the field is empty now: nothing is sent
		im.await(1006);
		assertEquals("yes", rowText(list(Res.id.chat_listview), 1, Res.id.txt_message_right).toString());
	}

	@Test
	public void friendRequestsAreAgreedAndRefused() throws Exception {
		// A second peer, so that one request can be agreed and the other refused.
		ImUiSupport.Peer cat = new ImUiSupport.Peer(im.server.getPort(), "5550001", "cat");
		peer.send(request("addFriend", "target", FenberixImSdk.login_uid, "greet", "hi"));
		im.await(1016);
		cat.send(request("addFriend", "target", FenberixImSdk.login_uid, "greet", "hi"));
		im.await(1016);
		ChatUI.rbTabArray[2].performClick();
		page(Res.id.imsdk_mian_contacts_rb_btn2, 0).performClick();
		ListView requests = list(Res.id.imsdk_contacts_requsets_lsitview);
		assertEquals(2, requests.getAdapter().getCount());
		// Rows are looked up by name, so the test does not depend on their order.
		row(requests, "monkey").findViewById(Res.id.imsdk_agreed_btn).performClick();
		im.await(1025);
		row(list(Res.id.imsdk_contacts_requsets_lsitview), "cat").findViewById(Res.id.imsdk_refused_btn).performClick();
		// Refusing sends the requester a 1023 message whose body has affirm 0.
		assertEquals(0, JsonParser.parseString(cat.await(1023).get("body").getAsString()).getAsJsonObject().get("affirm").getAsInt());
		// The list update is queued on the main looper, so it is idled before the count is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list(Res.id.imsdk_contacts_requsets_lsitview).getAdapter().getCount());

		page(Res.id.imsdk_mian_contacts_rb_btn1, 0).performClick();
		ListView friends = list(Res.id.imsdk_contacts_friends_lsitview);
		// Only the agreed requester becomes a friend.
		assertEquals(1, friends.getAdapter().getCount());
		assertEquals("monkey", rowText(friends, 0, Res.id.imsdk_contact_name).toString());
		cat.close();
	}

	@Test
	public void systemMessagesAreListed() throws Exception {
		// The server pushes a system notice; the test waits for event 1029 before opening the tab.
		im.server.osNotice(0, 0, "server restarts at noon");
		im.await(1029);
		ChatUI.rbTabArray[3].performClick();
		idleWhile(() -> list(Res.id.imsdk_main_os_listview).getAdapter().getCount() == 0);
		ListView os = list(Res.id.imsdk_main_os_listview);
		assertEquals("【系统】server restarts at noon", rowText(os, 0, Res.id.imsdk_os_item_msg).toString());
		// With one notice listed, the empty-list text is hidden.
		assertEquals(View.GONE, ui.findViewById(Res.id.imsdk_tv_os_nullmessage).getVisibility());
	}

	@Test
	public void noticePushedWhileTheSystemTabShowsIsListed() throws Exception {
		// The system tab is already shown when the notice arrives, so the list must update while
		// it is on screen.
		ChatUI.rbTabArray[3].performClick();
		im.server.osNotice(0, 0, "server restarts at noon");
		im.await(1029);
		idleWhile(() -> list(Res.id.imsdk_main_os_listview).getAdapter().getCount() == 0);
		assertEquals("【系统】server restarts at noon", rowText(list(Res.id.imsdk_main_os_listview), 0, Res.id.imsdk_os_item_msg).toString());
	}
}
