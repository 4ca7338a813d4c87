/*
 * Call states posted by VioceService, where RINGOFF covers idle and any state it does not map.
 */
package com.fenberix.imsdk.media.voice;

/**
 * 电话状态：响铃、接通、挂断
 */
public enum TelephonyStateEnum {
	RINGING, OFFHOOK, RINGOFF
}
