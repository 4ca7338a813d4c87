package com.fenberix.im.sdk.lib.json;

/**
 * 用户查询结果（搜索、推荐）
 */
public class QueryUserInfo {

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

	public void setFenberixId(long fenberixId) {
		this.fenberixId = fenberixId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
