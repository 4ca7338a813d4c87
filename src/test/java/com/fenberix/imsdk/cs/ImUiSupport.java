package com.fenberix.imsdk.cs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenberix.im.sdk.lib.ImTestSupport;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.imsdk.cs.ui.ChatBallMgr;
import com.fenberix.imsdk.db.ChannelMessgeDao;
import com.fenberix.imsdk.db.DbOpenHelper;
import com.fenberix.imsdk.db.FriendNotifyDao;
import com.fenberix.imsdk.db.KeyWordDao;
import com.fenberix.imsdk.db.OSMessageDao;
import com.fenberix.imsdk.db.SessionDao;
import com.fenberix.imsdk.db.UserDao;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The system's part for the chat UI under Robolectric (it runs no service by itself): runs the
 * services the app starts and lists them as running, finds the windows the app shows; and a
 * second IM user talking to the stand-in server over its line protocol.
 */
public class ImUiSupport {

	/**
	 * Keyed by class name. Insertion order makes the running list come out in the order the
	 * services were first created.
	 */
	private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<String, ServiceController<? extends Service>>();
	/**
	 * Shared by all services and never reset, so each start command gets a fresh, rising id.
	 */
	private static int startId;

	/** Each started service: created once, its start commands in turn, destroyed once it stops itself. */
	@SuppressWarnings("unchecked")
	public static void runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Drains the queue, so a service started from another's start command also runs in this
		// call.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> c = running.get(name);
			// A service already running gets only another start command, never a second create.
			if (c == null) {
				c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				running.put(name, c);
			}
			c.withIntent(intent).startCommand(0, ++startId);
			// A service that stopped itself in this command is destroyed and dropped, so it is not
			// listed as running below.
			if (shadowOf(c.get()).isStoppedBySelf()) {
				c.destroy();
				running.remove(name);
			}
		}
		List<ActivityManager.RunningServiceInfo> infos = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : running.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, name);
			infos.add(info);
		}
		// Replaces the system's list with exactly the services still held, so code that asks
		// whether its service runs sees this list.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
		// Runs what the services posted to the main thread, such as adding their windows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A device lists the running services in an ArrayList (TooltipUtil casts to it); Robolectric does not. */
	@Implements(ActivityManager.class)
	public static class RunningServices extends ShadowActivityManager {
		@Implementation
		protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
			return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
		}
	}

	/** The views the app shows in windows of their own, oldest first. */
	public static List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	/** The floating chat ball, or null. */
	public static ImageView ball() {
		for (View v : windows()) {
			// The first window whose root FrameLayout has an ImageView as first child counts as
			// the ball. An earlier window of that shape would be returned instead.
			if (v instanceof FrameLayout && ((FrameLayout) v).getChildAt(0) instanceof ImageView) {
				return (ImageView) ((FrameLayout) v).getChildAt(0);
			}
		}
		return null;
	}

	/** The DAOs and the database helper keep the context (so the database) they were made with: a test's application dies with it. */
	public static void forgetDatabase() throws Exception {
		for (Class<?> dao : new Class<?>[] { ChannelMessgeDao.class, DbOpenHelper.class, FriendNotifyDao.class, KeyWordDao.class,
				OSMessageDao.class, SessionDao.class, UserDao.class }) {
			for (Field f : dao.getDeclaredFields()) {
				// Only static fields of the class's own type are cleared. The next use then builds
				// a new one with the current application.
				if (f.getType() == dao && Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Forgets the state a test leaves in the process: services, the chat window, the SDK, the server, listeners. */
	public static void reset(ImTestSupport im) throws Exception {
		// the pages' loading threads (SessionPage waits 300 ms) end while the SDK still stands
		Thread.sleep(400);
		// Work the pages posted still runs against live services before they are destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		for (ServiceController<? extends Service> c : running.values()) {
			c.destroy();
		}
		running.clear();
		// Hidden through the old instance before it is dropped, so its windows leave the window
		// manager.
		ChatBallMgr.getInstance().hideChatUI();
		Field mgr = ChatBallMgr.class.getDeclaredField("mInstance");
		mgr.setAccessible(true);
		// The next getInstance builds a new manager.
		mgr.set(null, null);
		// The source is a singleton, so without clearing it a later test's events would reach this
		// test's objects.
		Field listeners = MessageEventSource.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((Map<?, ?>) listeners.get(MessageEventSource.getSingleton())).clear();
		ImCsSdk.getInstance().onDestroy();
		forgetDatabase();
		im.server.stop();
		// The next test starts without this test's port in the property.
		System.clearProperty("imsdk.port");
	}

	/** Another user of the stand-in server: binds on connecting, then sends requests and reads what comes. */
	public static class Peer {
		private final Socket socket;
		private final BufferedReader in;
		private final Writer out;
		public final String openId;

		public Peer(int port, String uid, String nickname) throws Exception {
			socket = new Socket(InetAddress.getLoopbackAddress(), port);
			// A reply that never comes makes the read fail after 10 s instead of hanging the test.
			socket.setSoTimeout(10000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			JsonObject tt = new JsonObject();
			tt.addProperty("uid", uid);
			tt.addProperty("nickname", nickname);
			JsonObject bind = new JsonObject();
			bind.addProperty("op", "bind");
			// tt and channels travel as JSON text inside string fields, not as nested objects.
			bind.addProperty("tt", tt.toString());
			bind.addProperty("thirdType", "game");
			bind.addProperty("channels", "[\"world\"]");
			bind.addProperty("device", "peer-" + uid);
			send(bind);
			// Blocks until the 1001 reply. Its body is itself a JSON string holding openId.
			openId = JsonParser.parseString(await(1001).get("body").getAsString()).getAsJsonObject().get("openId").getAsString();
		}

		public void send(JsonObject request) throws Exception {
			// One request per line. The flush sends it now rather than when the buffer fills.
			out.write(request + "\n");
			out.flush();
		}

		/** The next line the server sends with this what. */
		public JsonObject await(int what) throws Exception {
			while (true) {
				// Lines with another what are read and dropped, so a later await cannot see them.
				JsonObject line = JsonParser.parseString(in.readLine()).getAsJsonObject();
				if (line.get("what").getAsInt() == what) {
					return line;
				}
			}
		}

		public void close() throws Exception {
			socket.close();
		}
	}
}
