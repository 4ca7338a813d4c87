/*
 * Fields only, with no accessors: channel name, type and count.
 */
package com.fenberix.im.sdk.lib.json;

/**
 * 频道信息
 */
public class ChannelRoomInfo {

	private String channel;
	private int type;
	private int count;
}
