/*
 * Wraps FenberixImSdk as a process-wide singleton that forwards login, binding and chat calls and
 * turns its message events back into ImCsListener callbacks. initSDK registers this object for a
 * set of event codes before starting the underlying SDK, and handleMessageEvent dispatches each
 * event by its code. A successful binding saves the user in ImCsSdkSaveInfo and then requests
 * channel history. Channel messages and that history collect in the static world-channel list.
 * Third-party bind lookups and private messages are re-posted to a Handler, which opens the chat
 * UI through static ChatUI state and reports back through the listener. onDestroy unregisters this
 * object and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.fenberix.imsdk.cs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventListener;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.sdk.lib.json.ThirdBindInfo;
import com.fenberix.im.sdk.lib.mode.ChannelMessageInfo;
import com.fenberix.im.sdk.lib.mode.ImUserInfo;
import com.fenberix.im.sdk.lib.mode.MessageInfo;
import com.fenberix.imsdk.cs.ui.ChatBallMgr;
import com.fenberix.imsdk.cs.ui.ChatUI;
import com.fenberix.imsdk.cs.utils.TooltipUtil;
import com.fenberix.imsdk.view.face.FaceConversionUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImCsSdk implements MessageEventListener {

	private static ImCsSdk mInstance = null;
	/**
	 * Shared world-channel buffer, filled by events 1028 and 1060 and emptied by logout and
	 * onDestroy; getInstance replaces it with a new list whenever it creates a new instance.
	 */
	public static LinkedList<ChannelMessageInfo> mChannWorldMessageList = new LinkedList<ChannelMessageInfo>();
	/**
	 * Event 1028 drops the oldest message only when the size already exceeds this value, so with
	 * 150 the list reaches 151 (150, add, 151; then 151, remove, add, still 151).
	 */
	public static int MaxMessageCount = 150;
	private ImCsListener imCsListener;
	private Context mContext;
	/**
	 * Channels from the last binding call; the history of the first entry is requested after a
	 * 1001 reply.
	 */
	private List<String> channelList;
	public static String cp_ext;
	private ImCsSdk() {

	}

	/**
	 * Once onDestroy has cleared mInstance, this builds a new instance and a new, empty message
	 * list.
	 */
	public static ImCsSdk getInstance() {
		if (mInstance == null) {
			mInstance = new ImCsSdk();
			mChannWorldMessageList = new LinkedList<ChannelMessageInfo>();
		}
		return mInstance;
	}

	public void initSDK(Context context, String appid, boolean isTest) {
		this.mContext = context;
		// Face text is loaded on a separate thread, so initSDK returns without waiting for it.
		new Thread (new Runnable(){
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(mContext);
			}
		}).start();

		 // Listeners are registered before init is called, so a 10010 result raised while
		 // initializing can reach handleMessageEvent.
		 MessageEventSource.getSingleton().addLinstener(1001, this);
		  MessageEventSource.getSingleton().addLinstener(10010, this);
		  MessageEventSource.getSingleton().addLinstener(1039, this);
		  MessageEventSource.getSingleton().addLinstener(1028, this);
		  MessageEventSource.getSingleton().addLinstener(1060, this);
		  MessageEventSource.getSingleton().addLinstener(1006, this);
		  MessageEventSource.getSingleton().addLinstener(1007, this);
		 
		 
		FenberixImSdk.getInstance().init(context, appid, isTest);
		// appid and isTest are kept as statics on ImCsSdkSaveInfo for other code to read.
		ImCsSdkSaveInfo.isTest=isTest;
		ImCsSdkSaveInfo.appid=appid;
	}

	public void setImCsListener(ImCsListener imCsListener) {
		this.imCsListener = imCsListener;
	}

	public void logout(){

		// Logs out of the underlying SDK, then closes the tooltip if initSDK has supplied a
		// context, and clears buffered world-channel messages.
		FenberixImSdk.getInstance().logout();
		if(mContext != null){
			TooltipUtil.closeTooltip(mContext);
		}

		if(mChannWorldMessageList !=null){
			mChannWorldMessageList.clear();
		}
	}
	public void closeImChatDialog(){
		if(mContext != null){
			TooltipUtil.closeTooltip(mContext);
		}
	}
	/**
	 * After this, a caller must call getInstance, initSDK and setImCsListener again to receive
	 * events, because the new instance starts with no listener or registrations.
	 */
	public void onDestroy() {
		isShow = false;
		FenberixImSdk.getInstance().onDestroy();
		mInstance = null;
		MessageEventSource.getSingleton().removeLinstener(this);
		if(mChannWorldMessageList != null){
			mChannWorldMessageList.clear();
		}
	}

	public void openImChatDialog(int x , int y) {
		if(mContext != null){
			TooltipUtil.openTooltip(mContext, x, y);
		}
	}
	
	/**
	 * Only stores ext and asks for the third-party bind info of userid; name is not used here, and
	 * the chat page opens later, when the 1039 reply reaches myHandler.
	 */
	public void openSendPage(String userid, String name , String ext ){
		cp_ext = ext;
		FenberixImSdk.getInstance().QueryThirdBindInfo(userid);
	}
	public void openImChatPage(String id, String name){
		// Does nothing until ChatUI.mSessionPage exists; otherwise it shows the chat UI first and
		// then opens the page for id.
		if(ChatUI.mSessionPage != null){
			ChatBallMgr.getInstance().showChatUI(mContext);
			ChatUI.mSessionPage.openUserPage(id, name);
		}
	}

	public void autoLogin(String gameServiceID, List<String> channelList) {
		FenberixImSdk.getInstance().autoLogin(gameServiceID, channelList);
	}

	/**
	 * The id is sent as text; a null fenberixId becomes "null".
	 */
	public void login(Long fenberixId, String password,String gameServiceID, List<String> channelList) {
		FenberixImSdk.getInstance().fenberixLogin(fenberixId + "", password, gameServiceID, channelList);
	}

	public void binding(String ttInfo, String gameServiceID, List<String> channelList) {
		FenberixImSdk.getInstance().Binding(ttInfo, gameServiceID, channelList);
		// channelList is stored so the later 1001 reply can fetch history for its first channel.
		this.channelList = channelList;
	}

	boolean isShow = false;

	@Override
	public void handleMessageEvent(MessageEvent event) {
		RespInfo respInfo = event.getMessage();
		String resMsg = "";
		// Defaults for the 1001 reply: 0 with an empty message on success, -1 with the body text
		// as the message on failure.
		int result = -1;
		switch (event.getbCode()) {
		case 10010://sdk初始化结果
			if(imCsListener != null){
				// Only RESULT_OK and RESULT_FAIL produce initComplete; any other code gets no
				// callback.
				if(respInfo.getResultCode() == ImSdkManager.RESULT_OK){
					imCsListener.initComplete(true);
				}else if(respInfo.getResultCode() == ImSdkManager.RESULT_FAIL){
					imCsListener.initComplete(false);
				}
			}
			break;
		case 1001://当前用户绑定三方账号返回
			
			respInfo = event.getMessage();
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				result = 0;
				// The success body is cast to ImUserInfo; its nick name and open id are also
				// persisted through ImCsSdkSaveInfo.
				ImUserInfo user = (ImUserInfo) respInfo.getResultBody();
				ImCsSdkSaveInfo.getInstance(mContext).setUser(user);
				ImCsSdkSaveInfo.getInstance(mContext).setUserName(user.getNickName());
				ImCsSdkSaveInfo.getInstance(mContext).setUserid(user.getOpenId());
			} else {
				resMsg = respInfo.getResultBody().toString();
			}
			if (imCsListener != null) {
				imCsListener.onBindingResp(result, resMsg);
				// History is requested only when a listener is set and binding supplied at least
				// one channel; the reply comes back as event 1060.
				if(channelList != null && channelList.size() > 0){
					FenberixImSdk.getInstance().getChatChannelLastHistory(0l, -100, channelList.get(0));
				}
				
			}
			
			break;
		case 1039://查询三方秘钥返回 
			respInfo = event.getMessage();
			// Results for 1039 and 1007 are re-posted to myHandler, so listener and UI work run on
			// that handler's thread instead of the thread that raised the event.
			Message newmsg=new Message();
			newmsg.what=1039;
			newmsg.obj=respInfo.getResultBody();
			newmsg.arg1=respInfo.getResultCode();
			myHandler.sendMessage(newmsg);
			
			break;
			case 1007://用户接收聊天消息
				 respInfo=event.getMessage();
				 newmsg=new Message();
				 newmsg.what=1007;
				 newmsg.obj=respInfo.getResultBody();
					newmsg.arg1=respInfo.getResultCode();
				 myHandler.sendMessage(newmsg);
				break;
			case 1028://收到频道消息 
				respInfo = event.getMessage();
					ChannelMessageInfo userMsg = (ChannelMessageInfo) respInfo.getResultBody();
					// Only channel 1 messages are buffered; messages on other channels are not
					// kept here.
					if(userMsg.getChannel() == 1){
						if(mChannWorldMessageList != null){
							if(mChannWorldMessageList.size() > MaxMessageCount){
								mChannWorldMessageList.removeFirst();
							}
							mChannWorldMessageList.addLast(userMsg);
						}
					}
					

				break;
		case 1060://获取频道最后一次聊天消息 
			// On success with a non-empty list whose first item is on channel 1, the items are
			// appended in reverse, so [a, b, c] is added as c, b, a; this path does not apply
			// MaxMessageCount.
			List<ChannelMessageInfo> history = new ArrayList<ChannelMessageInfo>();
			respInfo = event.getMessage();
			if (respInfo.getResultCode() == ImSdkManager.RESULT_OK) {
				history = (List<ChannelMessageInfo>) respInfo.getResultBody();
				if (history != null && history.size() > 0 ) {
					if (history.get(0).getChannel() == 1) {
						// 世界频道消息
						for (int i = history.size() - 1; i >= 0; i--) {
							mChannWorldMessageList.addLast(history.get(i));
						}
					}
				}
			}
			
			break;
		}

	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs ImCsSdk,
	 * so these cases run there.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1039:
				if(msg.arg1 == ImSdkManager.RESULT_OK){
					try {
						// A body that is not a ThirdBindInfo throws here and is reported through
						// the catch as onOpenSendPage(false).
						ThirdBindInfo thirdBind =(ThirdBindInfo) msg.obj;
					 
						ChatUI.channel_into_openid =thirdBind.getFenberixId()+"";
						ChatUI.channel_into_name =thirdBind.getNickname();
						 
						// The id is built by string concatenation, so a null fenberix id arrives as
						// the text "null" and is treated like an empty id.
						if (ChatUI.channel_into_openid == null|| ChatUI.channel_into_openid.equals("")|| ChatUI.channel_into_openid.equals("null")) {
							if(imCsListener != null){
								imCsListener.onOpenSendPage(false);
							}
						}else{
							//弹出私聊发送界面

							ChatBallMgr.getInstance().showChatUI(mContext);

							
							ChatUI.is_channel_into_chat=true;
							
							// If the second tab is already checked, the session page is told to
							// show this user directly; otherwise only the tab is checked, with
							// is_channel_into_chat and the channel_into fields already set.
							if(ChatUI.rbTabArray[1].isChecked()){
								ChatUI.mSessionPage.setImChatViewIsShow(thirdBind.getFenberixId()+"",thirdBind.getNickname());

							}else {
								ChatUI.rbTabArray[1].setChecked(true);
							}
							if (imCsListener != null) { 
								imCsListener.onOpenSendPage(true);
							}
						}
	
						
					} catch (Exception e) {
						e.printStackTrace();
						if (imCsListener != null) { 
							imCsListener.onOpenSendPage(false);
						}
					}
					
				}else{
					if (imCsListener != null) { 
						imCsListener.onOpenSendPage(false);
					}
				}
				break;

			case 1007:
				   // A null body is dropped; the case then falls into default, which only breaks.
				   MessageInfo info=(MessageInfo) msg.obj;
				   if(info!=null){
					   if(imCsListener !=null){
							imCsListener.onReceiveUserMessage(info);
						}
				   }
				
			default:
				break;
			}
		}
	};

}
