// Stand-in for the Gotye chat SDK's GotyeMessage: a message with its id, send time, target and sender; the
// service gives it a record id when it is sent.
package com.gotye.api.bean;

public abstract class GotyeMessage {
	private final String messageID;
	private final long createTime;
	private GotyeTargetable target;
	private final GotyeUser sender;
	private long recordID;

	protected GotyeMessage(String messageID, long createTime, GotyeTargetable target, GotyeUser sender) {
		this.messageID = messageID;
		this.createTime = createTime;
		this.target = target;
		this.sender = sender;
	}

	public String getMessageID() {
		return messageID;
	}

	public long getCreateTime() {
		return createTime;
	}

	public GotyeTargetable getTarget() {
		return target;
	}

	public void setTarget(GotyeTargetable target) {
		this.target = target;
	}

	public GotyeUser getSender() {
		return sender;
	}

	public long getRecordID() {
		return recordID;
	}

	public void setRecordID(long recordID) {
		this.recordID = recordID;
	}
}
