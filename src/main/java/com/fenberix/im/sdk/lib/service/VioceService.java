/*
 * Started as a plain, non-bindable service. On its first start it subscribes to the phone's call
 * state, then turns each state change into a TelephonyStateEnum and posts it as a
 * TelephonyStateEvent on the default EventBus. Later starts only refresh the logged id. onDestroy
 * unsubscribes the same listener instance.
 */
package com.fenberix.im.sdk.lib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.base.common.util.log.core.LogUtil;
import com.fenberix.imsdk.media.voice.TelephonyStateEnum;
import com.fenberix.imsdk.media.voice.TelephonyStateEvent;

import de.greenrobot.event.EventBus;

/**
 * 登录后启动的语音服务：监听电话状态，经 EventBus 发出 TelephonyStateEvent（来电时停止语音播放）
 */
public class VioceService extends Service {

	/**
	 * Read from the start intent and only written to the log.
	 */
	private long fenberixId;
	private TelephonyManager telephonyManager;

	/**
	 * Kept in a final field so the same instance is registered in onStartCommand and unregistered
	 * in onDestroy.
	 */
	private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			TelephonyStateEnum stateEnum;
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				stateEnum = TelephonyStateEnum.RINGING;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				stateEnum = TelephonyStateEnum.OFFHOOK;
				break;
			// CALL_STATE_IDLE and any state not mapped above are reported as RINGOFF.
			default:
				stateEnum = TelephonyStateEnum.RINGOFF;
				break;
			}
			EventBus.getDefault().post(new TelephonyStateEvent(stateEnum));
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With a null intent the earlier id is kept, and it is 0 before any intent has carried
		// one.
		if (intent != null) {
			fenberixId = intent.getLongExtra("fenberixId", 0L);
		}
		LogUtil.info("VioceService", "started for " + fenberixId);
		// The null check makes repeated starts register the listener only once.
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		// The system does not recreate the service after killing it, so only a new start brings it
		// back.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (telephonyManager != null) {
			// LISTEN_NONE stops call-state callbacks for this listener.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}
}
