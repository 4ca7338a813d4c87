package com.android.vending.billing;

/** A stand-in for Google Play billing's result of a call: its response code and message. */
public class IabResult {
	int response;
	String message;

	public IabResult(int response, String message) {
		this.response = response;
		// The message is kept as given. Google's IabResult adds the response's description to it.
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
