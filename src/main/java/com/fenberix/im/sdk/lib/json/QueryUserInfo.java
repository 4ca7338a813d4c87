/*
 * Read-only user record for search and recommendation results. Every field has a getter and none
 * has a setter, so the values are filled in directly rather than through setters.
 */
package com.fenberix.im.sdk.lib.json;

/**
 * 用户查询结果（搜索、推荐）
 */
public class QueryUserInfo {

	/**
	 * A numeric id, unlike userId, which is a string.
	 */
	private long fenberixId;
	private String userId;
	private String nickname;
	private String iconUrl;
	private String level;
	private String vip;
	private String ext;

	public long getFenberixId() {
		return fenberixId;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getLevel() {
		return level;
	}

	public String getVip() {
		return vip;
	}

	public String getExt() {
		return ext;
	}
}
