// Stand-in for the IM server that the SDK's ImSdkManager talks to (the real service can't be had):
// a small working server on loopback that keeps accounts, friends, blacklists, channels, offline
// messages and uploaded files in memory and answers every request from that state.
// One port serves both protocols, told apart by the first byte:
//  - IM: one JSON object a line. Client -> {"op":"bind",...}; server -> {"what":1001,"code":10001,"body":"..."}
//    (what = the code ImSdkHolder switches on, code 10001 ok / 20001 refused, body = JSON or text).
//  - HTTP: POST /update (SDK update answer), POST /upload?kind=voice (returns the file's URL),
//    GET /voice/N and GET /files/NAME (the uploaded / given files).
// Run: java -cp target/classes:GSON_JAR com.fenberix.im.server.ImServer [port]
//      java -cp ... com.fenberix.im.server.ImServer notice PORT TEXT   (sends an OS notice to every user)
package com.fenberix.im.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImServer {

	static final int OK = 10001;
	static final int FAIL = 20001;

	/** one user account */
	static class Account {
		long id;
		String thirdType, uid, nickName, iconUrl = "", level = "", vip = "";
		final Set<Long> friends = new LinkedHashSet<Long>();
		final Set<Long> blacklist = new LinkedHashSet<Long>();
		final Set<Long> requestsFrom = new LinkedHashSet<Long>();
		final Set<String> channels = new LinkedHashSet<String>();
		final List<String> offline = new ArrayList<String>();
		Client client;
	}

	/** one IM connection */
	class Client {
		final Socket socket;
		final Writer out;
		Account account;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void write(String line) {
			try {
				synchronized (out) {
					out.write(line + "\n");
					out.flush();
				}
			} catch (IOException e) {
				// the reader sees the closed socket and logs the user out
			}
		}
	}

	private final Gson gson = new Gson();
	private final ServerSocket serverSocket;
	private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	private final Map<String, Long> byThird = new HashMap<String, Long>();
	private final Map<String, Long> lastLogin = new HashMap<String, Long>();
	private final Map<String, List<JsonObject>> channelHistory = new HashMap<String, List<JsonObject>>();
	private final Map<Long, Long> questions = new HashMap<Long, Long>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<Client> clients = new ArrayList<Client>();
	private JsonObject update;
	private long nextId = 100001, nextMsgId = 1, nextQuestionId = 1, nextFileId = 1;

	private ImServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "im-server");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts a server on loopback; port 0 takes a free one (see getPort). */
	public static ImServer start(int port) throws IOException {
		return new ImServer(port);
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		synchronized (this) {
			for (Client c : new ArrayList<Client>(clients)) {
				try {
					c.socket.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Sends the OS notice "type|scope|text" (1029) to every account, kept for those offline. */
	public synchronized void osNotice(int type, int scope, String text) {
		for (Account a : accounts.values()) {
			deliver(a, 1029, OK, type + "|" + scope + "|" + text);
		}
	}

	/** Gives the server a newer SDK version: the update answer names it and /files/NAME serves it. */
	public synchronized void setUpdate(int version, String fileName, byte[] data, int force) {
		files.put("files/" + fileName, data);
		update = new JsonObject();
		update.addProperty("version", version);
		update.addProperty("file_url", "http://127.0.0.1:" + getPort() + "/files/" + fileName);
		update.addProperty("file_info", fileName);
		update.addProperty("force", force);
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket s = serverSocket.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "im-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8).replace("\r", "");
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			String first = readLine(in);
			if (first == null) {
				s.close();
			} else if (first.startsWith("{")) {
				serveIm(s, in, first);
			} else {
				serveHttp(s, in, first);
			}
		} catch (IOException e) {
		}
	}

	// ------------------------------------------------------------------ IM

	private void serveIm(Socket s, InputStream in, String line) throws IOException {
		Client c = new Client(s);
		synchronized (this) {
			clients.add(c);
		}
		try {
			while (line != null) {
				if (line.length() > 0) {
					JsonObject req;
					try {
						req = JsonParser.parseString(line).getAsJsonObject();
					} catch (RuntimeException e) {
						req = null;
					}
					if (req != null) {
						synchronized (this) {
							handle(c, req);
						}
					}
				}
				line = readLine(in);
			}
		} finally {
			synchronized (this) {
				clients.remove(c);
				if (c.account != null) {
					goOffline(c.account);
				}
			}
			s.close();
		}
	}

	private static String line(int what, int code, String body) {
		JsonObject o = new JsonObject();
		o.addProperty("what", what);
		o.addProperty("code", code);
		o.addProperty("body", body);
		return o.toString();
	}

	private void reply(Client c, int what, int code, Object body) {
		c.write(line(what, code, body instanceof String ? (String) body : gson.toJson(body)));
	}

	/** Pushes to the account's connection, or keeps it for the next login. */
	private void deliver(Account a, int what, int code, Object body) {
		String l = line(what, code, body instanceof String ? (String) body : gson.toJson(body));
		if (a.client != null) {
			a.client.write(l);
		} else {
			a.offline.add(l);
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static long num(JsonObject o, String key) {
		try {
			return Long.parseLong(str(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static final Map<String, Integer> REPLY = new HashMap<String, Integer>();
	static {
		String[] ops = { "bind", "login", "autoLogin", "logout", "thirdBindInfo", "userInfo", "queryId", "queryUsers",
				"p2p", "channel", "channelMsg", "channelHistory", "addFriend", "confirmFriend", "deleteFriend",
				"addBlacklist", "removeBlacklist", "search", "recommend", "question", "answer" };
		int[] whats = { 1001, 1001, 1001, 110, 1039, 1036, 1020, 1008, 1006, 1034, 1061, 1060, 1011, 1018, 1013, 1010,
				1012, 1026, 1022, 1031, 1033 };
		for (int i = 0; i < ops.length; i++) {
			REPLY.put(ops[i], whats[i]);
		}
	}

	private void handle(Client c, JsonObject req) {
		String op = str(req, "op");
		if (op.equals("osNotice")) {
			osNotice((int) num(req, "type"), (int) num(req, "scope"), str(req, "text"));
			return;
		}
		Integer what = REPLY.get(op);
		if (what == null) {
			return;
		}
		if (op.equals("bind")) {
			bind(c, req);
		} else if (op.equals("login")) {
			Account a = accounts.get(num(req, "openId"));
			if (a == null) {
				reply(c, 1001, FAIL, "login refused: unknown user " + str(req, "openId"));
			} else {
				login(c, a, req);
			}
		} else if (op.equals("autoLogin")) {
			Long id = lastLogin.get(str(req, "device") + "|" + str(req, "thirdType"));
			if (id == null) {
				reply(c, 1001, FAIL, "auto login refused: no account bound on this device");
			} else {
				login(c, accounts.get(id), req);
			}
		} else if (op.equals("thirdBindInfo")) {
			JsonObject info = new JsonObject();
			for (Account a : accounts.values()) {
				if (a.uid.equals(str(req, "openId"))) {
					info.addProperty("fenberixId", a.id);
					info.addProperty("nickname", a.nickName);
					info.addProperty("iconUrl", a.iconUrl);
					info.addProperty("thirdUserId", a.uid);
				}
			}
			reply(c, what, OK, info);
		} else if (op.equals("queryId")) {
			JsonObject info = new JsonObject();
			info.addProperty("o_id", str(req, "thirdUserId"));
			long id = 0;
			for (Account a : accounts.values()) {
				if (a.uid.equals(str(req, "thirdUserId"))) {
					id = a.id;
				}
			}
			info.addProperty("y_id", id);
			reply(c, what, OK, info);
		} else if (c.account == null) {
			reply(c, what, FAIL, "not logged in");
		} else {
			handleUser(c, c.account, op, what, req);
		}
	}

	private void bind(Client c, JsonObject req) {
		JsonObject tt;
		try {
			tt = JsonParser.parseString(str(req, "tt")).getAsJsonObject();
		} catch (RuntimeException e) {
			reply(c, 1001, FAIL, "bind refused: user info is not JSON");
			return;
		}
		String uid = str(tt, "uid");
		String thirdType = str(req, "thirdType");
		if (uid.length() == 0 || thirdType.length() == 0) {
			reply(c, 1001, FAIL, "bind refused: empty user id or type");
			return;
		}
		Long id = byThird.get(thirdType + "|" + uid);
		Account a = id == null ? null : accounts.get(id);
		if (a == null) {
			a = new Account();
			a.id = nextId++;
			a.thirdType = thirdType;
			a.uid = uid;
			a.nickName = uid;
			accounts.put(a.id, a);
			byThird.put(thirdType + "|" + uid, a.id);
		}
		if (str(tt, "nickname").length() > 0) {
			a.nickName = str(tt, "nickname");
		}
		if (tt.has("iconUrl")) {
			a.iconUrl = str(tt, "iconUrl");
		}
		if (tt.has("level")) {
			a.level = str(tt, "level");
		}
		if (tt.has("vip")) {
			a.vip = str(tt, "vip");
		}
		login(c, a, req);
	}

	private JsonObject userInfo(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("openId", a.id + "");
		o.addProperty("nickName", a.nickName);
		o.addProperty("iconUrl", a.iconUrl);
		o.addProperty("thirdUserId", a.uid);
		o.addProperty("thirdUserName", a.nickName);
		o.addProperty("userLevel", a.level);
		o.addProperty("vipLevel", a.vip);
		return o;
	}

	/** GameFriendinfo of a as seen by owner */
	private JsonObject contact(Account a, Account owner) {
		JsonObject o = new JsonObject();
		o.addProperty("openid", a.id + "");
		o.addProperty("userid", a.uid);
		o.addProperty("userName", a.nickName);
		o.addProperty("iconUrl", a.iconUrl);
		o.addProperty("online", a.client != null ? 1 : 0);
		o.addProperty("userLevel", a.level);
		o.addProperty("vipLevel", a.vip);
		o.addProperty("isBlacklist", owner.blacklist.contains(a.id) ? 1 : 0);
		o.addProperty("ext", "");
		return o;
	}

	/** QueryUserInfo of a */
	private JsonObject queryInfo(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("fenberixId", a.id);
		o.addProperty("userId", a.uid);
		o.addProperty("nickname", a.nickName);
		o.addProperty("iconUrl", a.iconUrl);
		o.addProperty("level", a.level);
		o.addProperty("vip", a.vip);
		o.addProperty("ext", "");
		return o;
	}

	private JsonArray contacts(Account owner) {
		Set<Long> ids = new LinkedHashSet<Long>(owner.friends);
		ids.addAll(owner.blacklist);
		JsonArray list = new JsonArray();
		for (Long id : ids) {
			list.add(contact(accounts.get(id), owner));
		}
		return list;
	}

	private JsonArray blacklist(Account owner) {
		JsonArray list = new JsonArray();
		for (Long id : owner.blacklist) {
			list.add(contact(accounts.get(id), owner));
		}
		return list;
	}

	private void login(Client c, Account a, JsonObject req) {
		if (c.account != null && c.account != a) {
			goOffline(c.account);
		}
		if (a.client != null && a.client != c) {
			a.client.account = null;
		}
		c.account = a;
		a.client = c;
		lastLogin.put(str(req, "device") + "|" + a.thirdType, a.id);
		a.channels.clear();
		try {
			for (JsonElement ch : JsonParser.parseString(str(req, "channels")).getAsJsonArray()) {
				a.channels.add(ch.getAsString());
			}
		} catch (RuntimeException e) {
			// no channel list given
		}
		reply(c, 1001, OK, userInfo(a));
		reply(c, 1002, OK, contacts(a));
		reply(c, 1004, OK, blacklist(a));
		for (String l : a.offline) {
			c.write(l);
		}
		a.offline.clear();
		onlineState(a, 1);
	}

	private void onlineState(Account a, int state) {
		JsonObject o = new JsonObject();
		o.addProperty("openId", a.id + "");
		o.addProperty("state", state);
		for (Long f : a.friends) {
			Account friend = accounts.get(f);
			if (friend.client != null) {
				friend.client.write(line(1005, OK, o.toString()));
			}
		}
	}

	private void goOffline(Account a) {
		a.client.account = null;
		a.client = null;
		onlineState(a, 0);
	}

	private JsonObject operation(Account target, long tag) {
		JsonObject o = new JsonObject();
		o.addProperty("openid", target.id + "");
		o.addProperty("Operationid", target.id);
		o.addProperty("tag", tag);
		o.addProperty("oper_state", 0);
		return o;
	}

	private void handleUser(Client c, Account me, String op, int what, JsonObject req) {
		Account target = accounts.get(num(req, "target"));
		if (op.equals("logout")) {
			goOffline(me);
			reply(c, what, OK, "logout");
		} else if (op.equals("userInfo")) {
			reply(c, what, OK, userInfo(me));
		} else if (op.equals("queryUsers")) {
			for (JsonElement id : req.getAsJsonArray("ids")) {
				Account a = accounts.get(id.getAsLong());
				if (a == null) {
					reply(c, what, FAIL, "unknown user " + id);
				} else {
					reply(c, what, OK, contact(a, me));
				}
			}
		} else if (op.equals("p2p")) {
			p2p(c, me, req);
		} else if (op.equals("channel")) {
			String wildcard = str(req, "wildcard");
			if (wildcard.length() == 0) {
				reply(c, what, FAIL, "no channel");
			} else {
				if (num(req, "method") == 1) {
					me.channels.add(wildcard);
				} else {
					me.channels.remove(wildcard);
				}
				reply(c, what, OK, wildcard);
			}
		} else if (op.equals("channelMsg")) {
			channelMessage(c, me, req);
		} else if (op.equals("channelHistory")) {
			List<JsonObject> history = channelHistory.get(str(req, "wildcard"));
			JsonArray page = new JsonArray();
			if (history != null) {
				long lastId = num(req, "lastId");
				List<JsonObject> older = new ArrayList<JsonObject>();
				for (JsonObject m : history) {
					if (lastId <= 0 || m.get("msgId").getAsLong() < lastId) {
						older.add(m);
					}
				}
				int size = (int) Math.abs(num(req, "size"));
				for (JsonObject m : older.subList(Math.max(0, older.size() - size), older.size())) {
					page.add(m);
				}
			}
			reply(c, what, OK, page);
		} else if (op.equals("search") || op.equals("recommend")) {
			String value = str(req, "value");
			JsonArray list = new JsonArray();
			for (Account a : accounts.values()) {
				if (a == me) {
					continue;
				}
				boolean match = op.equals("search")
						? value.length() > 0 && (a.nickName.contains(value) || a.uid.equals(value) || (a.id + "").equals(value))
						: !me.friends.contains(a.id) && list.size() < 10;
				if (match) {
					list.add(queryInfo(a));
				}
			}
			reply(c, what, OK, list);
		} else if (op.equals("question")) {
			long id = nextQuestionId++;
			questions.put(id, me.id);
			JsonObject o = new JsonObject();
			o.addProperty("questionId", id);
			reply(c, what, OK, o);
		} else if (op.equals("answer")) {
			Long asker = questions.get(num(req, "questionId"));
			if (asker == null) {
				reply(c, what, FAIL, "unknown question");
			} else {
				JsonObject vo = new JsonObject();
				vo.addProperty("answer", str(req, "answer"));
				vo.addProperty("questionId", num(req, "questionId"));
				vo.addProperty("answerId", nextMsgId);
				JsonObject m = message(me, accounts.get(asker), 11, vo.toString(), req);
				deliver(accounts.get(asker), 1007, OK, m);
				reply(c, what, OK, m);
			}
		} else if (target == null || target == me) {
			reply(c, what, FAIL, "unknown user " + str(req, "target"));
		} else {
			friendOp(c, me, target, op, what, req);
		}
	}

	private JsonObject message(Account from, Account to, int type, String body, JsonObject req) {
		JsonObject m = new JsonObject();
		m.addProperty("msgId", nextMsgId++);
		m.addProperty("sender_id", from.id + "");
		m.addProperty("sender_name", from.nickName);
		m.addProperty("sender_head", from.iconUrl);
		m.addProperty("sender_userLv", from.level);
		m.addProperty("sender_vipLv", from.vip);
		if (to != null) {
			m.addProperty("receiver_id", to.id + "");
			m.addProperty("receiver_name", to.nickName);
			m.addProperty("receiver_head", to.iconUrl);
		}
		m.addProperty("message_body", body);
		m.addProperty("message_type", type);
		m.addProperty("send_time", System.currentTimeMillis());
		m.addProperty("readState", 0);
		m.addProperty("voiceDuration", str(req, "voiceDuration"));
		m.addProperty("voiceText", str(req, "voiceText"));
		return m;
	}

	private void p2p(Client c, Account me, JsonObject req) {
		int type = (int) num(req, "type");
		int what = type == 1 ? 1014 : type == 12 ? 1038 : 1006;
		Account to = accounts.get(num(req, "to"));
		if (to == null || to == me) {
			reply(c, what, FAIL, "unknown user " + str(req, "to"));
		} else if (to.blacklist.contains(me.id)) {
			reply(c, what, FAIL, "refused: you are on the blacklist of " + to.id);
		} else {
			JsonObject m = message(me, to, type, str(req, "body"), req);
			m.addProperty("ext1", str(req, "ext"));
			deliver(to, 1007, OK, m);
			reply(c, what, OK, m);
		}
	}

	private void channelMessage(Client c, Account me, JsonObject req) {
		int type = (int) num(req, "type");
		int what = type == 1 ? 1014 : type == 12 ? 1038 : 1061;
		String wildcard = str(req, "wildcard");
		if (!me.channels.contains(wildcard)) {
			reply(c, what, FAIL, "not in channel " + wildcard);
			return;
		}
		JsonObject m = message(me, null, type, str(req, "body"), req);
		m.addProperty("channel", num(req, "channel"));
		m.addProperty("wildcard", wildcard);
		m.addProperty("ext", str(req, "ext"));
		List<JsonObject> history = channelHistory.get(wildcard);
		if (history == null) {
			history = new ArrayList<JsonObject>();
			channelHistory.put(wildcard, history);
		}
		history.add(m);
		for (Account a : accounts.values()) {
			if (a != me && a.client != null && a.channels.contains(wildcard) && !a.blacklist.contains(me.id)) {
				a.client.write(line(1028, OK, m.toString()));
			}
		}
		if (what == 1061) {
			JsonObject r = new JsonObject();
			r.addProperty("sender_id", me.id);
			r.addProperty("message_body", m.get("message_body").getAsString());
			r.addProperty("receiver_id", 0);
			r.addProperty("ext", str(req, "ext"));
			r.addProperty("channel", num(req, "channel"));
			r.addProperty("wildcard", wildcard);
			r.addProperty("message_type", type);
			reply(c, what, OK, r);
		} else {
			reply(c, what, OK, m);
		}
	}

	private void friendOp(Client c, Account me, Account target, String op, int what, JsonObject req) {
		if (op.equals("addFriend")) {
			if (me.friends.contains(target.id)) {
				reply(c, what, FAIL, "already friends with " + target.id);
			} else if (target.blacklist.contains(me.id)) {
				reply(c, what, FAIL, "refused: you are on the blacklist of " + target.id);
			} else {
				target.requestsFrom.add(me.id);
				JsonObject n = new JsonObject();
				n.addProperty("openId", me.id + "");
				n.addProperty("nickName", me.nickName);
				n.addProperty("iconUrl", me.iconUrl);
				n.addProperty("greet", str(req, "greet"));
				n.addProperty("userLevel", me.level);
				n.addProperty("vipLevel", me.vip);
				n.addProperty("time", System.currentTimeMillis());
				deliver(target, 1016, OK, n);
				JsonObject r = new JsonObject();
				r.addProperty("openid", target.id + "");
				r.addProperty("Operationid", target.id);
				r.addProperty("oper_state", 0);
				r.addProperty("greet", str(req, "greet"));
				reply(c, what, OK, r);
			}
		} else if (op.equals("confirmFriend")) {
			if (!me.requestsFrom.remove(target.id)) {
				reply(c, what, FAIL, "no friend request from " + target.id);
				return;
			}
			int affirm = (int) num(req, "affirm");
			if (affirm == 2) {
				me.friends.add(target.id);
				target.friends.add(me.id);
				deliver(me, 1024, OK, contact(target, me));
				deliver(target, 1024, OK, contact(me, target));
			}
			JsonObject n = new JsonObject();
			n.addProperty("openId", me.id + "");
			n.addProperty("affirm", affirm);
			n.addProperty("greet", str(req, "greet"));
			deliver(target, 1023, OK, n);
			JsonObject r = new JsonObject();
			r.addProperty("Operationid", target.id);
			r.addProperty("affirm", affirm);
			r.addProperty("greet", str(req, "greet"));
			r.addProperty("openid", target.id + "");
			reply(c, what, OK, r);
		} else if (op.equals("deleteFriend")) {
			if (!me.friends.remove(target.id)) {
				reply(c, what, FAIL, "not a friend: " + target.id);
				return;
			}
			target.friends.remove(me.id);
			reply(c, what, OK, operation(target, num(req, "tag")));
			JsonObject n = new JsonObject();
			n.addProperty("openId", me.id + "");
			deliver(target, 1009, OK, n);
		} else if (op.equals("addBlacklist")) {
			if (!me.blacklist.add(target.id)) {
				reply(c, what, FAIL, "already on the blacklist: " + target.id);
				return;
			}
			reply(c, what, OK, operation(target, 1));
			reply(c, 1004, OK, blacklist(me));
		} else if (op.equals("removeBlacklist")) {
			if (!me.blacklist.remove(target.id)) {
				reply(c, what, FAIL, "not on the blacklist: " + target.id);
				return;
			}
			reply(c, what, OK, operation(target, 0));
			reply(c, 1002, OK, contacts(me));
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void serveHttp(Socket s, InputStream in, String requestLine) throws IOException {
		int length = 0;
		String header;
		while ((header = readLine(in)) != null && header.length() > 0) {
			if (header.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(header.substring(15).trim());
			}
		}
		byte[] body = new byte[length];
		int done = 0;
		while (done < length) {
			int n = in.read(body, done, length - done);
			if (n < 0) {
				break;
			}
			done += n;
		}
		String[] parts = requestLine.split(" ");
		String method = parts[0];
		String path = parts.length > 1 ? parts[1] : "/";
		int status = 200;
		byte[] answer;
		synchronized (this) {
			if (method.equals("POST") && path.equals("/update")) {
				JsonObject obj = new JsonObject();
				if (update != null) {
					obj.add("xUpdateDown", update);
				}
				JsonObject resp = new JsonObject();
				resp.addProperty("CMD", 101);
				resp.add("OBJ", obj);
				answer = resp.toString().getBytes(StandardCharsets.UTF_8);
			} else if (method.equals("POST") && path.startsWith("/upload")) {
				String name = (path.contains("kind=picture") ? "picture/" : "voice/") + nextFileId++;
				files.put(name, body);
				answer = ("http://" + s.getLocalAddress().getHostAddress() + ":" + getPort() + "/" + name + "\n")
						.getBytes(StandardCharsets.UTF_8);
			} else if (method.equals("GET") && files.containsKey(path.substring(1))) {
				answer = files.get(path.substring(1));
			} else {
				status = 404;
				answer = "not found\n".getBytes(StandardCharsets.UTF_8);
			}
		}
		OutputStream out = s.getOutputStream();
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Length: " + answer.length
				+ "\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(answer);
		out.flush();
		s.close();
	}

	public static void main(String[] args) throws Exception {
		if (args.length >= 3 && args[0].equals("notice")) {
			Socket s = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1]));
			JsonObject o = new JsonObject();
			o.addProperty("op", "osNotice");
			o.addProperty("type", 0);
			o.addProperty("scope", 0);
			o.addProperty("text", args[2]);
			s.getOutputStream().write((o + "\n").getBytes(StandardCharsets.UTF_8));
			s.close();
			return;
		}
		ImServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18900);
		System.out.println("im server listening on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
