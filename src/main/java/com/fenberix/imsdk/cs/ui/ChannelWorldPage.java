/*
 * Runs a channel chat screen that sends and shows text and voice messages. The constructor looks
 * up the views and registers this object with MessageEventSource for event codes 1028 and 1031. It
 * also sets up a RecognitionVoiceManager that reports back through the OnVoiceStatusChangeListener
 * callbacks. Text from the send button and recognized speech from onRecognizeComplete are sent
 * through FenberixImSdk and also appended to the shared ImCsSdk.mChannWorldMessageList, which
 * backs the list adapter. SDK events reach handleMessageEvent and are reposted as Messages to
 * myHandler, which refreshes the list. A second handler runs the on-screen recording countdown
 * while the speak button is held.
 */
package com.fenberix.imsdk.cs.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventListener;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.logic.ImSdkManager;
import com.fenberix.im.sdk.lib.mode.ChannelMessageInfo;
import com.fenberix.im.sdk.lib.mode.ImUserInfo;
import com.fenberix.im.sdk.lib.recognition.ErrorUntils;
import com.fenberix.im.sdk.lib.recognition.OnVoiceStatusChangeListener;
import com.fenberix.im.sdk.lib.recognition.RecognitionVoiceManager;
import com.fenberix.imsdk.cs.ImCsSdk;
import com.fenberix.imsdk.cs.ImCsSdkSaveInfo;
import com.fenberix.imsdk.cs.adapter.ChannelChatMessageAdapter;
import com.fenberix.imsdk.cs.res.Res;
import com.fenberix.imsdk.cs.utils.InputUtil;
import com.fenberix.imsdk.view.face.ChatEmoji;
import com.fenberix.imsdk.view.face.FaceConversionUtil;
import com.fenberix.imsdk.view.face.FaceRelativeLayout;

public class ChannelWorldPage implements MessageEventListener , View.OnClickListener , OnVoiceStatusChangeListener{
	protected static final String TAG = ChannelWorldPage.class.getSimpleName();
	public static final int REQUEST_CODE_LOCAL = 0x13;
	
	private View chat_layout_text;
	private View chat_layout_face;

	private int channel;
	private String channel_wildcard;

	/**
	 * Created with no looper argument, so it runs on the thread that built this page.
	 * handleMessageEvent puts the event code in msg.what and the result code in arg1. Each refresh
	 * calls notifyDataSetChanged on the adapter over the shared list, then selects the last row so
	 * the newest message is in view.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			getLooper();
			int code = msg.arg1;
			switch (msg.what) {
			case 1028:
				ChannelMessageInfo userMsg = (ChannelMessageInfo)msg.obj;
				// Events for a different channel leave this page's list as it is.
				if(userMsg.getChannel() == channel){
					mChatMessageAdapter.notifyDataSetChanged();
					mListView.setSelection(mChatMessageAdapter.getCount() - 1);
				}
				
				break;
			// On RESULT_OK this builds a local voice entry of type 1 from upfilePath and
			// mVoiceDuration and appends it to the shared list. On any other code it only shows a
			// toast.
			case 1014:
				if (code == ImSdkManager.RESULT_OK) {
					Log.i(TAG, "发送语音成功回应");
					ImUserInfo user = ImCsSdkSaveInfo.getInstance(context)
					.getUser();
					if (user != null) {
						ChannelMessageInfo myMessage = new ChannelMessageInfo();
						myMessage.setReceiver_id(friendId);
						myMessage.setSender_id(user.getOpenId());
						myMessage.setSender_name(user.getThirdUserName());
						myMessage.setSender_head(user.getIconUrl());
						myMessage.setMessage_body(upfilePath);
						myMessage.setMessage_type(1);
						myMessage.setSend_time(System.currentTimeMillis());
						myMessage.setVoiceDuration(mVoiceDuration+"");
						myMessage.setReadState(1);
						ImCsSdk.mChannWorldMessageList.addLast(myMessage);
						mChatMessageAdapter.notifyDataSetChanged();
						mListView.setSelection(mChatMessageAdapter.getCount() - 1);
					}
				}else{
					Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
				}
				
				break;
			case 1031:
				if(code==ImSdkManager.RESULT_OK){
					Toast.makeText(context, "发送提问消息成功", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, "发送提问消息失败", Toast.LENGTH_LONG).show();
				}
				
				break;
			// Code 2 refreshes and scrolls with no result or channel check.
			case 2:
				mChatMessageAdapter.notifyDataSetChanged();
				mListView.setSelection(mChatMessageAdapter.getCount() - 1);
				break;
			default:
				break;
			}
		}
	};
	ChannelChatMessageAdapter mChatMessageAdapter;
	Context context ;
	private ImageView iv_talk_single_state ;
	FenberixImSdk fenberixImSdk;
	public  View ll_record_voice_state;
	private TextView txt_record_time;
	public  View imsdk_chat_layout_voice;
	private AnimationDrawable record_stae_anim;
	private ListView mListView;
	private EditText mChatEditText;
	
	Button chat_btn_Ask_questions;
	
	
	public ChannelWorldPage() {

	}
	/**
	 * Builds the page from an inflated view. The adapter wraps the shared
	 * ImCsSdk.mChannWorldMessageList directly, so anything appended to that list appears after the
	 * next notifyDataSetChanged.
	 */
	public ChannelWorldPage(Context context, View view,
			LayoutInflater inflater, int channel, String wild) {
		this.channel = channel;
		this.channel_wildcard = wild;
		Log.i(TAG, "channel_wildcard="+wild);
		this.context = context;
		mChatEditText = (EditText) view.findViewById(Res.id.chat_edit_input);
		this.chat_layout_text=view.findViewById(Res.id.chat_layout_text);
		chat_layout_face=view.findViewById(Res.id.chat_layout_face);
		imsdk_chat_layout_voice=view.findViewById(Res.id.imsdk_chat_layout_voice);
		//语音提示
		iv_talk_single_state = (ImageView)view.findViewById(Res.id.imsdk_iv_talk_single_state);
		view.findViewById(Res.id.imsdk_chat_btn_speak).setOnTouchListener(mySpeakingDownOnTouchListener);
		
		ll_record_voice_state = view.findViewById(Res.id.imsdk_ll_record_voice_state);
		txt_record_time = (TextView)view.findViewById(Res.id.imsdk_txt_record_time);
		record_stae_anim = (AnimationDrawable) context.getResources().getDrawable(Res.drawable.imsdk_record_state_anim);
		
		//表情
		FaceRelativeLayout mChatFace_layout = (FaceRelativeLayout) view
				.findViewById(Res.id.liveSdkFaceRelativeLayout);
		mChatFace_layout
				.setOnCorpusSelectedListener(new ImFacesListener(mChatEditText));
		//初始化消息
		mListView = (ListView) view
				.findViewById(Res.id.chat_listview);
		
		// Lifting a finger on the list closes an open emoji panel. Returning false leaves
		// scrolling and item clicks to the ListView.
		mListView
		.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if(clickFaceBtn){
						clickFaceBtn=false;
						chat_layout_face.setVisibility(View.GONE);
					}
				}
				return false;
			}});
		mChatMessageAdapter = new ChannelChatMessageAdapter(context,
				ImCsSdk.mChannWorldMessageList);
		mListView.setAdapter(mChatMessageAdapter);
		mListView.setSelection(mChatMessageAdapter.getCount() - 1);
		mSend = (Button) view.findViewById(Res.id.chat_btn_send);
		
		mSend.setOnClickListener(this);
		view.findViewById(Res.id.chat_btn_face).setOnClickListener(this);
		
		mChatTitle=(TextView)view.findViewById(Res.id.chat_title_text);
		
		imsdk_chat_btn_void=view.findViewById(Res.id.imsdk_chat_btn_void);
		imsdk_chat_btn_void.setOnClickListener(this);
		imsdk_chat_btn_keyword=view.findViewById(Res.id.imsdk_chat_btn_keyword);
		imsdk_chat_btn_keyword.setOnClickListener(this);
		
		
		fenberixImSdk = FenberixImSdk.getInstance();
		//聊天监听
		MessageEventSource.getSingleton().addLinstener(
				1028, ChannelWorldPage.this);
		
		//发送提问监听
		MessageEventSource.getSingleton().addLinstener(
				1031, ChannelWorldPage.this);
		//获取语音识别管理器
		recognitionVoiceManager = new RecognitionVoiceManager();
		recognitionVoiceManager.setupVoiceRecognition(context,4,1,this);
	}
	String str_send_msg;
	ProgressDialog pd;
	public TextView mChatTitle;
	private boolean clickFaceBtn = false;
	Button mSend;
	public View imsdk_chat_btn_void;
	public View imsdk_chat_btn_keyword;
	/**
	 * Dispatches on the clicked view's id. clickFaceBtn mirrors whether the emoji panel is shown,
	 * so every branch that hides the panel also clears the flag.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == Res.id.chat_btn_face) {
			if(clickFaceBtn){
				clickFaceBtn=false;
				chat_layout_face.setVisibility(View.GONE);
				
			}else{
				clickFaceBtn=true;
				chat_layout_face.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == Res.id.chat_btn_send) {
			clickFaceBtn=false;
			chat_layout_face.setVisibility(View.GONE);
			if(mChatEditText!=null){
				InputUtil.hideSoftInput(mChatEditText);
			}
			// 发送一条消息
			str_send_msg = mChatEditText.getText().toString();
			if(str_send_msg!=null&&!str_send_msg.equals("")){
				
				byte[] ext = new byte[2];
				fenberixImSdk.sendChannelTxtMessage(str_send_msg, ext, channel, channel_wildcard);
				// The input is cleared right after sending; str_send_msg still holds the text for
				// the local copy below.
				mChatEditText.setText("");
				ImUserInfo user = ImCsSdkSaveInfo.getInstance(context).getUser();
				if (user != null) {
					ChannelMessageInfo myMessage = new ChannelMessageInfo();
					myMessage.setReceiver_id(friendId);
					myMessage.setSender_id(user.getOpenId());
					myMessage.setSender_name(user.getThirdUserName());
					myMessage.setSender_head(user.getIconUrl());
					myMessage.setMessage_body(str_send_msg);
					// Ask_question chooses message type 2; otherwise the local copy gets type 11.
					if(Ask_question){
						myMessage.setMessage_type(2);
					}else{
						myMessage.setMessage_type(11);
					}
					
					myMessage.setSend_time(System.currentTimeMillis());
					if(ImCsSdk.mChannWorldMessageList!=null){
						// Trims at most one entry per send. With size equal to MaxMessageCount +
						// 1, removeFirst leaves MaxMessageCount and addLast brings it back to
						// MaxMessageCount + 1, so this branch on its own keeps the list from
						// growing further.
						if(ImCsSdk.mChannWorldMessageList.size()>ImCsSdk.MaxMessageCount){
							ImCsSdk.mChannWorldMessageList.removeFirst();
						}
						ImCsSdk.mChannWorldMessageList.addLast(myMessage);
					}
					mChatMessageAdapter.notifyDataSetChanged();
					mListView.setSelection(mChatMessageAdapter.getCount() - 1);
				}
			}else{
				Toast.makeText(context, "聊天内容为空.", Toast.LENGTH_LONG).show();
			}
			
		}else if(v.getId()==Res.id.imsdk_chat_btn_void){
			imsdk_chat_btn_void.setVisibility(View.GONE);
			imsdk_chat_btn_keyword.setVisibility(View.VISIBLE);
			imsdk_chat_layout_voice.setVisibility(View.VISIBLE);
			clickFaceBtn=false;
			chat_layout_face.setVisibility(View.GONE);
		}else if(v.getId()==Res.id.imsdk_chat_btn_keyword){
			imsdk_chat_btn_void.setVisibility(View.VISIBLE);
			imsdk_chat_btn_keyword.setVisibility(View.GONE);
			imsdk_chat_layout_voice.setVisibility(View.GONE);
		}else if(v.getId()==Res.id.chat_edit_input){
			clickFaceBtn=false;
			chat_layout_face.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Bridges the emoji panel and the input box. A selected emoji is appended as a span, and the
	 * panel's delete key removes either one character or a trailing emoji code.
	 */
	class ImFacesListener implements FaceRelativeLayout.OnCorpusSelectedListener {
		/**
		 * 输入框
		 */
		private EditText mEditText;

		public ImFacesListener(EditText edit) {
			this.mEditText = edit;
		}

		/**
		 * 得到选择的表情
		 */
		@Override
		public void onCorpusSelected(ChatEmoji emoji) {
			if (mEditText != null) {
				mEditText.getText().toString();
				// addFace builds a SpannableString from the emoji id and character, and append
				// places it at the end of the text, not at the cursor.
				SpannableString spannableString = FaceConversionUtil
						.getInstace().addFace(context, emoji.getId(),
								emoji.getCharacter());
				mEditText.append(spannableString);
			}
		}

		/**
		 * 删除表情
		 */
		@Override
		public void onCorpusDeleted() {
			// A trailing emoji code is taken to be text from the last '/' that lies within the
			// final five characters. For "hi/abc" the size is 6 and lastIndex is 2; 6 - 2 = 4 is
			// not above 5, so "/abc" is deleted and "hi" remains. For "a/bcdefg", 8 - 1 = 7 is
			// above 5, so only "g" is deleted.
			if (mEditText!=null) {
				String str = mEditText.getText().toString();
				if (str!=null&&str.length() > 0) {
					int size = str.length();
					int lastIndex = str.lastIndexOf("/");
					if (lastIndex != -1) {
						if (size - lastIndex > 5) {// 删除最后一个字符
							mEditText.getText().delete(size - 1, size);

						} else {// 删除末尾的表情代码
							mEditText.getText().delete(lastIndex, size);
						}

					} else {
						mEditText.getText().delete(size - 1, size);
					}
				}
			}

		}
	}
	
	/**
	 * Static and shared by every page. It serves as the receiver id for local text copies and for
	 * type-1 voice entries; recognized voice entries use channel_wildcard instead.
	 */
	public static String friendId = "a70dc28a00b640179e65e2f4f6dd7841";
	boolean Ask_question=true;
	
	
	/**
	 * Forwards only codes 1028 and 1031, each in a new Message, so myHandler does the view work on
	 * its own thread; other codes are dropped.
	 */
	@Override
	public void handleMessageEvent(MessageEvent event) {
		RespInfo respInfo = event.getMessage();
		Message chatmsg = new Message();
		switch (event.getbCode()) {
		
		case 1028:
			chatmsg.what = event.getbCode();
			chatmsg.obj = respInfo.getResultBody();
			chatmsg.arg1 = respInfo.getResultCode();
			myHandler.sendMessage(chatmsg);
			break;
		case 1031:
			chatmsg.what = event.getbCode();
			chatmsg.obj = respInfo.getResultBody();
			chatmsg.arg1 = respInfo.getResultCode();
			myHandler.sendMessage(chatmsg);
			break;
		default:
			break;
		}
	}
	/**
	 * 语音
	 */
	protected boolean isMaxDuration;
	private long mVoiceDuration;
	 private RecognitionVoiceManager recognitionVoiceManager;
	 private int countTime;
	 
	 
	 /**
	  * ACTION_DOWN shows the recording overlay, starts the animation, resets the countdown to 60
	  * and starts recognition. removeMessages comes before the new send so that two countdown
	  * chains never run at once. Returning true consumes the gesture, so the later up or cancel
	  * events reach this listener.
	  */
	 private View.OnTouchListener mySpeakingDownOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				{
					ll_record_voice_state.setVisibility(View.VISIBLE);
					iv_talk_single_state.setImageDrawable(record_stae_anim);
					countTime = 60;
					dealCountTimeHandler.removeMessages(0);
					dealCountTimeHandler.sendEmptyMessage(0);
					record_stae_anim.start();
					recognitionVoiceManager.startTextRecognize(); 
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:{
					ll_record_voice_state.setVisibility(View.GONE);
					dealCountTimeHandler.removeMessages(0);
					countTime = 60;
					record_stae_anim.stop();
					v.setPressed(false);
					// finishTextRecognize is skipped while isMaxDuration is set. The flag is then
					// cleared for the next press.
					if(!isMaxDuration)recognitionVoiceManager.finishTextRecognize();
					isMaxDuration = false;
					break;
				}
				
			}
			return true;
		}
	};
	protected boolean isUploadVoice;
	protected String upfilePath="";

	 @Override
		public void onClientStatusChange(int type, Object obj) {
			String status = ErrorUntils.getErrorMsgs(type);
			if (status != null) {
				Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError( int errorType, int errorCode) {
			String msg = ErrorUntils.getErrorMsgs(errorCode);
			if (msg != null) {
				if(ll_record_voice_state.getVisibility() == View.VISIBLE){
					ll_record_voice_state.setVisibility(View.GONE);
					dealCountTimeHandler.removeMessages(0);
					countTime = 60;
					record_stae_anim.stop();
					isMaxDuration = false;
				}
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onRecordComplete(String text, long duration) {
			
		}
		
			/**
			 * Same teardown and toast as onError, keyed by the status type.
			 */
			public void onNetworkStatusChange(int type, Object obj) {
			String status = ErrorUntils.getErrorMsgs(type);
			if (status != null) {
				if(ll_record_voice_state.getVisibility() == View.VISIBLE){
					ll_record_voice_state.setVisibility(View.GONE);
					dealCountTimeHandler.removeMessages(0);
					countTime = 60;
					record_stae_anim.stop();
					isMaxDuration = false;
				}
				Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onRecognizeComplete(String path, long duration, String text) {
			if(ll_record_voice_state.getVisibility() == View.VISIBLE){
				ll_record_voice_state.setVisibility(View.GONE);
				dealCountTimeHandler.removeMessages(0);
				countTime = 60;
				record_stae_anim.stop();
				isMaxDuration = false;
			}
			
			fenberixImSdk.sendChannelVoiceAndTextMessage(path, duration, channel, channel_wildcard, "", text);
			ImUserInfo user = ImCsSdkSaveInfo.getInstance(context).getUser();
			if (user != null) {
				
				if (path != null&&text!=null) {
					ChannelMessageInfo myMessage = new ChannelMessageInfo();
					myMessage.setReceiver_id(channel_wildcard);
					myMessage.setSender_id(user.getOpenId());
					myMessage.setSender_name(user.getThirdUserName());
					myMessage.setSender_head(user.getIconUrl());
					myMessage.setMessage_body(path);
					myMessage.setVoiceDuration(duration+"");
					myMessage.setMessage_type(12);
					myMessage.setVoiceText(text);
					myMessage.setSend_time(System.currentTimeMillis());
					ImCsSdk.mChannWorldMessageList.add(myMessage);
				}
				mChatMessageAdapter.notifyDataSetChanged();
				mListView.setSelection(mChatMessageAdapter.getCount() - 1);
			}
		}
	
	
	/**
	 * Each message shows countTime and then decrements it, and it reschedules itself one second
	 * later while the value is still at least 0. Starting from 60, it shows 60 down to 0, then
	 * countTime becomes -1 and the chain stops. The touch and error paths end it early with
	 * removeMessages(0).
	 */
	private Handler dealCountTimeHandler = new Handler() {

	        public void handleMessage(Message msg) {
	        	txt_record_time.setText(countTime + "秒");
	        	countTime--;
	        	if(countTime >= 0 )
	        		sendEmptyMessageDelayed(0, 1000);
	        }
	    };
}
