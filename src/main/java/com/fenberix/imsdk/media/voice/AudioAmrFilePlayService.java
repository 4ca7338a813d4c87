/*
 * Plays a recorded audio file through a single MediaPlayer and reports the end of playback to one
 * VoicePlayCompletionListener kept in oldListener. playAudio registers with EventBus for telephony
 * events, starts the file on the music stream and registers a proximity sensor listener when one
 * is not yet registered. onSensorChanged then restarts the same file from its beginning, on the
 * music stream when the sensor reads far or on the voice-call stream when it reads near. A
 * non-null filePath marks a file as still pending; completion, stopAudio and sensor restart
 * failures clear it. stopAudio and release both unregister the EventBus and sensor listeners, and
 * release also frees the player.
 */
package com.fenberix.imsdk.media.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.base.common.util.log.core.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * amr音频文件播放服务
 * 
 */
public class AudioAmrFilePlayService implements SensorEventListener {

	private final String TAG = AudioAmrFilePlayService.class.getSimpleName();

	private MediaPlayer mMediaPlayer;

	String filePath;

	private Context context;
	//新增传感器的管理
	private SensorManager mSenserManager;
	
	
	public AudioAmrFilePlayService(){
		
	}

	
	public AudioAmrFilePlayService(Context context){
		this.context = context;
	}
	/**
	 * Listener of the playback in progress, kept so that stopAudio, a new playAudio or a sensor
	 * restart can notify it; it is nulled once notified.
	 */
	VoicePlayCompletionListener oldListener;
	/**
	 * 播放音频文件
	 * 
	 * @param filePath
	 *            音频文件路径
	 */
	public void playAudio(final String filePath, final VoicePlayCompletionListener listener) {
		// Unregistering first keeps a repeated playAudio from registering the same subscriber
		// twice.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		// With this EventBus method-name prefix, onTelephonyStateEventAsync is the handler that
		// receives telephony events.
		EventBus.getDefault().register(this, "onTelephonyStateEvent");
		this.filePath = filePath;
		LogUtil.debug(TAG, "开始播放录音");
		try {
			if(mMediaPlayer == null){
				mMediaPlayer = new MediaPlayer();
			}
			// A file still playing is cut off: its listener is told it completed and the player is
			// replaced before the new file is loaded.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				if(null != oldListener){
					oldListener.playCompletion();
					oldListener = null;
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
				mMediaPlayer = new MediaPlayer();
			}
			oldListener = listener;
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The player takes its own copy of the descriptor, so the stream is closed once it has it.
			FileInputStream in = new FileInputStream(new File(filePath));
			mMediaPlayer.setDataSource(in.getFD());
			in.close();
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// The callback clears filePath, so later sensor changes no longer restart a finished
			// file.
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					LogUtil.debug(TAG, "播放完毕");
					mp.stop();
					mp.reset();
					AudioAmrFilePlayService.this.filePath = null;
					oldListener = null;
					if (listener != null) {
						listener.playCompletion();
					}
				}
			});
			// A non-null mSenserManager means the proximity listener is registered; stopAudio and
			// release null it, so the next playAudio registers again.
			if(context != null){									
				if(mSenserManager == null){
					mSenserManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
					Sensor proximity = mSenserManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
					// 注册距离传感器，用于切换听筒和扬声器播放
					mSenserManager.registerListener(this, proximity,SensorManager.SENSOR_DELAY_NORMAL);
				}				
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failed open or prepare still reports completion, so callers waiting for the
			// callback are never left hanging; reset takes the player out of its error state.
			mMediaPlayer.reset();
			oldListener = null;

			if (listener != null) {
				listener.playCompletion();
			}
		}
	}
	

		
	/**
	 *  停止播放
	 */
	public void stopAudio() {
		// The listener is notified only if the player is actually playing; a stop after completion
		// notifies no one.
		EventBus.getDefault().unregister(this);
		if(mSenserManager != null){
			//注销传感器
			mSenserManager.unregisterListener(this);
			mSenserManager = null;
		}
		filePath = null;
		LogUtil.debug(TAG, "停止播放录音");
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			if (null != oldListener) {
				oldListener.playCompletion();
				oldListener = null;
			}
		}

	}
	
	/**
	 * 释放播放资源
	 */
	public void release(){
		EventBus.getDefault().unregister(this);
		if(mSenserManager != null){
			//注销传感器
			mSenserManager.unregisterListener(this);
			mSenserManager = null;
		}
		// After release the player is null, and the next playAudio creates a new one.
		if(mMediaPlayer != null){
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
	
	}
	
	public boolean isPlaying(){
		if(mMediaPlayer != null){
			return mMediaPlayer.isPlaying();
		}
		else{
			return false;
		}
	}
	/**
	 * 电话状态不是挂断时停止播放
	 * **/
	public void onTelephonyStateEventAsync(TelephonyStateEvent event){
		// Any telephony state other than RINGOFF stops playback.
		if (event.getTelephonyStateEnum() != TelephonyStateEnum.RINGOFF) {
			stopAudio();
		} 
	}



	//根据传感器的数值切换声音的播放模式
	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			// A reading at or above the sensor's maximum range counts as far; for a sensor with
			// range 5, a value of 5 plays on STREAM_MUSIC and 0 plays on STREAM_VOICE_CALL.
			if(event.sensor.getType() == Sensor.TYPE_PROXIMITY){
				//手机离开
				if(event.values[0]>=event.sensor.getMaximumRange()){
					// Each sensor change while a file is pending restarts it from the beginning;
					// with filePath null, after completion or stop, nothing happens.
					if(mMediaPlayer != null && filePath != null){
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							mMediaPlayer.reset();
							mMediaPlayer.release();
							mMediaPlayer = null;
							mMediaPlayer = new MediaPlayer();
						}
						
						
						// The player here is new or not playing, so it is only reset (stop would
						// throw IllegalStateException).
						mMediaPlayer.reset();
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						FileInputStream in = new FileInputStream(new File(filePath));
						mMediaPlayer.setDataSource(in.getFD());
						in.close();
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								LogUtil.debug(TAG, "播放完毕");
								mp.stop();
								mp.reset();
								AudioAmrFilePlayService.this.filePath = null;
								if (oldListener != null) {
									oldListener.playCompletion();
								}
								oldListener =  null;
							}
						});
					}
				}else{
					//手机靠近
					if(mMediaPlayer != null && filePath != null){
						
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							mMediaPlayer.reset();
							mMediaPlayer.release();
							mMediaPlayer = null;
							mMediaPlayer = new MediaPlayer();
						}
						mMediaPlayer.reset();
						// The voice-call stream is used while the sensor reads near.
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
						FileInputStream in = new FileInputStream(new File(filePath));
						mMediaPlayer.setDataSource(in.getFD());
						in.close();
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								LogUtil.debug(TAG, "播放完毕");
								mp.stop();
								mp.reset();
								AudioAmrFilePlayService.this.filePath = null;
								if (oldListener != null) {
									oldListener.playCompletion();
								}
								oldListener =  null;
							}
						});
					}
				}

			}
		}catch(Exception e){
			// Any failure while restarting ends playback: filePath is cleared and the listener is
			// told playback completed.
			filePath = null;

			if (oldListener != null) {
				oldListener.playCompletion();
			}
			
			oldListener = null;
		}
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	

}
