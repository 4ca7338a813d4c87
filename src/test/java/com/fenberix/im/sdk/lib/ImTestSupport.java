package com.fenberix.im.sdk.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventListener;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.server.ImServer;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in IM server on a free loopback port, points the SDK at it, records the events
 * of the given codes and waits for them while running the main looper.
 */
public class ImTestSupport implements MessageEventListener {

	public final ImServer server;
	public final List<MessageEvent> events = new ArrayList<MessageEvent>();

	public ImTestSupport(int... codes) throws Exception {
		// Port 0 lets the system pick a free port, so runs never clash on a fixed one.
		server = ImServer.start(0);
		// The SDK reads the server's port from this property; close clears it again.
		System.setProperty("imsdk.port", String.valueOf(server.getPort()));
		for (int code : codes) {
			MessageEventSource.getSingleton().addLinstener(code, this);
		}
	}

	@Override
	public synchronized void handleMessageEvent(MessageEvent event) {
		events.add(event);
	}

	/** Waits (10 s at most) for the next unseen event of this code and returns it. */
	public MessageEvent await(int code) {
		// At most 500 rounds of 20 ms, i.e. 10 s.
		for (int i = 0; i < 500; i++) {
			// Events posted to the main looper are only delivered when it runs, so it is idled
			// before each look.
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (this) {
				for (MessageEvent e : events) {
					if (e.getbCode() == code) {
						// The event is removed so a later await for the same code gets the next
						// one. Returning at once keeps the loop from reading the changed list.
						events.remove(e);
						return e;
					}
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("no event " + code);
		return null;
	}

	public interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void until(String what, Condition condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("never: " + what);
	}

	/** FenberixImSdk.init, then waits for 10010 with the given result. */
	public FenberixImSdk init(int result) {
		FenberixImSdk sdk = FenberixImSdk.getInstance();
		sdk.init(RuntimeEnvironment.getApplication(), "1", false);
		if (await(10010).getMessage().getResultCode() != result) {
			fail("init gave another result");
		}
		return sdk;
	}

	/** Binds and logs in a game user (uid, nickname) with the world channel; returns the 1001 event. */
	public MessageEvent bind(FenberixImSdk sdk, String uid, String nickname) {
		// The JSON is built by hand, so uid and nickname must hold no quotes or backslashes.
		sdk.Binding("{\"uid\":\"" + uid + "\",\"nickname\":\"" + nickname + "\"}", "game", Arrays.asList("world"));
		return await(1001);
	}

	/**
	 * A second user: its own ImSdkManager connection to the same server, with a Handler that keeps
	 * every Message (what, arg1 10001/20001, obj = JSON body).
	 */
	public static class Peer extends Handler {
		public final ImSdkManager manager;
		public final String openId;
		private final List<Message> got = new ArrayList<Message>();

		public Peer(String uid, String nickname) throws Exception {
			// Bound to the main looper, so the idling in await delivers this handler's messages.
			super(Looper.getMainLooper());
			manager = new ImSdkManager(RuntimeEnvironment.getApplication(), this, "1", false);
			manager.bind("{\"uid\":\"" + uid + "\",\"nickname\":\"" + nickname + "\"}", "game", "[\"world\"]");
			openId = JsonParser.parseString(await(1001).obj.toString()).getAsJsonObject().get("openId").getAsString();
		}

		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a Message after handleMessage returns, so a copy is kept.
			got.add(Message.obtain(msg));
		}

		/** Waits (10 s at most) for the next unseen message of this code and returns it. */
		public Message await(int what) {
			for (int i = 0; i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				for (Message m : got) {
					if (m.what == what) {
						got.remove(m);
						return m;
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			}
			fail("peer got no " + what);
			return null;
		}
	}

	public void close() {
		// the SDK's save tasks still running write through the shared database helper: let them
		// end before the next test opens its own database
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : t.getStackTrace()) {
				// Joins each other thread that has an SDK class ending in Task on its stack,
				// waiting up to 3 s for it, and only once per thread.
				if (frame.getClassName().startsWith("com.fenberix") && frame.getClassName().endsWith("Task") && t != Thread.currentThread()) {
					try {
						t.join(3000);
					} catch (InterruptedException e) {
						return;
					}
					break;
				}
			}
		}
		// The listener is removed before the SDK is destroyed and the server stopped, so no event
		// reaches a finished test.
		MessageEventSource.getSingleton().removeLinstener(this);
		FenberixImSdk.getInstance().onDestroy();
		server.stop();
		System.clearProperty("imsdk.port");
	}
}
