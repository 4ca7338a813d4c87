package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.server.ImServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start word "yun UID ACTION [ARG...]": another user of the IM server (a second ImSdkManager
 * connection) beside the game's YunChatSDK. ACTION: bind NICK, room ID, leave ID, say ID JSON (a
 * room text whose body is JSON), talk ID MS [JSON] (a voice clip of MS ms, with JSON as its ext).
 * "yun server" starts the stand-in IM server on loopback and points the SDK at it. What the user
 * gets is printed as "yun UID <- WHAT RESULT BODY".
 */
public class YunPeer {

	/** What the users got, one "UID <- WHAT RESULT BODY" entry each, oldest first. */
	public static final List<String> seen = new ArrayList<String>();
	public static final Map<String, ImSdkManager> users = new HashMap<String, ImSdkManager>();

	public static void line(String arg) throws Exception {
		// Four parts at most, so the JSON body keeps its spaces; talk splits its last part again.
		String[] p = arg.split("\\s+", 4);
		if (p[0].equals("server")) {
			server();
			return;
		}
		final String uid = p[0];
		// Every action but bind needs the UID bound earlier. Otherwise user is null and the call
		// throws.
		ImSdkManager user = users.get(uid);
		if (p[1].equals("bind")) {
			// The handler posts to the main looper, so nothing is printed until the looper runs;
			// the 300 ms wait below runs it.
			user = new ImSdkManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					String got = uid + " <- " + msg.what + " " + msg.arg1 + " " + msg.obj;
					seen.add(got);
					System.out.println("yun " + got);
				}
			}, "1", false);
			// Binding a UID again replaces its manager in the map.
			users.put(uid, user);
			user.bind("{\"uid\":\"" + uid + "\",\"nickname\":\"" + p[2] + "\"}", "game", "[\"ChatRoom\"]");
		} else if (p[1].equals("room")) {
			user.modifyChannel(1, p[2], 1);
		} else if (p[1].equals("leave")) {
			user.modifyChannel(1, p[2], 0);
		} else if (p[1].equals("say")) {
			user.sendChannelTextMessage(0L, p[3], null, (byte) 0, (byte) 1, p[2]);
		} else if (p[1].equals("talk")) {
			String[] a = p[3].split("\\s+", 2);
			long ms = Long.parseLong(a[0]);
			// The JSON goes as ext in UTF-8 bytes, or null when left out.
			user.sendChannelVoiceMessage(0L, clip(ms), ms, 1, p[2], a.length > 1 ? a[1].getBytes("UTF-8") : null);
		}
		Start.waitFor(300);
	}

	/** A recorded clip: the AMR header and one 32-byte frame each 20 ms. */
	static String clip(long ms) throws Exception {
		File f = File.createTempFile("peer", ".amr");
		FileOutputStream out = new FileOutputStream(f);
		out.write("#!AMR\n".getBytes("UTF-8"));
		// One frame for each 20 ms begun: 50 ms gives frames at 0, 20 and 40, 6 + 3*32 = 102
		// bytes. 0 ms gives the header alone.
		for (long t = 0; t < ms; t += 20) {
			byte[] frame = new byte[32];
			frame[0] = 0x3c;
			out.write(frame);
		}
		out.close();
		return f.getPath();
	}

	/**
	 * The stand-in IM server of the run (the one the "im" lines use), with the SDK pointed at it;
	 * the device's media player plays every clip for one second.
	 */
	static void server() throws Exception {
		ImServer server = ImWords.support().server;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		System.out.println("java IM server on port " + server.getPort());
	}
}
