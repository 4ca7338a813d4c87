package com.mechat.mechatlibrary;

import android.content.Context;
import android.content.Intent;

import com.mechat.mechatlibrary.callback.OnInitCallback;

import java.util.Map;
import java.util.UUID;

/**
 * A stand-in for MeChat's client (a customer service SDK). There is no service: init gives this
 * device a client id, and a conversation opens MCConversationActivity with the user info it was
 * given, printed as "mechat conversation ...".
 */
public class MCClient {

	static MCClient instance;

	Context context;
	public String clientId;
	public Map<String, String> userInfo;
	public Map<String, String> userInfoExtra;

	public static void init(Context context, String appKey, OnInitCallback callback) {
		instance = new MCClient();
		instance.context = context;
		instance.clientId = UUID.randomUUID().toString();
		callback.onSuccess(instance.clientId);
	}

	public static MCClient getInstance() {
		return instance;
	}

	public void startMCConversationActivity(MCOnlineConfig config) {
		String text = "channel=" + config.channel + " user=" + userInfo + " extra=" + userInfoExtra;
		System.out.println("mechat conversation " + text);
		Intent intent = new Intent(context, MCConversationActivity.class);
		intent.putExtra("text", text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
