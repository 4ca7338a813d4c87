/*
 * Shared registry that maps each business code to its listeners and hands each event to the
 * listeners of that event's code. Adding, removing and looking up are synchronized on the
 * instance, but the callbacks run on the notifying thread outside the lock.
 */
package com.fenberix.im.sdk.lib.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件源：按事件编号登记监听器并分发事件
 */
public class MessageEventSource {

	private static final MessageEventSource singleton = new MessageEventSource();

	private final Map<Integer, List<MessageEventListener>> listeners = new HashMap<Integer, List<MessageEventListener>>();

	public static MessageEventSource getSingleton() {
		return singleton;
	}

	public synchronized void addLinstener(int bCode, MessageEventListener listener) {
		List<MessageEventListener> list = listeners.get(bCode);
		if (list == null) {
			list = new ArrayList<MessageEventListener>();
			listeners.put(bCode, list);
		}
		// Adding the same listener twice for one code keeps a single entry, compared by equals.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	/**
	 * Removes the listener from every code it was added under. Lists that become empty stay in the
	 * map.
	 */
	public synchronized void removeLinstener(MessageEventListener listener) {
		for (List<MessageEventListener> list : listeners.values()) {
			list.remove(listener);
		}
	}

	public void notifyMessageEvent(MessageEvent event) {
		List<MessageEventListener> list;
		synchronized (this) {
			list = listeners.get(event.getbCode());
			if (list == null) {
				return;
			}
			// Working on a copy lets a listener add or remove listeners during delivery, and no
			// lock is held while callbacks run.
			list = new ArrayList<MessageEventListener>(list);
		}
		for (MessageEventListener listener : list) {
			// A listener that throws is only logged, and the remaining listeners still get the
			// event.
			try {
				listener.handleMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
