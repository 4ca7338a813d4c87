/*
 * Subclasses Gson's TypeToken to hold the full generic type List<GameFriendinfo> for parsing a
 * JSON array, and keeps the creating task as owner.
 */
package com.fenberix.im.sdk.lib;

import com.google.gson.reflect.TypeToken;
import com.fenberix.im.sdk.lib.mode.GameFriendinfo;

import java.util.List;

class BlackListGameFriendInfoListToken extends TypeToken<List<GameFriendinfo>>{
	final BlackListSaveTask owner;
	
	BlackListGameFriendInfoListToken(final BlackListSaveTask owner) {
		super();
		this.owner = owner;
	}
}
