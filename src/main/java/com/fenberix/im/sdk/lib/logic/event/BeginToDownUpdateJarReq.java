/*
 * Event object carrying the UpdateDownReturnInfo (version, file URL, file info and force flag) of
 * the update to download.
 */
package com.fenberix.im.sdk.lib.logic.event;

import com.fenberix.im.sdk.lib.logic.model.UpdateDownReturnInfo;

/**
 * 开始下载更新（EventBus）
 */
public class BeginToDownUpdateJarReq {

	private UpdateDownReturnInfo updateDownReturnInfo;

	public UpdateDownReturnInfo getUpdateDownReturnInfo() {
		return updateDownReturnInfo;
	}

	public void setUpdateDownReturnInfo(UpdateDownReturnInfo updateDownReturnInfo) {
		this.updateDownReturnInfo = updateDownReturnInfo;
	}
}
