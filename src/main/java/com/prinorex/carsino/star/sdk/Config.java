/*
 * Holds game, channel and device settings as public fields with fixed defaults; the constructor
 * replaces version and versionCode with values read from the app's own package info.
 */
package com.prinorex.carsino.star.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Config {
	//网台提供id
	public int gameId = 1;
	//代理商Id
	public int cpId = 1001;
	//子代理商Id
	public int scpId = 1;
	//sdk Id
	public int sdkId = 0;
	//游戏版本
	public String version = "";
	//购买渠道
	public int buyChannelId = 2;//分金额
	//登录通道ID
	public int snsType = 1;
	//是否自动登录 0制定,1自动
	public int autoLogin = 0;
	//是否通过SDK_登录游戏 0默认通过游戏登录,1通过sdk登录
	public int sdkLogin = 0;
	//是否设置设备背景色
	public int setDeviceId = 0;
	//是否平板
	public int isTablet = 0;
	//是否模拟
	public int isEmu = 0;
	//versionCode值
	public String versionCode = "1";
	//默认渠道
	public String channelName = "iapppay";
	//默认支付状态
	public String payState = "OK";
	//默认服务商
	public int serviceSDK = 1;
	//pushService
	public String packageAdds = "com.prinorex.casinostar";
	//我的的IP
	public String myIP = "0.0.0.0";
	//mac地址
	public String mac = "";
	//其它属性
	public String otherPro = "";
	
	public int chatMode = 1;

	public Config(Context context) {
		this.version = getVersion(context);
		this.versionCode = getVersionCode(context);
	}
	
	/**
     * 获取versionCode值
     * @param context
     * @return
     */
    public String getVersionCode(Context context){
    	// Falls back to "1" when the package info cannot be found.
    	String versionCode = "1";
    	try {
    		PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
    		// The integer version code is stored as a string.
    		versionCode=String.valueOf(pi.versionCode);    
 		} catch (PackageManager.NameNotFoundException e) {
 			e.printStackTrace();
 		} 
    	return versionCode;
    }
    
    /**
     * 获取游戏版本号
     * @param context
     * @return
     */
    public String getVersion(Context context){
    	// Falls back to "1.0.0" when the package info cannot be found.
    	String versionName = "1.0.0";
    	try {
    		PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
    		versionName=pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return versionName;
    }
}
