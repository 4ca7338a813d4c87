package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A stand-in for a ShareSDK platform (a login service). authorize() opens the platform's sign-in
 * page, a device: whoever plays the user answers with signIn(userId) or cancel(). showUser waits
 * for a sign-in under way and then reports the user.
 */
public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;

	final String name;
	final PlatformDb db = new PlatformDb();
	static Platform signingIn;

	PlatformActionListener listener;
	boolean authorizing;
	boolean userWanted;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		authorizing = true;
		signingIn = this;
		System.out.println("sharesdk sign-in page of " + name);
	}

	public void showUser(String account) {
		userWanted = true;
		if (authorizing) {
			return;
		}
		if (db.userId == null) {
			authorize();
			return;
		}
		reportUser();
	}

	/** The user signs in on the page open, as userId. */
	public static void signIn(String userId) {
		signingIn.signedIn(userId);
	}

	/** The user leaves the page open. */
	public static void cancel() {
		signingIn.cancelled();
	}

	void signedIn(String userId) {
		authorizing = false;
		db.userId = userId;
		listener.onComplete(this, ACTION_AUTHORIZING, null);
		if (userWanted) {
			reportUser();
		}
	}

	void cancelled() {
		authorizing = false;
		userWanted = false;
		listener.onCancel(this, ACTION_AUTHORIZING);
	}

	void reportUser() {
		userWanted = false;
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("id", db.userId);
		listener.onComplete(this, ACTION_USER_INFOR, user);
	}
}
