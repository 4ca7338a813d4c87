/*
 * Mutable bean for one entry in the chat session list: target id, name, avatar and levels, last
 * action time, object type, unread count, last message preview, draft flag, last message type and
 * do-not-disturb flag. The no-argument constructor keeps the field initializers, and the
 * thirteen-argument constructor sets every field in one call. Each field then has a plain getter
 * and setter with no validation.
 */
package com.fenberix.im.sdk.lib.mode;

/**
 * <p>
 * Title: 聊天会话
 * </p>
 */
public class SessionInfo{
	/** 希望支持UID和家族ID **/
	private String name="";
	/** 对象头像 */
	private String headUrl="";
	/** 会话标识 **/
	private int sid=0;
	/** 会话对象ID **/
	private String objectId="";
	/** 最后动作时间 **/
	private long lastHandleTime=0;
	/** 对象类型 **/
	private int objectType=0;
	/** 未读消息个数**/
	private int unReadNum=0;
	/** 最后一条消息显示**/
	private String lastMessage="";
	/** 代表有无草稿:0没有草稿，1有草稿**/
	private int picFlag=0;
	/** 代表最后一条消息的类型**/
	private int msgType=0;
	/** 对象等级*/
	private String userLv = "";
	/** vip等级*/
	private String vipLv="";
	/**免打扰标志*/
	private int isShield=0;//0:未开启 1:开启
	
	/**
	 * Leaves every field at its initializer, so the strings read as empty and the numbers as 0
	 * rather than null.
	 */
	public SessionInfo(){}
	
	/**
	 * Argument order differs from field order: sid and objectId come first, and name and headUrl
	 * come ninth and tenth. Several neighbours share a type (name/headUrl, userLv/vipLv,
	 * unReadNum/picFlag/msgType), so swapped arguments still compile. Values are stored as given,
	 * nulls included.
	 */
	public SessionInfo(int sid,
			String objectId,
			long lastHandleTime,
			int objectType,
			String lastMessage,
			int unReadNum,
			int picFlag,
			int msgType,
			String name,
			String headUrl,
			String userLv,
			String vipLv,
			int isShield){
		this.sid=sid;
		this.objectId=objectId;
		this.lastHandleTime=lastHandleTime;
		this.objectType=objectType;
		this.lastMessage=lastMessage;
		this.unReadNum=unReadNum;
		this.picFlag=picFlag;
		this.msgType=msgType;
		this.name = name;
		this.headUrl = headUrl;
		this.userLv=userLv;
		this.vipLv=vipLv;
		this.isShield=isShield;
	}
	
	public int getPicFlag() {
		return picFlag;
	}

	public void setPicFlag(int picFlag) {
		this.picFlag = picFlag;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	/**
	 * Stores any int, negatives included, and nothing here clamps or increments the count.
	 */
	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getObjectId() {
		return objectId;
	}

	public long getLastHandleTime() {
		return lastHandleTime;
	}

	public int getObjectType() {
		return objectType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setLastHandleTime(long lastHandleTime) {
		this.lastHandleTime = lastHandleTime;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public String getUserLv() {
		return userLv;
	}

	public void setUserLv(String userLv) {
		this.userLv = userLv;
	}

	public String getVipLv() {
		return vipLv;
	}

	public void setVipLv(String vipLv) {
		this.vipLv = vipLv;
	}

	public int getIsShield() {
		return isShield;
	}

	public void setIsShield(int isShield) {
		this.isShield = isShield;
	}
	
}
