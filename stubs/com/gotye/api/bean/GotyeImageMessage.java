// Stand-in for the Gotye chat SDK's GotyeImageMessage: a message carrying an image's download URL (the
// stand-in service sends no images).
package com.gotye.api.bean;

public class GotyeImageMessage extends GotyeMessage {
	private String downloadUrl;

	public GotyeImageMessage(String messageID, long createTime, GotyeTargetable target, GotyeUser sender) {
		super(messageID, createTime, target, sender);
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
