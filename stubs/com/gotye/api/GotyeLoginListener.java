// Stand-in for the Gotye chat SDK's GotyeLoginListener: told when a user's login or logout has been done
// (error 0) or refused.
package com.gotye.api;

public interface GotyeLoginListener {
	void onLogin(String appKey, String username, int error);

	void onLogout(String appKey, String username, int error);
}
