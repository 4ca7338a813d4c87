/*
 * Runs the "gotye" start word, acting as a second Gotye user next to the game. Each call looks up
 * the API for the named user and performs one action on it. Only the login action adds the login
 * and chat listeners, so a user records what it sends and receives only after a login through this
 * word. The Listener writes each event to seen and to standard output. For talk, the word only
 * starts and stops recording; the clip is sent when onStopTalkTo arrives.
 */
package start;

import com.gotye.api.Gotye;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.GotyeLoginListener;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTargetType;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeTextMessage;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;
import com.gotye.api.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The start word "gotye NAME ACTION [ARG]": another user of the Gotye chat service (the stand-in in
 * stubs/) beside the game's ChatSDK. ACTION: login, logout, room ID, leave ID, say TARGET TEXT,
 * talk TARGET MS (records MS ms and sends the clip), offline. TARGET is room:ID or a user name.
 * What the user gets is printed as "gotye NAME <- ...".
 */
public class GotyePeer {

	/** What the users got, one "NAME <- ..." entry each, oldest first. */
	public static final List<String> seen = new ArrayList<String>();

	static void print(String name, String text) {
		seen.add(name + " " + text);
		System.out.println("gotye " + name + " " + text);
	}

	public static void line(String arg) throws Exception {
		// A limit of 4 keeps the message text whole: "bob say room:5 hello there" gives bob, say,
		// room:5 and "hello there".
		String[] p = arg.split("\\s+", 4);
		final String name = p[0];
		final GotyeAPI api = Gotye.getInstance().makeGotyeAPIForUser(name);
		if (p[1].equals("login")) {
			api.addLoginListener(new GotyeLoginListener() {
				public void onLogin(String appKey, String username, int error) {
					print(name, "login " + error);
				}

				public void onLogout(String appKey, String username, int error) {
					print(name, "logout " + error);
				}
			});
			api.addChatListener(new Listener(name, api));
			api.login(null);
		} else if (p[1].equals("logout")) {
			api.logout();
		} else if (p[1].equals("room")) {
			api.enterRoom(new GotyeRoom(Long.parseLong(p[2])));
		} else if (p[1].equals("leave")) {
			api.leaveRoom(new GotyeRoom(Long.parseLong(p[2])));
		} else if (p[1].equals("say")) {
			GotyeTextMessage m = new GotyeTextMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(),
					target(p[2]), new GotyeUser(name));
			m.setText(p[3]);
			api.sendMessageToTarget(m);
		} else if (p[1].equals("talk")) {
			api.startTalkTo(target(p[2]), WhineMode.DEFAULT, false, 60000);
			// Blocks the calling thread for the given milliseconds, so the recording lasts roughly
			// that long; 60000 is the limit passed to startTalkTo.
			Thread.sleep(Long.parseLong(p[3]));
			// Ending the recording leads to onStopTalkTo, which sends the voice message to the
			// same target.
			api.stopTalk();
		} else if (p[1].equals("offline")) {
			api.getOfflineMsg(GotyeTargetType.GOTYE_USER, null, 500);
		}
	}

	static GotyeTargetable target(String t) {
		// "room:12" becomes room 12; any other text is taken as a user name.
		return t.startsWith("room:") ? new GotyeRoom(Long.parseLong(t.substring(5))) : new GotyeUser(t);
	}

	static String show(GotyeMessage m) {
		GotyeTargetable to = m.getTarget();
		// Room messages are prefixed with their room, giving for example "room 7 from bob: hi";
		// user messages carry no prefix.
		String where = to instanceof GotyeRoom ? "room " + ((GotyeRoom) to).getRoomID() + " " : "";
		String what = m instanceof GotyeTextMessage ? ((GotyeTextMessage) m).getText()
				: "voice " + ((GotyeVoiceMessage) m).getDuration() + " ms, record " + m.getRecordID();
		return where + "from " + m.getSender().getUsername() + ": " + what;
	}

	static class Listener implements GotyeChatListener {
		final String name;
		final GotyeAPI api;

		Listener(String name, GotyeAPI api) {
			this.name = name;
			this.api = api;
		}

		public void onStartTalkTo(String appKey, String username, GotyeTargetable target, WhineMode whineMode,
				boolean realtime) {
		}

		public void onStopTalkTo(String appKey, String username, GotyeTargetable target, WhineMode whineMode,
				boolean realtime, GotyeVoiceMessage voice, long duration, int error) {
			// The recorded voice message is sent as soon as recording stops; the error and
			// duration arguments are not used.
			api.sendMessageToTarget(voice);
		}

		public void onSendMessage(String appKey, String username, GotyeMessage message, int error) {
			// Appends the error code only when it is non-zero.
			print(name, "sent " + show(message) + (error == 0 ? "" : " (error " + error + ")"));
		}

		public void onReceiveMessage(String appKey, String username, GotyeMessage message) {
			print(name, "<- " + show(message));
		}

		public void onGetOfflineMessage(String appKey, String username, List<GotyeMessage> messages, int error) {
			// Offline messages are printed one entry each, in the order the list gives them.
			for (GotyeMessage m : messages) {
				print(name, "<- offline " + show(m));
			}
		}
	}
}
