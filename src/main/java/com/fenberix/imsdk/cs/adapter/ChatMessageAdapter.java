/*
 * Binds chat messages to list rows: the current user's messages appear in the right-hand bubble
 * and all others in the left-hand one. getView reuses inflated rows through ViewHolder, sets the
 * timestamp line, and fills the bubble by message type: text with emoticons, a voice clip, or a
 * voice clip with its transcript. Voice bubbles get a MyOnClick listener that starts that side's
 * animation and plays an AMR file through the adapter's one AudioAmrFilePlayService. A received
 * clip is downloaded first if it is not already on disk. A click while audio is playing stops
 * playback instead.
 */
package com.fenberix.imsdk.cs.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenberix.im.sdk.lib.logic.http.FileDownloadThread;
import com.fenberix.im.sdk.lib.logic.listener.OnDownloadListener;
import com.fenberix.im.sdk.lib.mode.MessageInfo;
import com.fenberix.im.sdk.lib.utils.FileUtil;
import com.fenberix.imsdk.cs.ImCsSdkSaveInfo;
import com.fenberix.imsdk.cs.res.Res;
import com.fenberix.imsdk.cs.utils.ImsdkuiConstants;
import com.fenberix.imsdk.cs.utils.TimeUtil;
import com.fenberix.imsdk.media.voice.AudioAmrFilePlayService;
import com.fenberix.imsdk.media.voice.VoicePlayCompletionListener;
import com.fenberix.imsdk.view.face.FaceConversionUtil;

import java.io.File;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    private static final String TAG = "ChatMessageAdapter";
    /** 上下文对象 */
    private Context context;
    /** 界面展示数据对象 */
    private List<MessageInfo> listItems;
    /** 控件加载对象 */
    private LayoutInflater listContainer;
    public AnimationDrawable drawable_2;
    /**
     * One AnimationDrawable per side, shared by every MyOnClick created for that side, so start
     * and stop act on the same instance for all bubbles on that side.
     */
    private AnimationDrawable drawable_left;
    private AnimationDrawable drawable_right;
    private ImageLoader imageLoader;
    private String rpState = "0";
    private int type = 0;
    /**
     * A single playback service shared by every MyOnClick. Its isPlaying state decides whether any
     * click starts or stops audio. The constructor replaces this instance with one built from the
     * context.
     */
    private AudioAmrFilePlayService audioAmrFilePlayService = new AudioAmrFilePlayService();

    public ChatMessageAdapter(Context context, List<MessageInfo> data) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        listItems = data;
        imageLoader = ImageLoader.getInstance();
        drawable_left = (AnimationDrawable) context.getResources().getDrawable(Res.drawable.imsdk_chat_room_voice_play_left);
        drawable_right = (AnimationDrawable) context.getResources().getDrawable(Res.drawable.imsdk_chat_room_voice_play_right);
        audioAmrFilePlayService = new AudioAmrFilePlayService(context);
    }

    public int getCount() {
        return listItems.size();
    }

    public MessageInfo getItem(int position) {
        return listItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated only when the list has no view to recycle. A recycled row brings its
        // old ViewHolder, so every branch below must reset visibility, text and listeners, or the
        // row keeps the values of the message it showed before.
        if (convertView == null) {
            /*初始化布局*/
            convertView = listContainer.inflate(Res.layout.imsdk_chat_message_list_item, null);
            holder = new ViewHolder();
            holder.relative_content_left = convertView.findViewById(Res.id.layout_chat_message_content_left);
            holder.txt_message_left = (TextView) convertView.findViewById(Res.id.txt_message_left);
            holder.btn_voice_left = (TextView) convertView.findViewById(Res.id.btn_voice_left);
            holder.txt_voice_time_left = (TextView) convertView.findViewById(Res.id.txt_voice_time_left);
            // Looked up with the same id as relative_content_left, so both holder fields refer to
            // the same view.
            holder.layout_chat_message_content_left = convertView.findViewById(Res.id.layout_chat_message_content_left);

            holder.relative_content_right = convertView.findViewById(Res.id.layout_chat_message_content_right);
            holder.txt_message_right = (TextView) convertView.findViewById(Res.id.txt_message_right);
            holder.btn_voice_right = (TextView) convertView.findViewById(Res.id.btn_voice_right);
            holder.txt_voice_time_right = (TextView) convertView.findViewById(Res.id.txt_voice_time_right);

            holder.txt_time = (TextView) convertView.findViewById(Res.id.txt_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageInfo message = listItems.get(position);
        //说话时间的显示
        if (position > 0) {
            MessageInfo previousMessage = listItems.get(position - 1);
            if (message.getSend_time() - previousMessage.getSend_time() > 3 * 60 * 1000) {
                holder.txt_time.setText(TimeUtil.getMsgTimeStr(message.getSend_time()));
                holder.txt_time.setVisibility(View.VISIBLE);
            } else {
                holder.txt_time.setVisibility(View.GONE);
            }
        } else {
            holder.txt_time.setVisibility(View.VISIBLE);
            holder.txt_time.setText(TimeUtil.getMsgTimeStr(message.getSend_time()));
        }

        // This runs after the gap check for every row, so each row ends up with a visible label
        // holding the getDateTimeStr text, replacing whatever the check set.
        holder.txt_time.setVisibility(View.VISIBLE);
        holder.txt_time.setText(TimeUtil.getDateTimeStr(message.getSend_time()));


        // Stays empty when no user or openId is stored; then only a message whose sender id is the
        // empty string counts as the user's own.
        String userOpenid = "";
        if(ImCsSdkSaveInfo.getInstance(context).getUser() != null  && ImCsSdkSaveInfo.getInstance(context).getUser().getOpenId() != null){
            userOpenid = ImCsSdkSaveInfo.getInstance(context).getUser().getOpenId();
        }

        /**自己发送的消息*/
        if (message.getSender_id().equals(userOpenid)) {

            // Voice views are hidden before the switch because a recycled row may still show them
            // from an earlier voice message.
            holder.relative_content_left.setVisibility(View.GONE);
            holder.relative_content_right.setVisibility(View.VISIBLE);
            holder.btn_voice_right.setVisibility(View.GONE);
            holder.txt_voice_time_right.setVisibility(View.GONE);

            String msg_str = message.getMessage_body();
            // Type 2 is text, 1 is a voice clip and 12 is a voice clip with transcript. Any other
            // value matches no case and keeps only the reset above.
            switch (message.getMessage_type()) {

                case 2:
                    holder.btn_voice_right.setVisibility(View.GONE);
                    holder.txt_voice_time_right.setVisibility(View.GONE);
                    SpannableString msg = FaceConversionUtil.getInstace().getExpressionString(context, msg_str);
                    holder.txt_message_right.setText(msg);
                    // A no-op listener replaces any MyOnClick left on a recycled bubble, so
                    // tapping a text message plays nothing.
                    holder.relative_content_right.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });

                    break;
                case 1:
                    holder.btn_voice_right.setVisibility(View.VISIBLE);
                    holder.txt_voice_time_right.setVisibility(View.VISIBLE);
                    holder.txt_message_right.setText("");
                    // The duration string is in milliseconds and is truncated to whole seconds,
                    // e.g. "4500" gives 4 and the label "4'". A null or non-numeric value makes
                    // parseInt throw NumberFormatException.
                    holder.txt_voice_time_right.setText(Integer.parseInt(message.getVoiceDuration()) / 1000 + "'");
                    holder.relative_content_right.setTag(msg_str);
                    // isRight true makes MyOnClick treat the message body itself as a local file
                    // path.
                    holder.relative_content_right.setOnClickListener(new MyOnClick(holder.btn_voice_right, msg_str, drawable_right, Res.drawable.imsdk_chat_room_voice_play_right, true));


                    break;
                case 12:
                    holder.btn_voice_right.setVisibility(View.VISIBLE);
                    holder.txt_voice_time_right.setVisibility(View.GONE);
                    // The transcript from getVoiceText fills the text view. The duration label is
                    // still set but stays hidden for this type.
                    SpannableString msgText = FaceConversionUtil.getInstace().getExpressionString(context, message.getVoiceText());
                    holder.txt_message_right.setText(msgText);
                    holder.txt_voice_time_right.setText(Integer.parseInt(message.getVoiceDuration()) / 1000 + "'");
                    holder.relative_content_right.setTag(msg_str);
                    holder.relative_content_right.setOnClickListener(new MyOnClick(holder.btn_voice_right, msg_str, drawable_right, Res.drawable.imsdk_chat_room_voice_play_right, true));
                    break;
            }
        }
        /**好友发过来的消息*/
        else {

            holder.relative_content_left.setVisibility(View.VISIBLE);
            holder.relative_content_right.setVisibility(View.GONE);
            holder.btn_voice_left.setVisibility(View.GONE);
            holder.txt_voice_time_left.setVisibility(View.GONE);

            String msg_str = message.getMessage_body();
            switch (message.getMessage_type()) {

                case 2:
                    holder.btn_voice_left.setVisibility(View.GONE);
                    holder.txt_voice_time_left.setVisibility(View.GONE);
                    SpannableString msg = FaceConversionUtil.getInstace().getExpressionString(context, message.getMessage_body());
                    holder.txt_message_left.setText(msg);

                    // This is the same view as relative_content_left, so the listener lands on the
                    // bubble made visible above.
                    holder.layout_chat_message_content_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                case 1:
                    holder.btn_voice_left.setVisibility(View.VISIBLE);
                    holder.txt_voice_time_left.setVisibility(View.VISIBLE);
                    holder.txt_message_left.setText("");
                    holder.txt_voice_time_left.setText(Integer.parseInt(message.getVoiceDuration()) / 1000 + "'");
                    holder.layout_chat_message_content_left.setTag(msg_str);
                    // isRight false makes MyOnClick resolve the body as a URL to a cached file,
                    // downloading it if needed.
                    holder.layout_chat_message_content_left.setOnClickListener(new MyOnClick(holder.btn_voice_left, msg_str, drawable_left, Res.drawable.imsdk_chat_room_voice_play_left, false));               

                    break;
                case 12:
                    holder.btn_voice_left.setVisibility(View.VISIBLE);
                    holder.txt_voice_time_left.setVisibility(View.GONE);
                    SpannableString msg_friend = FaceConversionUtil.getInstace().getExpressionString(context, message.getVoiceText());
                    holder.txt_message_left.setText(msg_friend);
                    holder.layout_chat_message_content_left.setVisibility(View.VISIBLE);
                    holder.txt_voice_time_left.setText(Integer.parseInt(message.getVoiceDuration()) / 1000 + "'");
                    holder.layout_chat_message_content_left.setTag(msg_str);
                    holder.layout_chat_message_content_left.setOnClickListener(new MyOnClick(holder.btn_voice_left, msg_str, drawable_left, Res.drawable.imsdk_chat_room_voice_play_left, false));
                    break;
            }
        }

        return convertView;
    }

    /**
     * 点击播放语音消息，未下载的先下载再播放
     */
    public class MyOnClick implements View.OnClickListener {
        private TextView voiceView;
        private String voiceUrl;
        int sound_wave;
        AnimationDrawable voicedrawable;
        boolean isRight;

        /**
         * voicedrawable is the side's shared animation. sound_wave is the static drawable resource
         * restored when playback ends. isRight chooses which edge of voiceView carries the icon
         * and how the file path is built.
         */
        public MyOnClick(TextView voiceView, String voiceUrl, AnimationDrawable voicedrawable, int sound_wave, boolean isRight) {
            this.voiceView = voiceView;
            this.voiceUrl = voiceUrl;
            this.sound_wave = sound_wave;
            this.voicedrawable = voicedrawable;
            this.isRight = isRight;
        }

        @Override
        public void onClick(View v) {
            // An empty or whitespace-only address does nothing. A null address passes this check.
            if (voiceUrl != null && voiceUrl.trim().length() == 0) {
                return;
            }
            // If nothing is playing, the click starts playback; otherwise it goes to the else
            // branch and stops whatever is playing, even a clip started from another bubble.
            if (!audioAmrFilePlayService.isPlaying()) {

                if (isRight) {
                    voiceView.setCompoundDrawablesWithIntrinsicBounds(null, null, voicedrawable, null);
                } else {
                    voiceView.setCompoundDrawablesWithIntrinsicBounds(voicedrawable, null, null, null);
                }
                if (!voicedrawable.isRunning()) {
                    voicedrawable.start();
                }
                String filePath = "";
                // A received clip maps to voice_path plus a name derived from its URL plus ".amr".
                // The same URL therefore always resolves to the same file, and later taps play it
                // without downloading again.
                if (isRight) {
                    filePath = voiceUrl;
                } else {
                    filePath = ImsdkuiConstants.voice_path + File.separator + FileUtil.getNewFileNameByUrl(voiceUrl) + ".amr";
                }
                File file = new File(filePath);
                if (file.exists()) {
                    // The completion callback stops the animation and restores the static icon on
                    // the matching edge, but only if the animation is still running.
                    audioAmrFilePlayService.playAudio(filePath, new VoicePlayCompletionListener() {
                        @Override
                        public void playCompletion() {
                            if (voicedrawable.isRunning()) {
                                voicedrawable.stop();
                                if (isRight) {
                                    voiceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, sound_wave, 0);
                                } else {
                                    voiceView.setCompoundDrawablesWithIntrinsicBounds(sound_wave, 0, 0, 0);
                                }
                            }
                        }
                    });
                } else {
                    // When the file is missing, a FileDownloadThread writes the download to
                    // filePath, and onDownloadFinished decides what happens next.
                    new FileDownloadThread("1", voiceUrl, filePath, new OnDownloadListener() {
                        @Override
                        public void onDownloadProgress(String fileId, int totalSize, int downloadedSize, int callback) {
                        }

                        @Override
                        public void onDownloadFinished(int state, String fileId, String filePath, int callback) {
                            // State 1 plays the downloaded file, and its completion restores the
                            // icon on the left edge. Any other state deletes the file at filePath
                            // and stops the animation.
                            switch (state) {
                                case 1:
                                    Log.d(TAG, "语音留言下载成功：" + filePath);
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
                                    FileUtil.deleteDownloadFile(filePath);
                                    if (voicedrawable.isRunning()) {
                                        voicedrawable.stop();
                                    }
                                    break;
                            }
                        }
                    }, 0).start();
                }
            } else {
                // Playback is stopped here, but neither voicedrawable nor the icon is touched on
                // this path.
                audioAmrFilePlayService.stopAudio();
            }
        }
    }

    private class ViewHolder {
        public ImageView iv_head_left;
        /*左边 消息发送人的昵称*/
        public TextView txt_nickname_left;
        /*左边 内容布局*/
        public View relative_content_left;
        /*左边 内容布局（点击播放语音）*/
        public View layout_chat_message_content_left;
        public TextView txt_message_left;
        public TextView btn_voice_left;
        public TextView txt_voice_time_left;


        public ImageView iv_head_right;
        public View relative_content_right;
        public TextView txt_message_right;
        public TextView btn_voice_right;
        public TextView txt_voice_time_right;



        public TextView txt_time;
    }

}
