// Stand-in for the Gotye chat SDK's GotyeAPI: one user's session with the in-memory chat service kept by Gotye:
// login and logout, rooms, sending and receiving messages, offline messages, customer service, voice clips
// recorded from the microphone (8 kHz mono 16-bit PCM) and played back in real time, downloaded from the
// service. Every answer reaches the listeners on the main thread.
package com.gotye.api;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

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
	/** 20 ms of sound. */
	private static final int CHUNK = 20 * BYTES_PER_MS;

	private final Gotye service;
	private final String username;
	boolean online;
	private final List<GotyeLoginListener> loginListeners = new ArrayList<GotyeLoginListener>();
	private final List<GotyeChatListener> chatListeners = new ArrayList<GotyeChatListener>();
	private final List<GotyeCSListener> csListeners = new ArrayList<GotyeCSListener>();

	private Talk talk;
	private Play play;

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
		if (talk != null) {
			talk.discard = true;
			stopTalk();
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

	/**
	 * Starts recording from the microphone, in real time on a thread of its own; the recording stops by itself
	 * after maxDuration milliseconds.
	 */
	public void startTalkTo(final GotyeTargetable target, final WhineMode mode, final boolean realtime,
			long maxDuration) {
		if (!online || (talk != null && talk.isAlive())) {
			return;
		}
		talk = new Talk(target, mode, realtime, maxDuration);
		talk.start();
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
		Talk t = talk;
		talk = null;
		if (t != null) {
			t.end = true;
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Plays a clip to the speaker in real time on a thread of its own; a clip still playing is stopped first. */
	public void startPlayStream(InputStream in, GotyeStreamPlayListener listener) {
		stopPlayStream();
		ByteArrayOutputStream sound = new ByteArrayOutputStream();
		byte[] chunk = new byte[CHUNK];
		try {
			for (int n; (n = in.read(chunk)) > 0;) {
				sound.write(chunk, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		play = new Play(sound.toByteArray(), listener);
		play.start();
	}

	public void stopPlayStream() {
		Play p = play;
		play = null;
		if (p != null) {
			p.end = true;
			try {
				p.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Waits until the sound due by start + ms has come (recording) or gone (playback). */
	private static void pace(long start, long ms) {
		long wait = ms - (System.nanoTime() - start) / 1000000;
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private class Talk extends Thread {
		private final GotyeTargetable target;
		private final WhineMode mode;
		private final boolean realtime;
		private final long maxBytes;
		private final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		volatile boolean end;
		volatile boolean discard;

		Talk(GotyeTargetable target, WhineMode mode, boolean realtime, long maxDuration) {
			this.target = target;
			this.mode = mode;
			this.realtime = realtime;
			this.maxBytes = maxDuration * BYTES_PER_MS;
			recorder.startRecording();
		}

		public void run() {
			ByteArrayOutputStream sound = new ByteArrayOutputStream();
			byte[] chunk = new byte[CHUNK];
			long start = System.nanoTime();
			while (!end && sound.size() < maxBytes) {
				pace(start, sound.size() / BYTES_PER_MS + CHUNK / BYTES_PER_MS);
				int n = recorder.read(chunk, 0, (int) Math.min(chunk.length, maxBytes - sound.size()));
				if (n <= 0) {
					break;
				}
				sound.write(chunk, 0, n);
			}
			recorder.stop();
			recorder.release();
			if (discard) {
				return;
			}
			final long duration = sound.size() / BYTES_PER_MS;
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
	}

	private class Play extends Thread {
		private final byte[] pcm;
		private final GotyeStreamPlayListener listener;
		private final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
				AudioTrack.MODE_STREAM);
		volatile boolean end;

		Play(byte[] pcm, GotyeStreamPlayListener listener) {
			this.pcm = pcm;
			this.listener = listener;
			track.play();
		}

		public void run() {
			service.post(new Runnable() {
				public void run() {
					listener.onPlayStart();
				}
			});
			long start = System.nanoTime();
			for (int off = 0; off < pcm.length && !end;) {
				int n = track.write(pcm, off, Math.min(CHUNK, pcm.length - off));
				if (n <= 0) {
					break;
				}
				off += n;
				pace(start, off / BYTES_PER_MS);
			}
			track.stop();
			track.release();
			service.post(new Runnable() {
				public void run() {
					listener.onPlayStop();
				}
			});
		}
	}
}
