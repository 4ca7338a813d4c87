package com.facebook.login;

import com.facebook.AccessToken;

/** A stand-in for Facebook's login result: the new access token. */
public class LoginResult {
	final AccessToken accessToken;

	LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
