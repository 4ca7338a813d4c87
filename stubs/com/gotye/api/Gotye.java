// Stand-in for the Gotye chat SDK's entry point, Gotye: the chat service can't be had, so this keeps a small one
// in memory (accounts, rooms and their members, messages kept for users who are offline, uploaded voice clips)
// and hands each user's calls and answers through that user's GotyeAPI. Answers reach the listeners on the main
// thread. init() starts the service empty.
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Gotye {
	/** The account that answers players who ask for customer service. */
	static final String CUSTOMER_SERVICE = "CustomerService";
	static final int ERROR = 1;

	private static Gotye instance;

	String appKey;
	Handler handler;
	private final Map<String, GotyeAPI> users = new HashMap<String, GotyeAPI>();
	private final Map<Long, Set<String>> rooms = new HashMap<Long, Set<String>>();
	private final Map<String, List<GotyeMessage>> offline = new HashMap<String, List<GotyeMessage>>();
	private final Map<String, byte[]> resources = new HashMap<String, byte[]>();
	private long lastRecordID;

	public static synchronized Gotye getInstance() {
		if (instance == null) {
			instance = new Gotye();
		}
		return instance;
	}

	public synchronized void init(Context context, java.util.Properties properties) {
		this.appKey = properties.getProperty("gotye.app.appkey");
		this.handler = new Handler(Looper.getMainLooper());
		users.clear();
		rooms.clear();
		offline.clear();
		resources.clear();
		lastRecordID = 0;
	}

	/** One API object per account name: a second call for the same name answers the same object. */
	public synchronized GotyeAPI makeGotyeAPIForUser(String username) {
		GotyeAPI api = users.get(username);
		if (api == null) {
			api = new GotyeAPI(this, username);
			users.put(username, api);
		}
		return api;
	}

	void post(Runnable r) {
		handler.post(r);
	}

	synchronized boolean isOnline(String username) {
		GotyeAPI api = users.get(username);
		return api != null && api.online;
	}

	synchronized void enterRoom(long roomID, String username) {
		Set<String> members = rooms.get(roomID);
		if (members == null) {
			members = new LinkedHashSet<String>();
			rooms.put(roomID, members);
		}
		members.add(username);
	}

	synchronized void leaveRoom(long roomID, String username) {
		Set<String> members = rooms.get(roomID);
		if (members != null) {
			members.remove(username);
		}
	}

	synchronized void leaveRooms(String username) {
		for (Set<String> members : rooms.values()) {
			members.remove(username);
		}
	}

	/**
	 * Sends a message from an online user: a room message reaches the room's other members (only a member may
	 * send to a room), a user message reaches that user or is kept until the user asks for offline messages.
	 * The message gets the next record id; a voice clip is kept under a download URL. Answers 0 or ERROR.
	 */
	synchronized int send(String from, GotyeMessage message) {
		GotyeTargetable target = message.getTarget();
		List<GotyeAPI> receivers = new ArrayList<GotyeAPI>();
		if (target instanceof GotyeRoom) {
			Set<String> members = rooms.get(((GotyeRoom) target).getRoomID());
			if (members == null || !members.contains(from)) {
				return ERROR;
			}
			for (String name : members) {
				if (!name.equals(from)) {
					receivers.add(users.get(name));
				}
			}
		} else if (target instanceof GotyeUser) {
			String name = ((GotyeUser) target).getUsername();
			if (isOnline(name)) {
				receivers.add(users.get(name));
			} else {
				List<GotyeMessage> kept = offline.get(name);
				if (kept == null) {
					kept = new ArrayList<GotyeMessage>();
					offline.put(name, kept);
				}
				kept.add(message);
			}
		} else {
			return ERROR;
		}
		message.setRecordID(++lastRecordID);
		if (message instanceof GotyeVoiceMessage) {
			String url = "gotye://res/" + lastRecordID;
			resources.put(url, ((GotyeVoiceMessage) message).getVoiceData().toByteArray());
			((GotyeVoiceMessage) message).setDownloadUrl(url);
		}
		for (GotyeAPI receiver : receivers) {
			receiver.receive(message);
		}
		return 0;
	}

	/**
	 * Takes out up to count of the messages kept for a user (only those from sender when sender is given),
	 * newest first.
	 */
	synchronized List<GotyeMessage> takeOffline(String username, GotyeTargetable sender, int count) {
		List<GotyeMessage> taken = new ArrayList<GotyeMessage>();
		List<GotyeMessage> kept = offline.get(username);
		for (int i = kept == null ? -1 : kept.size() - 1; i >= 0 && taken.size() < count; i--) {
			GotyeMessage m = kept.get(i);
			if (sender == null || (sender instanceof GotyeUser
					&& ((GotyeUser) sender).getUsername().equals(m.getSender().getUsername()))) {
				taken.add(kept.remove(i));
			}
		}
		return taken;
	}

	synchronized byte[] resource(String url) {
		return resources.get(url);
	}
}
