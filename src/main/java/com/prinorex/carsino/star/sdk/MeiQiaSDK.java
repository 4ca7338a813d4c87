/*
 * Wraps the mechat customer-service client. The constructor initializes MCClient with an app key.
 * startCustomerService parses a JSON player record, builds the profile and extra-info maps shown
 * to the agent, uploads them, and opens the conversation screen tagged with a channel. Every
 * callback is empty, so init and upload results are ignored.
 */
package com.prinorex.carsino.star.sdk;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.mechat.mechatlibrary.callback.OnInitCallback;
import com.mechat.mechatlibrary.callback.UpdateUserInfoCallback;

import java.util.HashMap;
import java.util.Map;

public class MeiQiaSDK {


	public Activity act;

	public MeiQiaSDK(Activity act) {
		this.act = act;
		MCClient.init(act, "YOUR_MECHAT_APP_KEY", new OnInitCallback(){

			@Override
			public void onSuccess(String clientId) {
			}

			@Override
			public void onFailed(String message) {
			}


		});
	}
	/**
	 * Returns the app label in brackets, so a label "Demo" gives "[Demo]". On failure it returns
	 * the empty string, and the nickname then has no prefix.
	 */
	public String getGameName(){
		String name = "";
		try {
			PackageInfo info = act.getPackageManager().getPackageInfo(
					act.getPackageName(), 0);

			String appName = info.applicationInfo.loadLabel(act.getPackageManager())
					.toString();
			name = "["+appName+"]";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
	public void startCustomerService(String data) {

		MCUserConfig mcUserConfig = new MCUserConfig();
		Map<String, String> userInfo = new HashMap<String, String>();
		JsonParser jp = new JsonParser();
		// data must be a JSON object with nickname, uid, age, sex, coins, score, snsType and
		// level. For a missing key, Gson's get returns null and the getAs call throws, so the
		// conversation never opens.
		JsonObject jo = jp.parse(data).getAsJsonObject();
		//坐席端展示的用户昵称
		userInfo.put("appNickName", new StringBuilder(getGameName()).append(jo.get("nickname").getAsString()).toString());
		userInfo.put("appUserName",  jo.get("uid").getAsString());
		userInfo.put("appUserId",  jo.get("uid").getAsString());
		//自定义的一些用户信息
		userInfo.put("age", String.valueOf(jo.get("age").getAsInt()));
		// Only sex 2 maps to the female label; any other value, 0 included, maps to male.
		if(jo.get("sex").getAsInt()==2){
			userInfo.put("sex", "女");
		}else{
			userInfo.put("sex", "男");
		}

		//扩展信息
		Map<String, String> userInfoExtra = new HashMap<String, String>();
		userInfoExtra.put("筹码", String.valueOf(jo.get("coins").getAsInt()));
		userInfoExtra.put("积分", String.valueOf(jo.get("score").getAsInt()));
		userInfoExtra.put("登录类型", String.valueOf(jo.get("snsType").getAsInt()));
		userInfoExtra.put("等级", String.valueOf(jo.get("level").getAsInt()));
		// Version, channel and IP come from the shared FatherSDK config, which must be set before
		// this runs.
		userInfoExtra.put("游戏版本",  String.valueOf(FatherSDK.instance.cfg.versionCode));
		userInfoExtra.put("支付渠道",  String.valueOf(FatherSDK.instance.cfg.channelName));
		userInfoExtra.put("IP地址",  String.valueOf(FatherSDK.instance.cfg.myIP));
		// gameVersion is optional; when it is absent, the config's version string is sent instead.
		if(jo.get("gameVersion")!=null){
			userInfoExtra.put("游戏固件版本",  String.valueOf(jo.get("gameVersion").getAsInt()));
		}else{
			userInfoExtra.put("游戏固件版本",  FatherSDK.instance.cfg.version);
		}

		//导入用户信息
		mcUserConfig.setUserInfo(act, userInfo, userInfoExtra, new UpdateUserInfoCallback(){

			@Override
			public void onSuccess() {
			}


			@Override
			public void onFailure(String message) {
			}
		});

		MCOnlineConfig onlineConfig = new MCOnlineConfig();

		//用户可指定其所处的渠道
		onlineConfig.setChannel(String.valueOf(FatherSDK.instance.cfg.cpId));
		MCClient.getInstance()
				.startMCConversationActivity(onlineConfig);


	}

	public void login(String data) {

	}

	public void onDestroy() {

	}

}
