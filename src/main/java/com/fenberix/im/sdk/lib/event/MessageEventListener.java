/*
 * Callback that MessageEventSource calls for each event whose code the listener registered for.
 */
package com.fenberix.im.sdk.lib.event;

/**
 * 事件监听器
 */
public interface MessageEventListener {

	public void handleMessageEvent(MessageEvent event);
}
