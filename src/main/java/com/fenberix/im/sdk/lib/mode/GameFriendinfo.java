/*
 * Mutable friend record used for friends, the blacklist and search results. Every field has a
 * plain getter and setter and no checks.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * 游戏好友信息（好友、黑名单、搜索结果）
 */
public class GameFriendinfo {

	private String openid;
	private String userid;
	private String userName;
	private String iconUrl;
	/**
	 * The online state is an int that the accessors pass through unchanged.
	 */
	private int online;
	private String userLevel;
	private String vipLevel;
	/**
	 * The blacklist flag is kept as an int rather than a boolean.
	 */
	private int isBlacklist;
	/**
	 * Free-form extra text that the accessors pass through unchanged.
	 */
	private String ext;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public int getIsBlacklist() {
		return isBlacklist;
	}

	public void setIsBlacklist(int isBlacklist) {
		this.isBlacklist = isBlacklist;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
