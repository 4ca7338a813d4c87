/*
 * Wraps ShareSDK for third-party login and a one-key share dialog. sdkLogin maps the requested
 * type to a platform, authorises it and reports to Lua through FatherSDK.sdkLoginCallBack, queued
 * on the GL surface view. Lua gets a user id on success and "false" on error or cancel. share
 * builds a dialog around a local image path with fixed texts. initSDK is called from MySDK.init,
 * and share also calls ShareSDK.initSDK itself.
 */
package com.lanmetec.aimacau.en.google;

import android.app.Activity;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinorex.carsino.star.sdk.FatherSDK;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MyShareSDK {

	public void initSDK(Activity act) {
		ShareSDK.initSDK(act);
	}
	
	/**
	 * Holds the type from the latest sdkLogin. The listener reads this field when it fires, so a
	 * newer sdkLogin changes what an earlier listener sees.
	 */
	String name = "";
    public void sdkLogin(String data){
    	JsonParser jp = new JsonParser();
		JsonObject	jo = jp.parse(data).getAsJsonObject();
		name = jo.get("type").getAsString();
		Platform platform = null; 
    	// facebook, qq and wechat map to the Facebook, QZone and Wechat platforms; any other type
    	// leaves platform null.
    	if(name.equals("facebook")){
    		platform = ShareSDK.getPlatform(Cocos2dxActivity.instance, Facebook.NAME);  
    	}else if(name.equals("qq")){
    		platform = ShareSDK.getPlatform(Cocos2dxActivity.instance, QZone.NAME);
    	}else if(name.equals("wechat")){
    		platform = ShareSDK.getPlatform(Cocos2dxActivity.instance, Wechat.NAME);
    	}
    	
    	platform.setPlatformActionListener(new PlatformActionListener(){
			@Override
			public void onError(Platform plat, int action, Throwable error) {
				System.out.println("=================onError========================");
				System.out.println(error.getMessage());
				Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable(){
					 @Override
					 public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FatherSDK.sdkLoginCallBack, "false");
					 }
				});
			}
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				System.out.println("=========onComplete============"+action);
				System.out.println(plat.getDb().getUserId());
				final String userId = plat.getDb().getUserId();
				// Action 1 sends the user id. For wechat, action 8 also sends it, and every other
				// action sends nothing to Lua.
				if(action == 1){
					Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable(){
						 @Override
						 public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FatherSDK.sdkLoginCallBack, userId);
						 }
					});
				}else{
					if(name.equals("wechat")){
						if (action == 8){
							Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable(){
								 @Override
								 public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FatherSDK.sdkLoginCallBack, userId);
								 }
							});
						}
					}
				}
			}
			@Override
			public void onCancel(Platform plat, int action) {
				System.out.println("=================onCancel========================");
				Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable(){
					 @Override
					 public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FatherSDK.sdkLoginCallBack, "false");
					 }
				});
			}
    	});
    	// authorize starts the login and showUser(null) follows. Both report through the listener
    	// set above, so onComplete can fire with different actions.
    	platform.authorize();
    	platform.showUser(null);
    }
    
  
	public void share(String data) {
		JsonParser jp = new JsonParser();
		JsonObject jo = jp.parse(data).getAsJsonObject();
		// file is a local image path handed to setImagePath; the title link, text, comment and
		// site links are fixed.
		String file = jo.get("file").getAsString();
		jo.get("con").getAsString();
		
		ShareSDK.initSDK(Cocos2dxActivity.instance); 
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setSilent(false);
		// The share UI opens as a dialog and not silently, so the user confirms the share.
		oks.setDialogMode();
		// The title and the site name come from the app's string resources.
		oks.setTitle(Cocos2dxActivity.instance.getString(R.string.share)); 
	  	 // titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.share-site.example");  
		oks.setText("<我的澳门>第一张微信分享图,测试成功 http://www.share-site.example");  
		oks.setImagePath(file);  //需要确认该文件是否存在啊
		oks.setUrl("http://www.share-site.example");  
		//comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		//site是分享此内容的网站名称
		oks.setSite(Cocos2dxActivity.instance.getString(R.string.app_name));  
		//siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.share-site.example");
		oks.show(Cocos2dxActivity.instance);  
	}
}
