// Stand-in for the Gotye chat SDK's GotyeChatListener: a user's recording started and stopped, messages sent
// and received, offline messages fetched.
package com.gotye.api;

import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;

import java.util.List;

public interface GotyeChatListener {
	void onStartTalkTo(String appKey, String username, GotyeTargetable target, WhineMode whineMode, boolean realtime);

	void onStopTalkTo(String appKey, String username, GotyeTargetable target, WhineMode whineMode, boolean realtime,
			GotyeVoiceMessage voice, long duration, int error);

	void onSendMessage(String appKey, String username, GotyeMessage message, int error);

	void onReceiveMessage(String appKey, String username, GotyeMessage message);

	void onGetOfflineMessage(String appKey, String username, List<GotyeMessage> messages, int error);
}
