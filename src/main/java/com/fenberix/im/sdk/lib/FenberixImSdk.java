/*
 * Singleton facade for an instant-messaging SDK that puts a network manager, local database DAOs
 * and AMR voice record/play services behind one object. init stores the context and app id, checks
 * that VioceService is declared, subscribes to EventBus and starts a version check. Only the
 * resulting update-success event builds the ImSdkManager, so server-bound calls made before then
 * usually fail their null check and do nothing. Local lookups go straight to DAOs through the
 * static context, and results reach listeners as MessageEvent objects published through
 * MessageEventSource.
 */
package com.fenberix.im.sdk.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.base.common.util.log.core.LogUtil;
import com.google.gson.Gson;
import com.fenberix.im.sdk.lib.config.SdkConfig;
import com.fenberix.im.sdk.lib.constant.ImConstants;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.sdk.lib.logic.UpdateVersionLogic;
import com.fenberix.im.sdk.lib.logic.event.UpdateSuccessEvent;
import com.fenberix.im.sdk.lib.logic.http.FileDownloadThread;
import com.fenberix.im.sdk.lib.logic.listener.OnMessageFilterListener;
import com.fenberix.im.sdk.lib.mode.FriendNotify;
import com.fenberix.im.sdk.lib.mode.GameFriendinfo;
import com.fenberix.im.sdk.lib.mode.ImUserInfo;
import com.fenberix.im.sdk.lib.mode.MessageInfo;
import com.fenberix.im.sdk.lib.mode.OSMessageInfo;
import com.fenberix.im.sdk.lib.mode.SessionInfo;
import com.fenberix.im.sdk.lib.service.VioceService;
import com.fenberix.imsdk.db.ChatMessgeDao;
import com.fenberix.imsdk.db.DbOpenHelper;
import com.fenberix.imsdk.db.FriendNotifyDao;
import com.fenberix.imsdk.db.KeyWordDao;
import com.fenberix.imsdk.db.OSMessageDao;
import com.fenberix.imsdk.db.SessionDao;
import com.fenberix.imsdk.db.UserDao;
import com.fenberix.imsdk.media.voice.AudioAmrFilePlayService;
import com.fenberix.imsdk.media.voice.AudioAmrFileRecordService;
import com.fenberix.imsdk.media.voice.RecordOnCompleteListener;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenberixImSdk {

	/**
	 * Created lazily by getInstance and set back to null by onDestroy.
	 */
	private static FenberixImSdk instance;
	/**
	 * Static so DAO helpers and tasks share it; init sets it and onDestroy clears it, so
	 * DAO-backed queries need init first and run with a null context after destroy.
	 */
	public static Context context;
	public static String login_uid;
	public static boolean isCloseProgressDialog = false;
	/**
	 * Current user; executeAddfindsReqest reads it to reject self requests and to fill the
	 * receiver side, and logout sets it to null. Being static, it is left in place by onDestroy.
	 */
	static ImUserInfo userInfo;
	/**
	 * Null until onUpdateSuccessEventMainThread builds it; most public calls check for null and
	 * silently skip their work while it is missing.
	 */
	ImSdkManager imSdkManager;
	List<String> keyList = null;

	/**
	 * Copied from init's isTest and passed on to ImSdkManager when it is created.
	 */
	static boolean isVerTest = false;//测试服务器(默认为外网服务器）
	/**
	 * Replaced by the caller's own list object when Binding, fenberixLogin or autoLogin receive a
	 * non-null list; a channel's position here becomes its type number in
	 * getChatChannelLastHistory.
	 */
	private List<String> SaveChannelList = new ArrayList<String>();
	protected boolean savefriendsRequestsToMessage = false;
	boolean shield_channel_message = false;
	boolean shield_osmsg_message = false;
	private boolean isSupportVoiceAndATxt = true;// 是否支持语音文字呦
	public static boolean isDebugMode = false;
	
	/**
	 * Computed once when the class loads, from the external storage root.
	 */
	public static final String path = Environment.getExternalStorageDirectory().toString() + "/im_sdk_voice";
	/**
	 * Default folder for recordings, downloaded voice files and cleanup; setVoiceSave_path may
	 * replace it, and each use reads the current value.
	 */
	public static String voice_path = path + "/voice";
	public static int voiceSaveTime = 1*60;//语音保存时间

	private String appId ;
	
	/**
	 * Receives the delayed empty message that readMetaDataFromService posts when VioceService is
	 * not declared.
	 */
	private  Handler myHandler = new ProcessKillHandler(this);

	/**
	 * Handed to ImSdkManager's constructor as the handler for its callbacks.
	 */
	private Handler myImChatHandler = new ImSdkHolder(this);

	private UpdateVersionLogic updateVersionLogic;

	private AudioAmrFileRecordService audioAmrFileRecordService;
	AudioAmrFilePlayService audioAmrFilePlayService;
	/**
	 * Private so getInstance is the only way to obtain an instance.
	 */
	private FenberixImSdk(){

	}

	/**
	 * Order matters: the test flag and context are stored before readMetaDataFromService needs
	 * them, and the subscription exists before checkVersion can finish. The audio services are
	 * created last, so the record and play methods do nothing before init. Calling init again
	 * re-subscribes, rebuilds the audio services and checks the version again.
	 */
	public void init(Context context, String appId , boolean isTest){
		isVerTest = isTest;
		SdkConfig.getInstance().setTestMode(isTest);
		LogUtil.setDebug(true);
		LogUtil.setTag("im_sdk");
		LogUtil.setLevel(0);
		this.appId = appId;
		FenberixImSdk.context = context;
		readMetaDataFromService(context);
		// Dropping an earlier registration first keeps a repeated init from registering the same
		// subscriber twice, which EventBus rejects.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		// With this EventBus version's named registration, methods whose names start with
		// onUpdateSuccessEvent are subscribers, and the MainThread suffix makes
		// onUpdateSuccessEventMainThread run on the main thread.
		EventBus.getDefault().register(this, "onUpdateSuccessEvent");
		updateVersionLogic = UpdateVersionLogic.getInstance();
		updateVersionLogic.init(context , isTest);
		// When this check reports success through an UpdateSuccessEvent, the manager is built;
		// until then network calls are skipped.
		updateVersionLogic.checkVersion(appId);

		audioAmrFileRecordService = new AudioAmrFileRecordService(context);
		audioAmrFilePlayService = new AudioAmrFilePlayService();
	}

	/**
	 * 检查 AndroidManifest.xml 中是否配置了 VioceService，缺少时提示并延时发送消息 3。
	 * @param context
	 */
	private void readMetaDataFromService(Context context) {
		// Only the existence of the service entry matters; getServiceInfo throws
		// NameNotFoundException when the manifest lacks it, and the returned info is discarded.
		try {
			ComponentName cn = new ComponentName(context, VioceService.class);
			PackageManager pm = context.getPackageManager(); // 获得包管理器
			pm.getServiceInfo(cn,
					PackageManager.GET_META_DATA);// 得到services的详细信息
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e("system.err", "not found services 配置错误：AndroidManifest.xml 配置文件 缺少配置 services ---> com.fenberix.im.sdk.lib.service.VioceService 请配置后重试！！");
			// Besides the log and toast, message 3 is posted to myHandler after 3000 ms; init
			// carries on either way.
			myHandler.sendEmptyMessageDelayed(3, 3000);
			Toast.makeText(context, "AndroidManifest.xml 配置文件 缺少配置 services ---> com.fenberix.im.sdk.lib.service.VioceService 请配置后重试！！", Toast.LENGTH_LONG).show();
		}
	}

	//初始化实例方法 ------对象
	public static FenberixImSdk getInstance(){
		// After onDestroy clears instance, the next call builds a new object whose manager and
		// audio services stay null until init runs again.
		if(instance==null){
			instance = new FenberixImSdk();
		}
		return instance;
	}

	public List<String> getChannelList(){
		// Returns the stored list itself, so edits by the caller change what
		// getChatChannelLastHistory searches.
		return SaveChannelList;
	}

	/**
	 * Opened lazily by each method that needs it and dropped by logout, so the next use opens a
	 * new one.
	 */
	ChatMessgeDao chatDao;

	final void executeSaveMessage(String data){
		// Parsing and storing run on a new thread per message in MessageReceiveTask, so the caller
		// is not blocked.
		new Thread(new MessageReceiveTask(this,data)).start();
	}

	/**
	 * Turns a friend-request JSON into a chat message of type MSG_ADD_FRIEND_REQUESTS from the
	 * requester to the current user, saves it, refreshes the requester's session row and publishes
	 * event 1007 with the message as body. userInfo must be set, since both the self check and the
	 * receiver fields read it.
	 */
	final void executeAddfindsReqest(String data){
		Gson gson = new Gson();
		FriendNotify finds = gson.fromJson(data, FriendNotify.class);
		//客户端屏蔽自己添加自己的请求
		if(finds.getOpenId().equals(userInfo.getOpenId())){
			LogUtil.log("executeAddfindsReqest is error finds = login id");
			return;
		}
		// The request is stamped with local receive time, not a server time.
		finds.setTime(System.currentTimeMillis());
		MessageInfo message = new MessageInfo();
		message.setReceiver_id(userInfo.getOpenId());
		message.setReceiver_name(userInfo.getNickName());
		message.setReceiver_head(userInfo.getIconUrl());
		message.setSend_time(System.currentTimeMillis());
		message.setSender_id(finds.getOpenId());
		message.setSender_name(finds.getNickName());
		message.setSender_head(finds.getIconUrl());
		message.setMessage_body(finds.getGreet());
		message.setMessage_type(ImConstants.MSG_ADD_FRIEND_REQUESTS);
		message.setSender_userLv(finds.getUserLevel());
		message.setSender_vipLv(finds.getVipLevel());
		message.setExt1("0");
		message.setReadState(0);
		if(chatDao==null){
			chatDao = new ChatMessgeDao(context);
		}
		chatDao.saveMessage(message);
		// Counted after the save so the session's unread number can include the row just written.
		int unReadNum = chatDao.getMessagesUnreadNum(message.getSender_id());
		SessionInfo session_info = new SessionInfo(message.getMsgId(), message.getSender_id(), message.getSend_time(), 1, message.getMessage_body(), unReadNum, 0, message.getMessage_type(),message.getSender_name(),message.getSender_head(),message.getSender_userLv(),message.getSender_vipLv(),0);
		SessionDao.getInstance(context).addSessionInfo(message.getSender_id(),message.getMessage_type(), session_info);
		// The Message only holds what, arg1 and obj for copying into RespInfo; it is never sent to
		// a Handler.
		Message msg = new Message();
		msg.what = 1007;
		msg.arg1 = ImSdkManager.RESULT_OK;
		msg.obj = message;
		RespInfo respInfo = new RespInfo();
		respInfo.setResultBody(msg.obj);
		respInfo.setResultCode(msg.arg1);
		MessageEvent event = new MessageEvent(1007, respInfo);
		// A failing listener is only logged, so the saved message and session stay in place.
		try {
			MessageEventSource.getSingleton().notifyMessageEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void qureyUserinfoHandler(Message msg){
		switch (msg.what) {
		default:
			return;
		}
	}

	/**
	 * Returns the cached numeric id for an openId, or 0 on a cache miss after asking the server
	 * through queryFenberixId; the answer is not awaited, so callers must treat 0 as not yet
	 * known. Example: with an empty openidMap, a call with "abc" sends one query and returns 0.
	 * Each call also resets getOpenIdTag to false.
	 */
	final Long fromOpenIdGetFenberixId(String openId){
		//从缓存中查找 openId 对应的 fenberixId
		getOpenIdTag = false;
		Long fenberixId = openidMap.get(openId);
		// fenberixId is a Long, so equals("") is never true; only the null test decides a cache miss.
		if(fenberixId==null || fenberixId.equals("")){//缓存中没有时向服务器查询
			imSdkManager.queryFenberixId(openId);
			fenberixId = 0L;
		}
		return fenberixId;
	}

	boolean getOpenIdTag = false;

	/**
	 * Cache keyed by openId; a missing key is what triggers the server query above.
	 */
	Map<String, Long> openidMap = new HashMap<String, Long>();

	/**
	 * A non-null channel list is stored and sent as a JSON array, so the list world, guild goes
	 * out as ["world","guild"]; a null list sends "" and keeps the previously stored list. Nothing
	 * happens without a manager.
	 */
	public void Binding(String ttInfo, String thirdType, List<String> channelList){
		if(imSdkManager!=null){
			String channel_list = "";
			if(channelList!=null){
				this.SaveChannelList = channelList;
				try {
					channel_list = new Gson().toJson(channelList);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			imSdkManager.bind(ttInfo, thirdType,channel_list);
		}
	}

	/**
	 * @param channelList 保存的频道列表
	 */
	public void fenberixLogin(String thirdplatformId, String thirdType, String extJson, List<String> channelList){
		// Same channel handling as Binding: a non-null list replaces SaveChannelList and is sent
		// as JSON text, a null list sends "".
		if(imSdkManager!=null){
			String channel_list = "";
			if(channelList!=null){
				this.SaveChannelList = channelList;
				try {
					channel_list = new Gson().toJson(channelList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			imSdkManager.login(thirdplatformId, thirdType,extJson, channel_list);
		}
	}

	public void autoLogin(String uuid,List<String> channelList){
		// The uuid is passed through unchanged; the channel list follows the same rules as
		// fenberixLogin.
		if(imSdkManager !=null){
			String channel_list = "";
			if(channelList!=null){
				this.SaveChannelList = channelList;
				try {
					channel_list = new Gson().toJson(channelList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			imSdkManager.autoLogin(uuid, channel_list);
		}
	}

	/**
	 * 注解：断开Im 连接服务
	 */
	public void logout(){
		// Ends the connection, closes the database while ignoring any error, and clears chatDao
		// and userInfo; the manager object itself is kept for a later login.
		if(imSdkManager!=null){
			imSdkManager.logout();
		}
		try {
			DbOpenHelper.getInstance(context).closeDB();
		} catch (Exception e) {
		}

		if(chatDao!=null){
			chatDao = null;
		}
		if(userInfo != null){
			userInfo = null;;
		}
	}

	/**
	 * 注解：查询openId对应的用户的绑定第三方信息。
	 * @param openId
	 */
	public void QueryThirdBindInfo(String openId){
		// Skipped when the manager is missing.
		if(imSdkManager !=null){
			imSdkManager.queryThirdBindInfo(openId);
		}
	}

	/**
	 * 注解：发送P2P消息
	 */
	public void sendP2PMessage(String receiver , String message){
		// Sends with an empty ext string.
		sendP2PMessage(receiver , message , "");
	}

	/**
	 * receiver must be a decimal long: "10086" becomes 10086L and is sent, while "abc" throws
	 * NumberFormatException, which is only printed, so nothing is sent and the caller gets no
	 * signal.
	 */
	public void sendP2PMessage(String receiver , String message , String extJson){
		try {
			if(imSdkManager!=null){
				long friendId = Long.parseLong(receiver);
				imSdkManager.sendP2PMessage(friendId, message,extJson);
			}
		} catch (NumberFormatException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 向一个指定的好友发送语音信息。
	 * @param receiver
	 * @param filelocalUrl
	 * @param timeLenth
	 **/
	public void sendVoiceMessage(String receiver , String filelocalUrl , long timeLenth){
		// Any exception, including one from a non-numeric receiver, is swallowed without a log,
		// and the ext field is sent as "".
		if(imSdkManager !=null){
			try {
				Long  friendId = Long.parseLong(receiver);
				imSdkManager.sendVoiceMessage(friendId,filelocalUrl, timeLenth, "");
			} catch (Exception e) {
			}
		}
	}

	//包含扩展字段
	public void sendVoiceMessage(String receiver , String filelocalUrl , long timeLenth , String extJson){
		// Same as the overload above, but forwards extJson as given.
		if(imSdkManager !=null){
			try {
				Long friendId = Long.parseLong(receiver);
				imSdkManager.sendVoiceMessage(friendId,filelocalUrl, timeLenth,extJson);
			} catch (Exception e) {
			}
		}
	}


	/**
	 * 注解：上传语音文件
	 * @param filePath
	 * @param msgType
	 */
	public void uploadVoiceMessage(String filePath ,int msgType){
		// Errors from the upload call are swallowed silently.
		if(imSdkManager !=null){
			try {
				imSdkManager.uploadVoice(filePath,msgType);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same pattern for pictures: skipped without a manager, errors swallowed.
	 */
	private void uploadPictureWithFileData(String filePath ,int msgType){
		if(imSdkManager !=null){
			try {
				imSdkManager.uploadPicture(filePath,msgType);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 注解：发送频道消息
	 */
	public void sendChannelVoiceMessage(String channelId, long timeLength, int msgType,String body, String extJson) {
		// Channel voice messages go to receiver "0", which parses to 0L.
		String receiver = "0";
		sendChannelViodMessage(receiver,channelId, timeLength, msgType, body, extJson);
	}

	private void sendChannelViodMessage(String receiver,String channelId, long timeLength, int msgType,String body, String extJson) {
		if(imSdkManager !=null){
			try {
				Long recId = Long.parseLong(receiver);
				// extJson is encoded as UTF-8 bytes; a null extJson is passed on as null bytes.
				byte[] extByte = null;
				if(extJson!=null){
					extByte = extJson.getBytes("UTF-8");
				}
				imSdkManager.sendChannelVoiceMessage(recId,channelId, timeLength, msgType,body, extByte);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注解：发送P2P语音文本消息
	 */
	public void sendVoiceAndTextMessage(String receiver , String filelocalUrl , long timeLenth , String message){
		// Sends with an empty ext string; a non-numeric receiver or any other failure is
		// swallowed.
		if(imSdkManager !=null){
			try {
				Long  friendId = Long.parseLong(receiver);
				imSdkManager.sendVoiceAndTextMessage(friendId,filelocalUrl, timeLenth, message,"");
			} catch (Exception e) {
			}
		}
	}

	public void sendVoiceAndTextMessage(String receiver , String filelocalUrl , long timeLenth , String message , String extJson){
		if(imSdkManager !=null){
			try {
				Long  friendId = Long.parseLong(receiver);
				imSdkManager.sendVoiceAndTextMessage(friendId,filelocalUrl, timeLenth, message,extJson);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 注解：发送频道语音文本消息
	 */
	public void sendChannelVoiceAndTextMessage(String channel, long duration, int channelType, String title, byte[] picData, String body) {
		// Channel messages use friend id 0; picData is forwarded unchanged.
		if(imSdkManager !=null){
			try {
				Long friendId = 0L;
				imSdkManager.sendChannelVoiceAndTextMessage(friendId, channel, duration, channelType, title, picData, body);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * ：发送频道语音文本消息
	 */
	public void sendChannelVoiceAndTextMessage(String channel, long duration, int channelType, String title, String message,String body) {
		if(imSdkManager !=null){
			try {
				Long friendId = 0L;
				// The text is encoded to UTF-8 and sent in the byte-array slot the other overload
				// uses for picData; a null message sends null bytes.
				byte[]  payloads = null;
				if(message!=null){
					try {
						payloads = message.getBytes("UTF-8");//String 转byte
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				imSdkManager.sendChannelVoiceAndTextMessage(friendId, channel, duration, channelType, title, payloads, body);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 注解：发送图片消息
	 * @param path 图片路径
	 * @param openId 接收方openID
	 */
	private void sendImageMessage(String path , String openId){
		// Runs on a new thread in OpenIdToFenberixIdTask and does not check the manager itself.
		new Thread(new OpenIdToFenberixIdTask(this , path , openId)).start();
	}

	/**
	 * 注解：查找用户
	 * @param value
	 */
	public void seachFriends(String value){
		// The search text is forwarded unchanged.
		if(imSdkManager !=null){
			imSdkManager.searchFriends(value);
		}

	}

	/**
	 * 注解：删除好友
	 * @param ragetId
	 */
	public void deleteFriend(String ragetId){
		// Deletion is sent with mode byte 1; a non-numeric id is printed and dropped.
		try {
			if(imSdkManager!=null){
				Long targetUserId = Long.parseLong(ragetId);
				imSdkManager.deleteFriend(targetUserId,(byte) 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注解：添加好友，已发起请求时返回 true
	 * @param fenberixId 对方的yunvaId
	 * @param greet 交友留言信息
	 */
	public boolean addFriend(String fenberixId , String greet){
		// Returns true whenever the manager exists, even when fenberixId is null or empty and no
		// request is sent; false only without a manager or when the id is not a number.
		boolean flag = false;
		// Example: "123" sends a request and returns true, "" sends nothing and still returns
		// true, and "12a" returns false.
		if(imSdkManager!=null){
			if(fenberixId!=null && !fenberixId.equals("")){
				try {
					Long targetUserId = Long.parseLong(fenberixId);
					imSdkManager.addFriend(targetUserId ,greet);	
				} catch (NumberFormatException e) {
					return flag;
				}
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 注解：获取会话表 
	 */
	public List<SessionInfo> getSession(){
		// Read straight from the database; needs the context from init but not the manager.
		return SessionDao.getInstance(context).selectSessionList();
	}

	/**
	 * 注解：删除会话表  删除成功 返回 true .
	 */
	public boolean delSession(String sessionId){
		// Returns whatever the DAO reports for deleting the session with this id.
		return SessionDao.getInstance(context).delSessionForUid(sessionId );
	}

	/**
	 * 注解：获取聊天表内容
	 */
	public List<MessageInfo> getUnReadMessage(String uid){
		// Reads through the lazily created chatDao, so it works without a connection once init has
		// set context.
		if(chatDao==null){
			chatDao = new ChatMessgeDao(context);
		}
		return chatDao.getUserUnreadMessagesList(uid);
	}

	/**
	 * 注解：获取聊天内容
	 */
	public List<MessageInfo> getChatMessageList(String sender){
		// Uses the same getUserUnreadMessagesList query as getUnReadMessage, so both return the
		// same list for the same id.
		if(chatDao==null){
			chatDao = new ChatMessgeDao(context);
		}
		return chatDao.getUserUnreadMessagesList(sender);
	}

	/**
	 * 注解：点开会话置为已读
	 */
	public void setMessageReaded(String sender){
		if(chatDao==null){
			chatDao = new ChatMessgeDao(context);
		}
		chatDao.setMessageReaded(sender);
	}

	/**
	 * 注解：保存我的消息到本地 和 消息摘取更新到session
	 */
	public void saveUserMessage(MessageInfo message){
		// The message is always stored; the session row is updated only under the condition below.
		if(chatDao==null){
			chatDao = new ChatMessgeDao(context);
		}

		chatDao.saveMessage(message);

		// A message to oneself, or one with no receiver, is stored but leaves the session list
		// unchanged.
		if(message.getReceiver_id()!=null && !message.getReceiver_id().equals(message.getSender_id()))
		{
			int unReadNum = chatDao.getMessagesUnreadNum(message.getReceiver_id());

			// The session row is keyed by the receiver, the other party of an outgoing message,
			// with object type 1 and picture flag 0; the levels copied in are the sender's.
			SessionInfo session_info = new SessionInfo();
			session_info.setSid(message.getMsgId());
			session_info.setObjectId(message.getReceiver_id());
			session_info.setLastHandleTime(message.getSend_time());
			session_info.setObjectType(1);
			session_info.setLastMessage(message.getMessage_body());
			session_info.setUnReadNum(unReadNum);
			session_info.setPicFlag(0);
			session_info.setMsgType(message.getMessage_type());
			session_info.setName(message.getReceiver_name());
			session_info.setHeadUrl(message.getReceiver_head());
			session_info.setUserLv(message.getSender_userLv());
			session_info.setVipLv(message.getSender_vipLv());
			session_info.setIsShield(0);
			SessionDao.getInstance(context).addSessionInfo(message.getReceiver_id(), 1, session_info);
		}

	}


	/**
	 * 注解：获取好友交友请求表
	 */
	public List<FriendNotify> getFriendNotify(){
		return FriendNotifyDao.getInstance(context).getFriendNotifyList();
	}

	/**
	 * 注解：删除好友邀请
	 */
	public void delteFriendRequests(int findsId){

		// Deletes by numeric notify id, then publishes event 1016 with RESULT_OK and a null body,
		// since msg.obj is never set.
		FriendNotifyDao.getInstance(context).deleteONeNotify(findsId);

		Message msg = new Message();
		msg.what = 1016;
		msg.arg1 = ImSdkManager.RESULT_OK;
		RespInfo respInfo = new RespInfo();
		respInfo.setResultBody(msg.obj);
		respInfo.setResultCode(msg.arg1);
		MessageEvent event = new MessageEvent(1016, respInfo);
		try {
			MessageEventSource.getSingleton().notifyMessageEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 注解：确定添加好友	
	 * @param fenberixId 对方的yunvaId
	 * @param greet 备注信息
	 */
	public void addFriendConfirmAgreed(String fenberixId , String greet){
		// Agreement is sent as byte 2; a missing manager or a null or empty id returns quietly,
		// and a non-numeric id is printed and dropped. The local notify entry is not removed here.
		if(imSdkManager==null){
			return ;
		}
		if(fenberixId==null || fenberixId.equals(""))
		{
			return;
		}
		try {
			Long  targetUserId = Long.parseLong(fenberixId);
			imSdkManager.confirmFriendRequest(targetUserId, (byte) 2,greet);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注解：忽略添加好友	
	 * @param fenberixId 对方的yunvaId
	 * @param greet 备注消息
	 */
	public void addFriendConfirmIgnore(String fenberixId , String greet){
		// Ignoring is sent as byte 0, then the local notify is removed by its string id. Unlike
		// the agree path, a non-numeric id throws NumberFormatException to the caller before
		// anything is sent or deleted.
		if(imSdkManager==null){
			return ;
		}
		if(fenberixId==null || fenberixId.equals(""))
		{
			return;
		}
		Long  targetUserId = Long.parseLong(fenberixId);
		imSdkManager.confirmFriendRequest(targetUserId, (byte)0,greet);
		FriendNotifyDao.getInstance(context).deleteONeNotify(fenberixId);
	}

	/**
	 * 注解：获得好友列表	
	 */
	public List<GameFriendinfo> getFrienList(){
		// The friend list comes from the local user table, not the server.
		return UserDao.getInstance(context).getFrienList();
	}

	/**
	 * 注解：查询好友信息
	 * @param fenberixId 用户id
	 */
	public GameFriendinfo queryFrienById(String fenberixId){
		// Looks up the local user table by the id string.
		return UserDao.getInstance(context).queryFrienById(fenberixId);
	}

	/**
	 * 注解：获取系统消息列表	
	 */
	public List<OSMessageInfo> getOSMessageInfoList(){
		// Read from the local system-message table.
		return OSMessageDao.getInstance(context).getOSMessageInfoList();
	}

	/**
	 * 注解：获得推荐好友列表	
	 */
	public void getRecommendFriends(){
		// Only fires the request; nothing is returned here.
		if(imSdkManager !=null){
			imSdkManager.getRecommendFriends();
		}
	}

	/**
	 * 注解：获取黑名单列表	
	 */
	public List<GameFriendinfo> getBlacklist(){
		// Read from the local user table.
		return UserDao.getInstance(context).getBlackList();	
	}

	/**
	 * 注解：加入黑名单
	 * @param fenberixId 用户id
	 */
	public void addBlacklist(String fenberixId){
		// Returns quietly without a manager or with an empty id; a non-numeric id is printed and
		// dropped.
		try {
			if(imSdkManager == null){
				return ;
			}
			if(fenberixId==null || fenberixId.equals(""))
			{
				return;
			}
			Long  targetUserId = Long.parseLong(fenberixId);
			imSdkManager.addBlacklist(targetUserId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注解：从黑名单列表删除	
	 * @param fenberixId 用户id
	 */
	public void delBlacklist(String fenberixId){
		try {
			// Same checks as addBlacklist before asking the manager to remove the id.
			if(imSdkManager == null){
				return ;
			}
			if(fenberixId==null || fenberixId.equals("")){
				return;
			}
			Long  targetUserId = Long.parseLong(fenberixId);
			imSdkManager.removeBlacklist(targetUserId);	
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注解：发送频道 文字类型消息
	 * @param channelId  频道Id
	 * @param content	文本内容byte[]
	 * @param msgType   消息类型
	 * @param extJson   扩展字段
	 */
	public void sendChannelTxtMessage(String channelId, byte[] content,int msgType ,
			String extJson) {
		// Sent with receiver 0 and flag byte 0; msgType is narrowed to a byte, so 200 becomes -56
		// while 0 to 127 pass unchanged.
		if(imSdkManager !=null){
			imSdkManager.sendChannelTextMessage(0L, channelId, content, (byte)0, (byte)msgType,extJson);
		}
	}

	/**
	 * 注解：发送频道 文字类消息的接口
	 * @param channelId  频道Id
	 * @param content	文本内容 String -> byte 
	 * @param msgType   消息类型
	 * @param extJson   扩展字段
	 */
	public void sendChannelTxtMessage(String channelId, String content,int msgType ,
			String extJson) {
		if(imSdkManager !=null){
			byte[] contByte = null;  
			if(content!=null){
				try
				{
					// If encoding fails, contByte stays null and the send still goes ahead; a null
					// content also sends null.
					contByte=content.getBytes("UTF-8"); 
				}catch(UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}  
			}
			imSdkManager.sendChannelTextMessage(0L, channelId, contByte, (byte)0, (byte)msgType,extJson);
		}
	}
	
	

	/**
	 * Stored by sendQuestionMessage and read by executeSendQuestion once a question id is known;
	 * until then mchannel is 1 and mwildcard is "0x001".
	 */
	private int mchannel = 1;//频道类型
	private String mwildcard = "0x001";
	private String mquestion;
	/**
	 * Sends the question, then stores channel, wildcard and text for the follow-up channel post;
	 * nothing is stored when the manager is missing.
	 */
	void sendQuestionMessage(String question , int channel , String wildcard){
		if(imSdkManager!=null){
			imSdkManager.sendQuestion(question);
			mchannel = channel;
			mwildcard = wildcard;
			mquestion = question;
		}
	}

	void executeSendQuestion(long questionId){
		if(imSdkManager!=null){
			// Example: question "hi" with id 42 gives "@$#?:hi:42". This string goes in
			// sendChannelTextMessage's channel-id argument with null content, the saved channel as
			// message type and the saved wildcard as the last argument.
			String  question = "@$#?:"+mquestion+":"+questionId;
			imSdkManager.sendChannelTextMessage(0L, question,null, (byte)0, (byte)mchannel, mwildcard);
		}
	}

	/**
	 * Stored by sendAnswer along with the request.
	 */
	private String q_receiverId;
	private String q_answer;
	private long q_questionId;

	void sendAnswer(String receiverId , String answer , long questionId){
		if(imSdkManager!=null){
			// The answer fields are kept only when the manager exists.
			q_answer = answer;
			q_receiverId = receiverId;
			q_questionId = questionId;
			imSdkManager.sendAnswer(answer, questionId);
		}
	}
	/**
	 * 注解：更新用户信息
	 */
	public void updateLoginUserInfo() {
		// Only fires the request; no data is returned here.
		if(imSdkManager !=null){
			imSdkManager.updateLoginUserInfo();
		}
	}

	/**
	 * 注解：查询用户信息
	 */
	private void queryUserInfoListReq(List<Long> targetUserIds) {
		// Forwards the id list unchanged.
		if(imSdkManager !=null){
			imSdkManager.queryUserInfoList(targetUserIds);
		}
	}

	/**
	 * 注解：修改用户频道对象
	 * @param type
	 * @param wildcard  频道名称 
	 * @param flag true 传 1，false 传 2
	 */
	private void modifyChannel(int type, String wildcard, boolean flag) {
		if(imSdkManager !=null){
			// true maps to 1 and false to 2; loginChannel and logoutChannel call the same manager
			// method with 1 and 0.
			int methodType = !flag ? 2 : 1;
			imSdkManager.modifyChannel(type , wildcard , methodType);
		}


	}

	/**
	 * 注解：修改频道对象
	 * @param type
	 * @param wildcard  频道名称 
	 * @param flag
	 */
	public void modifyChannelModel(int type, String wildcard, boolean flag) {
		// Public entry point for modifyChannel.
		modifyChannel(type , wildcard ,flag);
	}

	/**
	 * 注解：登录频道
	 * @param type 
	 * @param wildcard
	 */
	public void loginChannel(int type, String wildcard) {
		// Mode 1, the same value modifyChannelModel sends for true.
		if(imSdkManager !=null){
			imSdkManager.modifyChannel(type, wildcard,1);
		}

	}

	/**
	 * 注解：登出频道
	 * @param type
	 * @param wildcard
	 */
	public void logoutChannel(int type, String wildcard) {
		if(imSdkManager !=null){
			// Mode 0.
			imSdkManager.modifyChannel(type, wildcard,0);
		}
	}


	/**
	 * 注解：获取频道的历史消息	
	 * @param lastId
	 * @param onePageSum 每页条数，最多 100
	 * @param lastType 频道名称
	 */
	public void getChatChannelLastHistory(Long lastId, int onePageSum, String lastType) {
		// otype is lastType's 1-based position in the saved channel list, or 1 when absent: with
		// world, guild, "guild" gives 2 and "team" gives 1. onePageSum above 100 is cut to 100, so
		// 250 becomes 100, and otype is narrowed to a byte.
		if(imSdkManager !=null){

			List<String> list = FenberixImSdk.getInstance().getChannelList();
			int otype = 1;
			for(int i=0;i<list.size();i++){
				if(lastType.equals(list.get(i)))
				{
					otype =i+1 ;
					break;
				}
			}
			if(onePageSum > 100){
				onePageSum  = 100;
			}
			imSdkManager.getChannelHistory(lastId, Long.valueOf(onePageSum),(byte)otype, lastType);
		}
	}

	/**
	 * 注解：设置日志信息
	 * @param logTag
	 * @param isEnable
	 */
	public void setSdkLog(String logTag, boolean isEnable){
		// Takes effect only when the manager exists; otherwise an error is logged and the current
		// tag and debug setting stay as they are.
		if(imSdkManager!=null){

			LogUtil.setTag(logTag);
			LogUtil.setDebug(isEnable);
			imSdkManager.setSdkLog(logTag, isEnable);
		}else{
			LogUtil.error("sdk", "not init ");
		}
	}

	//屏蔽过滤器
	OnMessageFilterListener onMessageFilterListener;

	public void setOnMessageFilterListener(OnMessageFilterListener onMessageFilterListener){
		this.onMessageFilterListener = onMessageFilterListener;
	}

	/**
	 * 保存频道消息过滤关键字
	 * @param keyWordList
	 */
	public void addMessageKeyWord(List<String> keyWordList){
		// Stored directly through KeyWordDao; no manager is needed.
		KeyWordDao.getInstance(context).saveKeyList(keyWordList);
	}

	void filterKeyword(String body){
		// Each call starts a new KeywordFilterTask thread for the given body.
		new Thread(new KeywordFilterTask(this , body)).start();
	}

	/**
	 * 屏蔽频道聊天
	 * @param shield_channel_message	
	 */
	public void setShield_channel_message(boolean shield_channel_message) {
		// Only stored here; it takes effect wherever the flag is read.
		this.shield_channel_message = shield_channel_message;
	}

	/**
	 * 屏蔽系统消息
	 * @param shield_osmsg_message
	 */
	public void setShield_osmsg_message(boolean shield_osmsg_message) {
		// Same as the channel flag, for system messages.
		this.shield_osmsg_message = shield_osmsg_message;
	}

	/**
	 * 是否保存好友请求到主消息列表
	 */
	public boolean isSavefriendsRequestsToMessage() {
		return savefriendsRequestsToMessage;
	}

	/**
	 * 设置保存好友请求（邀请）信息内容到主消息列表，
	 * 默认 false
	 * @param savefriendsRequestsToMessage
	 */
	public void setSavefriendsRequestsToMessage(boolean savefriendsRequestsToMessage) {
		// Defaults to false until set.
		this.savefriendsRequestsToMessage = savefriendsRequestsToMessage;
	}

	/**
	 * Builds the manager, waits 500 ms, publishes event 10010 with RESULT_OK and a null body, then
	 * clears old voice files. Any exception in that block publishes 10010 with RESULT_FAIL
	 * instead, so a failure in clearVoiceFile can follow an earlier OK. A second update event
	 * builds a new manager in place of the first.
	 */
	public void onUpdateSuccessEventMainThread(UpdateSuccessEvent event){
		Message msg = new Message();
		msg.what = 10010;
		try {
			//初始化Im Sdk
			imSdkManager = new ImSdkManager(context ,myImChatHandler, appId,isVerTest);
			// SystemClock.sleep blocks whichever thread runs this handler for 500 ms before
			// success is announced.
			SystemClock.sleep(500);
			msg.arg1 = ImSdkManager.RESULT_OK;
			RespInfo respInfo = new RespInfo();
			respInfo.setResultBody(msg.obj);
			respInfo.setResultCode(msg.arg1);
			MessageEvent evet = new MessageEvent(10010, respInfo);
			MessageEventSource.getSingleton().notifyMessageEvent(evet);	
			// Uses voice_path as it stands at this moment.
			getInstance().clearVoiceFile(voice_path);
		} catch (Exception e) {
			try {
				LogUtil.error("IMSDK 初始化错误 。。。");
				msg.arg1 = ImSdkManager.RESULT_FAIL;
				RespInfo respInfo = new RespInfo();
				respInfo.setResultBody(msg.obj);
				respInfo.setResultCode(msg.arg1);
				MessageEvent evet = new MessageEvent(10010, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(evet);
				//控制台打印
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
				LogUtil.error("分发事件 异常 。。。");
			}
		}
	}

	/**
	 * 注解：销毁 SDK
	 */
	public void onDestroy() {
		// The manager is destroyed and the EventBus subscription dropped before the database
		// closes, and context is cleared only after closeDB, which needs it. Static userInfo and
		// voice_path survive, while the next getInstance returns a new object.
		if(imSdkManager!=null){
			imSdkManager.destroy();
		}
		EventBus.getDefault().unregister(this);
		if(updateVersionLogic != null){
			updateVersionLogic.release();
		}
		try {
			DbOpenHelper.getInstance(context).closeDB();
		} catch (Exception e) {
		}
		context = null;
		instance = null;
	}

	/**
	 * Created with the object, so every recording started here reports to the same listener.
	 */
	private RecordOnCompleteListener mRecordOnCompleteListener = new SdkRecordCompleteListener(this);

	/**
	 * 注解：开始录音 	
	 */
	public void startAudioRecord(){
		// Stopping first ends any recording still running so two never overlap; the new file goes
		// under the current voice_path, with 1000 and 60*1000 = 60000 passed as the last two
		// arguments.
		if(audioAmrFileRecordService!=null){
			audioAmrFileRecordService.stopRecord();
			audioAmrFileRecordService.startRecord(voice_path , mRecordOnCompleteListener ,1000 , 60*1000);
		}
	}

	/**
	 * 注解：停止录音	
	 */
	public void stopAudioRecord(){
		if(audioAmrFileRecordService!=null){
			audioAmrFileRecordService.stopRecord();
		}
	}

	/**
	 * 注解：播放录音	
	 * @param audionPath 录音的路径
	 */
	public void playAudioWithFilePath(final String audionPath) {
		// Acts as a toggle: if anything is playing it only stops, so the requested file is not
		// started, and a second call then plays it.
		if(audioAmrFilePlayService!=null){
			if(audioAmrFilePlayService.isPlaying()){
				audioAmrFilePlayService.stopAudio();
			}else{
				audioAmrFilePlayService.playAudio(audionPath, new SdkPlayCompletionListener(this));
			}
		}
	}

	/**
	 * 注解：从网络上下载到本地播放	
	 * @param urlstr 录音的URL
	 */
	public void playAudioWithUrl(String urlstr) {		
		if(audioAmrFilePlayService!=null){
			if(audioAmrFilePlayService.isPlaying()){
				audioAmrFilePlayService.stopAudio();
			}else{
				// The name is the text after the last slash plus ".amr", so a URL ending in /v/abc
				// gives abc.amr under voice_path; with no slash, lastIndexOf returns -1 and the
				// whole string is used.
				String fileName = urlstr.substring(urlstr.lastIndexOf("/")+1, urlstr.length());
				String formatFile = fileName+".amr";   //加入格式后缀
				String path = voice_path +"/"+formatFile; //保存的路径
				// Runs on its own thread; SdkVoiceDownloadListener receives the result.
				new FileDownloadThread("1", urlstr,path, new SdkVoiceDownloadListener(this), 0).start();
			}
		}
	}
	
	/**
	 * 注解：结束播放	
	 */
	public void stopPlayAudio() {
		// Does nothing when nothing is playing.
		if(audioAmrFilePlayService!=null){
			if(audioAmrFilePlayService.isPlaying()){
				audioAmrFilePlayService.stopAudio();
			}
		}
	};
	
	/**
	 * 设置语音文件保存路径
	 * @param fileName	例如：/sdcard/sdk_voice
	 */
	public void setVoiceSave_path(String fileName) {
		// Changes the static path for later recordings, downloads and clears; the folder is not
		// created here.
		voice_path = fileName;
	}

	/**
	 * 清除语音文件
	 */
	public void clearVoiceFile(String path){
		// Deletes on a background thread through VoiceFileCleaner.
		new Thread(new VoiceFileCleaner(this , path)).start();
	}
}
