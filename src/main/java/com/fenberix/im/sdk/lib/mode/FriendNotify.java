/*
 * Friend request record with an int id, the sender's openId, nickname, icon, greeting, a long time
 * value, and user and VIP level strings.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * 好友添加请求通知
 */
public class FriendNotify {

	private int id;
	private String openId;
	private String nickName;
	private String iconUrl;
	private String greet;
	/**
	 * Kept as a raw long, which the getter and setter pass through unchanged.
	 */
	private long time;
	/**
	 * userLevel and vipLevel have getters but no setters, unlike the other fields.
	 */
	private String userLevel;
	private String vipLevel;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getGreet() {
		return greet;
	}

	public void setGreet(String greet) {
		this.greet = greet;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}
}
