package cn.sharesdk.facebook;

/** A stand-in for ShareSDK's Facebook platform: its name. */
public class Facebook {
	public static final String NAME = "Facebook";
}
