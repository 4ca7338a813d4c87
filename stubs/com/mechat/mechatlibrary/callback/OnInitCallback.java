package com.mechat.mechatlibrary.callback;

/** A stand-in for MeChat's init callback (the customer service SDK). */
public interface OnInitCallback {
	void onSuccess(String clientId);

	void onFailed(String message);
}
