/*
 * Records microphone audio as AMR-NB into a randomly named file in a cache directory and hands the
 * bytes to a RecordOnCompleteListener. startRecord claims isRecording with compareAndSet, takes
 * transient audio focus and mutes the music stream. stopRecord restores focus and sound, stops and
 * frees the recorder, then measures the duration and either discards or reads the file. When the
 * recorder reports its maximum duration, onInfo calls the listener's onMaxDuration and then
 * stopRecord. stopRecord always clears the listener, so each startRecord yields at most one
 * onComplete.
 */
package com.fenberix.imsdk.media.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.base.common.util.log.core.LogUtil;
import com.fenberix.im.sdk.lib.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Amr格式录音
 * 
 */
public class AudioAmrFileRecordService implements MediaRecorder.OnInfoListener, AudioManager.OnAudioFocusChangeListener {
	private final String TAG = AudioAmrFileRecordService.class.getSimpleName();

	private MediaRecorder mMediaRecorder;
	private File mRecAudioTmpFile;
	private long recordStartTime;
	private long recordEndTime;
	/**
	 * Atomic flag so that only one startRecord wins while a recording is running; the others
	 * return false.
	 */
	private AtomicBoolean isRecording = new AtomicBoolean(false);

	/**
	 * Limits in milliseconds; maxDuration goes to the recorder, minDuration is checked in
	 * stopRecord.
	 */
	private int maxMillseconds;
	private int minMillseconds;

	private AudioManager audioManager;

	private RecordOnCompleteListener listener;

	public AudioAmrFileRecordService(Context context) {
		if (context != null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
	}

	/**
	 * 开始录音
	 * @param cacheDir 音频文件缓存目录
	 * @param listener 录音完成回调接口
	 */
	public boolean startRecord(String cacheDir, RecordOnCompleteListener listener, int minDuration, int maxDuration) {
		LogUtil.debug(TAG, "开始录音");
		try {
			if (isRecording.compareAndSet(false, true)) {
				File dir = new File(cacheDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (audioManager != null) {
					audioManager.requestAudioFocus(this, AudioManager.STREAM_NOTIFICATION, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
				}

				// A recorder left from an earlier recording is released and replaced rather than
				// reused.
				if (mMediaRecorder == null) {
					mMediaRecorder = new MediaRecorder();
				} else {
					mMediaRecorder.reset();
					mMediaRecorder.release();
					mMediaRecorder = null;
					mMediaRecorder = new MediaRecorder();
				}
				mMediaRecorder.reset();
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频源
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置音频编码
				mMediaRecorder.setMaxDuration(maxDuration);// 设置最大时长
				mMediaRecorder.setOnInfoListener(this);
				// The name passed is a random UUID in upper case with its hyphens removed, giving
				// a 32-character name per recording.
				mRecAudioTmpFile = FileUtil.createTempFile(UUID.randomUUID().toString().toUpperCase().replaceAll("-", "").trim(),
						".amr", dir);
				mMediaRecorder.setOutputFile(mRecAudioTmpFile.getAbsolutePath());// 设置输出文件路径
				mMediaRecorder.prepare();
				mMediaRecorder.start(); // 开始录音
				// The start time is taken only after start succeeds, so setup time does not count
				// toward the duration.
				recordStartTime = System.currentTimeMillis();
				this.maxMillseconds = maxDuration;
				this.minMillseconds = minDuration;
				this.listener = listener;
				return true;
			}
		} catch (Exception e) {
			// A failed start restores focus, unmutes music, frees the recorder and clears
			// isRecording, so a later startRecord can record.
			if (audioManager != null) {
				audioManager.abandonAudioFocus(this);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			isRecording.set(false);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		LogUtil.debug(TAG, "停止录音");
		try {
			if (audioManager != null) {
				audioManager.abandonAudioFocus(this);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
			// If nothing is recording, the times from the previous recording are reused in the
			// duration check below.
			if (isRecording.get() && mMediaRecorder != null) {
				try {
					// Stop can throw, for example right after start; the exception is swallowed so
					// the recorder is still reset, released and isRecording cleared.
					mMediaRecorder.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				recordEndTime = System.currentTimeMillis();
				mMediaRecorder.reset();
				mMediaRecorder.release();
				mMediaRecorder = null;
				isRecording.set(false);
			}

			// Example: start at 1000 and end at 1800 gives 800; with minDuration 1000 the file is
			// deleted and audioData stays null.
			long time = recordEndTime - recordStartTime;
			byte[] audioData = null;
			if (time < minMillseconds) {
				// 说话时间太短，删除临时文件
				if (mRecAudioTmpFile != null) {
					deleteAudioTmpFile(mRecAudioTmpFile);
					audioData = null;
				}
			} else {
				audioData = getAudioData();
				// A file that cannot be read is deleted too, so the listener gets null data.
				if (audioData == null) {
					if (mRecAudioTmpFile != null) {
						deleteAudioTmpFile(mRecAudioTmpFile);
						audioData = null;
					}
				}
			}

			if (listener != null) {
				// The path is passed even when the file was deleted, alongside null data.
				listener.onComplete(audioData, time, mRecAudioTmpFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			listener = null;
		}
	}

	private void deleteAudioTmpFile(File tmpFile) {
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
	}

	/**
	 * Reads the whole temp file into memory in 512-byte chunks; returns null when there is no file
	 * or reading fails.
	 */
	private byte[] getAudioData() {
		ByteArrayOutputStream out = null;
		InputStream in = null;
		try {
			if (mRecAudioTmpFile != null) {
				out = new ByteArrayOutputStream();
				in = new FileInputStream(mRecAudioTmpFile);
				byte buf[] = new byte[512];
				int count = 0;
				while ((count = in.read(buf)) != -1) {
					out.write(buf, 0, count);
				}
				return out.toByteArray();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// 录音器到达录制最大录音时间 或者 到达最大录音大小
		LogUtil.debug(TAG, "what:" + what + " extra:" + extra);
		// Only the max-duration event is handled; other info codes are just logged.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			recordingTimeEnd(listener);
		}
	}

	/**
	 * onMaxDuration fires before stopRecord, so the listener hears it first and then gets
	 * onComplete with the recorded data.
	 */
	private void recordingTimeEnd(final RecordOnCompleteListener listener) {
		LogUtil.debug(TAG, "录音完成");
		try {
			if (listener != null) {
				listener.onMaxDuration();
			}
			stopRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Focus changes during recording are ignored; focus is only given up in stopRecord or a failed
	 * start.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
	}

}
