package com.mechat.mechatlibrary;

/** A stand-in for MeChat's conversation settings: the channel the user comes from. */
public class MCOnlineConfig {
	String channel;

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
