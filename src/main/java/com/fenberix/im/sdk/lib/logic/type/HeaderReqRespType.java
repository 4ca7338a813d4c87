package com.fenberix.im.sdk.lib.logic.type;

/**
 * 
 * <p>Title: 协议通讯头 类型 </p>
 */
public class HeaderReqRespType {
	// 升级请求命令
	public static final int UPDATE_REQ_CMD = 100;
	// 升级响应命令
	public static final int UPDATE_RESP_CMD = 101;
}
