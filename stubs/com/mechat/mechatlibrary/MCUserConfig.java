package com.mechat.mechatlibrary;

import android.content.Context;

import com.mechat.mechatlibrary.callback.UpdateUserInfoCallback;

import java.util.Map;
import java.util.TreeMap;

/** A stand-in for MeChat's user info upload: the client keeps the info for the next conversation. */
public class MCUserConfig {

	public void setUserInfo(Context context, Map<String, String> info, Map<String, String> extra,
			UpdateUserInfoCallback callback) {
		MCClient client = MCClient.getInstance();
		client.userInfo = new TreeMap<String, String>(info);
		client.userInfoExtra = new TreeMap<String, String>(extra);
		callback.onSuccess();
	}
}
