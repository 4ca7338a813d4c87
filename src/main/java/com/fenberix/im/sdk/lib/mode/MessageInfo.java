/*
 * Mutable bean for one private chat message. It has the same sender and receiver identity, level,
 * body, read state, time, type and voice fields as the channel message bean, but no channel or
 * wildcard, and a single ext1 extension string. Each member is a plain getter/setter pair with no
 * validation, and there is no toString. Only msgId, sender_id and the three receiver identity
 * strings have initial values, and every other field starts at Java's default of null or 0.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * <p>
 * Title: 消息基本定义
 * </p>
 */
public class MessageInfo {

	/**
	 * An int here, unlike the Long id of the channel message bean, so ids outside int range cannot
	 * be stored.
	 */
	private int msgId = 0;
	/** 接收者ID **/
	private String receiver_id = "";
	/** 接收者昵称 **/
	private String receiver_name = "";
	/** 接收者头像 **/
	private String receiver_head = "";

	/** 接收者用户等级 **/
	private String receiver_userLv;
	/** 接收者VIP等级 **/
	private String receiver_vipLv;

	/** 发送者ID **/
	private String sender_id = "";
	/** 发送者昵称 **/
	private String sender_name;
	/** 发送者头像 **/
	private String sender_head;

	/** 发送者用户等级 **/
	private String sender_userLv;
	/** 发送者VIP等级 **/
	private String sender_vipLv;

	/** 消息内容 **/
	private String message_body;
	/** 消息读取状态 0-未读 1-已读 **/
	private int readState;
	/** 消息发送时间 **/
	private Long send_time;
	/** 消息类型 **/
	private int message_type;
	/** 语音时长 **/
	private String voiceDuration;
	/** 扩展字段**/
	private String ext1;
	/** 解析语音成文本 **/
	private String voiceText;
	
	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public String getReceiver_head() {
		return receiver_head;
	}

	public void setReceiver_head(String receiver_head) {
		this.receiver_head = receiver_head;
	}

	public String getReceiver_id() {
		return receiver_id;
	}

	public void setReceiver_id(String receiver_id) {
		this.receiver_id = receiver_id;
	}

	public String getSender_id() {
		return sender_id;
	}

	public void setSender_id(String sender_id) {
		this.sender_id = sender_id;
	}

	/**
	 * Returns null until it is set, whereas sender_id already starts as an empty string.
	 */
	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public String getSender_head() {
		return sender_head;
	}

	public void setSender_head(String sender_head) {
		this.sender_head = sender_head;
	}

	public String getMessage_body() {
		return message_body;
	}

	public void setMessage_body(String message_body) {
		this.message_body = message_body;
	}

	/**
	 * Starts at 0 and stores any int unchanged, while the field note defines only 0 and 1.
	 */
	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	/**
	 * Boxed and null at first, so unboxing the result into a long before setSend_time is called
	 * throws NullPointerException.
	 */
	public Long getSend_time() {
		return send_time;
	}

	public void setSend_time(Long send_time) {
		this.send_time = send_time;
	}

	/**
	 * Starts at 0 here, whereas the channel message bean defaults its type to 2.
	 */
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

	public String getSender_userLv() {
		return sender_userLv;
	}

	public void setSender_userLv(String sender_userLv) {
		this.sender_userLv = sender_userLv;
	}

	public String getSender_vipLv() {
		return sender_vipLv;
	}

	public void setSender_vipLv(String sender_vipLv) {
		this.sender_vipLv = sender_vipLv;
	}

	public String getReceiver_userLv() {
		return receiver_userLv;
	}

	public void setReceiver_userLv(String receiver_userLv) {
		this.receiver_userLv = receiver_userLv;
	}

	public String getReceiver_vipLv() {
		return receiver_vipLv;
	}

	public void setReceiver_vipLv(String receiver_vipLv) {
		this.receiver_vipLv = receiver_vipLv;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getVoiceText() {
		return voiceText;
	}

	public void setVoiceText(String voiceText) {
		this.voiceText = voiceText;
	}

}
