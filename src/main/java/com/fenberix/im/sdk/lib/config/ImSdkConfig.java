/*
 * Singleton that returns fixed names for the stored update info and builds the jar directory from
 * SdkConfig's base path plus "/jar".
 */
package com.fenberix.im.sdk.lib.config;

/**
 * 更新包配置：jar 存放目录，本地保存更新信息的存储名和键
 */
public class ImSdkConfig {

	private static ImSdkConfig instance = new ImSdkConfig();

	private ImSdkConfig() {
	}

	public static ImSdkConfig getInstance() {
		return instance;
	}

	public String getJarOutputPath() {
		// Built on each call, so it follows whatever getBasePath returns at that moment.
		return SdkConfig.getInstance().getBasePath() + "/jar";
	}

	public String getStoreName() {
		return "im_sdk_update";
	}

	public String getStoreKey() {
		return "update_info";
	}
}
