package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.ImTestSupport;
import com.fenberix.imsdk.cs.ImCsSdk;
import com.fenberix.imsdk.cs.ImUiSupport;
import com.fenberix.imsdk.cs.ui.ChatUI;
import com.fenberix.imsdk.cs.ui.LoginActivity;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start's IM lines, "im WHAT ARG...", opening the chat screens the way a game does. The
 * stand-in IM server starts on loopback with the first of them.
 *   im init                 ImCsSdk.initSDK            im bind UID NICK     ImCsSdk.binding (channel "world")
 *   im dialog X Y           openImChatDialog(x, y)     im ball              a tap on the chat ball
 *   im tab N                a tap on tab N (0 world, 1 chats, 2 contacts, 3 system)
 *   im page ID NAME         openImChatPage             im sendpage UID NAME EXT   openSendPage
 *   im close | im logout    closeImChatDialog, logout  im login             LoginActivity on its own
 *   im text ID TEXT         types into the shown view with that id; im click ID;
 *   im row ID N, im longclick ID N   a tap, a long press on row N of the shown list with that id
 *   im notice TEXT          the server's system message to everyone
 *   im peer UID NICK        another user binds         im say TEXT | im world TEXT | im befriend
 *                           the other user writes to us, to the world channel, asks to be friends
 */
public class ImWords {

	static ImTestSupport im;
	static ImUiSupport.Peer peer;
	static Activity login;

	static void register() {
		Start.WORDS.put("im", ImWords::im);
	}

	/** The stand-in IM server of the run (started once), with the SDK pointed at it. */
	static ImTestSupport support() throws Exception {
		if (im == null) {
			// These are the codes await is called with below: 10010, 1001, 1039, 1029, 1007, 1028
			// and 1016.
			im = new ImTestSupport(10010, 1001, 1007, 1016, 1028, 1029, 1039);
		}
		return im;
	}

	static void im(String arg) throws Exception {
		String[] p = arg.split("\\s+", 2);
		// A word with no arguments gets an empty rest, and a then holds a single empty string.
		String rest = p.length > 1 ? p[1] : "";
		String[] a = rest.split("\\s+");
		Context app = RuntimeEnvironment.getApplication();
		ImCsSdk sdk = ImCsSdk.getInstance();
		// The server is started before any SDK call, including on the first word.
		support();
		switch (p[0]) {
		case "init":
			sdk.initSDK(app, "1", false);
			im.await(10010);
			break;
		case "bind":
			sdk.binding("{\"uid\":\"" + a[0] + "\",\"nickname\":\"" + a[1] + "\"}", "game", Arrays.asList("world"));
			im.await(1001);
			break;
		case "dialog":
			sdk.openImChatDialog(Integer.parseInt(a[0]), Integer.parseInt(a[1]));
			break;
		case "ball":
			ImUiSupport.runServices();
			ImUiSupport.ball().performClick();
			break;
		case "tab":
			ChatUI.rbTabArray[Integer.parseInt(a[0])].performClick();
			break;
		case "page":
			sdk.openImChatPage(a[0], a[1]);
			break;
		case "sendpage":
			sdk.openSendPage(a[0], a.length > 1 ? a[1] : "", a.length > 2 ? a[2] : "");
			im.await(1039);
			break;
		case "close":
			ImUiSupport.runServices();
			sdk.closeImChatDialog();
			break;
		case "logout":
			ImUiSupport.runServices();
			sdk.logout();
			break;
		case "login":
			login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			im.await(10010);
			break;
		case "text":
			((TextView) shown(a[0])).setText(rest.substring(a[0].length()).trim());
			break;
		case "click":
			shown(a[0]).performClick();
			Start.waitFor(500);
			break;
		case "row": {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) shown(a[0]);
			int row = Integer.parseInt(a[1]);
			// getChildAt counts from the first visible row, so a row scrolled out of view gives a
			// null view.
			list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
			break;
		}
		case "longclick": {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) shown(a[0]);
			int row = Integer.parseInt(a[1]);
			View item = list.getChildAt(row - list.getFirstVisiblePosition());
			// The listener is called directly; a list without one fails with a
			// NullPointerException.
			list.getOnItemLongClickListener().onItemLongClick(list, item, row, row);
			break;
		}
		case "notice":
			im.server.osNotice(0, 0, rest);
			im.await(1029);
			break;
		case "peer":
			peer = new ImUiSupport.Peer(im.server.getPort(), a[0], a[1]);
			break;
		case "say":
		case "world":
		case "befriend":
			JsonObject req = new JsonObject();
			String me = FenberixImSdk.login_uid;
			if (p[0].equals("say")) {
				req.addProperty("op", "p2p");
				req.addProperty("to", me);
				req.addProperty("type", 2);
			} else if (p[0].equals("world")) {
				req.addProperty("op", "channelMsg");
				req.addProperty("wildcard", "world");
				req.addProperty("channel", 1);
				req.addProperty("type", 2);
			} else {
				req.addProperty("op", "addFriend");
				req.addProperty("target", me);
			}
			req.addProperty("body", rest);
			// The same text goes in both body and greet, so each op finds the field it reads.
			req.addProperty("greet", rest);
			peer.send(req);
			// Each op waits for the push code its message causes: 1007 for p2p, 1028 for the
			// channel and 1016 for a friend request.
			im.await(p[0].equals("say") ? 1007 : p[0].equals("world") ? 1028 : 1016);
			break;
		default:
			System.out.println("java no im line " + p[0]);
		}
		// This runs after every word, including an unknown one.
		ImUiSupport.runServices();
		// lets the windows lay out (their frames wait on the clock)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The shown view with this id (or, for LoginActivity's views, colour) name, topmost window first. */
	static View shown(String name) {
		Context app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		// LoginActivity's views are found by colour names, so an id lookup that gives 0 falls back
		// to those.
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "color", app.getPackageName());
		}
		List<View> windows = ImUiSupport.windows();
		// The topmost window is last in the list, so the search runs backwards.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = find(windows.get(i), id);
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no shown view " + name);
	}

	private static View find(View v, int id) {
		// A view that is not shown hides its whole subtree from the search.
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The activity in front: LoginActivity while it is open, else the game's. */
	static Activity top(Activity game) {
		// A finishing LoginActivity no longer counts as being in front.
		return login != null && !login.isFinishing() ? login : game;
	}

	/** Draws the windows shown over other applications (the chat ball, the chat window). */
	static void drawOverlays(Canvas canvas, int w, int h) {
		for (View v : ImUiSupport.windows()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
			// Only shown overlay windows are drawn; other window types are skipped.
			if (lp.type != WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY || !v.isShown()) {
				continue;
			}
			v.measure(spec(lp.width, w), spec(lp.height, h));
			// Each view is laid out at 0,0 and moved by the translate, so lp.x and lp.y place it.
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			canvas.save();
			canvas.translate(lp.x, lp.y);
			v.draw(canvas);
			canvas.restore();
		}
	}

	private static int spec(int size, int max) {
		// MATCH_PARENT gets exactly the screen size; anything else, a fixed size included, gets at
		// most that. With w of 1280, a match-parent window is 1280 wide and any other window is at
		// most 1280.
		return View.MeasureSpec.makeMeasureSpec(max, size == WindowManager.LayoutParams.MATCH_PARENT
				? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
	}
}
