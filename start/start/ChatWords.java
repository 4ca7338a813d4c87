package start;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/** Start words of the game chat (FatherSDK.chat). */
public class ChatWords {

	/**
	 * tapvoice [mine]: the player taps the last voice message Lua got (the own one with "mine"), and
	 * Lua plays it: chat_play with the message's recordId.
	 */
	public static void tapVoice(String arg) throws Exception {
		List<String> got = Cocos2dxLuaJavaBridge.received;
		// The search runs newest first, so the last voice message Lua got is the one played.
		for (int i = got.size() - 1; i >= 0; i--) {
			// Entries read "F <- TEXT". Texts that are not JSON objects, such as "true", are
			// skipped.
			String text = got.get(i).substring(got.get(i).indexOf(" <- ") + 4);
			if (!text.startsWith("{")) {
				continue;
			}
			JsonObject m = JsonParser.parseString(text).getAsJsonObject();
			boolean mine = m.has("mine") && m.get("mine").getAsString().equals("true");
			// Without "mine", the latest voice message from someone else is chosen. With it, only
			// the player's own is.
			if (m.has("recordId") && mine == arg.equals("mine")) {
				JsonObject play = new JsonObject();
				play.addProperty("id", m.get("recordId").getAsString());
				System.out.println("  chat_play " + play);
				Start.callUtils("chat_play", play.toString());
				return;
			}
		}
		System.out.println("java Lua got no such voice message");
	}
}
