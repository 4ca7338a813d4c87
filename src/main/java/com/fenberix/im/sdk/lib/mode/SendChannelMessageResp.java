/*
 * Mutable bean for sending a channel message: numeric sender and receiver ids, body, JSON
 * extension text, target channel, wildcard, message type, voice duration and voice text. The
 * setters store values unchanged, and toString lists all nine fields. Only voiceDuration has an
 * initializer, the string "0", while the ids and other text fields start as null and channel and
 * message_type start at 0.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * <p>
 * Title: 发频道消息实体
 * </p>
 */
public class SendChannelMessageResp {
	/** 发送人UID **/
	private Long sender_id;
	/** 接受内容 **/
	private String message_body;
	/** 接受人UID **/
	private Long receiver_id;
	/** 扩展字段，用JSON表示 **/
	private String ext;
	/** 发送到哪个频道 0: 广播 1: 文本聊天频道 2：语音聊天频道 **/
	private int channel;
	/** 通配 个人用 -1 频道用 -2 **/
	private String wildcard;
	/** 发送的消息类型 **/
	private int message_type;
	/** 语音时长 **/
	private String voiceDuration = "0";
	/** 语音解析的文本 **/
	private String voiceText;
	
	
	/**
	 * Ids are boxed Long here, while the channel message bean keeps them as strings, so copying
	 * between the two needs parsing or String.valueOf.
	 */
	public Long getSender_id() {
		return sender_id;
	}
	public void setSender_id(Long sender_id) {
		this.sender_id = sender_id;
	}
	public String getMessage_body() {
		return message_body;
	}
	public void setMessage_body(String message_body) {
		this.message_body = message_body;
	}
	public Long getReceiver_id() {
		return receiver_id;
	}
	public void setReceiver_id(Long receiver_id) {
		this.receiver_id = receiver_id;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	/**
	 * Returns 0 unless it is set, which differs from the channel message bean's default of 1.
	 */
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public String getWildcard() {
		return wildcard;
	}
	public void setWildcard(String wildcard) {
		this.wildcard = wildcard;
	}
	public int getMessage_type() {
		return message_type;
	}
	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public String getVoiceDuration() {
		return voiceDuration;
	}
	public void setVoiceDuration(String voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
	public String getVoiceText() {
		return voiceText;
	}
	public void setVoiceText(String voiceText) {
		this.voiceText = voiceText;
	}
	@Override
	public String toString() {
		return "SendChannelMessageResp ["
				+ "sender_id=" + sender_id
				+ ", message_body=" + message_body
				+ ", receiver_id=" + receiver_id 
				+ ", ext=" + ext
				+ ", channel=" + channel
				+ ", wildcard=" + wildcard
				+ ", message_type=" + message_type
				+ ", voiceDuration=" + voiceDuration
				+ ", voiceText=" + voiceText + "]";
	}
}
