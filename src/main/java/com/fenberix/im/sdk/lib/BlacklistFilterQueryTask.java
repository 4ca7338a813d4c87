/*
 * Takes a JSON array of queried users and drops each one UserDao reports as blacklisted. It turns
 * the rest into GameFriendinfo and publishes them as event 1022 with a success or failure code.
 */
package com.fenberix.im.sdk.lib;

import android.os.Message;

import com.google.gson.Gson;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.json.QueryUserInfo;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.sdk.lib.mode.GameFriendinfo;
import com.fenberix.imsdk.db.UserDao;

import java.util.ArrayList;
import java.util.List;

class BlacklistFilterQueryTask implements Runnable{

	private final String json;
	final ImSdkHolder owner;
	BlacklistFilterQueryTask(final ImSdkHolder owner, String json){
		this.owner = owner;
		this.json = json;
	}
	@Override
	public void run() {
		Gson gson = new Gson();
		Message message = new Message();
		// The code is set to 10001 before parsing; a parse or lookup failure turns it into 20001.
		message.arg1 = ImSdkManager.RESULT_OK;
		// Built outside the try so the event body is never null. If a lookup throws partway, the
		// entries added before it are still sent, with the failure code.
		List<GameFriendinfo> gameFriendinfoList = new ArrayList<GameFriendinfo>();
		try{
			// A null or empty json makes Gson return null, so the loop throws and the result
			// becomes RESULT_FAIL with an empty list.
			List<QueryUserInfo> queryUserInfoList = gson.fromJson(json, new BlacklistQueryUserInfoListToken(this).getType());
			for (QueryUserInfo queryUserInfo : queryUserInfoList) {
				// One DAO lookup per user; the numeric id is turned into a string with +"" both
				// here and for the openid.
				if(!UserDao.getInstance(FenberixImSdk.context).queryIsBacklistById(queryUserInfo.getFenberixId()+"")){
					GameFriendinfo gameFriendinfo = new GameFriendinfo();
	                gameFriendinfo.setIconUrl(queryUserInfo.getIconUrl());
	                gameFriendinfo.setOpenid(queryUserInfo.getFenberixId()+"");
	                gameFriendinfo.setUserid(queryUserInfo.getUserId()+"");
	                gameFriendinfo.setUserName(queryUserInfo.getNickname());
	                gameFriendinfo.setUserLevel(queryUserInfo.getLevel());
	                gameFriendinfo.setVipLevel(queryUserInfo.getVip());
	                gameFriendinfo.setExt(queryUserInfo.getExt());
	                gameFriendinfoList.add(gameFriendinfo); 
				}
			}
			message.obj = gameFriendinfoList;
		}catch(Exception e){
			message.arg1 = ImSdkManager.RESULT_FAIL;
		}
		message.what = 1022;
		RespInfo info = new RespInfo();
		// The body comes from the list itself, not message.obj, so it is set even on failure.
		info.setResultBody(gameFriendinfoList);
		info.setResultCode(message.arg1);
		
		MessageEvent event = new MessageEvent(1022,info);
		try {
			// Delivery errors are swallowed, so a failing listener neither stops this task nor
			// gets logged.
			MessageEventSource.getSingleton().notifyMessageEvent(event);
		} catch (Exception e) {}
		
		
	}
	
}
