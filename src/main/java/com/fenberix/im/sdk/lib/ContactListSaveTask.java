/*
 * Parses a JSON array of friend records and stores it as the contact list through UserDao's
 * saveContactList. It then publishes event 1025, the same event code the blacklist save uses. A
 * parse or save failure is only printed, so the event is sent regardless.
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
 * 功能		：联系人列表保存
 */

class ContactListSaveTask implements Runnable{

	private final String json;
	final ImSdkHolder owner;

	ContactListSaveTask(final ImSdkHolder owner, String json){
		this.owner = owner;
		this.json = json;
	}
	@Override
	public void run() {
		Gson gson = new Gson();
		try{
			List<GameFriendinfo> gameFriendinfoList = gson.fromJson(json, new GameFriendInfoListToken(this).getType());
			UserDao dao =UserDao.getInstance(FenberixImSdk.context);
			dao.saveContactList(gameFriendinfoList);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		// The fresh Message is never filled, so the event body is null and the code 0, giving
		// listeners no sign of success or failure.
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
