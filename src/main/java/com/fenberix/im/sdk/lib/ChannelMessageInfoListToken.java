/*
 * Holds the generic type List<ChannelMessageInfo> so Gson can parse channel messages, and keeps
 * its ImSdkHolder owner.
 */
package com.fenberix.im.sdk.lib;

import com.google.gson.reflect.TypeToken;
import com.fenberix.im.sdk.lib.mode.ChannelMessageInfo;

import java.util.List;

class ChannelMessageInfoListToken extends TypeToken<List<ChannelMessageInfo>>{
	final ImSdkHolder owner;
	ChannelMessageInfoListToken(final ImSdkHolder owner) {
		super();
		this.owner = owner;
	}
}
