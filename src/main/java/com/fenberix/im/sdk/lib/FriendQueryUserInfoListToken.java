package com.fenberix.im.sdk.lib;

import com.google.gson.reflect.TypeToken;
import com.fenberix.im.sdk.lib.json.QueryUserInfo;

import java.util.List;

/**
 * Subclassing TypeToken gives Gson the List<QueryUserInfo> element type at runtime; owner is
 * unused for parsing.
 */
class FriendQueryUserInfoListToken extends TypeToken<List<QueryUserInfo>> {
	final FriendFilterQueryTask owner;
	
	FriendQueryUserInfoListToken(final FriendFilterQueryTask owner) {
		super();
		this.owner = owner;
	}
}
