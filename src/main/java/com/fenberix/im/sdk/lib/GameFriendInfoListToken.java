package com.fenberix.im.sdk.lib;

import com.google.gson.reflect.TypeToken;
import com.fenberix.im.sdk.lib.mode.GameFriendinfo;

import java.util.List;

/**
 * Subclassing TypeToken captures List<GameFriendinfo> for Gson; the owner field is not used in the
 * type.
 */
class GameFriendInfoListToken extends TypeToken<List<GameFriendinfo>> {
	final ContactListSaveTask owner;
	
	GameFriendInfoListToken(final ContactListSaveTask owner) {
		super();
		this.owner = owner;
	}
}
