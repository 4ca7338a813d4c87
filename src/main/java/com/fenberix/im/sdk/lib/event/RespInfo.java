/*
 * Mutable result holder with an int code and an untyped body that the receiver must cast to
 * whatever type the sender stored.
 */
package com.fenberix.im.sdk.lib.event;

/**
 * 返回信息：结果码（10001 成功，20001 失败）和结果内容
 */
public class RespInfo {

	private int resultCode;
	private Object resultBody;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public Object getResultBody() {
		return resultBody;
	}

	public void setResultBody(Object resultBody) {
		this.resultBody = resultBody;
	}
}
