/*
 * Records microphone audio to AMR-NB files in a demo folder on external storage, plays voice
 * messages through one reused MediaPlayer while animating a speaker icon in a list row, and
 * converts files to and from Base64 strings. startRecordVoice opens a recorder, stopRecordVoice
 * releases it, and getVoiceFile or deleteVoiceFile act on the last recording that started.
 * playRecordVoice stops any earlier playback and resets the earlier row's icon before preparing
 * the new file, and its listeners stop the animation and restore the icon. The static animState
 * map, keyed by list position, records which rows are animating, and releaseRecordVoice frees the
 * player for good.
 */
package com.fenberix.imsdk.cs.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.fenberix.imsdk.cs.res.Res;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class VoiceProcess {
	private Context mContext;
	
	/**
	 * Non-null only between a successful startRecordVoice and the next stopRecordVoice.
	 */
	private MediaRecorder recorder = null;
	private AudioManager audioMgr = null;
	private MediaPlayer player = null;
	/**
	 * Set only when recording starts, so a failed start leaves any earlier recording in place.
	 */
	private File file = null;
	private boolean isStopRecord;
	private AnimationDrawable anim = null;
	private ImageView imageView = null;
	
	/**
	 * Path of the voice last started; empty means none, which lets a second tap on the same path
	 * act as a stop.
	 */
	private String lastVoiceName = "";
	/**
	 * -1 means no row has played yet, so no position is cleared in animState.
	 */
	private int lastVoicePos = -1;
	private ImageView lastVoiceImg = null;
	private int lastSendType = 0;
	/**
	 * Shared by every instance and assigned outside this class; each write checks it for null
	 * first.
	 */
	public static Map<Integer, Boolean> animState = null;
	private int sendType = -1;
	
	public static String FILE_PATH = "";
	/**
	 * Overwritten on each playRecordVoice call; the serial number decides whether the read marker
	 * is hidden.
	 */
	private static int voiceSendType;
	private static String voiceSerialNum;
	
	public VoiceProcess(Context context) {
		this.mContext = context;

		// One player per instance, returned to idle with reset between files instead of being
		// recreated.
		player = new MediaPlayer();
	}
	
	public void startRecordVoice(String fileName) {
		if(CommonUtils.isExitsSdcard()) {
			// FILE_PATH is static; base64StringToFile sets it to the same folder.
			FILE_PATH = CommonUtils.getSDcardPath() + "/demo/";
			File temp = new File(FILE_PATH);
			if(! temp.exists()) {
				temp.mkdirs();
			}
		} else {
			// Without external storage nothing is recorded, recorder stays null and a later
			// stopRecordVoice does nothing.
			return;
		}
		
		File record = new File(FILE_PATH + fileName);
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// Sets an encoding bit rate of 8000 bits per second.
			recorder.setAudioEncodingBitRate(8000);
			recorder.setOutputFile(record.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			isStopRecord = false;
		} catch (Exception e) {
			e.printStackTrace();
			// Releasing here keeps recorder null, so stopRecordVoice will not try to stop a
			// recorder that never started.
			isStopRecord = true;
			
			if(null != recorder){
				recorder.release();
				recorder = null;
			}
			
			return;
		}
		
		file = record;
	}
	
	/**
	 * Does nothing unless a recording was started successfully. A take too short to hold any
	 * audio makes stop throw; the recorder is released all the same.
	 */
	public void stopRecordVoice() {
		if(null != recorder) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
			isStopRecord = true;
		}
	}
	
	/**
	 * Returns 1 once the file is prepared. It returns 0 if the player was released, the same file
	 * was tapped again, or sType is neither 0 nor 1. It returns -1 if preparing fails.
	 */
	public int playRecordVoice(String fileName, final ImageView imgV, final int sType, final int pos, int sendTypeV, String serialNumV, ImageView voiceReadImageV) {
		voiceSendType = sendTypeV;
		voiceSerialNum = serialNumV;
		if(null == player) {
			return 0;
		} else {
			imageView = imgV;
			sendType = sType;
			if(player != null && player.isPlaying()) {
				player.stop();
				// reset puts the player back to idle, which setDataSource below requires.
				player.reset();
			}
			// A non-null anim means an earlier voice is still animating, so its row goes back to
			// the still icon chosen by that row's send type.
			if(null != anim) {
				anim.stop();
				anim = null;
				if(null != lastVoiceImg) {
					if(lastSendType == 0) {
						lastVoiceImg.setBackgroundResource(Res.drawable.speak_s_03);
					} else {
						lastVoiceImg.setBackgroundResource(Res.drawable.speak_r_03);
					}
				} else {
					if(lastSendType == 0) {
						imageView.setBackgroundResource(Res.drawable.speak_s_03);
					} else {
						imageView.setBackgroundResource(Res.drawable.speak_r_03);
					}
				}
				if(null != animState && lastVoicePos > -1) {
					animState.put(lastVoicePos, false);
				}
			}
			// The new row is remembered before the toggle check, so it also becomes the row reset
			// by the next call when this call returns 0.
			lastVoicePos = pos;
			lastVoiceImg = imgV;
			lastSendType = sType;
			
			audioMgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Tapping the voice that is already playing just stops it
			if(lastVoiceName.equals(fileName)) {
				lastVoiceName = "";
				return 0;
			} else {
				lastVoiceName = fileName;
			}
			
			// Type 0 uses the left animation and type 1 the right one; the still icons restored
			// later follow the same split.
			if(sType == 0) {
				imageView.setBackgroundResource(Res.drawable.speak_l_animation);
			} else if(sType == 1) {
				imageView.setBackgroundResource(Res.drawable.speak_r_animation);
			} else {
				return 0;
			}
			audioMgr.setSpeakerphoneOn(false);
			audioMgr.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
			audioMgr.setSpeakerphoneOn(true);
			
			// The background just set must be an AnimationDrawable; the listeners read this field,
			// so a later call that replaces it also changes what they stop.
			anim = (AnimationDrawable)imageView.getBackground();
			
			// Returning false makes MediaPlayer also call the completion listener after an error.
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {	
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if(player != null) {
						player.reset();
					}
				    if(anim != null) {
				    	anim.stop();
				    	anim = null;
				    	if(sendType == 0) {
							imageView.setBackgroundResource(Res.drawable.speak_s_03);
						} else {
							imageView.setBackgroundResource(Res.drawable.speak_r_03);
						}
				    	if(null != animState) {
				    		animState.put(pos, false);
				    	}
				    }
					return false;
				}
			});
			// Playback and the icon animation start together only once the player reports it is
			// prepared.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {	
				@Override
				public void onPrepared(MediaPlayer mp) {
					if(player != null) {
						
						player.start();
					
					    if(anim != null) {
					    	anim.start();
					    	if(null != animState) {
					    		animState.put(pos, true);
					    	}
					    }
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(player != null) {
						player.reset();
					}
				    if(anim != null) {
				    	anim.stop();
				    	anim = null;
				    	if(sendType == 0) {
							imageView.setBackgroundResource(Res.drawable.speak_s_03);
						} else {
							imageView.setBackgroundResource(Res.drawable.speak_r_03);
						}
				    	if(null != animState) {
				    		animState.put(pos, false);
				    	}
				    }
					// Clearing lastVoiceName lets the next tap on the same file play it again
					// instead of toggling it off.
					audioMgr = null;
				    imageView = null;
					sendType = -1;
					lastVoiceName = "";
					lastSendType = 0;
					if(null != audioMgr) {
						audioMgr.setMode(AudioManager.MODE_NORMAL);
					}
				}
			});
			try {
				player.setDataSource(fileName);
				player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
				// Each channel gets 80 percent of the stream maximum by integer division, for
				// example 15*8/10 = 12.
				player.setVolume(maxVolume*8/10, maxVolume*8/10);
				player.prepare();
				// The read marker is hidden unless the serial number is the empty string.
				if(!"".equals(voiceSerialNum) && voiceReadImageV != null){
					voiceReadImageV.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				if(player != null) {
					player.reset();
				}
			    if(anim != null) {
			    	anim.stop();
			    	anim = null;
			    	if(sendType == 0) {
						imageView.setBackgroundResource(Res.drawable.speak_s_03);
					} else {
						imageView.setBackgroundResource(Res.drawable.speak_r_03);
					}
			    	if(null != animState) {
			    		animState.put(pos, false);
			    	}
			    }
				return -1;
			}
			return 1;
		}
	}
	
	/**
	 * Once the player is null, playRecordVoice on this instance always returns 0.
	 */
	public void releaseRecordVoice() {
		if(player != null && player.isPlaying()) {
			player.stop();
		}
		if(null != player) {
			player.release();
			player = null;
		}
		if(null != anim) {
			anim.stop();
			anim = null;
			if(sendType == 0) {
				imageView.setBackgroundResource(Res.drawable.speak_s_03);
			} else {
				imageView.setBackgroundResource(Res.drawable.speak_r_03);
			}
		}
	}
	
	public File getVoiceFile() {
		return file;
	}
	
	public void deleteVoiceFile() {
		if(null != file) {
			if(file.exists()) {			    	
				file.delete();
			}		
			// The reference is cleared even when the delete fails.
			file = null;
		}
	}
	
	/**
	 * The next playRecordVoice call stops this animation and restores the last row's icon.
	 */
	public void setVoiceAnimation(AnimationDrawable ani) {
		this.anim = ani;
	}
	
	/**
	 * Reads the whole file and encodes its content as a Base64 string.
	 * @param file the file to read
	 * @return String the Base64 content, or null if reading failed**/
	public static String fileToBase64String(File file) {
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The chunk size changes only how many reads are done, not the result.
			byte[] buffer = new byte[1892];
			int count = -1;
			while((count = fis.read(buffer)) > -1){
				baos.write(buffer, 0, count);
			}
			byte[] fileArray = baos.toByteArray();
			// Base64.DEFAULT breaks the output into lines, which base64StringToFile decodes with
			// the same flag.
			return new String(Base64.encode(fileArray, Base64.DEFAULT));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null for null or empty input or unmounted storage. Otherwise it returns the File
	 * even when writing failed, overwriting any file with that name.
	 */
	public static File base64StringToFile(String fileString, String fileName) {
		File file = null;
		if(null == fileString || fileString.equals("")) return file;
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Same folder as startRecordVoice, so received and recorded voices share the static
			// FILE_PATH.
			FILE_PATH = CommonUtils.getSDcardPath() + "/demo/";
			File dir = new File(FILE_PATH);
			if(!dir.exists()){
				dir.mkdirs();
			}
			file = new File(FILE_PATH+fileName);
			
			ByteArrayInputStream bais = null;
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				byte[] fileArray = Base64.decode(fileString, Base64.DEFAULT);
				bais = new ByteArrayInputStream(fileArray);
				byte[] buffer = new byte[1892];
				int count = -1;
				while((count = bais.read(buffer)) > -1){
					bos.write(buffer, 0, count);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if (bais != null) {
						bais.close();
					}
					if (bos != null) {
						// Flushing before close makes sure the buffered bytes reach the file.
						bos.flush();
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
