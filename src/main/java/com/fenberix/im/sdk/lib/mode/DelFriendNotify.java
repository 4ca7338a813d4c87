/*
 * Read-only holder of the openId named in a deletion notice.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * 被好友删除通知
 */
public class DelFriendNotify {

	private String openId;

	public String getOpenId() {
		return openId;
	}
}
