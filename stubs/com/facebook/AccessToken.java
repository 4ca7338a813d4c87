package com.facebook;

/** A stand-in for Facebook's access token: the signed-in user's id; null when no one is. */
public class AccessToken {
	static AccessToken current;

	final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		// Only sets the field. The SDK's version also caches the token and broadcasts the change.
		current = token;
	}

	public String getUserId() {
		return userId;
	}
}
