package com.facebook;

import android.content.Intent;

import java.util.HashMap;

/**
 * A stand-in for Facebook's CallbackManager: it hands an activity result to what registered for
 * its request code (login, share).
 */
public class CallbackManager {

	public interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	final HashMap<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

	public void registerCallback(int requestCode, Callback callback) {
		callbacks.put(requestCode, callback);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = callbacks.get(requestCode);
		if (callback == null) {
			return false;
		}
		callback.onActivityResult(resultCode, data);
		return true;
	}
}
