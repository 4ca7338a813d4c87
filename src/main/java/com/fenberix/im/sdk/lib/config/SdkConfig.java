package com.fenberix.im.sdk.lib.config;

import android.content.Context;
import android.os.Environment;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 配置：读取应用自带的 assets/imsdk_config.properties（IM 服务器地址、更新地址、SDK 编号）。
 * The Java system properties imsdk.host and imsdk.port, when set, take the place of the shipped
 * address (for a run where that port is taken).
 */
public class SdkConfig {

	public static final String CONFIG_FILE = "imsdk_config.properties";

	private static SdkConfig instance = new SdkConfig();

	private final Properties settings = new Properties();
	private boolean testMode = false;

	private SdkConfig() {
	}

	public static SdkConfig getInstance() {
		return instance;
	}

	/**
	 * 从应用的 assets 读取配置
	 */
	public void load(Context context) {
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			// A failure to open or read the file is only printed, and any key not loaded falls
			// back to its default.
			settings.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public String getHost() {
		return System.getProperty("imsdk.host", settings.getProperty("im_host", "127.0.0.1"));
	}

	public int getPort() {
		// A non-numeric value throws NumberFormatException. With nothing set, the port is 0.
		return Integer.parseInt(System.getProperty("imsdk.port", settings.getProperty("im_port", "0")));
	}

	public String getSdkAppId() {
		return settings.getProperty("sdk_app_id", "0");
	}

	/**
	 * 更新查询地址：IM 服务器上的 update_path
	 */
	public String getUpdateUrl() {
		return "http://" + getHost() + ":" + getPort() + settings.getProperty("update_path", "/update");
	}

	public String getBasePath() {
		return Environment.getExternalStorageDirectory().toString() + "/im_sdk";
	}

	public String getDownloadDir() {
		return ImSdkConfig.getInstance().getJarOutputPath();
	}
}
