/*
 * Mutable bean for a pushed system message: an integer id, type and scope, a long send time and
 * the message text. Fields start at 0 or null, the setters store values unchanged, and toString
 * prints all five fields for logging.
 */
package com.fenberix.im.sdk.lib.mode;

public class OSMessageInfo {
	/** 推送消息ID**/
	private int os_id;
	/** 推送消息类型 **/
	private int os_msgType;
	/** 通知范围 **/
	private int os_scope;
	/** 发送时间**/
	private long os_time;
	/** 推送消息内容**/
	private String os_msg;
	
	public int getOs_id() {
		return os_id;
	}
	public void setOs_id(int os_id) {
		this.os_id = os_id;
	}
	public int getOs_msgType() {
		return os_msgType;
	}
	public void setOs_msgType(int os_msgType) {
		this.os_msgType = os_msgType;
	}
	public int getOs_scope() {
		return os_scope;
	}
	public void setOs_scope(int os_scope) {
		this.os_scope = os_scope;
	}
	/**
	 * The time is a primitive long, so an unset value reads as 0 rather than null.
	 */
	public long getOs_time() {
		return os_time;
	}
	public void setOs_time(long os_time) {
		this.os_time = os_time;
	}
	public String getOs_msg() {
		return os_msg;
	}
	public void setOs_msg(String os_msg) {
		this.os_msg = os_msg;
	}

	@Override
	public String toString() {
		return "OSMessageInfo [os_id=" + os_id + ", os_msgType=" + os_msgType
				+ ", os_scope=" + os_scope + ", os_time=" + os_time
				+ ", os_msg=" + os_msg + "]";
	}
}
