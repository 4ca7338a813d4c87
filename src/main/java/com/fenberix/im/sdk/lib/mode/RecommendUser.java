/*
 * Record for a recommended user, held in private fields: id, openid, name, online flag, level,
 * vip, avatar, zhandouli and blacklist flag.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * <p>
 * Title: 系统推荐用户
 * </p>
 */
public class RecommendUser {

	private String userid;
	private String openid;
	private String userName;
	private int online;
	private String level;
	private String vip;
	private String headUrl;
	private String zhandouli;
	private int isBlacklist;
}
