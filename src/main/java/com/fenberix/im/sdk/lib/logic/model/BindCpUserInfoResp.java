/*
 * Fields only, with no accessors: openId, the third-party user id and type, and the nickname.
 */
package com.fenberix.im.sdk.lib.logic.model;

/**
 * CP用户绑定信息
 */
public class BindCpUserInfoResp {

	private String openId;
	private String thirdUserId;
	private String thirdType;
	private String nickName;
}
