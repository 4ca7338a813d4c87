// Stand-in for the Gotye chat SDK's GotyeUser: an account of the chat service, known by its name.
package com.gotye.api.bean;

public class GotyeUser extends GotyeTargetable {
	private final String username;

	public GotyeUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
