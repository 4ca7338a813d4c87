/*
 * Gives Gson the full List<QueryUserInfo> type for BlacklistFilterQueryTask to parse its JSON; the
 * task is stored as owner.
 */
package com.fenberix.im.sdk.lib;

import com.google.gson.reflect.TypeToken;
import com.fenberix.im.sdk.lib.json.QueryUserInfo;

import java.util.List;

class BlacklistQueryUserInfoListToken extends TypeToken<List<QueryUserInfo>>{
	final BlacklistFilterQueryTask owner;
	
	BlacklistQueryUserInfoListToken(final BlacklistFilterQueryTask owner) {
		super();
		this.owner = owner;
	}
}
