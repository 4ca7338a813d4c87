/*
 * A plain holder for the logged-in user's profile, all kept as strings: ids, nickname, icon URL,
 * third-party name, user level and VIP level. Every field starts null, and only the icon URL and
 * the two levels have setters.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * 登录用户信息
 */
public class ImUserInfo {

	private String openId;
	private String nickName;
	private String iconUrl;
	private String thirdUserId;
	private String thirdUserName;
	private String userLevel;
	private String vipLevel;

	public String getOpenId() {
		return openId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getThirdUserName() {
		return thirdUserName;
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
}
