/*
 * Parses an incoming message JSON and drops it if the sender's shield state is 1. Otherwise it
 * rewrites question bodies, saves the message, updates the sender's session and publishes event
 * 1007 carrying the message. Saving comes before the unread count so that the count includes this
 * message.
 */
package com.fenberix.im.sdk.lib;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenberix.im.sdk.lib.constant.ImConstants;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.json.QuestionVO;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.sdk.lib.mode.MessageInfo;
import com.fenberix.im.sdk.lib.mode.SessionInfo;
import com.fenberix.imsdk.db.ChatMessgeDao;
import com.fenberix.imsdk.db.SessionDao;

/**
 * 功能		：接收消息后，数据入库的处理
 */

class MessageReceiveTask implements Runnable{

	final FenberixImSdk sdk;
	
	private final String content;
	MessageReceiveTask(FenberixImSdk sdk,String content){
		super();
		this.sdk = sdk;
		this.content = content;
	}
	
	@Override
	public void run() {
		
		try{
			MessageInfo minfo = new MessageInfo();
			Gson gson = new Gson();
			// Replaces the object made above; malformed JSON throws JsonSyntaxException, caught at
			// the end, so nothing is stored or sent.
			minfo = gson.fromJson(content, MessageInfo.class);
			try{
				// If the shield lookup throws, the error is ignored and the message is kept; a
				// stat of 1 returns without saving or any event.
				int stat = SessionDao.getInstance(FenberixImSdk.context).getUserIsShieldStat(minfo.getSender_id());
				if(stat==1){
					return ;
				}
			}catch(Exception e){
			}
			// 类型 11 的消息体是问答 JSON，只保留答案
			if (minfo.getMessage_type() == ImConstants.MSG_QUESTION) {
				try{
					QuestionVO lqvo = gson.fromJson(minfo.getMessage_body(), QuestionVO.class);
					// If the body is not valid question JSON, the error is printed and the
					// original body is kept.
					minfo.setMessage_body(lqvo.answer);
				}catch(JsonSyntaxException e){
					e.printStackTrace();
				}
			}
			// The DAO is created on first use and shared through the sdk field, so later tasks
			// reuse it.
			if(sdk.chatDao == null){
				sdk.chatDao = new ChatMessgeDao(FenberixImSdk.context);
			}
			sdk.chatDao.saveMessage(minfo);
			
			// Counted after saving, so with two unread messages already stored from this sender
			// the count is 3.
			int unreadNum = sdk.chatDao.getMessagesUnreadNum(minfo.getSender_id());
			SessionInfo si = new SessionInfo(minfo.getMsgId(),minfo.getSender_id()
					,minfo.getSend_time(),1,minfo.getMessage_body()
					,unreadNum,0,minfo.getMessage_type(),minfo.getSender_name()
					,minfo.getSender_head()
					,minfo.getSender_userLv(),minfo.getSender_vipLv(),0);
			// The session is keyed by sender id and message type, with the latest message body and
			// the unread count.
			SessionDao.getInstance(FenberixImSdk.context).addSessionInfo(minfo.getSender_id(),minfo.getMessage_type(), si);
			
			
			Message message = new Message();
			message.what = 1007;
			message.arg1 = ImSdkManager.RESULT_OK;
			message.obj = minfo;
			
			RespInfo info = new RespInfo();
			info.setResultBody(message.obj);
			info.setResultCode(message.arg1);
			
			MessageEvent event = new MessageEvent(1007,info);
			// A delivery failure is only printed; the message and session are already stored.
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}
	}
	
}
