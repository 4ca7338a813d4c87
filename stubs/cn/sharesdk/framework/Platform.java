package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * A stand-in for a ShareSDK platform (a login service). authorize() opens the platform's sign-in
 * page (AuthorizeActivity, played as a device); showUser waits for a sign-in under way and then
 * reports the user.
 */
public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;

	final String name;
	final PlatformDb db = new PlatformDb();
	Context context;
	PlatformActionListener listener;
	boolean authorizing;
	boolean userWanted;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		authorizing = true;
		Intent intent = new Intent(context, AuthorizeActivity.class);
		intent.putExtra("platform", name);
		context.startActivity(intent);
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
