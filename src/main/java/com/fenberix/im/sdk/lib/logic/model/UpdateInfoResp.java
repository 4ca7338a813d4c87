/*
 * Upgrade response body that wraps one UpdateDownReturnInfo, and it is the payload type carried by
 * JsonUpdateInfoRespObj.
 */
package com.fenberix.im.sdk.lib.logic.model;

/**
 * 
 * <p>Title: IM通信协议-升级回应</p>
 */
public class UpdateInfoResp {

	
	private UpdateDownReturnInfo xUpdateDown;

	public UpdateDownReturnInfo getxUpdateDown() {
		return xUpdateDown;
	}

	public void setxUpdateDown(UpdateDownReturnInfo xUpdateDown) {
		this.xUpdateDown = xUpdateDown;
	}
	
}
