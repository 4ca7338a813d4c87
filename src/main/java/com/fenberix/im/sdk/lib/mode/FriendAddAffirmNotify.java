/*
 * Read-only notice. greet is stored but has no getter, so only openId and affirm can be read.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * 好友添加确认通知：affirm 2 同意，0 忽略
 */
public class FriendAddAffirmNotify {

	private String openId;
	private byte affirm;
	private String greet;

	public String getOpenId() {
		return openId;
	}

	public byte getAffirm() {
		return affirm;
	}
}
