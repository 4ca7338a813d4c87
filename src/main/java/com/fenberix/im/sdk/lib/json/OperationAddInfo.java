/*
 * Fields only, with no accessors: openid, operation id, a state byte and a greeting.
 */
package com.fenberix.im.sdk.lib.json;

/**
 * 添加好友请求的返回
 */
public class OperationAddInfo {

	private String openid;
	private long Operationid;
	private byte oper_state;
	private String greet;
}
