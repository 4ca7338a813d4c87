package com.fenberix.im.sdk.lib.json;

/**
 * 添加好友请求的返回
 */
public class OperationAddInfo {

	private String openid;
	private long Operationid;
	private byte oper_state;
	private String greet;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public long getOperationid() {
		return Operationid;
	}

	public void setOperationid(long Operationid) {
		this.Operationid = Operationid;
	}

	public byte getOper_state() {
		return oper_state;
	}

	public void setOper_state(byte oper_state) {
		this.oper_state = oper_state;
	}

	public String getGreet() {
		return greet;
	}

	public void setGreet(String greet) {
		this.greet = greet;
	}
}
