/*
 * Connects a Unity game on Android to the IM SDK. Unity calls the public methods here: most
 * forward straight to FenberixImSdk, some post numbered messages to a main-thread Handler, and the
 * list getters answer at once by turning SDK data into JSON. Results of forwarded requests come
 * back as events. init() registers this object with MessageEventSource for a set of event codes,
 * and handleMessageEvent turns each event into a UnitySendMessage call on the GameObject named by
 * UnityRespProjectName. The Handler and the recognition listener exist only after the
 * constructor's EventBus event is delivered. The request methods and the event handler share
 * ttInfo, the channel flags and the static voice_path.
 */
package com.fenberix.im.sdk.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.base.common.util.log.core.LogUtil;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventListener;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.json.BaseChannel;
import com.fenberix.im.sdk.lib.json.MyHander;
import com.fenberix.im.sdk.lib.json.OperationAddAffirmInfo;
import com.fenberix.im.sdk.lib.json.OperationAddInfo;
import com.fenberix.im.sdk.lib.json.OperationInfo;
import com.fenberix.im.sdk.lib.json.ThirdBindInfo;
import com.fenberix.im.sdk.lib.json.UserOnLineState;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.sdk.lib.logic.http.FileDownloadThread;
import com.fenberix.im.sdk.lib.logic.model.UploadVoiceMsgResp;
import com.fenberix.im.sdk.lib.mode.ChannelMessageInfo;
import com.fenberix.im.sdk.lib.mode.CpTtInfo;
import com.fenberix.im.sdk.lib.mode.DelFriendNotify;
import com.fenberix.im.sdk.lib.mode.FriendAddAffirmNotify;
import com.fenberix.im.sdk.lib.mode.FriendNotify;
import com.fenberix.im.sdk.lib.mode.GameFriendinfo;
import com.fenberix.im.sdk.lib.mode.ImUserInfo;
import com.fenberix.im.sdk.lib.mode.MessageInfo;
import com.fenberix.im.sdk.lib.mode.OSMessageInfo;
import com.fenberix.im.sdk.lib.mode.SessionInfo;
import com.fenberix.im.sdk.lib.recognition.OnVoiceStatusChangeListener;
import com.fenberix.im.sdk.lib.recognition.RecognitionVoiceManager;
import com.fenberix.im.sdk.lib.utils.FileUtil;
import com.fenberix.imsdk.media.voice.AudioAmrFilePlayService;
import com.fenberix.imsdk.media.voice.AudioAmrFileRecordService;
import com.fenberix.imsdk.media.voice.RecordOnCompleteListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridge between the Unity side and the IM SDK: calls from Unity are forwarded to FenberixImSdk, and
 * SDK events come back through handleMessageEvent as UnitySendMessage calls addressed to
 * UnityRespProjectName.
 */
public class FenberixImBridge implements MessageEventListener{

	/**
	 * SDKInit stores appId and isTest here, and init() passes them to FenberixImSdk.init.
	 */
	private String appId;
	private boolean isTest = false;
	private Activity activity;
	/**
	 * This field is static, so one directory serves recording, the download cache in
	 * playAudioWithUrl and the cleanup after a successful init. setAudioRecordFilePath replaces
	 * it.
	 */
	public static String voice_path = Environment.getExternalStorageDirectory().toString() +"/im_sdk_voice/voice";
	private static FenberixImBridge fenberixImBridge;
	
	/**
	 * Holds the profile parsed from bindingLogin's JSON. Its icon, level and vip overwrite the
	 * matching fields of the login result in case 1001. logout clears it so the next login does
	 * not inherit them.
	 */
	private CpTtInfo ttInfo;
	/**
	 * This is created only when onHandlerEventMainThread runs. The methods that post to it without
	 * a null check need that event delivered first.
	 */
	private Handler myHandler;
	/**
	 * Both limits are passed unchanged to startRecord. The defaults of 1000 and 60000 set their
	 * scale, whatever the parameter names of setRecordTimeRules say.
	 */
	private int record_minseconds = 1000;
	private int record_maxseconds = 60*1000;
	/**
	 * One event code, 1034, answers both channel login and channel logout. These flags, set by
	 * loginChannel and logoutChannel, tell case 1034 which Unity callback to send, and that case
	 * resets them.
	 */
	private boolean loginChannel = false;
	private boolean logoutChannel = false;
	/**
	 * Falls back to UnityPlayer.currentActivity on first use and keeps it for later calls.
	 */
	private Activity getActivity(){
		if(activity == null){
			activity = UnityPlayer.currentActivity;
		}
		return activity;
	}

	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static FenberixImBridge getInstance() {
		if (fenberixImBridge == null) {
			fenberixImBridge = new FenberixImBridge();
		}
		return fenberixImBridge;
	}

	/**
	 * Registers with EventBus under the method-name prefix "onHandlerEvent", then posts a MyHander
	 * event. Because of the MainThread suffix, EventBus delivers that event to
	 * onHandlerEventMainThread on the UI thread, whatever thread built the bridge.
	 */
	public FenberixImBridge() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		EventBus.getDefault().register(this,"onHandlerEvent");
		EventBus.getDefault().post(new MyHander());
	}

	/**
	 * Both objects receive this bridge. Until this runs, myHandler and onVoiceStatusChangeListener
	 * are null.
	 */
	public void onHandlerEventMainThread(MyHander hander){
		myHandler = new BridgeMessageHandler(FenberixImBridge.this);
		onVoiceStatusChangeListener = new RecognitionStatusListener(FenberixImBridge.this);
	}

	/**
	 * Names the Unity GameObject that receives every UnitySendMessage here. It stays null until
	 * SDKInit sets it.
	 */
	String UnityRespProjectName;
	
	@Override
	public void handleMessageEvent(MessageEvent messageEvent) {
		RespInfo respInfo = messageEvent.getMessage();
		// Only codes registered in init() reach this switch, and any code without a case below
		// falls through without effect.
		switch (messageEvent.getbCode()) {
		case 3:
		{
			// Codes 3 and 4 reach Unity as the status strings "1100" and "1300", with no result
			// check.
			UnityPlayer.UnitySendMessage(UnityRespProjectName, "onNetWorkStatusNotify", "1100");
		}
			break;
		case 4:
		{
			UnityPlayer.UnitySendMessage(UnityRespProjectName, "onNetWorkStatusNotify", "1300");
		}
			break;
		case 10010: {
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "initCompleteResp", "初始化成功");
				// On success the directory at the current voice_path is cleared. Calling
				// setAudioRecordFilePath before the init result arrives therefore changes which
				// directory is emptied.
				FenberixImSdk.getInstance().clearVoiceFile(voice_path);
			} else {
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "initCompleteResp", "初始化失败");
			}
		}
			break;
		case 1001: {
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				ImUserInfo imUserInfo = (ImUserInfo) respInfo.getResultBody();
				
				 // Profile values from bindingLogin win over the values the server returned. When
				 // ttInfo is null, for example after logout, the server values are sent unchanged.
				 if(ttInfo != null){ 
					 imUserInfo.setIconUrl(ttInfo.getIconUrl()); 
					 imUserInfo.setUserLevel(ttInfo.getLevel());
					 imUserInfo.setVipLevel(ttInfo.getVip()); 
				}
				 
				Gson gson = new Gson();
				String imUserJson = gson.toJson(imUserInfo);
				// 登陆成功
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onLoginSuccessResp", imUserJson);
			} else {
				// 登陆失败
				String msg = respInfo.getResultBody().toString();
				// On failure Unity receives the result body's toString text.
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onLoginFailResp", msg);

			}
		}
			break;
		case 110:{
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				// Only success is reported; a failed logout sends nothing to Unity.
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onLogoutResp", "注销成功");
			}
		}
			break;
			// 好友

		case 1005: {
			// 好友状态变化
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				UserOnLineState userOnLineState = (UserOnLineState) respInfo.getResultBody();
				Gson gson = new Gson();
				String jsonData = gson.toJson(userOnLineState);
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onFriendStatusNotify", jsonData);
			}
		}
			break;
		case 1006:{
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				// Send results reach Unity as "0" for success and "1" for any other result code.
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onP2PChatSendMsgResp", "0");
			}else{
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onP2PChatSendMsgResp", "1");
			}
		}
		break;
		case 1007: {
			// 新消息提醒
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				
				MessageInfo messageInfo = (MessageInfo) respInfo.getResultBody();
				
				Gson gson = new Gson();
				String msgTomJson = gson.toJson(messageInfo);
				
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onP2PMessageNotify", msgTomJson);
			}
		}
			break;
		case 1009: {
			// 从好友列表中移除好友通知
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				DelFriendNotify delFriendNotify = (DelFriendNotify) respInfo.getResultBody();
				// Only the removed friend's open id is forwarded, not the whole notification.
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onRemoveFriendNotify", delFriendNotify.getOpenId());
			}
		}
			break;
		case 1062: {
			// IM消息推送
			String json = (String)respInfo.getResultBody();
			UnityPlayer.UnitySendMessage(UnityRespProjectName, "onImchatMessagePushResp", json);
		}
			break;
		case 1023: {
			// 添加好友确认结果推送
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				FriendAddAffirmNotify friendAddAffirmNotify = (FriendAddAffirmNotify) respInfo.getResultBody();
				// An affirm of 0 goes to the reject callback; every other value goes to the agree
				// callback.
				if (friendAddAffirmNotify.getAffirm() == 0) {
					UnityPlayer.UnitySendMessage(UnityRespProjectName, "onAddFriendRejectAffirmNotify",friendAddAffirmNotify.getOpenId());
				}else{
					UnityPlayer.UnitySendMessage(UnityRespProjectName, "onAddFriendAgreeAffirmNotify",friendAddAffirmNotify.getOpenId());
				}
			}
		}
			break;
		case 1016: {
			// 添加好友请求通知
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				FriendNotify friendNotify = (FriendNotify) respInfo.getResultBody();
				Gson gson = new Gson();
				String notifyJson = gson.toJson(friendNotify);
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onAddFriendNotify", notifyJson);
			}
		}
			break;
		case 1012: {
			// 删除黑名单回应
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				OperationInfo info = (OperationInfo) respInfo.getResultBody();
				String openid = info.getOpenid();
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onDeleteBlackListResp", openid);
			}
		}
			break;
		case 1013: {
			// 从好友列表中移除好友
			try {
				// The cast and the field read sit inside try, so a body of the wrong type only
				// prints a stack trace and does not escape the event dispatch.
				if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
					OperationInfo info = (OperationInfo) respInfo.getResultBody();
					// Concatenation turns the numeric operation id into text, so 42 becomes "42".
					String id =info.getOperationid()+"";
					UnityPlayer.UnitySendMessage(UnityRespProjectName, "onDeleteFriendResp",id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 1010: {
			// 对于主动添加到黑名单的回应，会返回此消息
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				OperationInfo operationInfo = (OperationInfo) respInfo.getResultBody();
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onAddBlackListResp", operationInfo.getOpenid());
			}
		}
		break;
		case 1011: {
			// 添加好友请求回应
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				OperationAddInfo operationAddInfo = (OperationAddInfo) respInfo.getResultBody();
				Gson gson = new Gson();
				String addJson = gson.toJson(operationAddInfo);
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onAddFriendResp", addJson);
			}
		}
			break;
		case 1018:
			
			// 添加好友确认操作(同意添加或者忽略)
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				OperationAddAffirmInfo operationAddAffirmInfo = (OperationAddAffirmInfo) respInfo.getResultBody();
				int affirm = operationAddAffirmInfo.getAffirm();
				// An affirm of 2 sends just the operation id to onAcceptFriendResp. Any other
				// value sends Gson JSON of a BridgeValuePair to onRejectFriendResp, with
				// firstValue holding the id and secondValue the greet text. For example, id 42
				// with greet "busy" gives "42" and "busy".
				if (affirm == 2) {
					UnityPlayer.UnitySendMessage(UnityRespProjectName, "onAcceptFriendResp", operationAddAffirmInfo.getOperationid()+"");
				}else{
					BridgeValuePair keyValue = new BridgeValuePair(this);
					keyValue.firstValue = operationAddAffirmInfo.getOperationid()+"";
					keyValue.secondValue = operationAddAffirmInfo.getGreet();
					Gson gson = new Gson();
					String keyValuJson = gson.toJson(keyValue);
					UnityPlayer.UnitySendMessage(UnityRespProjectName, "onRejectFriendResp",keyValuJson);
				}
				
				
			}
			break;
		case 1022: {
			// 好友搜索回应
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				List<GameFriendinfo> list = (List<GameFriendinfo>) respInfo.getResultBody();
				Gson gson = new Gson();
				String userJson = gson.toJson(list);
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onSearchFriendResp", userJson);
			}else{
				// A failed search sends "-1" in place of a JSON list, so Unity has to tell the two
				// apart by content.
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onSearchFriendResp", "-1");
			}
		}
			break;
		case 1026: {
			// 推荐好友请求回应
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				List<GameFriendinfo> list = (List<GameFriendinfo>) respInfo.getResultBody();

				Gson gson = new Gson();
				String userJson = gson.toJson(list);
				
				// Only success answers; a failed recommendation query sends no callback.
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onQueryRecomandFriendResp", userJson);
			}
		}
			break;

		case 1061: {
			// 发送世界聊天消息返回
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onWorldChatSendMsgResp", "0");
			}else{
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onWorldChatSendMsgResp", "1");
			
			}
		}
			break;
		case 1028: {
			// 世界聊天消息通知
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				ChannelMessageInfo channelMsgInfo = (ChannelMessageInfo) respInfo.getResultBody();
				// Logs the channel message under the tag "test" before forwarding it as JSON.
				LogUtil.log("test", "MSG_REURN_NOTIFY_ROOMTEXT---->"+channelMsgInfo.toString());
				Gson gson = new Gson();
				String msgJson = gson.toJson(channelMsgInfo);
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onWorldMessageNotify", msgJson);
			}
		}
			break;
		case 1029: {
			// 所有用户系统消息
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				OSMessageInfo osMessageInfo = (OSMessageInfo) respInfo.getResultBody();
				// Only the text returned by getOs_msg is forwarded, not the whole object.
				String os_msg = osMessageInfo.getOs_msg();
		
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onSystemMessageNotify", os_msg);
			}
		}
			break;
		case 1034:
		{
			// For example, after loginChannel a success sends onLoginChannelResp "0" and clears
			// that flag. If both flags are set, both callbacks fire with the same result. If
			// neither is set, the event is dropped.
			if(respInfo.getResultCode()== ImSdkManager.RESULT_OK){
				if(loginChannel){
					loginChannel = false;
					UnityPlayer.UnitySendMessage(UnityRespProjectName, "onLoginChannelResp", "0");
				}
				if(logoutChannel){
					logoutChannel = false;
					UnityPlayer.UnitySendMessage(UnityRespProjectName, "onLogoutChannelResp", "0");
				}
			}else{
				if(loginChannel){
					loginChannel = false;
					UnityPlayer.UnitySendMessage(UnityRespProjectName, "onLoginChannelResp", "1");
				}
				if(logoutChannel){
					logoutChannel = false;
					UnityPlayer.UnitySendMessage(UnityRespProjectName, "onLogoutChannelResp", "1");
				}
			}
		}
			break;
		case 1036:
		{
			if(respInfo.getResultCode() == ImSdkManager.RESULT_OK){
				// The updated user info is sent as JSON without the ttInfo overrides that case
				// 1001 applies.
				ImUserInfo resultBody = (ImUserInfo) respInfo.getResultBody();
				Gson g = new Gson();
				String json = g.toJson(resultBody);
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onUpdateLoginInfoResp", json);
			}
		}
			break;
			
		case 1039:
		{
			if(respInfo.getResultCode() == ImSdkManager.RESULT_OK){
				ThirdBindInfo thirdBindInfo = (ThirdBindInfo)respInfo.getResultBody();
				// A success reply with no fenberix id and no nickname is reported as result 1, user
				// not found. Otherwise the result is 0 with an empty message.
				if( thirdBindInfo.getFenberixId()== null && thirdBindInfo.getNickname() == null ){
					thirdBindInfo.setResult(1);
					thirdBindInfo.setMsg("查找的用户不存在！");
				}else {
					thirdBindInfo.setResult(0);
					thirdBindInfo.setMsg("");
				}
				Gson g = new Gson();
				String json = g.toJson(thirdBindInfo);
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onQueryThirdBindInfo", json);
				
			}else{
				// On failure a new ThirdBindInfo carries result 1 and the body's text as its
				// message, so both branches send the same JSON shape.
				ThirdBindInfo thirdBindInfo =  new ThirdBindInfo();
				thirdBindInfo.setResult(1);
				thirdBindInfo.setMsg(respInfo.getResultBody().toString());
				Gson g = new Gson();
				String json = g.toJson(thirdBindInfo);
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onQueryThirdBindInfo", json);
			}
			
		}
			break;
			
		case 1040:
		{
			
			if(respInfo.getResultCode() == ImSdkManager.RESULT_OK){
				// Success sends result 0 with the body's text as the uploaded file URL. Failure
				// sends result 1 and leaves the URL unset.
				UploadVoiceMsgResp uploadVoiceMsgResp = new UploadVoiceMsgResp();
				uploadVoiceMsgResp.setResult(0);
				uploadVoiceMsgResp.setUploadFileUrl(respInfo.getResultBody().toString());
				Gson g = new Gson();
				String json = g.toJson(uploadVoiceMsgResp);
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onUploadVoiceMessageResp", json);
			}else{
				UploadVoiceMsgResp uploadVoiceMsgResp = new UploadVoiceMsgResp();
				uploadVoiceMsgResp.setResult(1);
				Gson g = new Gson();
				String json = g.toJson(uploadVoiceMsgResp);
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onUploadVoiceMessageResp", json);
			}
			
			
		}
			break;
		}
	}

	/**
	 * Must run before any record or playback call, because those methods check the audio services
	 * for null and do nothing until they exist. handleMessageEvent only receives the codes
	 * registered here.
	 */
	final void init(){
		audioAmrFileRecordService = new AudioAmrFileRecordService(getActivity());
		audioAmrFilePlayService = new AudioAmrFilePlayService();
		MessageEventSource.getSingleton().addLinstener(10010, this);
		MessageEventSource.getSingleton().addLinstener(1001, this);
		// 消息
		MessageEventSource.getSingleton().addLinstener(1006, this);
		MessageEventSource.getSingleton().addLinstener(1005, this);
		MessageEventSource.getSingleton().addLinstener(1007, this);
		MessageEventSource.getSingleton().addLinstener(1028, this);
		
		MessageEventSource.getSingleton().addLinstener(1036, this);
		// 好友
		MessageEventSource.getSingleton().addLinstener(1011, this);
		MessageEventSource.getSingleton().addLinstener(1013, this);
		MessageEventSource.getSingleton().addLinstener(1018, this);
		MessageEventSource.getSingleton().addLinstener(1022, this);
		MessageEventSource.getSingleton().addLinstener(1026, this);
		MessageEventSource.getSingleton().addLinstener(1023, this);
		MessageEventSource.getSingleton().addLinstener(1009, this);
		MessageEventSource.getSingleton().addLinstener(1010, this);
		MessageEventSource.getSingleton().addLinstener(1012, this);
		MessageEventSource.getSingleton().addLinstener(1029, this);
		MessageEventSource.getSingleton().addLinstener(1000, this);
		MessageEventSource.getSingleton().addLinstener(1039, this);
		
		MessageEventSource.getSingleton().addLinstener(1004, this);
		MessageEventSource.getSingleton().addLinstener(1016, this);
				
		MessageEventSource.getSingleton().addLinstener(110, this);
		
		MessageEventSource.getSingleton().addLinstener(3, this);
		
		MessageEventSource.getSingleton().addLinstener(4, this);
		
		MessageEventSource.getSingleton().addLinstener(1034, this);
		MessageEventSource.getSingleton().addLinstener(1040, this);
		MessageEventSource.getSingleton().addLinstener(1061, this);
		MessageEventSource.getSingleton().addLinstener(1062, this);
		// The SDK is initialised only after every listener is added. An init result dispatched
		// during this call therefore still finds this bridge registered for 10010.
		FenberixImSdk.getInstance().init(getActivity(), appId, isTest);
	}

	/**
	 * 退出帐号
	 */
	public void logout() {
		// Posts message 101 to the Handler, so myHandler must already exist.
		myHandler.sendEmptyMessage(101);	
		ttInfo = null;
	}
	
	public void getFriendList(){
		
		// Answers straight away from the SDK's current friend list, serialised as a JSON array,
		// without waiting for an event.
		List<GameFriendinfo> list = FenberixImSdk.getInstance().getFrienList();
		Gson gson = new Gson();
		String jsonString = gson.toJson(list);
		
		UnityPlayer.UnitySendMessage(UnityRespProjectName, "getFriendListResp", jsonString);
		
	}
	
	public void getBlacklist(){
		List<GameFriendinfo> list = FenberixImSdk.getInstance().getBlacklist();
		Gson gson = new Gson();
		String jsonString = gson.toJson(list);
		UnityPlayer.UnitySendMessage(UnityRespProjectName, "getBlacklistResp", jsonString);
	}
	
	public void getAffirmList(){
		List<FriendNotify> list = FenberixImSdk.getInstance().getFriendNotify();
		Gson gson = new Gson();
		String jsonString = gson.toJson(list);
		UnityPlayer.UnitySendMessage(UnityRespProjectName, "getAffirmListResp", jsonString);
	}
	/**
	 * SDK初始化
	 */
	public void SDKInit(String _appId, boolean _isTest, String _unityRespProjectName) {
		
		// The Unity target is set first so that every later callback, including the init result,
		// has somewhere to go.
		UnityRespProjectName = _unityRespProjectName;
		LogUtil.log("test", "初始化sdk..... UnityRespProjectName=" + _unityRespProjectName);
		appId = _appId;
		isTest = _isTest;
		// appId and isTest are stored before message 100 is posted, so the Handler's work sees the
		// new values.
		myHandler.sendEmptyMessage(100);
	}
	
	/**
	 * 登陆sdk
	 */
	public void bindingLogin(String ttinfo, String yun_uid, String channels) {
		Gson gson = new Gson();
		// ttInfo is stored before the channel JSON is checked, so it is kept even when login fails
		// because of bad channels.
		ttInfo = gson.fromJson(ttinfo, CpTtInfo.class);
		List<String> channel = new ArrayList<String>();
		try {
			
			// channels must be a JSON array of objects with a channel field, so
			// [{"channel":"world"},{"channel":"guild"}] becomes ["world","guild"]. A parse error,
			// a null parse result or an exception from Binding each end in onLoginFailResp.
			List<BaseChannel> list = gson.fromJson(channels, new ChannelListTypeToken(this).getType());
			
			for (BaseChannel baseChannel : list) {
				channel.add(baseChannel.channel);
			}
			FenberixImSdk.getInstance().Binding(ttinfo, yun_uid, channel);
		} catch (Exception e) {
			e.printStackTrace();
			UnityPlayer.UnitySendMessage(UnityRespProjectName, "onLoginFailResp", "登陆失败：channel 格式不对，请传入正确的 channel json 格式字符串.");
		}

	}

	/**
	 * 发送文字聊天
	 */
	public void sendP2PTextMessage( String yun_uid, String msgContext) {
		// The send result comes back through case 1006.
		FenberixImSdk.getInstance().sendP2PMessage(yun_uid, msgContext);
	}
	
	/**
	 * 发送文字聊天
	 */
	public void sendP2PTextMessage( String yun_uid, String msgContext ,String extrInfo) {
		FenberixImSdk.getInstance().sendP2PMessage(yun_uid, msgContext, extrInfo);
	}
	
	/**
	 * 发送语音聊天
	 */
	public void sendP2PVoiceMessage(String yun_uid, String filePath, int fileTime) {
		FenberixImSdk.getInstance().sendVoiceMessage(yun_uid, filePath, fileTime);
	}
	
	/**
	 * 发送语音聊天
	 */
	public void sendP2PVoiceMessage(String yun_uid, String filePath, int fileTime,String extrInfo) {
		FenberixImSdk.getInstance().sendVoiceMessage(yun_uid, filePath, fileTime,extrInfo);
	}

	/**
	 * 发送文字世界聊天
	 */
	public void sendWorldTextMessage(String from, String channel, String context) {
		try {
			// channelType is the 1-based position of channel in the SDK's channel list, and the
			// last match wins. With ["world","guild"], "guild" gives 2 and an unknown name falls
			// back to 1. A null channel throws inside try, so nothing is sent.
			int channelType = 1;
			List<String> channels = FenberixImSdk.getInstance().getChannelList();
			for (int i = 0; i < channels.size(); i++) {
				if(channel.equals(channels.get(i))){
					channelType = i+1;
				}
			}
			FenberixImSdk.getInstance().sendChannelTxtMessage(context, from, channelType,channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送语音世界聊天
	 */
	public void sendWorldVoiceMessage(String from, int fileTime, String channel,String filePath) {
		try {
			List<String> channels = FenberixImSdk.getInstance().getChannelList();
			int channelType = 1;
			for (int i = 0; i < channels.size(); i++) {
				if(channel.equals(channels.get(i))){
					channelType = i+1;
				}
			}
			// Uses the same lookup as sendWorldTextMessage, with the type narrowed to a byte for
			// this SDK call.
			FenberixImSdk.getInstance().sendChannelVoiceMessage(filePath, fileTime,(byte) channelType,channel,from);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 好友相关
	 */
	public void addFriend(String friendOpenId ,String myInfo){
		FenberixImSdk.getInstance().addFriend(friendOpenId, myInfo);
	}
	public void deleteFriend(String friendOpenId){
		FenberixImSdk.getInstance().deleteFriend(friendOpenId);
	}
	public void acceptFriendRequest(String friendOpenId){
		// Accepts with an empty greeting; the reply arrives in case 1018, like the reply to
		// rejectFriendRequest.
		FenberixImSdk.getInstance().addFriendConfirmAgreed(friendOpenId, "");
	}
	public void rejectFriendRequest(String friendOpenId , String reason){
		FenberixImSdk.getInstance().addFriendConfirmIgnore(friendOpenId, reason);
	}
	public void searchFriendRequest(String searchCode ,int from ,int pageSize){
		// Only searchCode reaches the SDK; the reply arrives in case 1022.
		FenberixImSdk.getInstance().seachFriends(searchCode);
	}
	public void queryRecomandFriendRequest(int from , int pageSize){
		// The reply arrives in case 1026.
		FenberixImSdk.getInstance().getRecommendFriends();
	}
	public void addBlacklist(String openid){
		// The reply arrives in case 1010; deleteBlacklist's reply arrives in case 1012.
		FenberixImSdk.getInstance().addBlacklist(openid);
	}
	public void deleteBlacklist(String openid){
		FenberixImSdk.getInstance().delBlacklist(openid);
	}
	public void getChatMessageList(String openid){
		// Answers straight away with the SDK's unread messages for this openid as a JSON array.
		List<MessageInfo> list = FenberixImSdk.getInstance().getUnReadMessage(openid);
		Gson gson = new Gson();
		String jsonString = gson.toJson(list);
		UnityPlayer.UnitySendMessage(UnityRespProjectName, "onGetChatMessageListResp", jsonString);
	};
	public void getSessionList(){
		List<SessionInfo> list = FenberixImSdk.getInstance().getSession();
		Gson gson = new Gson();
		String jsonString = gson.toJson(list);
		UnityPlayer.UnitySendMessage(UnityRespProjectName, "getSessionListResp", jsonString);
	};
	public void setRecordTimeRules(int minTimeSeconds ,int maxTimeSeconds){
		record_minseconds = minTimeSeconds;
		record_maxseconds = maxTimeSeconds;
	}
	public void startAudioRecord(){
		// Any recording in progress is stopped before a new one starts at voice_path with the
		// current limits. mRecordOnCompleteListener receives the completion.
		if(audioAmrFileRecordService != null){
			audioAmrFileRecordService.stopRecord();
			audioAmrFileRecordService.startRecord(voice_path, mRecordOnCompleteListener, record_minseconds, record_maxseconds);
		}
	};
	public void stopAudioRecord(){
		if(myHandler != null){
			// The stop goes through the Handler as message 200 after a 500 ms delay and does not
			// call the recorder directly.
			myHandler.sendEmptyMessageDelayed(200, 500);
		}
	};
	public void playAudioWithFilePath(String filePath){
		if(audioAmrFilePlayService != null){
			// Acts as a toggle: while audio plays, this call only stops it and does not start the
			// given file.
			if (audioAmrFilePlayService.isPlaying()) {
				audioAmrFilePlayService.stopAudio();
			}else{
				audioAmrFilePlayService.playAudio(filePath, new UnityPlayCompletionListener(this));
			}
		}
	};
	public void playAudioWithUrl(String url){
		if(audioAmrFilePlayService != null){
			if (audioAmrFilePlayService.isPlaying()) {
				audioAmrFilePlayService.stopAudio();
				// While audio plays, this call stops it and tells Unity through
				// onPlayAudioStopResp instead of starting the new URL.
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onPlayAudioStopResp", "播放中断");
			}else{
				// Downloads are cached under voice_path, named from the URL plus ".amr", so a
				// repeated URL plays from disk. Otherwise FileDownloadThread fetches the file to
				// that path and reports to UnityVoiceDownloadListener.
				String newName = FileUtil.getNewFileNameByUrl(url);
				newName = newName +".amr";
				String path = voice_path +"/"+newName;
				File file = new File(path);
				if(file.exists()){
					playAudioWithFilePath(path);
				}else{
					new FileDownloadThread("1",url, path, new UnityVoiceDownloadListener(this), 0).start();
				}
			}
		}
		
	};
	public void stopPlayAudio(){
		if(audioAmrFilePlayService != null){
			if (audioAmrFilePlayService.isPlaying()) {
				// Unity hears back only when something was playing.
				audioAmrFilePlayService.stopAudio();
				UnityPlayer.UnitySendMessage(UnityRespProjectName, "onStopPlayAudioResp", "停止播放成功");
			}
		}
	}

	public void releaseInstance(){
		// Posts message 102 to the Handler, so myHandler must already exist.
		myHandler.sendEmptyMessage(102);
	};
	
	
	
	RecognitionVoiceManager mRecognitionVoiceManager = new RecognitionVoiceManager();
	
	AudioAmrFileRecordService audioAmrFileRecordService;
	AudioAmrFilePlayService audioAmrFilePlayService;
	private OnVoiceStatusChangeListener onVoiceStatusChangeListener;

	/**
	 * Built when the bridge is constructed, before the constructor body runs, so it is ready for
	 * the first startAudioRecord.
	 */
	private RecordOnCompleteListener mRecordOnCompleteListener = new UnityRecordCompleteListener(this);
	
	
	
	// 录音识别
	public void setupVoiceRecognition(int layoutWidth,int layoutHeight){
		// Passes the listener as it stands now, which is null until onHandlerEventMainThread has
		// run.
		mRecognitionVoiceManager.setupVoiceRecognition(getActivity(), layoutWidth, layoutHeight, onVoiceStatusChangeListener);
	}

	public void startTextRecognize(){
		// Start, finish and stop of text recognition are posted to the Handler as messages 301,
		// 302 and 303 instead of running directly.
		myHandler.sendEmptyMessage(301);
	}
	
	public void finishTextRecognize(){
		myHandler.sendEmptyMessage(302);
	}
	
	public void stopTextRecognize(){
		myHandler.sendEmptyMessage(303);
	}
	
	
	/**
	 * 发送文字聊天 
	 * ===================支持文本识别======================
	 */
	public void sendP2PVoiceTextRecognizeMessage( String yun_uid, String msgContext , int recordDuration ,String filePath) {
		// The SDK takes the file path and duration before the message text, which is a different
		// order from this method's parameters.
		FenberixImSdk.getInstance().sendVoiceAndTextMessage(yun_uid, filePath, recordDuration, msgContext);
	}
	
	/**
	 * 发送文字聊天
	 * ===================支持文本识别======================
	 */
	public void sendP2PVoiceTextRecognizeMessage( String yun_uid, String msgContext ,int recordDuration,String filePath ,String extrInfo) {
		FenberixImSdk.getInstance().sendVoiceAndTextMessage(yun_uid, filePath,recordDuration,msgContext, extrInfo);
	}
	
	/**
	 * 发送语音世界聊天
	 * ===================支持文本识别======================
	 */
	public void sendWorldVoiceTextRecognizeMessage(String from, int fileTime, String channel,String message , String filePath) {
		// Uses the same 1-based channel lookup as sendWorldTextMessage, but without a try block
		// around it, so exceptions from the lookup or the send reach the caller.
		List<String> channels = FenberixImSdk.getInstance().getChannelList();
		int channelType = 1;
		for (int i = 0; i < channels.size(); i++) {
			if(channel.equals(channels.get(i))){
				channelType = i+1;
			}
		}
		FenberixImSdk.getInstance().sendChannelVoiceAndTextMessage(filePath, fileTime, channelType,channel,from, message);
	}
	
	
	/**
	 * 判断是否有网络连接
	 * 
	 * @param context
	 *            Context
	 * @return
	 */
	public static boolean isNetWorkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// returns whether that network reports itself available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * 查询第三方绑定信息
	 */
	public void queryThirdBindInfo(String friendFenberix){
		// The reply arrives in case 1039.
		FenberixImSdk.getInstance().QueryThirdBindInfo(friendFenberix);
	};
	
	/**
	 * 登录频道
	 */
	public void loginChannel(int channelType, String channelId){
		// The flag is set before the request, so case 1034 recognises the reply even if it is
		// dispatched during this call.
		loginChannel = true;
		FenberixImSdk.getInstance().loginChannel(channelType, channelId);
	};
	/**
	 * 登出频道
	 */
	public void logoutChannel(int channelType, String channelId){
		logoutChannel = true;
		FenberixImSdk.getInstance().logoutChannel(channelType, channelId);
	};
	
	/**
	 * 上传语音文件
	 */
	public void uploadVoiceMessage(String filePath, int fileTime){
		// The reply arrives in case 1040 as a JSON result with the uploaded URL.
		FenberixImSdk.getInstance().uploadVoiceMessage(filePath, fileTime);
	};
	
	/**
	 * 自动登陆
	 */
	public void autoLogin(String thirdType, String channels){
		List<String> list = new ArrayList<String>();
		// If channels cannot be parsed, the SDK is given an empty list instead of failing.
		try {
			Gson gson = new Gson();
			// Here channels must be a plain JSON array of strings such as ["world","guild"],
			// unlike bindingLogin, which expects objects with a channel field.
			list = gson.fromJson(channels, new StringListTypeToken(FenberixImBridge.this).getType());
		} catch (Exception e) {
			// 解析失败时使用空列表
		}
		FenberixImSdk.getInstance().autoLogin(thirdType, list);	
	};
	/**
	 * 开启测试日志输出
	 * */
	public void openTestLog()	{
		FenberixImSdk.getInstance().setSdkLog("u3d_imsdk", true);

	}
	
	/**
	 * 设置录音文件存放目录
	 * */
	public void setAudioRecordFilePath(String path){
		// Updates both the SDK and the static voice_path, so recording, the download cache and the
		// cleanup after init all use the new directory.
		FenberixImSdk.getInstance().setVoiceSave_path(path);
		voice_path = path;
	};
	
	/**
	 * 语音文件存放时间
	 */
	public void setVoiceFileSaveTime(int saveDays){
		// Values below 1 are ignored and the previous voiceSaveTime stays: 0 changes nothing,
		// while 7 sets it to 7.
		if(saveDays >= 1){
				FenberixImSdk.voiceSaveTime = saveDays;
		}
	};
}
