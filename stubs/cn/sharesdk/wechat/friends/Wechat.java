package cn.sharesdk.wechat.friends;

/** A stand-in for ShareSDK's Wechat platform: its name. */
public class Wechat {
	public static final String NAME = "Wechat";
}
