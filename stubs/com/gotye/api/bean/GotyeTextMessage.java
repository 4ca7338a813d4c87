// Stand-in for the Gotye chat SDK's GotyeTextMessage: a message carrying text.
package com.gotye.api.bean;

public class GotyeTextMessage extends GotyeMessage {
	private String text;

	public GotyeTextMessage(String messageID, long createTime, GotyeTargetable target, GotyeUser sender) {
		super(messageID, createTime, target, sender);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
