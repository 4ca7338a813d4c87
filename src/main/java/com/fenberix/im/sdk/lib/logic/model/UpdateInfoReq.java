/*
 * Upgrade request body that wraps one UpdateDownInfo, which stays null until setxUpdateInfo is
 * called.
 */
package com.fenberix.im.sdk.lib.logic.model;

/**
 * 
 * <p>Title: IM通信协议-升级请求</p>
 */
public class UpdateInfoReq {

	private UpdateDownInfo xUpdateInfo;

	public UpdateDownInfo getxUpdateInfo() {
		return xUpdateInfo;
	}

	public void setxUpdateInfo(UpdateDownInfo xUpdateInfo) {
		this.xUpdateInfo = xUpdateInfo;
	}
	
	
	
}
