// Stand-in for the Gotye chat SDK's GotyeAPI: one user's session with the in-memory chat service kept by Gotye:
// login and logout, rooms, sending and receiving messages, offline messages, customer service, voice clips
// recorded from the microphone (8 kHz mono 16-bit PCM), downloaded from the service and played back.
// Every answer reaches the listeners on the main thread.
package com.gotye.api;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.gotye.api.bean.CustomerService;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTargetType;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;
import com.gotye.api.utils.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GotyeAPI {
	private static final int RATE = 8000;
	/** Bytes of 8 kHz 16-bit mono sound per millisecond. */
	private static final int BYTES_PER_MS = RATE * 2 / 1000;

	private final Gotye service;
	private final String username;
	boolean online;
	private final List<GotyeLoginListener> loginListeners = new ArrayList<GotyeLoginListener>();
	private final List<GotyeChatListener> chatListeners = new ArrayList<GotyeChatListener>();
	private final List<GotyeCSListener> csListeners = new ArrayList<GotyeCSListener>();

	private AudioRecord recorder;
	private long talkStart;
	private long talkMax;
	private GotyeTargetable talkTarget;
	private WhineMode talkMode;
	private boolean talkRealtime;
	private final Runnable talkTimeUp = new Runnable() {
		public void run() {
			stopTalk();
		}
	};

	private AudioTrack track;
	private GotyeStreamPlayListener playListener;
	private final Runnable playEnd = new Runnable() {
		public void run() {
			endPlay();
		}
	};

	GotyeAPI(Gotye service, String username) {
		this.service = service;
		this.username = username;
	}

	public void addLoginListener(GotyeLoginListener listener) {
		loginListeners.add(listener);
	}

	public void addChatListener(GotyeChatListener listener) {
		chatListeners.add(listener);
	}

	public void addServerListener(GotyeCSListener listener) {
		csListeners.add(listener);
	}

	/** Any account name that is not empty may log in; the service keeps no passwords. */
	public void login(String password) {
		final int error = username == null || username.length() == 0 ? Gotye.ERROR : 0;
		online = error == 0;
		service.post(new Runnable() {
			public void run() {
				for (GotyeLoginListener l : new ArrayList<GotyeLoginListener>(loginListeners)) {
					l.onLogin(service.appKey, username, error);
				}
			}
		});
	}

	public void logout() {
		if (recorder != null) {
			service.handler.removeCallbacks(talkTimeUp);
			recorder.stop();
			recorder.release();
			recorder = null;
		}
		online = false;
		service.leaveRooms(username);
		service.post(new Runnable() {
			public void run() {
				for (GotyeLoginListener l : new ArrayList<GotyeLoginListener>(loginListeners)) {
					l.onLogout(service.appKey, username, 0);
				}
			}
		});
	}

	public void enterRoom(GotyeRoom room) {
		if (online) {
			service.enterRoom(room.getRoomID(), username);
		}
	}

	public void leaveRoom(GotyeRoom room) {
		if (room != null) {
			service.leaveRoom(room.getRoomID(), username);
		}
	}

	public void sendMessageToTarget(final GotyeMessage message) {
		final int error = online ? service.send(username, message) : Gotye.ERROR;
		service.post(new Runnable() {
			public void run() {
				for (GotyeChatListener l : new ArrayList<GotyeChatListener>(chatListeners)) {
					l.onSendMessage(service.appKey, username, message, error);
				}
			}
		});
	}

	void receive(final GotyeMessage message) {
		service.post(new Runnable() {
			public void run() {
				for (GotyeChatListener l : new ArrayList<GotyeChatListener>(chatListeners)) {
					l.onReceiveMessage(service.appKey, username, message);
				}
			}
		});
	}

	/** The messages kept while this user was offline (all of them are user messages), newest first. */
	public void getOfflineMsg(GotyeTargetType type, GotyeTargetable sender, int count) {
		final List<GotyeMessage> messages = online ? service.takeOffline(username, sender, count)
				: new ArrayList<GotyeMessage>();
		final int error = online ? 0 : Gotye.ERROR;
		service.post(new Runnable() {
			public void run() {
				for (GotyeChatListener l : new ArrayList<GotyeChatListener>(chatListeners)) {
					l.onGetOfflineMessage(service.appKey, username, messages, error);
				}
			}
		});
	}

	/** Puts the user through to the customer-service account when it is online. */
	public void getCustomerService(String data) {
		final boolean open = online && service.isOnline(Gotye.CUSTOMER_SERVICE);
		final CustomerService cs = open ? new CustomerService(Gotye.CUSTOMER_SERVICE) : null;
		final String message = open ? "Hello " + username + ", " + Gotye.CUSTOMER_SERVICE + " is here"
				: Gotye.CUSTOMER_SERVICE + " is offline";
		service.post(new Runnable() {
			public void run() {
				for (GotyeCSListener l : new ArrayList<GotyeCSListener>(csListeners)) {
					l.onGetCustomerService(service.appKey, username, cs, message, "", open ? 0 : Gotye.ERROR);
				}
			}
		});
	}

	/** Writes a clip kept by the service to path. */
	public void downloadRes(final String url, final String path, final GotyeProgressListener listener)
			throws IOException {
		final byte[] data = service.resource(url);
		if (data != null) {
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		}
		service.post(new Runnable() {
			public void run() {
				if (data != null) {
					listener.onProgressUpdate(service.appKey, username, url, path, data.length, data.length, data, 0,
							data.length);
				}
				listener.onDownloadRes(service.appKey, username, url, path, data != null ? 0 : Gotye.ERROR);
			}
		});
	}

	/** Starts recording from the microphone; the recording stops by itself after maxDuration milliseconds. */
	public void startTalkTo(final GotyeTargetable target, final WhineMode mode, final boolean realtime,
			long maxDuration) {
		if (!online || recorder != null) {
			return;
		}
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		recorder.startRecording();
		talkStart = SystemClock.uptimeMillis();
		talkMax = maxDuration;
		talkTarget = target;
		talkMode = mode;
		talkRealtime = realtime;
		service.handler.postDelayed(talkTimeUp, maxDuration);
		service.post(new Runnable() {
			public void run() {
				for (GotyeChatListener l : new ArrayList<GotyeChatListener>(chatListeners)) {
					l.onStartTalkTo(service.appKey, username, target, mode, realtime);
				}
			}
		});
	}

	/** Ends the recording: the sound taken in since startTalkTo becomes a voice message for its target. */
	public void stopTalk() {
		if (recorder == null) {
			return;
		}
		service.handler.removeCallbacks(talkTimeUp);
		final long duration = Math.min(SystemClock.uptimeMillis() - talkStart, talkMax);
		ByteArrayOutputStream sound = new ByteArrayOutputStream();
		byte[] chunk = new byte[RATE / 5];
		for (long left = duration * BYTES_PER_MS; left > 0;) {
			int n = recorder.read(chunk, 0, (int) Math.min(chunk.length, left));
			if (n <= 0) {
				break;
			}
			sound.write(chunk, 0, n);
			left -= n;
		}
		recorder.stop();
		recorder.release();
		recorder = null;
		final GotyeTargetable target = talkTarget;
		final WhineMode mode = talkMode;
		final boolean realtime = talkRealtime;
		final GotyeVoiceMessage voice = new GotyeVoiceMessage(UUID.randomUUID().toString(),
				TimeUtil.getCurrentTime(), target, new GotyeUser(username), sound.toByteArray(), duration);
		service.post(new Runnable() {
			public void run() {
				for (GotyeChatListener l : new ArrayList<GotyeChatListener>(chatListeners)) {
					l.onStopTalkTo(service.appKey, username, target, mode, realtime, voice, duration, 0);
				}
			}
		});
	}

	/** Plays a clip to the speaker; a clip still playing is stopped first. */
	public void startPlayStream(InputStream in, final GotyeStreamPlayListener listener) {
		stopPlayStream();
		ByteArrayOutputStream sound = new ByteArrayOutputStream();
		byte[] chunk = new byte[RATE / 5];
		try {
			for (int n; (n = in.read(chunk)) > 0;) {
				sound.write(chunk, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] pcm = sound.toByteArray();
		track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
				AudioTrack.MODE_STREAM);
		track.play();
		track.write(pcm, 0, pcm.length);
		playListener = listener;
		service.post(new Runnable() {
			public void run() {
				listener.onPlayStart();
			}
		});
		service.handler.postDelayed(playEnd, pcm.length / BYTES_PER_MS);
	}

	public void stopPlayStream() {
		service.handler.removeCallbacks(playEnd);
		endPlay();
	}

	private void endPlay() {
		if (track == null) {
			return;
		}
		track.stop();
		track.release();
		track = null;
		final GotyeStreamPlayListener listener = playListener;
		service.post(new Runnable() {
			public void run() {
				listener.onPlayStop();
			}
		});
	}
}
