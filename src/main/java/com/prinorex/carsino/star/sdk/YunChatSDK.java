/*
 * Bridges a Cocos2d-x Lua game to an IM SDK. Lua calls the overridden methods to log in, enter a
 * channel room, send text, and record or play voice clips. Results come back later through
 * ImCsListener callbacks and MessageEventSource events, and each one is handed to a Lua function
 * id by a Runnable queued on the GL surface thread. State is shared across these paths: roomId is
 * set by comeIntoRoom and used for every channel send, curMyId is set by login, netSound maps a
 * voice message's send time to its URL, and wait holds clips being downloaded or played, keyed by
 * file path. login must come before openWindow, comeIntoRoom before sending, and a voice message
 * must pass through getNewMessage before playTalk can fetch it by its numeric id.
 */
package com.prinorex.carsino.star.sdk;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventListener;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.sdk.lib.logic.http.FileDownloadThread;
import com.fenberix.im.sdk.lib.logic.listener.OnDownloadListener;
import com.fenberix.im.sdk.lib.mode.AudioRecordResp;
import com.fenberix.im.sdk.lib.mode.ChannelMessageInfo;
import com.fenberix.im.sdk.lib.mode.MessageInfo;
import com.fenberix.im.sdk.lib.recognition.ErrorUntils;
import com.fenberix.im.sdk.lib.recognition.OnVoiceStatusChangeListener;
import com.fenberix.im.sdk.lib.utils.FileUtil;
import com.fenberix.imsdk.cs.ImCsListener;
import com.fenberix.imsdk.cs.ImCsSdk;
import com.fenberix.imsdk.cs.ImCsSdkSaveInfo;
import com.fenberix.imsdk.cs.ui.ChatUI;
import com.fenberix.imsdk.media.voice.AudioAmrFilePlayService;
import com.fenberix.imsdk.media.voice.VoicePlayCompletionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib2.Cocos2dxChatSDK;

public class YunChatSDK extends Cocos2dxChatSDK implements ImCsListener, MessageEventListener,
		OnVoiceStatusChangeListener {

	private static final String TAG = "YunChatSDK";

	/**
	 * Computed once when the class loads; voice_path is the folder where downloaded clips are
	 * saved as .amr files.
	 */
	public static final String path = Environment.getExternalStorageDirectory()
			.toString() + "/im_sdk_voice";// 语音地址

	public static final String voice_path = YunChatSDK.path + "/voice"; // 录音存储地址

	public HashMap<Integer, Object[]> sound = new HashMap<Integer, Object[]>();

	/**
	 * Keyed by the send time of a received voice message, with the message body (its URL) as the
	 * value. getNewMessage fills it, playTalk reads it and leaveRoom empties it.
	 */
	public HashMap<Long, String> netSound = new HashMap<Long, String>();

	// the download threads take their entries out too
	public Map<String, Object[]> wait = new ConcurrentHashMap<String, Object[]>();

	public HashMap<String, String> open = new HashMap<String, String>();

	/**
	 * Follows the result code of event 10010.
	 */
	public boolean initSucess = false;

	public String roomId = "";

	/**
	 * Stored by listenWindow; -1 until a Lua function is given.
	 */
	public int callBack_windowState = -1;

	/**
	 * Lua function from openWindow, called with "false" when the send page closes.
	 */
	public int callBack_open = -1;

	/**
	 * Set in openWindow and read in onOpenSendPage to decide whether the chat page follows.
	 */
	public boolean openChatPage = false;

	/**
	 * Text given to startTalk; it is sent along with the next recorded voice message when event
	 * 1043 arrives.
	 */
	public String curAudioTxt = null;

	public UserInfo mine = null;

	public String curMyId = "";

	/**
	 * Raised by canncelTalk so that the next recording result is thrown away.
	 */
	public boolean canncel = false;

	/**
	 * new Handler() binds to the Looper of the thread that builds this object, so openWindow's
	 * work runs there.
	 */
	Handler handler = new Handler();

	public Activity act;

	ImCsSdk imCsSdk;

	FenberixImSdk fenberixImSdk;

	private AudioAmrFilePlayService audioAmrFilePlayService;

	/**
	 * Only 10010, 1034, 1061, 1044, 1028 and 1043 among the registered codes have cases in
	 * handleMessageEvent; the others reach its default branch.
	 */
	public YunChatSDK(Activity act) {
		super(act);

		this.act = act;

		imCsSdk = ImCsSdk.getInstance();
		imCsSdk.setImCsListener(this);
		fenberixImSdk = FenberixImSdk.getInstance();

		MessageEventSource.getSingleton().addLinstener(1001, this);
		MessageEventSource.getSingleton().addLinstener(1006, this);
		MessageEventSource.getSingleton().addLinstener(1007, this);

		MessageEventSource.getSingleton().addLinstener(1061, this);

		MessageEventSource.getSingleton().addLinstener(1038, this);
		MessageEventSource.getSingleton().addLinstener(1034, this);
		MessageEventSource.getSingleton().addLinstener(1028, this);
		MessageEventSource.getSingleton().addLinstener(10010, this);
		MessageEventSource.getSingleton().addLinstener(1043, this);
		MessageEventSource.getSingleton().addLinstener(1044, this);

		audioAmrFilePlayService = new AudioAmrFilePlayService();

		boolean isTest = false;

		String appid = "YOUR_FENBERIX_APP_ID";

		imCsSdk.initSDK(act, appid, isTest);

	}

	@Override
	public void sendMessage(String data) {
		// Sends to the room that comeIntoRoom chose; the outcome comes back as event 1061.
		FenberixImSdk.getInstance().sendChannelTxtMessage(data, new byte[2], 1,
				String.valueOf(roomId));

	}

	@Override
	public void leaveRoom() {
		// Dropping the voice URLs means recordIds from this room can no longer be fetched by
		// playTalk.
		FenberixImSdk.getInstance().logoutChannel(1, String.valueOf(roomId));
		roomId = null;
		netSound.clear();
	}

	@Override
	public void canncelTalk() {
		// The flag is raised before the stop so that the 1043 result of this take finds it set.
		canncel = true;
		fenberixImSdk.stopAudioRecord();
	}

	@Override
	public boolean startTalk(String data) {
		curAudioTxt = data;
		// Any take still running is stopped before the new one starts; the finished recording
		// arrives as event 1043.
		fenberixImSdk.stopAudioRecord();
		fenberixImSdk.startAudioRecord();
		return true;
	}

	@Override
	public void stopTalk() {

		fenberixImSdk.stopAudioRecord();

	}

	/**
	 * This overload stops playback, not recording, and ignores both arguments.
	 */
	@Override
	public void stopTalk(String data, Integer function) {

		audioAmrFilePlayService.stopAudio();

	}

	/**
	 * An id starting with '/' is a local file path, which is what own recordings report as
	 * recordId. Any other id is a send time looked up in netSound. For example {"id":"12345"}
	 * gives netSound.get(12345L), and the clip downloads to voice_path/<name from URL>.amr before
	 * it plays.
	 */
	@Override
	public void playTalk(String data, Integer function) {
		JsonParser jp = new JsonParser();
		String id = jp.parse(data).getAsJsonObject().get("id").getAsString();
		if (id.charAt(0) == '/') {
			// A second tap while the same clip is still in wait does nothing; PlayCompletion frees
			// the key.
			if (wait.get(id) == null) {
				wait.put(id, new Object[] { data, function });
				PlayCompletion completion = new PlayCompletion();
				completion.function = function;
				completion.name = id;
				completion.filePath = id;
				audioAmrFilePlayService.playAudio(id, completion);
			}
		} else {
			// A non-numeric id makes Long.parseLong throw NumberFormatException.
			final String voiceUrl = netSound.get(Long.parseLong(id));
			String filePath = voice_path + File.separator
					+ FileUtil.getNewFileNameByUrl(voiceUrl) + ".amr";
			if (wait.get(filePath) == null) {
				// The recordId is stored as the name so that Lua gets it back on completion.
				// Because it differs from the path, PlayCompletion deletes the download
				// afterwards.
				wait.put(filePath, new Object[] { id, function });
				new FileDownloadThread("1", voiceUrl, filePath,
						new OnDownloadListener() {
							@Override
							public void onDownloadProgress(String downid,
									int total_size, int now_size, int msgcode) {
							}

							@Override
							public void onDownloadFinished(int error,
									String downid, String file,
									int message_code) {
								switch (error) {
								case 1:
									Log.d(TAG, "语音留言下载成功：" + file);
									// Relies on the finished file path equalling the key put into
									// wait above; if they differ, waiting is null and the cast below
									// throws.
									Object[] waiting = wait.get(file);

									PlayCompletion completion = new PlayCompletion();
									completion.function = (Integer) waiting[1];
									completion.name = (String) waiting[0];
									completion.filePath = file;
									audioAmrFilePlayService.playAudio(file, completion);

									break;

								default:

									Log.d(TAG, "语音留言下载失败：" + file);
									// The wait entry goes too, so a later tap asks for the clip
									// again.
									wait.remove(file);
									// Removes whatever part of the file was written.
									FileUtil.deleteDownloadFile(file);
									break;
								}
							}
						}, 0).start();
			}
		}

	}

	@Override
	public void onDestroy() {
		// The SDK session ends before this object stops receiving events.
		FenberixImSdk.getInstance().logout();
		FenberixImSdk.getInstance().onDestroy();
		MessageEventSource.getSingleton().removeLinstener(this);

	}

	@Override
	public void comeIntoRoom(String data) {

		JsonParser jp = new JsonParser();
		// Later sends and the voice upload in the 1043 case use this id.
		roomId = jp.parse(data).getAsJsonObject().get("id").getAsString();
		FenberixImSdk.getInstance().loginChannel(1, roomId);
	}

	@Override
	public void login(String data) {
		List<String> channelList = new ArrayList<String>();
		String channel_word_wildcard = "ChatRoom";
		channelList.add(channel_word_wildcard);

		String gameServiceID = "AiMacau";

		mine = new UserInfo();
		JsonParser jp = new JsonParser();
		JsonObject jo = jp.parse(data).getAsJsonObject();
		// The "A" suffix matches the form openWindow builds for the other user. With id "42" and
		// name "Bob", uid is "42A" and nickname is "Bob(42)".
		mine.uid = jo.get("id").getAsString() + "A";
		curMyId = jo.get("id").getAsString();
		mine.nickname = jo.get("name").getAsString() + "("
				+ jo.get("id").getAsString() + ")";

		System.out.println(mine.uid + "  " + mine.nickname);
		String userJson = new Gson().toJson(mine);

		// The result arrives in onBindingResp.
		ImCsSdk.getInstance().binding(userJson, gameServiceID, channelList);
	}

	@Override
	public void initComplete(boolean isSuccess) {
		System.out.println("YunChatSDK.initComplete()=" + isSuccess);
	}

	@Override
	public void onBindingResp(int error, String errorMsg) {
		System.out.println("YunChatSDK.onBindingResp()");

		// On success, the saved IM open id is passed to the inherited callBack_loginTalk.
		if (error == 0) {
			final String id = ImCsSdkSaveInfo.getInstance(act).getUser()
					.getOpenId();
			ImCsSdk.getInstance().openImChatDialog(100, 100);

			// queueEvent moves the Lua call onto the GL thread where the Cocos2d-x Lua engine
			// runs.
			Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							callBack_loginTalk, id);
				}
			});
		}
	}

	@Override
	public void onOpenSendPage(boolean isOpen) {

		System.out.println("YunChatSDK.onOpenSendPage() " + isOpen);

		if (!isOpen) {

			Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							callBack_open, "false");
				}
			});
		} else if (openChatPage) {
			// Opens the chat page for the id and name that ChatUI holds after the send page's
			// lookup.
			imCsSdk.openImChatPage(ChatUI.channel_into_openid, ChatUI.channel_into_name);
		}
	}



	@Override
	public void handleMessageEvent(MessageEvent event) {
		RespInfo msg = event.getMessage();

		System.out.println("handleMessageEvent--" + event.getbCode());

		switch (event.getbCode()) {

		case 10010:
			if (msg.getResultCode() == ImSdkManager.RESULT_OK) {
				initSucess = true;
			} else {
				initSucess = false;
			}
			break;
		case 1034:
			if (msg.getResultCode() == ImSdkManager.RESULT_OK) {
				System.out.println("登录聊天室成功");
			} else {
				System.out.println("登录聊天室失败");
			}
			break;
		case 1061:
			if (msg.getResultCode() == ImSdkManager.RESULT_OK) {
				System.out.println("发送消息成功");
			} else {
				System.out.println("发送消息失败");
			}
			break;
		case 1044:

			// The result code is read and not used.
			msg.getResultCode();

			break;
		case 1028:
			if (msg.getResultCode() == ImSdkManager.RESULT_OK) {
				ChannelMessageInfo cmsg = (ChannelMessageInfo) msg
						.getResultBody();

				// Each received channel message is turned into JSON for Lua.
				this.getNewMessage(cmsg);

			}
			break;

		case 1043:
			// A cancelled take resets the flag and is neither echoed nor sent.
			if (canncel) {
				canncel = false;
			} else if (msg.getResultCode() == ImSdkManager.RESULT_OK) {
				System.out.println("录音成功");

				AudioRecordResp cmsg = (AudioRecordResp) msg.getResultBody();

				// Echoes the player's own clip to Lua at once. messageId and recordId are the
				// local path, so playTalk takes the '/' branch and plays it from disk.
				JsonObject jo = new JsonObject();

				jo.addProperty("con", "");
				jo.addProperty("mine", "true");
				jo.addProperty("conMode", 2);
				jo.addProperty("messageId", cmsg.filePath);
				jo.addProperty("recordId", cmsg.filePath);
				jo.addProperty("time", cmsg.voiceDurationTime);
				jo.addProperty("id", curMyId);
				jo.addProperty("from", "room");

				Gson gson = new Gson();
				final String json = gson.toJson(jo);

				System.out.println("setMy " + callBack_getTextMessage);
				Cocos2dxActivity.instance.mGLSurfaceView
						.queueEvent(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge
										.callLuaFunctionWithString(
												callBack_getTextMessage, json);
							}
						});

				// The upload follows the echo, targeting roomId, with curAudioTxt as its text.
				FenberixImSdk.getInstance().sendChannelVoiceMessage(cmsg.filePath,
						cmsg.voiceDurationTime, 1, this.roomId, curAudioTxt);

			} else {
				System.out.println("录音失败");

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Copies every top-level field of the body and of ext as strings into one JSON object. The
	 * body is parsed only when the type is not 1, since a type 1 body is the voice URL. ext is
	 * parsed only when it is longer than 3 characters. A nested object or array in either would
	 * make getAsString throw. The fixed keys added afterwards replace any same-named copied field,
	 * since addProperty overwrites.
	 */
	public void getNewMessage(ChannelMessageInfo cmsg) {
		JsonObject jo = new JsonObject();
		JsonParser jp = new JsonParser();
		String con = cmsg.getMessage_body();

		if (cmsg.getMessage_type() != 1) {
			JsonObject body = jp.parse(con).getAsJsonObject();

			for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
				String key = entry.getKey();
				String value = body.get(key).getAsString();
				jo.addProperty(key, value);
			}
		}

		String ext = cmsg.getExt();
		if (ext != null) {
			if (ext.length() > 3) {
				JsonObject extJson = jp.parse(ext).getAsJsonObject();
				for (Map.Entry<String, JsonElement> entry : extJson.entrySet()) {
					String key = entry.getKey();
					String value = extJson.get(key).getAsString();
					jo.addProperty(key, value);
				}
			}
		}

		jo.addProperty("yayaId", cmsg.getSender_id());

		// Only type 1 reaches the inner branch, so only voice messages carry recordId.
		if (cmsg.getMessage_type() != 2) {
			if (cmsg.getMessage_type() == 1) {
				// voice message: remember its URL so playTalk can download it by send time
				netSound.put(cmsg.getSend_time(), cmsg.getMessage_body());

				jo.addProperty("recordId", cmsg.getSend_time());

			}

		}

		jo.addProperty("messageId", cmsg.getMsgId());
		jo.addProperty("voiceDuration", cmsg.getVoiceDuration());
		// getTime and recordId hold the same send time for a voice message.
		jo.addProperty("getTime", cmsg.getSend_time());

		Gson gson = new Gson();
		final String json = gson.toJson(jo);

		Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
						callBack_getTextMessage, json);
			}
		});

	}

	@Override
	public void onClientStatusChange(int status, Object obj) {
		// A null message means this status has nothing to show, so no toast appears.
		String errorMsgs = ErrorUntils.getErrorMsgs(status);

		if (null != errorMsgs) {
			Toast.makeText(Cocos2dxActivity.instance, errorMsgs,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(int errorCode, int msgType) {
		System.out.println("YunChatSDK.onError()");

	}

	@Override
	public void onGetOfflineMessage() {

	}

	@Override
	public void onNetworkStatusChange(int status, Object obj) {

		System.out.println("YunChatSDK.onNetworkStatusChange()");
	}

	@Override
	public void onRecognizeComplete(String text, long durationTime,
			String recordId) {
		System.out.println("YunChatSDK.onRecognizeComplete()");
	}

	@Override
	public void onRecordComplete(String filePath, long durationTime) {
		System.out.println("YunChatSDK.onRecordComplete()");
	}

	@Override
	public void onReceiveUserMessage(MessageInfo msg) {
		System.out.println("YunChatSDK.onReceiveUserMessage()");

		JsonObject jo = new JsonObject();
		// Only ext1 is forwarded to Lua, under the key "id".
		jo.addProperty("id", msg.getExt1());

		Gson gson = new Gson();
		final String json = gson.toJson(jo);

		Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
						callBack_getTextMessage, json);
			}
		});
	}

	@Override
	public void setGetMessageCallBackFunction(int function) {
		// Every message delivery in this class, including own-voice echoes and user messages, goes
		// to this one Lua function.
		callBack_getTextMessage = function;
	}

	@Override
	public void listenWindow(int callBack) {
		callBack_windowState = callBack;
	}

	@Override
	public void openWindow(final String data, Integer function) {
		callBack_open = function;

		// The JSON is parsed inside the posted Runnable, so bad input fails on the handler's
		// thread and not in the caller.
		handler.post(new Runnable() {

			@Override
			public void run() {

				JsonParser jp = new JsonParser();
				JsonObject jo = jp.parse(data).getAsJsonObject();

				String uid = jo.get("uid").getAsString();
				String nick = jo.get("nickname").getAsString();

				// Both look the user's IM id up first (onOpenSendPage); online users get the send
				// page with the caller's id, offline users then the chat page of that IM id.
				openChatPage = !jo.get("online").getAsBoolean();
				imCsSdk.openSendPage(uid + "A", nick + "(" + uid + ")",
						curMyId);

			}
		});
	}

	/**
	 * Gson turns this into the binding JSON with keys uid and nickname.
	 */
	public class UserInfo {

		String uid;

		String nickname;

	}

	/**
	 * One instance per playback. It carries the Lua function to call, the name reported back, and
	 * the file path that keys wait.
	 */
	public class PlayCompletion implements VoicePlayCompletionListener {

		public int function = -1;

		public String name = null;

		public String filePath = null;

		@Override
		public void playCompletion() {
			// 播放语音结束
			wait.remove(filePath);
			// Deletes the downloaded copy; an own recording (its id is its path) is kept, so that
			// it plays again.
			if (!filePath.equals(name)) {
				FileUtil.deleteDownloadFile(filePath);
			}

			// Lua receives name, which is the id that playTalk was given, so it can tell which
			// clip ended.
			Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function,
							name);
				}
			});
		}

	}

}
