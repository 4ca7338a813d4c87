/*
 * Takes a JSON array of queried users and keeps only those UserDao does not list as friends,
 * converting each to GameFriendinfo. It publishes the result as event 1026 with RESULT_OK and the
 * list, or RESULT_FAIL and an empty string.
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

/**
 * 功能		：好友过滤消息处理
 */

class FriendFilterQueryTask implements Runnable{

	private final String json;
	final ImSdkHolder owner;
	FriendFilterQueryTask(final ImSdkHolder owner, String json){
		this.owner = owner;
		this.json = json;
	}
	@Override
	public void run() {
		Gson gson = new Gson();
		Message message = new Message();
		try{
			List<QueryUserInfo>	queryUserInfoList = gson.fromJson(json, new FriendQueryUserInfoListToken(this).getType());
			// Created inside the try, so a failure never sends a partial list; the body becomes ""
			// instead.
			List<GameFriendinfo> gameFriendinfoList = new ArrayList<GameFriendinfo>();
			for (QueryUserInfo queryUserInfo : queryUserInfoList) {
				// Runs one DAO query per user; its id is stringified with +"" for the lookup and
				// the openid.
				if(!UserDao.getInstance(FenberixImSdk.context).queryIsFriensById(queryUserInfo.getFenberixId()+"")){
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
			// Set only after every user has been checked, so any exception in the loop leaves the
			// failure code.
			message.arg1 = ImSdkManager.RESULT_OK;
			message.obj = gameFriendinfoList;
		}catch(Exception e){
			message.arg1 = ImSdkManager.RESULT_FAIL;
			// On failure the body is a String, not a list, so listeners must check the code before
			// casting it.
			message.obj = "";
		}
		
		message.what = 1026;
		RespInfo info = new RespInfo();
		info.setResultBody(message.obj);
		info.setResultCode(message.arg1);
		
		MessageEvent event = new MessageEvent(1026,info);
		try {
			// Delivery exceptions are swallowed without logging.
			MessageEventSource.getSingleton().notifyMessageEvent(event);
		} catch (Exception e) {}
		
		
	}
	
}
