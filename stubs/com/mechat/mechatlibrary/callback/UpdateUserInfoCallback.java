package com.mechat.mechatlibrary.callback;

/** A stand-in for MeChat's callback of a user info update (the customer service SDK). */
public interface UpdateUserInfoCallback {
	void onSuccess();

	void onFailure(String message);
}
