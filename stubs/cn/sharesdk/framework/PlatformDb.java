package cn.sharesdk.framework;

/** A stand-in for ShareSDK's store of a platform's signed-in user. */
public class PlatformDb {
	String userId;

	public String getUserId() {
		return userId;
	}
}
