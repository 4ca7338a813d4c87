/*
 * Event object pairing a download outcome with the UpdateDownReturnInfo it concerns, so a receiver
 * knows which update the result belongs to.
 */
package com.fenberix.im.sdk.lib.logic.event;

import com.fenberix.im.sdk.lib.constant.DownLoadResultEnum;
import com.fenberix.im.sdk.lib.logic.model.UpdateDownReturnInfo;

/**
 * 更新下载结果（EventBus）
 */
public class BeginToDownUpdateJarResp {

	/**
	 * Despite the name msg, this holds the outcome enum, not text.
	 */
	private DownLoadResultEnum msg;
	private UpdateDownReturnInfo updateDownReturnInfo;

	public DownLoadResultEnum getMsg() {
		return msg;
	}

	public void setMsg(DownLoadResultEnum msg) {
		this.msg = msg;
	}

	public UpdateDownReturnInfo getUpdateDownReturnInfo() {
		return updateDownReturnInfo;
	}

	public void setUpdateDownReturnInfo(UpdateDownReturnInfo updateDownReturnInfo) {
		this.updateDownReturnInfo = updateDownReturnInfo;
	}
}
