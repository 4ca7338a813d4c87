package start;

import cn.sharesdk.framework.Platform;

import com.lanmetec.aimacau.en.google.MySDK;
import com.prinorex.carsino.star.sdk.FatherSDK;

/**
 * The start word "sharesdk": the game's ShareSDK login and share (MyShareSDK, which the app holds
 * but hands nothing to), and the user on a platform's sign-in page.
 * sharesdk login JSON: a login with a new Lua function (as FatherSDK.sdkLoginCallBack);
 * sharesdk share JSON; sharesdk signIn USERID; sharesdk cancel.
 */
public class ShareSdkWord {

	static void run(String arg) {
		String[] p = arg.split("\\s+", 2);
		if (p[0].equals("login")) {
			// The fresh id is stored before sdkLogin runs, so the login's answer goes to that
			// function.
			FatherSDK.sdkLoginCallBack = Start.nextFunction++;
			System.out.println("  (function " + FatherSDK.sdkLoginCallBack + ")");
			((MySDK) FatherSDK.instance).shareSDK.sdkLogin(p[1]);
		} else if (p[0].equals("share")) {
			((MySDK) FatherSDK.instance).shareSDK.share(p[1]);
		} else if (p[0].equals("signIn")) {
			Platform.signIn(p[1]);
		} else {
			// Every other first word, not only cancel, cancels the page.
			Platform.cancel();
		}
	}
}
