/*
 * Bind lookup result. Only fenberixId and nickname can be read, and only result and msg can be
 * set.
 */
package com.fenberix.im.sdk.lib.json;

/**
 * 第三方绑定信息查询结果
 */
public class ThirdBindInfo {

	/**
	 * Boxed Long, so it is null when no id is present.
	 */
	private Long fenberixId;
	private String nickname;
	private String iconUrl;
	private String thirdUserId;
	private int result;
	private String msg;

	public Long getFenberixId() {
		return fenberixId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
