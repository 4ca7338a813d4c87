/*
 * Lists the analytics hooks the game calls: lifecycle, counted events, player registration, level,
 * charge requests and results, and virtual-currency rewards, purchases, item use and missions.
 * Every method here has an empty body, so calls do nothing unless a subclass overrides them.
 */
package com.prinorex.carsino.star.sdk;

import com.google.gson.JsonObject;

public class StatisticalSDK {

	public void init(){}

	public void onResume(){}

	//暂停
	public void onPause() {

	}
	//string字符串计数
	public void eventString(String code){}

	public void eventTwoString(String code ,String label){}

	//string字符串计数
	public void eventAllString(String code ,String attributes){}

	//event自定义计数
	public void event(String code ,String attributes,int count){}
	//jsonObj格式
	public void eventObj(JsonObject jsobj){}


	//注册数据
	public void registerPlayer(JsonObject jsobj){}

	//登陆跟定等级时候
	public void setLevel(int level){}

	//支付数据请求
	public void onChargeRequest(JsonObject jsobj){}

	//请求成功
	public void onChargeSuccess(JsonObject jsobj){}

	/**
	 * 游戏中获得虚拟货币奖励通知
	 */
	public void onReward(JsonObject data){}

	/**
	 * 游戏中使用虚拟货币购买道具通知
	 */
	public void onPruchase(JsonObject data){}
	/**
	 * 游戏中使用道具通知
	 */
	public void onUse(JsonObject data){}
	/**
	 * 玩家任务完成完成情况
	 */
	public void onMission(JsonObject data){}

}
