package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.google.gson.JsonParser;

import java.util.Collection;

/**
 * A stand-in for Facebook's LoginManager (a sign-in service): login opens FacebookActivity, the
 * sign-in page played as a device, and its answer signs the user in or is a cancel.
 */
public class LoginManager {
	public static final int REQUEST_CODE = 64206;

	static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
		manager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				// Any result but RESULT_OK is a cancel here; the Facebook SDK can also call
				// onError, which this stub never does.
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
					return;
				}
				FacebookSdk.signIn(new JsonParser().parse(data.getStringExtra("user")).getAsJsonObject());
				callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		System.out.println("facebook sign-in page");
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putExtra("action", "login " + permissions);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		FacebookSdk.signIn(null);
	}
}
