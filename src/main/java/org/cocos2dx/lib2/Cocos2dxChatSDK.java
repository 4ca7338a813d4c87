package org.cocos2dx.lib2;

import android.app.Activity;

/**
 * Every method has an empty body, so calls have no effect. startTalk always returns false. The
 * public callback fields start at -1 and saveFolder at null, and nothing in this class changes
 * them.
 */
public class Cocos2dxChatSDK {
	public String saveFolder = null;
	public int callBack_getTextMessage = -1;
	public  int callBack_nextVoiceMessage = -1;
	public  int  callBack_loginTalk = -1;
	public  int  callBack_customerService = -1;
	public Cocos2dxChatSDK(Activity requestActivity) {

	}

	public void sendMessage(String data) {
		
	}

	public void setGetMessageCallBackFunction(int callBack) {
		
	}

	public void onDestroy() {
		
	}

	public void onGetOfflineMessage() {
		
	}

	public void listenWindow(int callBack) {
		
	}

	public void openWindow(String data, Integer callBack) {
		
	}

	public void login(String data) {
		
	}

	public void comeIntoRoom(String data) {
		
	}

	public void leaveRoom() {
		
	}

	/**
	 * Callers always get false here.
	 */
	public boolean startTalk(String data) {
		return false;
	}

	public void canncelTalk() {
		
	}

	public void playTalk(String data, Integer callBack) {
		
	}

	public void stopTalk() {
		
	}

	public void stopTalk(String data, Integer callBack) {
		
	}

}
