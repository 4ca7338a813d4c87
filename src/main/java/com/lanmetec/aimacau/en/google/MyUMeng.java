/*
 * Forwards game analytics to UMeng's MobclickAgent, always using Cocos2dxActivity.instance as the
 * context. The lifecycle hooks pass onResume and onPause straight through. The attribute-taking
 * event calls turn a JSON attribute string into a string map before reporting. init also prints a
 * JSON summary of device identifiers built by getDeviceInfo.
 */
package com.lanmetec.aimacau.en.google;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;
import com.prinorex.carsino.star.sdk.StatisticalSDK;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MyUMeng extends StatisticalSDK {

	@Override
	public void init() {
		MobclickAgent.updateOnlineConfig(Cocos2dxActivity.instance); 
		MobclickAgent.setDebugMode(true);
		System.out.println(getDeviceInfo(Cocos2dxActivity.instance));
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(Cocos2dxActivity.instance);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(Cocos2dxActivity.instance);
	}

	@Override
	public void eventString(String code) {
		MobclickAgent.onEvent(Cocos2dxActivity.instance, code);
	}

	@Override
	public void eventTwoString(String code, String label) {
		MobclickAgent.onEvent(Cocos2dxActivity.instance, code, label);
	}

	@Override
	public void eventAllString(String code, String attributes) {
		
		Map<String,String> data = new HashMap<String,String>();
		JsonParser jp = new JsonParser();
		// attributes must be a JSON object. Each value is read with getAsString, so {"level":3}
		// becomes the entry level mapped to "3".
		JsonObject jo = jp.parse(attributes).getAsJsonObject();
		for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
			data.put(entry.getKey(), entry.getValue().getAsString());
		}
		MobclickAgent.onEvent(Cocos2dxActivity.instance, code,data);
	}

	@Override
	public void event(String code, String attributes, int count) {
		// Uses the same flattening as eventAllString, and count is passed through to onEventValue.
		Map<String,String> data = new HashMap<String,String>();
		JsonParser jp = new JsonParser();
		JsonObject jo = jp.parse(attributes).getAsJsonObject();
		for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
			data.put(entry.getKey(), entry.getValue().getAsString());
		}
		MobclickAgent.onEventValue(Cocos2dxActivity.instance, code, data,
				count);
	}
	
	// get device id
		public static String getDeviceInfo(Context context) {
			try {
				// The JSON holds mac and device_id. Any exception along the way makes the method
				// return null instead.
				org.json.JSONObject json = new org.json.JSONObject();
				android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
	 
				// When device_id is null or empty it falls back to the Wi-Fi MAC, and then to
				// ANDROID_ID if that is empty too.
				String device_id = tm.getDeviceId();
	 
				android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
	 
				String mac = wifi.getConnectionInfo().getMacAddress();
				json.put("mac", mac);
	 
				if (TextUtils.isEmpty(device_id)) {
					device_id = mac;
				}
	 
				if (TextUtils.isEmpty(device_id)) {
					device_id = android.provider.Settings.Secure.getString(
							context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
				}
	 
				json.put("device_id", device_id);
	 
				return json.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	
}
