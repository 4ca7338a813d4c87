/*
 * Holds one TCP connection to the IM server, whose host and port come from SdkConfig, and turns
 * each public call into a single JSON request line. One single-thread executor does every write
 * and upload in call order. Because of this, lines never interleave, and a voice message whose
 * file is uploaded first still goes out before requests made after it. A reader thread turns each
 * incoming line into a Message for the caller's Handler. The constructor must succeed before any
 * call. destroy sets closed first, so no disconnect message follows and all later calls are
 * dropped.
 */
package com.fenberix.im.sdk.lib.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.base.common.util.log.core.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenberix.im.sdk.lib.config.SdkConfig;
import com.fenberix.im.sdk.lib.utils.UUIDGenerator;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IM 服务器客户端。连接配置中的 IM 服务器（一行一个 JSON 的 TCP 协议）：
 * 每个请求发出 {"op":..., 参数}，服务器的回应和推送为 {"what":..,"code":..,"body":".."}，
 * 收到后向 handler 发送 Message（what = 业务编号，arg1 = 10001 成功 / 20001 失败，obj = body）。
 * 连接断开时发送 what 3。语音、图片文件经 HTTP 上传到同一服务器，回应为文件的 URL。
 */
public class ImSdkManager {

	private static final String TAG = "ImSdkManager";
	/**
	 * These codes go into Message.arg1 for outcomes decided here, such as uploads and disconnect.
	 * Server replies carry their own code.
	 */
	public static final int RESULT_OK = 10001;
	public static final int RESULT_FAIL = 20001;

	private final Context context;
	private final Handler handler;
	private final String appId;
	private final String device;
	private final Gson gson = new Gson();
	/**
	 * Shut down when connecting fails and in destroy.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private Socket socket;
	private Writer writer;
	/**
	 * Volatile because destroy sets it on the caller's thread while the reader thread checks it
	 * after the socket closes.
	 */
	private volatile boolean closed = false;
	private boolean sdkLog = true;

	/**
	 * 连接 IM 服务器；连不上时抛出异常
	 */
	public ImSdkManager(Context context, Handler handler, String appId, boolean isTest) throws IOException {
		this.context = context;
		this.handler = handler;
		this.appId = appId;
		this.device = deviceId(context);
		// A one-slot array lets the connect thread hand its exception back, because a local used
		// inside the anonymous class must be final.
		final IOException[] error = new IOException[1];
		// 网络操作不在调用线程（主线程）上进行
		Thread connect = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket();
					// Host and port are read from SdkConfig at this moment, and the connect gives
					// up after 5 s.
					socket.connect(new InetSocketAddress(SdkConfig.getInstance().getHost(), SdkConfig.getInstance().getPort()), 5000);
					writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				} catch (IOException e) {
					error[0] = e;
				}
			}
		});
		connect.start();
		try {
			// Waits up to 6 s, one second longer than the connect timeout, so a connect that times
			// out normally reports its own exception instead of the generic one below.
			connect.join(6000);
		} catch (InterruptedException e) {
			// An interrupt is rethrown as IOException, so callers handle a single exception type.
			throw new IOException(e);
		}
		// writer is set only as the last step of a successful connect. A null writer with no error
		// means the connect thread was still running when the wait ended.
		if (error[0] != null || writer == null) {
			// Stops the executor's thread, because this instance is never returned to the caller.
			sender.shutdown();
			throw error[0] != null ? error[0] : new IOException("connect timeout");
		}
		// Reading starts only after connecting succeeds. It runs on its own thread until the
		// stream ends or fails.
		new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop();
			}
		}, "im-reader").start();
	}

	/**
	 * 本机标识（自动登录用），第一次使用时生成并保存
	 */
	private static String deviceId(Context context) {
		// The id lives in private preferences and survives restarts, so this install sends the
		// same device value on every run.
		SharedPreferences sp = context.getSharedPreferences("im_sdk_device", Context.MODE_PRIVATE);
		String id = sp.getString("device", null);
		if (id == null) {
			id = UUIDGenerator.getUUID();
			// commit writes synchronously, so the id is stored before it is first sent.
			sp.edit().putString("device", id).commit();
		}
		return id;
	}

	private void readLoop() {
		try {
			// Each line is one whole JSON object, and readLine drops the newline that write
			// appends.
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (sdkLog) {
					LogUtil.debug(TAG, "<- " + line);
				}
				// A line that is not a JSON object, or lacks what, code or a primitive body,
				// throws. That ends the loop, and the end is then handled like a disconnect.
				JsonObject resp = gson.fromJson(line, JsonObject.class);
				// For example, {"what":1020,"code":10001,"body":"42"} becomes a Message with what
				// 1020, arg1 10001 and obj "42".
				post(resp.get("what").getAsInt(), resp.get("code").getAsInt(), resp.get("body").getAsString());
			}
		} catch (Exception e) {
			LogUtil.debug(TAG, "read end: " + e);
		}
		// destroy sets closed before closing the socket, so the failure it causes here posts
		// nothing. Any other end of the stream posts what 3 with RESULT_FAIL.
		if (!closed) {
			post(3, RESULT_FAIL, "disconnected");
		}
	}

	private void post(int what, int code, Object body) {
		// arg2 is always 0. The Handler runs the Message on its own thread, not on the reader or
		// sender thread.
		Message msg = Message.obtain(handler, what, code, 0, body);
		handler.sendMessage(msg);
	}

	private JsonObject req(String op) {
		JsonObject obj = new JsonObject();
		obj.addProperty("op", op);
		return obj;
	}

	/**
	 * Returns at once after queuing the request. A failed write is only logged and never reaches
	 * the handler.
	 */
	private void send(final JsonObject obj) {
		if (closed) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				write(obj);
			}
		});
	}

	private void write(JsonObject obj) {
		// Gson's default output contains no line breaks, so the newline added below ends exactly
		// one request.
		String line = gson.toJson(obj);
		if (sdkLog) {
			LogUtil.debug(TAG, "-> " + line);
		}
		try {
			writer.write(line + "\n");
			// Flushing after each line sends the request at once instead of waiting for the buffer
			// to fill.
			writer.flush();
		} catch (IOException e) {
			LogUtil.error(TAG, "send failed: " + e);
		}
	}

	private static String text(byte[] data) {
		// Null or undecodable bytes become an empty string, so ext is always sent as text.
		if (data == null) {
			return "";
		}
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 上传文件（HTTP POST 到服务器的 /upload），返回文件在服务器上的 URL
	 */
	private String upload(String filePath, String kind) throws IOException {
		// The whole file is read into memory first, so its exact size can be given to
		// setFixedLengthStreamingMode.
		InputStream in = new FileInputStream(new File(filePath));
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			data.write(buf, 0, n);
		}
		in.close();
		URL url = new URL("http://" + SdkConfig.getInstance().getHost() + ":" + SdkConfig.getInstance().getPort() + "/upload?kind=" + kind);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setFixedLengthStreamingMode(data.size());
		OutputStream out = conn.getOutputStream();
		out.write(data.toByteArray());
		out.close();
		// Any status other than 200 fails, and the status is put in the message.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("upload failed: " + conn.getResponseCode());
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		// The file URL is the first line of the reply body. An empty body gives null.
		String fileUrl = reader.readLine();
		reader.close();
		conn.disconnect();
		return fileUrl;
	}

	/**
	 * 上传后发送：filePath 是本地文件时先上传并把 URL 填入 field，已是 URL 时直接发送；上传失败以 failWhat 报告
	 */
	private void uploadThenSend(final String filePath, final JsonObject obj, final String field, final int failWhat) {
		if (closed) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the sender thread, so the upload and the write keep this message's
					// place in the queue, and later requests wait behind the upload.
					String fileUrl = filePath;
					if (filePath != null && !filePath.startsWith("http://")) {
						fileUrl = upload(filePath, "voice");
					}
					// The URL is added only after the upload succeeds, so the request is never
					// written without it.
					obj.addProperty(field, fileUrl);
					write(obj);
				} catch (IOException e) {
					// When the upload fails, no request is written. The caller learns of it only
					// through failWhat with RESULT_FAIL.
					post(failWhat, RESULT_FAIL, "upload failed: " + e.getMessage());
				}
			}
		});
	}

	private void uploadOnly(final String filePath, final String kind, final int what) {
		if (closed) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Delivers the URL as Message.obj with RESULT_OK. No request line goes to the
					// IM server.
					post(what, RESULT_OK, upload(filePath, kind));
				} catch (IOException e) {
					post(what, RESULT_FAIL, "upload failed: " + e.getMessage());
				}
			}
		});
	}

	// ---------------------------------------------------------------- 登录

	public void bind(String tt, String thirdType, String channelList) {
		// bind, login and autoLogin each add the stored device id and the constructor's appId.
		JsonObject obj = req("bind");
		obj.addProperty("tt", tt);
		obj.addProperty("thirdType", thirdType);
		obj.addProperty("channels", channelList);
		obj.addProperty("device", device);
		obj.addProperty("appId", appId);
		send(obj);
	}

	public void login(String fenberixId, String password, String extJson, String channelList) {
		JsonObject obj = req("login");
		obj.addProperty("openId", fenberixId);
		obj.addProperty("password", password);
		obj.addProperty("ext", extJson);
		obj.addProperty("channels", channelList);
		obj.addProperty("device", device);
		obj.addProperty("appId", appId);
		send(obj);
	}

	/**
	 * Sends no credentials, only thirdType, the channels and the device id kept by deviceId.
	 */
	public void autoLogin(String thirdType, String channelList) {
		JsonObject obj = req("autoLogin");
		obj.addProperty("thirdType", thirdType);
		obj.addProperty("channels", channelList);
		obj.addProperty("device", device);
		obj.addProperty("appId", appId);
		send(obj);
	}

	public void logout() {
		send(req("logout"));
	}

	/**
	 * 断开连接，之后的调用不再发送
	 */
	public void destroy() {
		// Set first, so the reader's exit after the close posts no what 3 and every later send is
		// dropped.
		closed = true;
		// Tasks already queued still run, but their writes fail on the closed socket and are only
		// logged.
		sender.shutdown();
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * isEnable decides whether each sent and received line is logged at debug level.
	 */
	public void setSdkLog(String logTag, boolean isEnable) {
		sdkLog = isEnable;
	}

	public void queryThirdBindInfo(String openId) {
		JsonObject obj = req("thirdBindInfo");
		obj.addProperty("openId", openId);
		send(obj);
	}

	public void updateLoginUserInfo() {
		send(req("userInfo"));
	}

	/**
	 * 第三方用户编号 -> fenberixId（回应 1020）
	 */
	public void queryFenberixId(String openId) {
		JsonObject obj = req("queryId");
		obj.addProperty("thirdUserId", openId);
		send(obj);
	}

	public void queryUserInfoList(List<Long> targetUserIds) {
		JsonObject obj = req("queryUsers");
		// The list becomes a JSON array, so [5, 9] gives "ids":[5,9].
		obj.add("ids", gson.toJsonTree(targetUserIds));
		send(obj);
	}

	// ---------------------------------------------------------------- 私聊

	private JsonObject p2p(long friendId, int type, String body, String ext) {
		// Common shape of private messages. The callers below use type 2 for text, 1 for voice and
		// 12 for voice with text.
		JsonObject obj = req("p2p");
		obj.addProperty("to", friendId);
		obj.addProperty("type", type);
		obj.addProperty("body", body);
		obj.addProperty("ext", ext);
		return obj;
	}

	public void sendP2PMessage(long friendId, String message, String extJson) {
		send(p2p(friendId, 2, message, extJson));
	}

	/**
	 * friendId is unboxed to long, so a null id throws NullPointerException on the calling thread.
	 */
	public void sendMessage(Long friendId, String message) {
		send(p2p(friendId, 2, message, ""));
	}

	public void sendVoiceMessage(Long friendId, String filePath, long timeLength, String extJson) {
		// body starts as null and uploadThenSend fills it with the uploaded file's URL. An upload
		// failure is reported as what 1014.
		JsonObject obj = p2p(friendId, 1, null, extJson);
		obj.addProperty("voiceDuration", timeLength);
		uploadThenSend(filePath, obj, "body", 1014);
	}

	public void sendVoiceAndTextMessage(Long friendId, String filePath, long timeLength, String text, String extJson) {
		// Same upload path as plain voice, but an upload failure is reported as what 1038.
		JsonObject obj = p2p(friendId, 12, null, extJson);
		obj.addProperty("voiceDuration", timeLength);
		obj.addProperty("voiceText", text);
		uploadThenSend(filePath, obj, "body", 1038);
	}

	public void uploadVoice(String filePath, int msgType) {
		// Reported as what 1040 with kind voice. Pictures below use what 1041 and kind picture.
		uploadOnly(filePath, "voice", 1040);
	}

	public void uploadPicture(String filePath, int msgType) {
		uploadOnly(filePath, "picture", 1041);
	}

	// ---------------------------------------------------------------- 频道

	public void modifyChannel(int type, String wildcard, int methodType) {
		JsonObject obj = req("channel");
		// The integer type goes into the channel field and methodType into method.
		obj.addProperty("channel", type);
		obj.addProperty("wildcard", wildcard);
		obj.addProperty("method", methodType);
		send(obj);
	}

	/**
	 * Like p2p, but addressed by channel type plus wildcard instead of a user id.
	 */
	private JsonObject channelMessage(int type, String channelId, int msgType, String body, String ext) {
		JsonObject obj = req("channelMsg");
		obj.addProperty("wildcard", channelId);
		obj.addProperty("channel", type);
		obj.addProperty("type", msgType);
		obj.addProperty("body", body);
		obj.addProperty("ext", ext);
		return obj;
	}

	/**
	 * 频道文字消息：text 为内容，ext 为扩展数据，wildcard 为频道名（回应 1061，频道成员收到 1028）
	 */
	public void sendChannelTextMessage(long receiver, String text, byte[] ext, byte act, byte channelType, String wildcard) {
		// channelType is widened from byte to int, and the ext bytes are decoded as UTF-8 by text.
		send(channelMessage(channelType, wildcard, 2, text, text(ext)));
	}

	/**
	 * 频道语音消息：voice 为本地语音文件（先上传）或其 URL；回应 1014
	 */
	public void sendChannelVoiceMessage(Long receiver, String voice, long timeLength, int channelType, String wildcard, byte[] ext) {
		// Takes the same upload path as private voice, so failure is also reported as what 1014.
		JsonObject obj = channelMessage(channelType, wildcard, 1, null, text(ext));
		obj.addProperty("voiceDuration", timeLength);
		uploadThenSend(voice, obj, "body", 1014);
	}

	/**
	 * 频道语音文字消息：voice 为本地语音文件（先上传）或其 URL，text 为识别文字；回应 1038
	 */
	public void sendChannelVoiceAndTextMessage(Long receiver, String voice, long duration, int channelType, String wildcard, byte[] ext, String text) {
		JsonObject obj = channelMessage(channelType, wildcard, 12, null, text(ext));
		obj.addProperty("voiceDuration", duration);
		obj.addProperty("voiceText", text);
		uploadThenSend(voice, obj, "body", 1038);
	}

	/**
	 * 频道历史消息（回应 1060）
	 */
	public void getChannelHistory(Long lastId, Long pageSize, byte channelType, String wildcard) {
		JsonObject obj = req("channelHistory");
		obj.addProperty("lastId", lastId);
		obj.addProperty("size", pageSize);
		obj.addProperty("channel", channelType);
		obj.addProperty("wildcard", wildcard);
		send(obj);
	}

	// ---------------------------------------------------------------- 好友、黑名单

	public void addFriend(Long targetUserId, String greet) {
		JsonObject obj = req("addFriend");
		obj.addProperty("target", targetUserId);
		obj.addProperty("greet", greet);
		send(obj);
	}

	/**
	 * affirm：2 同意，0 忽略
	 */
	public void confirmFriendRequest(Long targetUserId, byte affirm, String greet) {
		JsonObject obj = req("confirmFriend");
		obj.addProperty("target", targetUserId);
		// affirm is a byte and is written as a JSON number.
		obj.addProperty("affirm", affirm);
		obj.addProperty("greet", greet);
		send(obj);
	}

	public void deleteFriend(Long targetUserId, byte tag) {
		JsonObject obj = req("deleteFriend");
		obj.addProperty("target", targetUserId);
		obj.addProperty("tag", tag);
		send(obj);
	}

	public void addBlacklist(Long targetUserId) {
		JsonObject obj = req("addBlacklist");
		obj.addProperty("target", targetUserId);
		send(obj);
	}

	public void removeBlacklist(Long targetUserId) {
		JsonObject obj = req("removeBlacklist");
		obj.addProperty("target", targetUserId);
		send(obj);
	}

	public void searchFriends(String value) {
		JsonObject obj = req("search");
		obj.addProperty("value", value);
		send(obj);
	}

	public void getRecommendFriends() {
		send(req("recommend"));
	}

	// ---------------------------------------------------------------- 问答

	public void sendQuestion(String question) {
		JsonObject obj = req("question");
		obj.addProperty("question", question);
		send(obj);
	}

	public void sendAnswer(String answer, long questionId) {
		JsonObject obj = req("answer");
		obj.addProperty("answer", answer);
		obj.addProperty("questionId", questionId);
		send(obj);
	}
}
