/*
 * Plain holder with one public channel string and no behavior.
 */
package com.fenberix.im.sdk.lib.json;

public class BaseChannel {
	public String channel;
}
