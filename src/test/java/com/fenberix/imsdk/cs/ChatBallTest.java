/*
 * Checks the floating ball that ImCsSdk.openImChatDialog shows: where it sits, that a click opens
 * a ChatUI on its first tab, that a private message from another user animates it once, and that
 * closeImChatDialog and logout remove it. setUp clears the database, registers for events 10010,
 * 1001 and 1007, and waits for init and then binding before any test opens a window.
 */
package com.fenberix.imsdk.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.ImTestSupport;
import com.fenberix.imsdk.cs.ui.ChatUI;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImUiSupport.RunningServices.class)
public class ChatBallTest {

	private ImTestSupport im;
	private ImCsSdk sdk;

	@Before
	public void setUp() throws Exception {
		ImUiSupport.forgetDatabase();
		im = new ImTestSupport(10010, 1001, 1007);
		sdk = ImCsSdk.getInstance();
		sdk.initSDK(RuntimeEnvironment.getApplication(), "1", false);
		im.await(10010);
		sdk.binding("{\"uid\":\"7889733\",\"nickname\":\"fox\"}", "game", Arrays.asList("world"));
		im.await(1001);
	}

	@After
	public void tearDown() throws Exception {
		ImUiSupport.reset(im);
	}

	@Test
	public void ballOpensTheChatWindowAndClosesWithItOrOnLogout() throws Exception {
		// The second argument ends up as the y of the ball's root window layout, 120 here.
		sdk.openImChatDialog(100, 120);
		ImUiSupport.runServices();
		ImageView ball = ImUiSupport.ball();
		assertEquals(120, ((WindowManager.LayoutParams) ball.getRootView().getLayoutParams()).y);
		ball.performClick();
		// The click adds the ChatUI as the second window in the list.
		assertTrue(ImUiSupport.windows().get(1) instanceof ChatUI);
		assertTrue(ChatUI.rbTabArray[0].isChecked());

		// a message from another user shakes the ball
		ImUiSupport.Peer peer = new ImUiSupport.Peer(im.server.getPort(), "1171287", "monkey");
		JsonObject say = new JsonObject();
		say.addProperty("op", "p2p");
		say.addProperty("to", FenberixImSdk.login_uid);
		say.addProperty("type", 2);
		say.addProperty("body", "hi");
		peer.send(say);
		// Awaiting event 1007 makes sure the private message has reached the SDK before the ball
		// is polled for its animation.
		im.await(1007);
		// the event reaches the ball's service after the test's own listener
		for (int i = 0; i < 100 && shadowOf(ball).getAnimations().isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one animation, for the one message sent.
		assertEquals(1, shadowOf(ball).getAnimations().size());
		peer.close();

		sdk.closeImChatDialog();
		ImUiSupport.runServices();
		// Closing the dialog leaves no window at all, not even the ball.
		assertTrue(ImUiSupport.windows().isEmpty());

		sdk.openImChatDialog(10, 10);
		ImUiSupport.runServices();
		assertEquals(1, ImUiSupport.windows().size());
		sdk.logout();
		ImUiSupport.runServices();
		// Logout alone, with no closeImChatDialog, also removes the ball.
		assertNull(ImUiSupport.ball());
	}
}
