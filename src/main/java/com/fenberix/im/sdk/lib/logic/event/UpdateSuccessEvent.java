package com.fenberix.im.sdk.lib.logic.event;

/**
 * 更新检查结束，可以初始化 SDK（EventBus）
 */
public class UpdateSuccessEvent {
}
