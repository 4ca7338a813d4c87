/*
 * Drives the SDK's login screen under Robolectric against the IM server that ImTestSupport runs.
 * The test clicks the screen's buttons, then checks the toasts, the result codes the server
 * reports and the windows the SDK adds. setUp clears the DAO singletons before the activity opens
 * the database. tearDown hands the ImTestSupport to ImUiSupport.reset, which destroys the running
 * services and the chat UI, clears the listeners and stops the server, so the next test starts
 * from fresh process state.
 */
package com.fenberix.imsdk.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.ImTestSupport;
import com.fenberix.imsdk.cs.res.Res;
import com.fenberix.imsdk.cs.ui.LoginActivity;
import com.lanmetec.aimacau.en.google.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The SDK's own test screen: its views are found by the colour numbers (com.facebook.R from aapt). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImUiSupport.RunningServices.class)
public class LoginActivityTest {

	private ImTestSupport im;
	private Activity login;

	@Before
	public void setUp() throws Exception {
		// This runs before the activity is built, so the DAOs bind to this test's application and
		// not to one left by an earlier test.
		ImUiSupport.forgetDatabase();
		// The three numbers are the codes this test later passes to im.await: 10010 here in setUp,
		// 1001 after each bind or login, and 1039 after opening the chat.
		im = new ImTestSupport(10010, 1001, 1039);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		im.await(10010);
	}

	@After
	public void tearDown() throws Exception {
		ImUiSupport.reset(im);
	}

	private void click(int id) {
		login.findViewById(id).performClick();
	}

	@Test
	public void bindsSwitchesLogsInAgainAndOpensTheSendPage() throws Exception {
		// The uid field starts filled with 7889733. Emptying it makes the bind click show the
		// empty-input toast instead of contacting the server.
		EditText uid = (EditText) login.findViewById(R.color.com_facebook_blue);
		assertEquals("7889733", uid.getText().toString());
		uid.setText("");
		click(com.facebook.R.color.com_facebook_button_background_color);
		assertEquals("请输入绑定信息.", ShadowToast.getTextOfLatestToast());

		// This button switches the uid between two accounts, from 7889733 to 1171287 and back, as
		// the two asserts show.
		click(R.color.com_facebook_likeboxcountview_border_color);
		assertEquals("1171287", uid.getText().toString());
		click(R.color.com_facebook_likeboxcountview_border_color);
		assertEquals("7889733", uid.getText().toString());
		click(com.facebook.R.color.com_facebook_button_background_color);
		// The test reads result 10001 on the 1001 reply as a successful bind. Idling the main
		// looper then delivers the success toast.
		assertEquals(10001, im.await(1001).getMessage().getResultCode());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("授权成功 ", ShadowToast.getTextOfLatestToast());
		// The ball window appears only after the services started by the bind are run.
		ImUiSupport.runServices();
		assertNotNull(ImUiSupport.ball());

		click(com.facebook.R.color.com_facebook_button_background_color_disabled);
		assertEquals(10001, im.await(1001).getMessage().getResultCode());

		// The peer binds as 1171287 with nickname monkey before the chat is opened for that uid,
		// so the chat title can show that nickname.
		ImUiSupport.Peer peer = new ImUiSupport.Peer(im.server.getPort(), "1171287", "monkey");
		((EditText) login.findViewById(R.color.com_facebook_likeboxcountview_text_color)).setText("1171287");
		click(com.facebook.R.color.com_facebook_share_button_text_color);
		im.await(1039);
		shadowOf(Looper.getMainLooper()).idle();
		// The chat page is the newest window the SDK added.
		View chat = ImUiSupport.windows().get(ImUiSupport.windows().size() - 1).findViewById(Res.id.imsdk_session_chat_layout);
		assertEquals(View.VISIBLE, chat.getVisibility());
		assertEquals("monkey", ((TextView) chat.findViewById(Res.id.chat_title_text)).getText().toString());
		peer.close();
	}
}
