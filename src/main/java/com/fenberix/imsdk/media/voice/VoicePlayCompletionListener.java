/*
 * A single callback with no arguments, marking the end of voice playback.
 */
package com.fenberix.imsdk.media.voice;

/**
 * 播放完成监听
 */
public interface VoicePlayCompletionListener {

	public void playCompletion();
}
