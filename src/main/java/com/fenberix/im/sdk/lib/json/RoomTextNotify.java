package com.fenberix.im.sdk.lib.json;

public class RoomTextNotify {
	private Long fenberixId;
	/**
	 * The byte array is stored and returned by reference, so callers share one array with this
	 * object.
	 */
	private byte[] data;
	private String nickname;
	private String toNickname;
	private Long toFenberixId;
	private Byte act;
	
	/**
	 * ext holds structured message metadata, while ext2 holds raw bytes; the two are separate
	 * fields.
	 */
	private MessageExt ext;
	
	
	/**
	 * The same by-reference rule as data applies to ext2.
	 */
	private byte[] ext2;
	
	
	/**
	 * A boxed Byte, unlike the String channel in BaseChannel.
	 */
	private Byte channel; 
	
	/**
	 * wildcard is stored as given; this class does not interpret it.
	 */
	private String wildcard;
	
	
	public Long getFenberixId() {
		return fenberixId;
	}
	public void setFenberixId(Long fenberixId) {
		this.fenberixId = fenberixId;
	}
	public byte[] getData() {
		return data;
	}
	
	
	/**
	 * @return the channel
	 */
	public Byte getChannel() {
		return channel;
	}
	/**
	 * @param channel the channel to set
	 */
	public void setChannel(Byte channel) {
		this.channel = channel;
	}
	/**
	 * @return the wildcard
	 */
	public String getWildcard() {
		return wildcard;
	}
	/**
	 * @param wildcard the wildcard to set
	 */
	public void setWildcard(String wildcard) {
		this.wildcard = wildcard;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getToNickname() {
		return toNickname;
	}
	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}
	public Long getToFenberixId() {
		return toFenberixId;
	}
	public void setToFenberixId(Long toFenberixId) {
		this.toFenberixId = toFenberixId;
	}
	public Byte getAct() {
		return act;
	}
	public void setAct(Byte act) {
		this.act = act;
	}
	
	
	/**
	 * @return the ext
	 */
	public MessageExt getExt() {
		return ext;
	}
	/**
	 * @param ext the ext to set
	 */
	public void setExt(MessageExt ext) {
		this.ext = ext;
	}
	
	
	/**
	 * @return the ext2
	 */
	public byte[] getExt2() {
		return ext2;
	}
	
	/**
	 * @param ext2 the ext2 to set
	 */
	public void setExt2(byte[] ext2) {
		this.ext2 = ext2;
	}

}
