/*
 * Read-only pair of a user's openId and an integer online state.
 */
package com.fenberix.im.sdk.lib.json;

/**
 * 好友在线状态变化
 */
public class UserOnLineState {

	private String openId;
	private int state;

	public String getOpenId() {
		return openId;
	}

	public int getState() {
		return state;
	}
}
