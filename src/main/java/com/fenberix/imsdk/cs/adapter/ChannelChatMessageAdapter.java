/*
 * Binds a list of channel chat messages to list rows and plays their voice clips on tap. getView
 * reuses or inflates a row, resets the views that differ between message types, then picks a
 * layout by comparing the sender id with the saved user's openId and switching on message type 1
 * (voice), 2 (text with expressions) or 12 (voice with text). Voice rows get a MyOnClick listener
 * that shares this adapter's single audio player and animation. A tap plays a local file, or first
 * downloads a remote clip into the voice cache. A tap while any clip is playing stops it instead.
 */
package com.fenberix.imsdk.cs.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.logic.http.FileDownloadThread;
import com.fenberix.im.sdk.lib.logic.listener.OnDownloadListener;
import com.fenberix.im.sdk.lib.mode.ChannelMessageInfo;
import com.fenberix.im.sdk.lib.utils.FileUtil;
import com.fenberix.imsdk.cs.ImCsSdkSaveInfo;
import com.fenberix.imsdk.cs.res.Res;
import com.fenberix.imsdk.cs.utils.ImsdkuiConstants;
import com.fenberix.imsdk.media.voice.AudioAmrFilePlayService;
import com.fenberix.imsdk.media.voice.VoicePlayCompletionListener;
import com.fenberix.imsdk.view.face.FaceConversionUtil;

import java.io.File;
import java.util.List;

public class ChannelChatMessageAdapter extends BaseAdapter {
	private static final String TAG = "ChatMessageAdapter";
	private Context context; // 运行上下文
	private List<ChannelMessageInfo> listItems; // 频道消息集合
	private LayoutInflater listContainer; // 视图容器
	FenberixImSdk fenberixImSdk;
	private String rpState = "0";
	private int type = 0;
	private AnimationDrawable drawable_left, drawable_right;
	public AnimationDrawable drawable_2;
	/**
	 * One player for the whole adapter, so isPlaying reflects a clip started from any row, not
	 * just the row that was tapped.
	 */
	private AudioAmrFilePlayService audioAmrFilePlayService = new AudioAmrFilePlayService();
	private String curVoicePath;

	public ChannelChatMessageAdapter(Context context, List<ChannelMessageInfo> data) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = data;

		// Loaded once and handed to every voice row's listener, so all rows share one animation
		// object.
		this.drawable_left = (AnimationDrawable) context.getResources().getDrawable(Res.drawable.imsdk_chat_room_voice_play_left);

	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById; it is stored as the row
	 * view's tag.
	 */
	private static class ViewHolder {

		public TextView txt_msg;
		public TextView txt_msg2;
		public TextView txt_left_content;
		public View layout_voice_message_content;
		public TextView text_voice_image;
		public TextView text_voice_length;
		public TextView txt_msg3;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return null != listItems ? listItems.size() : 0;
	}

	@Override
	public ChannelMessageInfo getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = listContainer.inflate(Res.layout.imsdk_channel_wrold_item, null);
			holder = new ViewHolder();
			holder.txt_msg = (TextView) convertView.findViewById(Res.id.imsdk_channel_item_msg);
			holder.txt_msg2 = (TextView) convertView.findViewById(Res.id.imsdk_channel_item_msg2);
			holder.txt_left_content = (TextView) convertView.findViewById(Res.id.txt_message_left);
			holder.layout_voice_message_content = convertView.findViewById(Res.id.layout_chat_message_content_left);
			holder.text_voice_image = (TextView) convertView.findViewById(Res.id.btn_voice_left);
			holder.text_voice_length = (TextView) convertView.findViewById(Res.id.txt_voice_time_left);
			holder.txt_msg3 = (TextView) convertView.findViewById(Res.id.imsdk_channel_item_msg3);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder from the inflate branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so these views are reset here before binding; only the type 12
		// branches hide the message line and show the other two.
		holder.txt_msg.setVisibility(View.VISIBLE);
		holder.txt_left_content.setVisibility(View.GONE);
		holder.txt_msg3.setVisibility(View.GONE);

		final ChannelMessageInfo message = listItems.get(position);

		// Stays empty when no user or openId is saved, so such messages take the other-sender
		// branch unless the sender id is itself empty.
		String userOpenid = "";

		if (ImCsSdkSaveInfo.getInstance(context).getUser() != null && ImCsSdkSaveInfo.getInstance(context).getUser().getOpenId() != null) {
			userOpenid = ImCsSdkSaveInfo.getInstance(context).getUser().getOpenId();
		}
		String userName = message.getSender_name();
		// The sender name is HTML-escaped before it goes into the font tag, and a null name shows
		// as the text "null".
		String myNameHtml = "<font color='#ffa820'>" + TextUtils.htmlEncode(userName != null ? userName : "null") + "</font>：";

		String myNamePrefix = userName + "：";

		String namePrefix = "";
		String msg_str = message.getMessage_body();
		String messageHtml = "<font color='#efd1b6'>" + msg_str + "</u></font>";
		try {
			// The user's own messages show the name in orange without an underline, while other
			// senders get a blue underlined name in the else branch.
			if (message.getSender_id() != null && message.getSender_id().equals(userOpenid)) {
				namePrefix += myNamePrefix;
				switch (message.getMessage_type()) {
				// Type 1 is voice. The duration text is read as milliseconds and divided by 1000,
				// so "5300" shows as "5'". A non-numeric value throws, and the outer catch returns
				// the row with the rest unbound.
				case 1:

					holder.txt_msg.setText(Html.fromHtml(myNameHtml));
					holder.txt_msg2.setVisibility(View.GONE);

					// 显示语音元件
					holder.layout_voice_message_content.setVisibility(View.VISIBLE);
					// 播放时长
					holder.text_voice_length.setText(Integer.parseInt(message.getVoiceDuration()) / 1000 + "'");
					holder.layout_voice_message_content.setTag(msg_str);
					// isRight is true for the user's own clips, so MyOnClick treats msg_str as a
					// local file path and never downloads it.
					holder.layout_voice_message_content.setOnClickListener(new MyOnClick(holder.text_voice_image, msg_str, drawable_left,
							Res.drawable.imsdk_chat_room_voice_play_left, true));

					break;
				case 2:

					holder.layout_voice_message_content.setVisibility(View.GONE);
					// The name prefix plus body is converted into a spannable with expression
					// images. Other senders use the same call with true instead of false.
					SpannableString msg = FaceConversionUtil.getInstace().getExpressionString(context, namePrefix + msg_str, false,
							namePrefix, 0);
					holder.txt_msg.setText(msg);
					holder.txt_msg2.setVisibility(View.GONE);

					break;
				// Type 12 is a voice clip with text: the name moves to txt_msg3, and the voice
				// text appears beside the voice control.
				case 12:
					holder.layout_voice_message_content.setVisibility(View.VISIBLE);

					holder.txt_msg2.setVisibility(View.GONE);
					holder.txt_msg.setVisibility(View.GONE);
					holder.txt_left_content.setVisibility(View.VISIBLE);
					holder.txt_msg3.setVisibility(View.VISIBLE);
					// namePrefix already holds the name followed by the full-width colon, so
					// this line shows "name：" in the sender colour.
					String msg3_name = "<font color='#ffa820'>" + TextUtils.htmlEncode(namePrefix) + "</font>";
					holder.txt_msg3.setText(Html.fromHtml(msg3_name));
					holder.txt_left_content.setText(message.getVoiceText());

					// 显示语音元件
					holder.layout_voice_message_content.setVisibility(View.VISIBLE);

					// 播放时长
					holder.text_voice_length.setText(Integer.parseInt(message.getVoiceDuration()) / 1000 + "'");
					holder.layout_voice_message_content.setTag(msg_str);
					holder.layout_voice_message_content.setOnClickListener(new MyOnClick(holder.text_voice_image, msg_str, drawable_left,
							Res.drawable.imsdk_chat_room_voice_play_left, true));
					break;
				default:
					break;
				}

			} else {
				String sender_id = message.getSender_id();
				userName = message.getSender_name();
				String otherNameHtml = "<font color='#0999dc'><u>" + " <a >" + TextUtils.htmlEncode(userName != null ? userName : "null") + "</a>" + "</u></font>";
				namePrefix += userName + "：";

				// The message is kept on the name view's tag for whoever reads it later; nothing
				// in this adapter reads it.
				holder.txt_msg.setTag(message);
				switch (message.getMessage_type()) {
				case 1:

					holder.txt_msg.setText(Html.fromHtml(otherNameHtml + "：")); // 设置用户名称
					// This inner try catches a bad duration locally, so the name set above stays
					// visible and the outer catch is not reached.
					try {
						String vd = message.getVoiceDuration();
						int second = Integer.parseInt(vd.substring(0, vd.length() - 1));
						holder.txt_msg2.setVisibility(View.GONE);
						// 显示语音元件
						holder.layout_voice_message_content.setVisibility(View.VISIBLE);
						// 播放时长
						holder.text_voice_length.setText(Integer.parseInt(message.getVoiceDuration()) / 1000 + "'");

						holder.layout_voice_message_content.setTag(msg_str);
						// isRight is false here, so a tap resolves a cached file path from the URL
						// and downloads the clip if it is missing.
						holder.layout_voice_message_content.setOnClickListener(new MyOnClick(holder.text_voice_image, msg_str, drawable_left,
								Res.drawable.imsdk_chat_room_voice_play_left, false));

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 2:

					holder.layout_voice_message_content.setVisibility(View.GONE);
					holder.txt_msg2.setVisibility(View.GONE);
					SpannableString msgs = FaceConversionUtil.getInstace().getExpressionString(context, namePrefix + msg_str, true,
							namePrefix, 0);
					holder.txt_msg.setText(msgs);

					break;
				case 12:
					holder.txt_msg2.setVisibility(View.GONE);
					holder.txt_msg.setVisibility(View.GONE);
					holder.txt_left_content.setVisibility(View.VISIBLE);

					holder.layout_voice_message_content.setVisibility(View.VISIBLE);
					holder.txt_msg3.setVisibility(View.VISIBLE);
					// Same layout as the user's own type 12 row, but the name is shown in the
					// other-sender blue.
					String msg3_name = "<font color='#0999dc'>" + TextUtils.htmlEncode(namePrefix) + "</font>";
					holder.txt_msg3.setText(Html.fromHtml(msg3_name));
					holder.txt_left_content.setText(message.getVoiceText());

					// 播放时长
					holder.text_voice_length.setText(Integer.parseInt(message.getVoiceDuration()) / 1000 + "'");

					holder.layout_voice_message_content.setTag(msg_str);
					holder.layout_voice_message_content.setOnClickListener(new MyOnClick(holder.text_voice_image, msg_str, drawable_left,
							Res.drawable.imsdk_chat_room_voice_play_left, false));
					break;
				default:
					break;
				}

			}
		} catch (Exception e) {
			// Any binding failure is only printed, and the row is still returned so the list keeps
			// drawing.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 开始播放or停止播放 录音
	 * 
	 */
	public class MyOnClick implements View.OnClickListener {
		/**
		 * Drawable resource id shown once the animation stops after playback.
		 */
		int sound_wave;
		private String voiceUrl;
		private TextView voiceView;
		AnimationDrawable voicedrawable;
		boolean isRight;

		public MyOnClick(TextView voiceView, String voiceUrl, AnimationDrawable voicedrawable, int sound_wave, boolean isRight) {
			this.voiceView = voiceView;
			this.voiceUrl = voiceUrl;
			this.sound_wave = sound_wave;
			this.voicedrawable = voicedrawable;
			this.isRight = isRight;
		}

		@Override
		public void onClick(View v) {
			// A blank voice value is ignored. A null value passes this check.
			if (voiceUrl != null && voiceUrl.trim().length() == 0) {
				return;
			}
			// Tapping while the shared player is busy goes to the else branch and stops playback,
			// even if another row started it.
			if (!audioAmrFilePlayService.isPlaying()) {
				// 播放
				voiceView.setCompoundDrawablesWithIntrinsicBounds(voicedrawable, null, null, null);
				if (!voicedrawable.isRunning()) {
					voicedrawable.start();
				}
				String filePath;
				if (isRight) {
					filePath = voiceUrl;
				} else {
					// Remote clips are cached under voice_path with a name derived from the URL
					// plus ".amr". A second tap then finds the file and skips the download.
					filePath = ImsdkuiConstants.voice_path + File.separator + FileUtil.getNewFileNameByUrl(voiceUrl) + ".amr";
				}

				final File file = new File(filePath);
				// A cached or local file plays at once. Otherwise the clip is first downloaded to
				// the same path.
				if (file.exists()) {
					audioAmrFilePlayService.playAudio(filePath, new VoicePlayCompletionListener() {
						@Override
						public void playCompletion() {
							// The static icon is restored only if the shared animation is still
							// running when playback ends.
							if (voicedrawable.isRunning()) {
								voicedrawable.stop();
								voiceView.setCompoundDrawablesWithIntrinsicBounds(sound_wave, 0, 0, 0);
							}
						}
					});
				} else {
					// The clip is downloaded from voiceUrl to filePath on a separate thread. Only
					// the finish callback acts; progress callbacks are ignored.
					FileDownloadThread fileDownloadThread = new FileDownloadThread("1", voiceUrl, filePath, new OnDownloadListener() {
						@Override
						public void onDownloadProgress(String fid, int totalSize, int currentSize, int callbackUid) {

						}

						@Override
						public void onDownloadFinished(int responseCode, String fid, String filePath, int callbackUid) {
							switch (responseCode) {
							// Response code 1 is the success case, as the log line shows. Any
							// other code is handled as a failure.
							case 1:
								Log.d(TAG, "语音留言下载成功：" + filePath);
								// The path passed to the callback is played here rather than the
								// one computed before the download.
								audioAmrFilePlayService.playAudio(filePath, new VoicePlayCompletionListener() {
									@Override
									public void playCompletion() {
										if (voicedrawable.isRunning()) {
											voicedrawable.stop();
											voiceView.setCompoundDrawablesWithIntrinsicBounds(sound_wave, 0, 0, 0);
										}
									}
								});

								break;
							default:
								Log.d(TAG, "语音留言下载失败：" + filePath);
								// The failed file is deleted so a later tap retries the download
								// instead of playing a broken file.
								FileUtil.deleteDownloadFile(filePath);
								if (voicedrawable.isRunning()) {
									voicedrawable.stop();
								}
								break;
							}
						}
					}, 0);
					fileDownloadThread.start();
				}

			} else {
				// Stopping is the only action when audio is already playing, so a second tap acts
				// as a stop button.
				audioAmrFilePlayService.stopAudio();
			}
		}
	}
}
