/*
 * Read-only holder of three string fields, with getters and no setters.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * 游戏方传入的用户信息（头像、等级、VIP）
 */
public class CpTtInfo {

	private String iconUrl;
	private String level;
	private String vip;

	public String getIconUrl() {
		return iconUrl;
	}

	public String getLevel() {
		return level;
	}

	public String getVip() {
		return vip;
	}
}
