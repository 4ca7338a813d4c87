/*
 * Lazy singleton that drives the update check. init loads SdkConfig from the assets and prepares
 * UpdateService. checkVersion then asks UpdateService for update info using the context stored by
 * init. init must run before checkVersion, because the context is set only there, and release
 * destroys the service and drops the context.
 */
package com.fenberix.im.sdk.lib.logic;

import android.content.Context;

import com.base.common.util.log.core.LogUtil;
import com.fenberix.im.sdk.lib.config.SdkConfig;
import com.fenberix.im.sdk.lib.service.UpdateService;

/**
 * SDK 版本检查：读取配置，经 UpdateService 查询更新，结束时 UpdateService 发出 UpdateSuccessEvent
 */
public class UpdateVersionLogic {

	private static UpdateVersionLogic instance;

	private Context context;

	private UpdateVersionLogic() {
	}

	public static UpdateVersionLogic getInstance() {
		if (instance == null) {
			instance = new UpdateVersionLogic();
		}
		return instance;
	}

	public void init(Context context, boolean isTest) {
		this.context = context;
		SdkConfig.getInstance().load(context);
		SdkConfig.getInstance().setTestMode(isTest);
		UpdateService.getInstance().init(context);
	}

	/**
	 * 查询 SDK 更新；请求带 SDK 自己的编号（配置 sdk_app_id），不带游戏编号
	 */
	public void checkVersion(String appId) {
		LogUtil.info("UpdateVersionLogic", "checkVersion appId=" + appId);
		UpdateService.getInstance().getUpdateInfo(context, null);
	}

	public void release() {
		UpdateService.getInstance().onDestroy();
		context = null;
	}
}
