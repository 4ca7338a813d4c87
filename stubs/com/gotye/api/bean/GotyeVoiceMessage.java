// Stand-in for the Gotye chat SDK's GotyeVoiceMessage: a recorded voice clip (8 kHz mono 16-bit PCM) with its
// length in milliseconds; once sent, the service keeps the clip under the download URL it gives it.
package com.gotye.api.bean;

import java.io.ByteArrayOutputStream;

public class GotyeVoiceMessage extends GotyeMessage {
	private final byte[] voiceData;
	private final long duration;
	private String downloadUrl;

	public GotyeVoiceMessage(String messageID, long createTime, GotyeTargetable target, GotyeUser sender,
			byte[] voiceData, long duration) {
		super(messageID, createTime, target, sender);
		this.voiceData = voiceData;
		this.duration = duration;
	}

	public ByteArrayOutputStream getVoiceData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream(voiceData.length);
		out.write(voiceData, 0, voiceData.length);
		return out;
	}

	public long getDuration() {
		return duration;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
