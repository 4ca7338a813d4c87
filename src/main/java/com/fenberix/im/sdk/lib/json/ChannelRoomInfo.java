package com.fenberix.im.sdk.lib.json;

/**
 * 频道信息
 */
public class ChannelRoomInfo {

	private String channel;
	private int type;
	private int count;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
