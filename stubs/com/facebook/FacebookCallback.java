package com.facebook;

/** A stand-in for Facebook's callback of a login or share (a sign-in/share service). */
public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
