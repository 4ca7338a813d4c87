package org.cocos2dx.lib2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Samples the microphone as 8 kHz mono 16-bit PCM and prints the sum of squared bytes each pass
 * while isRun is true.
 */
public class Cocos2dxMic {
	// 音频获取源
	private AudioRecord audioRecord = null;;
	// 缓冲区字节大小
	private int bufferSizeInBytes = 0;
	private static int SAMPLE_RATE_IN_HZ = 8000;
	public static int callBack = 0;
	public volatile boolean isRun = false;

	public Cocos2dxMic() {
		bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
	}

	// 开始录音
	public void startMic(final int function) {
		audioRecord.startRecording();
		// Static, so it holds the last recorder's handle; each recorder releases its own.
		callBack = function;
		isRun = true;
		new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSizeInBytes];
				long time = System.currentTimeMillis();
				while(isRun) {
					try {
						sleep(8);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					audioRecord.read(buffer, 0, bufferSizeInBytes);
					int sum = 0;
					for (int i = 0; i < buffer.length; i++) {
						// Squares of signed bytes are at most 16384 each, so a large buffer can
						// overflow sum.
						sum += (buffer[i] * buffer[i]);
					}
					System.out.println(sum);

				}
				// The Lua function handle is released once the loop exits, then recording stops.
				Cocos2dxLuaJavaBridge.releaseLuaFunction(function);
				audioRecord.stop();
			}
		}.start();
	}

	

}
