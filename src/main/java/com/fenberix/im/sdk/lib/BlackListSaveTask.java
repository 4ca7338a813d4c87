/*
 * Parses a JSON array of friend records and writes them to the local database as the blacklist
 * through UserDao. It then publishes event 1025 to MessageEventSource listeners. A parse or save
 * failure is only printed, so the event goes out either way.
 */
package com.fenberix.im.sdk.lib;

import android.os.Message;

import com.google.gson.Gson;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.mode.GameFriendinfo;
import com.fenberix.imsdk.db.UserDao;

import java.util.List;

/**
 * 功能		：黑名单保存任务（黑名单列表）
 */

class BlackListSaveTask implements Runnable{

	private final String json;
	final ImSdkHolder owner;
	BlackListSaveTask(final ImSdkHolder owner, String json){
		this.owner = owner;
		this.json = json;
	}
	@Override
	public void run() {
		Gson gson = new Gson();
		try{
			// The token's getType() gives Gson the element type GameFriendinfo, which a plain
			// List.class would lose.
			List<GameFriendinfo> gameFriendinfoList = gson.fromJson(json, new BlackListGameFriendInfoListToken(this).getType());
			UserDao dao = UserDao.getInstance(FenberixImSdk.context);
			dao.saveBlackListToContactList(gameFriendinfoList);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		// The Message is new and never filled, so the event carries a null body and result code 0
		// whatever the save did.
		try {
			Message message = new Message();
			RespInfo info = new RespInfo();
			info.setResultBody(message.obj);
			info.setResultCode(message.arg1);
			MessageEvent event = new MessageEvent(1025,info);
			MessageEventSource.getSingleton().notifyMessageEvent(event);
		} catch (Exception e) {}
		
		
	}
	
}
