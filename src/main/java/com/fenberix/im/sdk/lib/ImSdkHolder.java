/*
 * Dispatches IM replies and server notifications arriving as Android Message objects: what is the
 * action code, arg1 the result code, and obj the payload, usually a JSON string. For most codes
 * handleMessage wraps arg1 and obj in a RespInfo, parses the payload with Gson when the result is
 * OK, updates the local DAOs or the static login state in FenberixImSdk, and then publishes a
 * MessageEvent through the MessageEventSource singleton. After local contact or friend data
 * changes, several codes also send a separate 1025 event. Large list replies are handed, as raw
 * strings, to task objects run on new threads, and each task gets this handler. The no-argument
 * Handler constructor binds to the Looper of the thread that creates this object, so every case
 * runs on that thread.
 */
package com.fenberix.im.sdk.lib;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.base.common.util.log.core.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.json.AddQuestion;
import com.fenberix.im.sdk.lib.json.ChannelRoomInfo;
import com.fenberix.im.sdk.lib.json.OpenInfo;
import com.fenberix.im.sdk.lib.json.OperationAddAffirmInfo;
import com.fenberix.im.sdk.lib.json.OperationAddInfo;
import com.fenberix.im.sdk.lib.json.OperationInfo;
import com.fenberix.im.sdk.lib.json.ThirdBindInfo;
import com.fenberix.im.sdk.lib.json.UserOnLineState;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.sdk.lib.logic.model.BindCpUserInfoResp;
import com.fenberix.im.sdk.lib.mode.ChannelMessageInfo;
import com.fenberix.im.sdk.lib.mode.DelFriendNotify;
import com.fenberix.im.sdk.lib.mode.FriendAddAffirmNotify;
import com.fenberix.im.sdk.lib.mode.FriendNotify;
import com.fenberix.im.sdk.lib.mode.GameFriendinfo;
import com.fenberix.im.sdk.lib.mode.ImUserInfo;
import com.fenberix.im.sdk.lib.mode.OSMessageInfo;
import com.fenberix.im.sdk.lib.mode.SendChannelMessageResp;
import com.fenberix.im.sdk.lib.service.VioceService;
import com.fenberix.imsdk.db.FriendNotifyDao;
import com.fenberix.imsdk.db.OSMessageDao;
import com.fenberix.imsdk.db.SessionDao;
import com.fenberix.imsdk.db.UserDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明: IM消息处理Handler
 */
@SuppressWarnings({ "unused", "serial" })
class ImSdkHolder extends Handler {
	// SDK instance this handler reports to. The handler's own state lives there and in
	// FenberixImSdk's static fields.
	final FenberixImSdk sdk;
	
	// Keeps the SDK reference used for callbacks such as executeSaveMessage and for flags such as
	// shield_channel_message; super() binds the handler to the creating thread's Looper, which
	// must exist.
	ImSdkHolder(FenberixImSdk sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void handleMessage(Message msg) {

		// Filled first with the raw payload and result code, so cases that only forward the
		// message publish those values unchanged; cases that parse replace the body afterwards.
		RespInfo respInfo = new RespInfo();
		respInfo.setResultBody(msg.obj);
		respInfo.setResultCode(msg.arg1);
		// Codes not listed below fall to default and are dropped without any event.
		int action = msg.what;

		switch (action) {

		case 1001:
			// 验证消息是否成功
			LogUtil.log("login", "MSG_AUTHRESP repose");
			// The payload is parsed only on RESULT_OK; otherwise event 1001 carries the raw obj
			// and the server's failure code.
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				Gson gson = new Gson();

				String str = msg.obj.toString();
				try {
					ImUserInfo userInfo = gson.fromJson(str, ImUserInfo.class);
					// The parsed user becomes the SDK-wide login identity; case 1036 overwrites
					// the same two static fields.
					FenberixImSdk.login_uid = userInfo.getOpenId();
					FenberixImSdk.userInfo = userInfo;
					msg.obj = userInfo;
					respInfo.setResultBody(userInfo);
					
					// Starts VioceService with a fenberixId extra holding the open id as a Long; a
					// non-numeric open id such as "abc" fails parseLong, the stack trace is
					// printed and the service starts without the extra.
					if(FenberixImSdk.context != null && FenberixImSdk.userInfo != null) {
						Intent it = new Intent(FenberixImSdk.context, VioceService.class);	
						try {
							Long uid = Long.parseLong(FenberixImSdk.userInfo.getOpenId());
							it.putExtra("fenberixId", uid);
						} catch (Exception e) {
							e.printStackTrace();
						}
						FenberixImSdk.context.startService(it);
					}
				} catch (JsonSyntaxException e) {
					// A reply the server marked OK but that is not valid JSON is reported to 1001
					// listeners as RESULT_FAIL, with the raw string kept as the body.
					msg.arg1 = ImSdkManager.RESULT_FAIL;
					respInfo.setResultCode(msg.arg1);
				}

			}
			// 1001 is published on every path, success or failure; exceptions thrown by listeners
			// are caught so the handler keeps processing later messages.
			MessageEvent event = new MessageEvent(1001, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 3:
			try {
				// Codes 3, 4 and 110 are forwarded unchanged with the raw body and code.
				event = new MessageEvent(3, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 4:
			try {
				event = new MessageEvent(4, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 110:
			event = new MessageEvent(110, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1002:
			// 刷新通讯录的的返回消息
			if (msg.arg1 == ImSdkManager.RESULT_OK) {

				String str = msg.obj.toString();
				// Only the raw string and this handler go to the task, which runs off this thread;
				// no event is published here for 1002, and a non-OK reply is ignored.
				new Thread(new ContactListSaveTask(this, str)).start();

			}
			break;
			
		case 1004:			
			// 刷新黑名单表的返回消息
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				
				String str = msg.obj.toString();
				// Same hand-off as 1002, for the blacklist reply; non-OK replies are dropped
				// silently.
				new Thread(new BlackListSaveTask(this, str)).start();
				
			}
			break;
			
		case 1005:
			// 好友的在线状态发生变化是

			try {
				Gson gson = new Gson();
				// Any exception in this block, whether from parsing, the DAO or a listener, is
				// swallowed, and then neither 1005 nor 1025 is sent.
				UserOnLineState userOnLineState = gson.fromJson(msg.obj.toString(), UserOnLineState.class);

				UserDao.getInstance(FenberixImSdk.context).updateContact(userOnLineState.getOpenId(),
						userOnLineState.getState());

				// Listeners of 1005 get the friend's open id and new state.
				respInfo.setResultBody(userOnLineState);
				event = new MessageEvent(1005, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(event);

				// A new Message has a null obj and arg1 of 0, so the 1025 event that follows
				// carries a null body and code 0; the shared respInfo is reset only after the 1005
				// listeners have run, which is why the 1005 notification must come first.
				Message emptyMsg = new Message();
				respInfo.setResultBody(emptyMsg.obj);
				respInfo.setResultCode(emptyMsg.arg1);
				event = new MessageEvent(1025, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
			}

			break;

		case 1006:
			try {
				event = new MessageEvent(1006, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1007:
			// 保存聊天记录的返回消息
			if (msg.arg1 == ImSdkManager.RESULT_OK) {

				String resultObj = msg.obj.toString();
				// The raw JSON goes to the SDK to be stored; a failure reply is dropped without an
				// event.
				this.sdk.executeSaveMessage(resultObj);
				
			}
			break;

		case 1009:
			// 被删除通知
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				Gson gson = new Gson();

				String str = msg.obj.toString();
				try {
					DelFriendNotify delNotify = gson.fromJson(str, DelFriendNotify.class);
					msg.obj = delNotify;
					
					// Clears every local trace of the user who removed us: the contact row, which
					// is keyed by the open id as a string, the sessions and the pending friend
					// notice.
					UserDao.getInstance(FenberixImSdk.context).deleteContact(delNotify.getOpenId() + "");

					SessionDao.getInstance(FenberixImSdk.context).delSessionForUid(delNotify.getOpenId());

					FriendNotifyDao.getInstance(FenberixImSdk.context).deleteONeNotify(delNotify.getOpenId());

					respInfo.setResultBody(msg.obj);
					respInfo.setResultCode(msg.arg1);
					// 1025 tells listeners that local contact data changed; it goes out before the
					// 1009 event itself.
					event = new MessageEvent(1025, respInfo);
					try {
						MessageEventSource.getSingleton().notifyMessageEvent(event);
					} catch (Exception e) {
						
					}
				} catch (JsonSyntaxException e) {
					msg.arg1 = ImSdkManager.RESULT_FAIL;
					respInfo.setResultCode(msg.arg1);
				}
			}
			// 1009 is sent in all cases: with the parsed DelFriendNotify on success, or with the
			// raw body and RESULT_FAIL when parsing fails.
			event = new MessageEvent(1009, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
			}
			break;

		case 1010:
			// 加入黑名单消息
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				Gson gson = new Gson();

				String str = msg.obj.toString();
				try {
					OperationInfo optInfo = gson.fromJson(str, OperationInfo.class);
					msg.obj = optInfo;

					// Flags the contact as blacklisted (value 1), looked up by the operation id
					// turned into a string.
					UserDao.getInstance(FenberixImSdk.context).updateContactBlackList(optInfo.getOperationid() + "", 1);

					respInfo.setResultBody(msg.obj);
					respInfo.setResultCode(msg.arg1);
					event = new MessageEvent(1025, respInfo);
					try {
						MessageEventSource.getSingleton().notifyMessageEvent(event);
					} catch (Exception e) {
					}
					// Both 1025 and 1010 are sent only after a successful parse; a non-OK or
					// unparseable reply produces no event.
					event = new MessageEvent(1010, respInfo);
					try {
						MessageEventSource.getSingleton().notifyMessageEvent(event);
					} catch (Exception e) {
					}
				} catch (JsonSyntaxException e) {
					msg.arg1 = ImSdkManager.RESULT_FAIL;
				}
			}
			break;

		case 1012:
			// 移除黑名单消息

			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				Gson gson = new Gson();

				String str = msg.obj.toString();
				try {
					OperationInfo optInfo = gson.fromJson(str, OperationInfo.class);
					msg.obj = optInfo;

					// Removing someone from the blacklist deletes the contact row by operation id
					// rather than resetting the flag set in case 1010.
					UserDao.getInstance(FenberixImSdk.context).deleteContact(optInfo.getOperationid() + "");

					respInfo.setResultBody(msg.obj);
					respInfo.setResultCode(msg.arg1);
					event = new MessageEvent(1025, respInfo);
					try {
						MessageEventSource.getSingleton().notifyMessageEvent(event);
					} catch (Exception e) {

					}
					event = new MessageEvent(1012, respInfo);
					try {
						MessageEventSource.getSingleton().notifyMessageEvent(event);
					} catch (Exception e) {
					}

				} catch (JsonSyntaxException e) {
					msg.arg1 = ImSdkManager.RESULT_FAIL;
				}
			}

			break;
		case 1011:

			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				Gson gson = new Gson();

				String str = msg.obj.toString();
				// On OK the body becomes an OperationAddInfo; otherwise 1011 forwards the raw
				// payload and code.
				OperationAddInfo addInfo = gson.fromJson(str, OperationAddInfo.class);
				msg.obj = addInfo;
			}
			respInfo.setResultBody(msg.obj);
			respInfo.setResultCode(msg.arg1);
			event = new MessageEvent(1011, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 1013:
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				Gson gson = new Gson();

				String str = msg.obj.toString();
				try {
					OperationInfo optInfo = gson.fromJson(str, OperationInfo.class);
					msg.obj = optInfo;

					// The contact and sessions are removed by operation id, but the friend notice
					// by the separate openid field of the same reply.
					UserDao.getInstance(FenberixImSdk.context).deleteContact(optInfo.getOperationid() + "");

					SessionDao.getInstance(FenberixImSdk.context).delSessionForUid(optInfo.getOperationid() + "");

					FriendNotifyDao.getInstance(FenberixImSdk.context).deleteONeNotify(optInfo.getOpenid());

					respInfo.setResultBody(msg.obj);
					respInfo.setResultCode(msg.arg1);
					event = new MessageEvent(1025, respInfo);
					try {
						MessageEventSource.getSingleton().notifyMessageEvent(event);
					} catch (Exception e) {
					}
				} catch (JsonSyntaxException e) {
					msg.arg1 = ImSdkManager.RESULT_FAIL;
				}
			}
			// Re-sets body and code so 1013 reflects a parse failure as RESULT_FAIL, with the raw
			// string as the body.
			respInfo.setResultBody(msg.obj);
			respInfo.setResultCode(msg.arg1);
			event = new MessageEvent(1013, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
			}
			break;
		case 1014:
			respInfo.setResultBody(msg.obj);
			respInfo.setResultCode(msg.arg1);
			event = new MessageEvent(1014, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1015:
			event = new MessageEvent(1015, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1016:
			/**
			 * 好友添加请求
			 * */

			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				String str = msg.obj.toString();

				// An SDK flag picks the path: when it is set, the request goes to
				// executeAddfindsReqest and no 1016 event is sent here; otherwise it is stored as
				// a FriendNotify and announced as 1016.
				if (this.sdk.isSavefriendsRequestsToMessage()) {
					this.sdk.executeAddfindsReqest(str);
				} else {

					Gson gson = new Gson();

					FriendNotify friendAffirmNotify= gson.fromJson(str, FriendNotify.class);
					FriendNotifyDao.getInstance(FenberixImSdk.context).saveFriendNotify(friendAffirmNotify);

					respInfo.setResultBody(friendAffirmNotify);
					respInfo.setResultCode(msg.arg1);
					event = new MessageEvent(1016, respInfo);
					try {
						MessageEventSource.getSingleton().notifyMessageEvent(event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 1023:
			/**
			 * 好友添加确认请求
			 * */
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				Gson gson = new Gson();

				String str = msg.obj.toString();
				FriendAddAffirmNotify notify = gson.fromJson(str, FriendAddAffirmNotify.class);
				msg.obj = notify;
				notify.getAffirm();
			}
			// 1023 is always published: with the parsed FriendAddAffirmNotify on OK, or with the
			// raw payload otherwise.
			respInfo.setResultBody(msg.obj);
			respInfo.setResultCode(msg.arg1);
			event = new MessageEvent(1023, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 1018:
			/**
			 * 好友添加确认请求,确认成功回应
			 */

			if (msg.arg1 == ImSdkManager.RESULT_OK) {

				Gson gson = new Gson();

				String str = msg.obj.toString();

				OperationAddAffirmInfo addAffirmNotify = gson.fromJson(str, OperationAddAffirmInfo.class);
				msg.obj = addAffirmNotify;

				// Once the confirmation succeeds, the pending friend notice for that openid is
				// deleted, so it stops showing as outstanding.
				FriendNotifyDao.getInstance(FenberixImSdk.context).deleteONeNotify(addAffirmNotify.getOpenid());
			}
			respInfo.setResultBody(msg.obj);
			respInfo.setResultCode(msg.arg1);
			event = new MessageEvent(1018, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1028:
			/**
			 * 接受频道消息
			 * */
			if (!this.sdk.shield_channel_message) {
				// A cast, not toString, so this case needs obj to be a String; any other payload
				// type throws ClassCastException.
				String str = (String) msg.obj;
				Gson gson = new Gson();
				
				ChannelMessageInfo channelMsg = gson.fromJson(str, ChannelMessageInfo.class);
				this.sdk.filterKeyword(channelMsg.getMessage_body());

				respInfo.setResultBody(channelMsg);
				respInfo.setResultCode(msg.arg1);

				event = new MessageEvent(1028, respInfo);
				try {
					MessageEventSource.getSingleton().notifyMessageEvent(event);
				} catch (Exception e) {
					
				}
			}

			break;

		case 1020:// 获取OPENID返回
			try {
				if (msg.arg1 == ImSdkManager.RESULT_OK) {
					OpenInfo openInfo = new Gson().fromJson(msg.obj.toString(), OpenInfo.class);
					// Records the o_id to y_id pair in the SDK's openidMap; a parse error is
					// printed and the entry is skipped.
					this.sdk.openidMap.put(openInfo.getO_id(), openInfo.getY_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Set on a failed or unreadable reply too, so that a task waiting for it goes on.
			this.sdk.getOpenIdTag = true;
			break;
		case 1022:// 筛选好友查询消息
			if (msg.arg1 == ImSdkManager.RESULT_OK) {

				String str = msg.obj.toString();
				// A successful result goes to FriendFilterQueryTask on a new thread; only a
				// failure is reported directly here as 1022.
				new Thread(new FriendFilterQueryTask(this, str)).start();

			} else {
				respInfo.setResultBody(msg.obj);
				respInfo.setResultCode(msg.arg1);

				event = new MessageEvent(1022, respInfo);
				try {
					MessageEventSource.getSingleton().notifyMessageEvent(event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1026:// 查询黑名单
			if (msg.arg1 == ImSdkManager.RESULT_OK) {

				String str = msg.obj.toString();
				// Same split as 1022: the success payload goes to a background task, and a failure
				// is announced here as 1026.
				new Thread(new BlacklistFilterQueryTask(this, str)).start();
			} else {
				respInfo.setResultBody(msg.obj);
				respInfo.setResultCode(msg.arg1);

				event = new MessageEvent(1026, respInfo);
				try {
					MessageEventSource.getSingleton().notifyMessageEvent(event);
				} catch (Exception e) {

				}
			}
			break;
		case 1008:
			/**
			 * 陌生人信息查询返回
			 */

			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				GameFriendinfo userModel;

				Gson gson = new Gson();

				String str = msg.obj.toString();

				// Stranger info is parsed for listeners but, unlike case 1024, not saved to the
				// contact table.
				userModel = gson.fromJson(str, GameFriendinfo.class);

				msg.obj = userModel;
			}

			respInfo.setResultBody(msg.obj);
			respInfo.setResultCode(msg.arg1);

			event = new MessageEvent(1008, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1024:// 查询其他手机用户信息
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				GameFriendinfo userModel;

				Gson gson = new Gson();

				String str = msg.obj.toString();

				userModel = gson.fromJson(str, GameFriendinfo.class);

				msg.obj = userModel;

				// The queried user is saved as a contact, and the change is then announced as
				// 1025; no 1024 event exists.
				UserDao.getInstance(FenberixImSdk.context).saveContact(userModel);

			}

			respInfo.setResultBody(msg.obj);
			respInfo.setResultCode(msg.arg1);

			event = new MessageEvent(1025, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1031:
			/**
			 * 增加资料未回答问题
			 */
			if (msg.arg1 == ImSdkManager.RESULT_OK) {

				Gson gson = new Gson();

				String str = msg.obj.toString();
				AddQuestion addQuestion = gson.fromJson(str, AddQuestion.class);
				msg.obj = addQuestion;
				// Asks the SDK to send the question only when parsing produced an object; 1031 is
				// still published either way.
				if (addQuestion != null) {
					this.sdk.executeSendQuestion(addQuestion.getQuestionId());
				}
			}

			respInfo.setResultBody(msg.obj);
			respInfo.setResultCode(msg.arg1);
			event = new MessageEvent(1031, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1033:
			try {
				event = new MessageEvent(1033, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1027:
			/**
			 * 查询频道信息
			 */
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				String str = msg.obj.toString();
				
				ChannelRoomInfo channelRoomInfo = new Gson().fromJson(str, ChannelRoomInfo.class);

			}

			break;
		case 1029: {
			/**
			 * OS消息
			 */
			if(!sdk.shield_osmsg_message){		
			String body = (String) msg.obj;

			// The payload has the form type|scope|text; the pipe is escaped because split takes a
			// regex. For example "0|2|hello" gives msgType 0, scope 2 and text "hello". At least
			// three fields are needed, and text containing a further pipe is cut at that pipe.
			String[] split = body.split("\\|");
			String type = split[0];
			String scope = split[1];
			String osMsg = split[2];

			int msgType = 0;
			if (type != null) {
				msgType = Integer.valueOf(type);
			}
			int msgScope = 0;
			if (scope != null) {
				msgScope = Integer.valueOf(scope);
			}
			if (osMsg == null) {
				osMsg = "";
			}

			// Only type 0 messages are stored and announced; other types are parsed and then
			// dropped.
			if (msgType == 0) {
				try {
					OSMessageInfo osMsgInfo = new OSMessageInfo();

					osMsgInfo.setOs_msg(osMsg);
					// The time stamp is the device's receive time in milliseconds, not a time sent
					// by the server.
					osMsgInfo.setOs_time(System.currentTimeMillis());
					osMsgInfo.setOs_scope(msgScope);
					osMsgInfo.setOs_msgType(msgType);

					OSMessageDao.getInstance(FenberixImSdk.context).saveOSMessageInfo(osMsgInfo);

					respInfo.setResultBody(osMsgInfo);
					respInfo.setResultCode(msg.arg1);
					event = new MessageEvent(1029, respInfo);
					MessageEventSource.getSingleton().notifyMessageEvent(event);
				} catch (

				Exception e) {
					e.printStackTrace();
				}
			}					
			}
			break;
		}
		case 1034:{
			/**
			 * 频道模式修改
			 * */
			LogUtil.log("1034", "MSG_REURN_MODIFY_CHANNEL_MODE:" + msg.arg1 + ":" + msg.obj);
			// Listeners get a fixed success or failure text instead of the server payload, which
			// is only logged above.
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				respInfo.setResultBody("操作成功");
			} else {
				respInfo.setResultBody("操作失败");
			}
			try {
			event = new MessageEvent(1034, respInfo);
			
			MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 1035:{

			/**
			 * 查询cp用户绑定信息
			 * */
			try {
				if (msg.arg1 == ImSdkManager.RESULT_OK) {
					Gson gson = new Gson();
					String str = msg.obj.toString();
					try {
						BindCpUserInfoResp  userInfo = gson.fromJson(str, BindCpUserInfoResp.class);
						msg.obj = userInfo;
					} catch (JsonSyntaxException e) {
						// An unparseable OK reply becomes RESULT_FAIL with the raw string left as
						// the body.
						msg.arg1 = ImSdkManager.RESULT_FAIL;
					}
				}			
				respInfo.setResultBody(msg.obj);
				respInfo.setResultCode(msg.arg1);
				event = new MessageEvent(1035, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 1036:{
			/**
			 * 解除cp用户绑定
			 * */
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				Gson gson = new Gson();

				String str = msg.obj.toString();
				try {
					// The reply replaces the stored login user just as 1001 does, but no voice
					// service is started, and nothing is sent on a non-OK or unparseable reply.
					ImUserInfo userInfo = gson.fromJson(str, ImUserInfo.class);
					FenberixImSdk.login_uid = userInfo.getOpenId();
					FenberixImSdk.userInfo = userInfo;
					msg.obj = userInfo;

					respInfo.setResultBody(msg.obj);
					
					event = new MessageEvent(1036, respInfo);
					
					try {
						MessageEventSource.getSingleton().notifyMessageEvent(event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JsonSyntaxException e) {
				}

			}
			break;
		}
		case 1038:{
			event = new MessageEvent(1038, respInfo);
			LogUtil.log("bdvoice", "dbsend ok->event" + event);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 1039:{
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				Gson gson = new Gson();
				String str = msg.obj.toString();
				try {
					ThirdBindInfo bindInfo = gson.fromJson(str, ThirdBindInfo.class);
					msg.obj = bindInfo;
					respInfo.setResultBody(msg.obj);
					event = new MessageEvent(1039, respInfo);
					try {
						MessageEventSource.getSingleton().notifyMessageEvent(event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JsonSyntaxException e) {
				}
				// This break skips the fallback below, so an OK reply whose JSON fails to parse
				// sends no 1039 event at all.
				break;
			}
			// A non-OK reply is published as 1039 with the raw payload and the code set at the
			// start.
			respInfo.setResultBody(msg.obj);
			event = new MessageEvent(1039, respInfo);
			try {
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 1040:{
			try {
				event = new MessageEvent(1040, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 1041:{
			try {
				event = new MessageEvent(1041, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 1042:{
			try {
				event = new MessageEvent(1042, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		case 1060: {
			
			/**
			 * 频道消息
			 * */
			List<ChannelMessageInfo> channelList = new ArrayList<ChannelMessageInfo>();
			if (msg.arg1 == ImSdkManager.RESULT_OK) {
				String str = (String) msg.obj;
				
				
				// The TypeToken subclass captures the generic List<ChannelMessageInfo> type, so
				// Gson builds a typed list; on a non-OK reply listeners get an empty list rather
				// than null.
				Type cls = new ChannelMessageInfoListToken(this).getType();
				channelList = new Gson().fromJson(str, cls);
			}
			respInfo.setResultBody(channelList);
			respInfo.setResultCode(msg.arg1);
            try {
            	event = new MessageEvent(1060, respInfo);
            	MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		}
		case 1061: {
			
			try {
				event = new MessageEvent(1061, respInfo);
				// Only an OK reply replaces the body with a SendChannelMessageResp; otherwise 1061
				// carries the raw payload and code set at the start.
				if (msg.arg1 == ImSdkManager.RESULT_OK) {
					String str = (String) msg.obj;
					
					SendChannelMessageResp resp = new Gson().fromJson(str, SendChannelMessageResp.class);
					
					respInfo.setResultBody(resp);
					respInfo.setResultCode(msg.arg1);
				}
				
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		}
		case 1062:{
			try {
				// 1062, like 1038 and 1040 to 1042, is forwarded without parsing.
				event = new MessageEvent(1062, respInfo);
				MessageEventSource.getSingleton().notifyMessageEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			break;
		}

		default:
			break;
		}

	}

}
