/*
 * An EventBus message carrying one TelephonyStateEnum, set at construction and never changed
 * afterwards, since the class has no setter.
 */
package com.fenberix.imsdk.media.voice;

/**
 * 电话状态变化事件（经 EventBus 发送）
 */
public class TelephonyStateEvent {

	private TelephonyStateEnum telephonyStateEnum;

	public TelephonyStateEvent(TelephonyStateEnum telephonyStateEnum) {
		this.telephonyStateEnum = telephonyStateEnum;
	}

	public TelephonyStateEnum getTelephonyStateEnum() {
		return telephonyStateEnum;
	}
}
