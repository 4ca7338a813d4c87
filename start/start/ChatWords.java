package start;

import com.prinorex.carsino.star.sdk.FatherSDK;

/** Start words of the game chat (FatherSDK.chat). */
public class ChatWords {

	/**
	 * initChat: the app makes its chat again from cfg.chatMode (which chat_changeMode sets), as its
	 * init would with that setting; the chat it had is destroyed first.
	 */
	public static void initChat(String arg) {
		if (FatherSDK.chat != null) {
			FatherSDK.chat.onDestroy();
		}
		FatherSDK.instance.initChat();
		System.out.println("java chat is " + FatherSDK.chat.getClass().getSimpleName());
	}
}
