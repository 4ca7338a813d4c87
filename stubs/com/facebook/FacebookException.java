package com.facebook;

/** A stand-in for Facebook's error of a login or share. */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
