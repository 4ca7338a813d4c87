/*
 * Result of a voice upload: an integer result code and the URL of the uploaded file, both set
 * without checks.
 */
package com.fenberix.im.sdk.lib.logic.model;

/**
 * <p>Title: 上传语音的返 回</p>
 */
public class UploadVoiceMsgResp {
	/** 结果 **/
	private int result;
	private String uploadFileUrl;
	
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getUploadFileUrl() {
		return uploadFileUrl;
	}
	public void setUploadFileUrl(String uploadFileUrl) {
		this.uploadFileUrl = uploadFileUrl;
	}
	/**
	 * Prints both fields, and a URL that was never set prints as null.
	 */
	@Override
	public String toString() {
		return "UploadVoiceMsgResp [result=" + result +
				", uploadFileUrl=" + uploadFileUrl + "]";
	}

}
