/*
 * Immutable pair of a business code and a RespInfo payload. MessageEventSource routes each one to
 * the listeners registered for its code.
 */
package com.fenberix.im.sdk.lib.event;

/**
 * 事件：业务编号 + 返回信息
 */
public class MessageEvent {

	private int bCode;
	private RespInfo message;

	public MessageEvent(int bCode, RespInfo message) {
		this.bCode = bCode;
		this.message = message;
	}

	public int getbCode() {
		return bCode;
	}

	public RespInfo getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "MessageEvent[" + bCode + "]";
	}
}
