/*
 * Drives a one-to-one chat screen inside an existing view. The constructor looks up widgets, wires
 * click and touch handlers, registers for SDK message events 1006, 1007, 1010 and 1014, and sets
 * up voice recognition. SDK events reach handleMessageEvent, which repacks each one as a Message
 * for myHandler. That handler also receives the two results posted by initMsgData's background
 * thread (what 2 and 3), and it alone changes MessageList and the adapter. setFriendId should be
 * called before any send, because friendId starts empty and sending, blacklisting and the
 * incoming-message filter all use it.
 */
package com.fenberix.imsdk.cs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.fenberix.im.sdk.lib.mode.GameFriendinfo;
import com.fenberix.im.sdk.lib.mode.ImUserInfo;
import com.fenberix.im.sdk.lib.mode.MessageInfo;
import com.fenberix.im.sdk.lib.recognition.ErrorUntils;
import com.fenberix.im.sdk.lib.recognition.OnVoiceStatusChangeListener;
import com.fenberix.im.sdk.lib.recognition.RecognitionVoiceManager;
import com.fenberix.imsdk.cs.ImCsSdk;
import com.fenberix.imsdk.cs.ImCsSdkSaveInfo;
import com.fenberix.imsdk.cs.adapter.ChatMessageAdapter;
import com.fenberix.imsdk.cs.res.Res;
import com.fenberix.imsdk.cs.utils.InputUtil;
import com.fenberix.imsdk.view.face.ChatEmoji;
import com.fenberix.imsdk.view.face.FaceConversionUtil;
import com.fenberix.imsdk.view.face.FaceRelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance serves as click listener for its buttons, SDK event listener and voice recognition
 * callback, so all per-conversation state lives in its fields.
 */
public class ChatPage implements MessageEventListener, View.OnClickListener, OnVoiceStatusChangeListener {
	protected final static String TAG = ChatPage.class.getSimpleName();

	public static boolean CHECK_ON_CHATPAGE = false;

	/**
	 * True while the emoji panel chat_layout_face is shown. Every path that hides the panel also
	 * clears this flag, which keeps the face button's show/hide toggle in step with the panel.
	 */
	private boolean clickFaceBtn = false;

	private EditText mChatEditText;

	private View chat_layout_face;
	private View chat_layout_text;

	/**
	 * Starts empty. It is compared with the own user's openId in the 1006 case and with each
	 * incoming sender id in the 1007 case.
	 */
	private String friendId = "";

	/**
	 * Set by setTitle and written as receiver name on the local copies built for sent text and
	 * voice.
	 */
	private String userNickName;

	public View imsdk_chat_title_layout;
	// 聊天消息列表列表
	List<MessageInfo> MessageList;

	private ListView mListView;
	/**
	 * Reads MessageList directly, so each handler case changes the list and then calls
	 * notifyDataSetChanged.
	 */
	ChatMessageAdapter mChatMessageAdapter;

	/**
	 * Static, so it is shared by every ChatPage. The constructor sets it to true, and while it is
	 * true incoming 1007 messages are marked read at once.
	 */
	public static boolean isInChatPage = false;

	// 屏蔽好友操作
	public View imsdk_main_shielding_btn_View;
	// 语音/键盘按钮
	public View imsdk_chat_btn_void, imsdk_chat_btn_keyword, imsdk_chat_layout_voice;// 语音按钮

	public View ll_record_voice_state;// 录音的各种状态
	private AnimationDrawable record_stae_anim;// 点击录音按钮后录音活动的动画
	private ImageView iv_talk_single_state;// 录音活动时变换大小的图标
	private TextView txt_record_time;// 录音时间/秒，最多只可录60秒

	private TextView mChatTitle;// 聊天标题

	/**
	 * Used for toasts, the recording animation resource and the ImCsSdkSaveInfo user lookup.
	 */
	Context context;
	// 退出聊天页面的按钮
	public View imsdk_back_View;
	// 消息接口
	FenberixImSdk fenberixImSdk;

	private RecognitionVoiceManager recognitionVoiceManager;

	public ChatPage() {
	}

	public ChatPage(Context context, View view, LayoutInflater chatInflater) {
		super();
		isInChatPage = true;
		this.context = context;
		mChatEditText = (EditText) view.findViewById(Res.id.chat_edit_input);
		chat_layout_text = view.findViewById(Res.id.chat_layout_text);
		chat_layout_face = view.findViewById(Res.id.chat_layout_face);
		FaceRelativeLayout mChatFace_layout = (FaceRelativeLayout) view.findViewById(Res.id.liveSdkFaceRelativeLayout);
		// Emoji picks and face deletions edit mChatEditText through the inner ImFacesListener.
		mChatFace_layout.setOnCorpusSelectedListener(new ImFacesListener(mChatEditText));
		// The list must exist before the adapter is built, because the adapter and myHandler share
		// this same list instance.
		MessageList = new ArrayList<MessageInfo>();
		mListView = (ListView) view.findViewById(Res.id.chat_listview);
		mChatMessageAdapter = new ChatMessageAdapter(context, MessageList);
		mListView.setAdapter(mChatMessageAdapter);

		view.findViewById(Res.id.chat_btn_send).setOnClickListener(this);
		view.findViewById(Res.id.chat_btn_face).setOnClickListener(this);
		// 屏蔽好友按钮
		imsdk_main_shielding_btn_View = view.findViewById(Res.id.imsdk_main_shielding_btn);
		imsdk_main_shielding_btn_View.setOnClickListener(this);
		// 语音，键盘按钮
		imsdk_chat_btn_void = view.findViewById(Res.id.imsdk_chat_btn_void);
		imsdk_chat_btn_void.setOnClickListener(this);
		imsdk_chat_btn_keyword = view.findViewById(Res.id.imsdk_chat_btn_keyword);
		imsdk_chat_btn_keyword.setOnClickListener(this);
		imsdk_chat_layout_voice = view.findViewById(Res.id.imsdk_chat_layout_voice);
		// 按住说话按钮
		view.findViewById(Res.id.imsdk_chat_btn_speak).setOnTouchListener(mySpeakingDownOnTouchListener);
		// 录音活动状态，动画
		ll_record_voice_state = view.findViewById(Res.id.imsdk_ll_record_voice_state);
		// The cast needs the resource to be an animation drawable; it is started on press and
		// stopped on release, error or recognition end.
		record_stae_anim = (AnimationDrawable) context.getResources().getDrawable(Res.drawable.imsdk_record_state_anim);// 点击录音按钮后录音活动的动画
		iv_talk_single_state = (ImageView) view.findViewById(Res.id.imsdk_iv_talk_single_state);
		txt_record_time = (TextView) view.findViewById(Res.id.imsdk_txt_record_time);

		mChatTitle = (TextView) view.findViewById(Res.id.chat_title_text);

		// 返回键
		imsdk_back_View = view.findViewById(Res.id.imsdk_back_btn);

		imsdk_chat_title_layout = view.findViewById(Res.id.imsdk_chat_title_layout);
		// Tapping the title bar only closes the emoji panel if it is open.
		imsdk_chat_title_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickFaceBtn) {
					clickFaceBtn = false;
					chat_layout_face.setVisibility(View.GONE);
				}
			}
		});

		fenberixImSdk = FenberixImSdk.getInstance();
		MessageEventSource.getSingleton().removeLinstener(this);
		// These four codes match the four handleMessageEvent forwards; a code added in one place
		// must be added in the other.
		MessageEventSource.getSingleton().addLinstener(1006, this);
		MessageEventSource.getSingleton().addLinstener(1014, this);
		MessageEventSource.getSingleton().addLinstener(1007, this);
		recognitionVoiceManager = new RecognitionVoiceManager();
		// Passing this routes recognition results and errors to onRecognizeComplete, onError and
		// the status callbacks below.
		recognitionVoiceManager.setupVoiceRecognition(context, 4, 1, this);
		MessageEventSource.getSingleton().addLinstener(1010, this);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (clickFaceBtn) {
						clickFaceBtn = false;
						chat_layout_face.setVisibility(View.GONE);
					}
				}
				// Returning false lets the ListView still scroll and handle item taps after the
				// panel is hidden.
				return false;
			}
		});
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	/**
	 * When true, releasing the speak button skips finishTextRecognize. The release path and the
	 * recognition and error callbacks reset it to false.
	 */
	protected boolean isMaxDuration;

	public void setTitle(String name) {
		mChatTitle.setText(name);
		userNickName = name;
	}

	/**
	 * Runs two SDK queries off the main thread and posts them in order: unread messages for uid as
	 * what 2, then the friend record as what 3. It does not change friendId.
	 */
	public void initMsgData(String uid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MessageInfo> list = fenberixImSdk.getUnReadMessage(uid);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = list;
				myHandler.sendMessage(msg);

				GameFriendinfo gamefriend = fenberixImSdk.queryFrienById(uid);
				Message friendMsg = new Message();
				friendMsg.what = 3;
				friendMsg.obj = gamefriend;
				myHandler.sendMessage(friendMsg);
			}
		}).start();
	}

	/**
	 * A Handler built with no looper argument binds to the creating thread's looper, so building
	 * ChatPage on the main thread keeps all list and view updates there. arg1 carries the SDK
	 * result code and stays 0 for what 2 and 3.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			getLooper();
			final int code = msg.arg1;
			switch (msg.what) {
			case 2:
				List<MessageInfo> msgList = (List<MessageInfo>) msg.obj;

				// A non-empty result replaces the list and scrolls to the last row; with 3
				// messages the selection is index 2. A null or empty result clears the list.
				if (msgList != null && msgList.size() > 0) {
					MessageList.clear();
					MessageList.addAll(msgList);
					mChatMessageAdapter.notifyDataSetChanged();
					mListView.setSelection(mChatMessageAdapter.getCount() - 1);
				} else {
					MessageList.clear();
					mChatMessageAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				GameFriendinfo gamefriend = (GameFriendinfo) msg.obj;
				// A null friend record hides the block button, so blocking is offered only for
				// someone found in the friend records.
				if (gamefriend == null) {
					imsdk_main_shielding_btn_View.setVisibility(View.GONE);
				} else {
					imsdk_main_shielding_btn_View.setVisibility(View.VISIBLE);
				}
				break;
			case 1006:
				// Results come in the order the texts were sent, so each takes the oldest text
				// still waiting. 10001 is the only result code treated as success here. Any other
				// code shows the failure toast.
				String sent = sendingMsgs.poll();
				if (code == ImSdkManager.RESULT_OK) {
					ImUserInfo user = ImCsSdkSaveInfo.getInstance(context).getUser();
					if (user != null && sent != null) {
						// A reply for a message sent to one's own openId is only logged and is not
						// added to the list.
						if (friendId.equals(user.getOpenId())) {
							// 发给自己的消息不加入列表
							Log.e("imsdk", "异常回应：发送消息成功," + friendId);
						} else {
							MessageInfo myMessage = new MessageInfo();
							myMessage.setReceiver_id(friendId);
							myMessage.setReceiver_name(userNickName);
							myMessage.setSender_id(user.getOpenId());
							myMessage.setSender_name(user.getNickName());
							myMessage.setSender_head(user.getIconUrl());
							// The body is the text this result answers, kept in onClick, not the
							// SDK reply.
							myMessage.setMessage_body(sent);
							// 2 is the type this class gives to text it sent, and 12 is the type
							// it gives to voice.
							myMessage.setMessage_type(2);
							myMessage.setSend_time(System.currentTimeMillis());
							// Own messages are stored as already read before saveUserMessage
							// persists them.
							myMessage.setReadState(1);
							MessageList.add(myMessage);
							mChatMessageAdapter.notifyDataSetChanged();
							mListView.setSelection(mChatMessageAdapter.getCount() - 1);
							fenberixImSdk.saveUserMessage(myMessage);
						}
					}
				} else {
					Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
				}
				break;
			case 1007:
				MessageInfo userMsg = (MessageInfo) msg.obj;
				// Only messages from the open conversation's friendId are appended; those from
				// anyone else are ignored by this page.
				if (userMsg != null && userMsg.getSender_id().equals(friendId)) {
					MessageList.add(userMsg);
					mChatMessageAdapter.notifyDataSetChanged();
					mListView.setSelection(mChatMessageAdapter.getCount() - 1);
					if (isInChatPage) {
						fenberixImSdk.setMessageReaded(getFriendId());
					}

				}
				break;
			// upfilePath, mVoiceDuration and voiceTxt hold only the most recent recording, so each
			// 1014 result is paired with whatever onRecognizeComplete stored last.
			case 1014:
				if (code == ImSdkManager.RESULT_OK) {
					ImUserInfo user = ImCsSdkSaveInfo.getInstance(context).getUser();
					if (user != null) {
						MessageInfo myvoice = new MessageInfo();
						myvoice.setReceiver_id(friendId);
						myvoice.setReceiver_name(userNickName);
						myvoice.setSender_id(user.getOpenId());
						myvoice.setSender_name(user.getNickName());
						myvoice.setSender_head(user.getIconUrl());
						myvoice.setMessage_body(upfilePath);
						myvoice.setMessage_type(12);
						myvoice.setSend_time(System.currentTimeMillis());
						// The long duration is turned into a string by concatenation, for example
						// 7 becomes "7".
						myvoice.setVoiceDuration(mVoiceDuration + "");
						myvoice.setVoiceText(voiceTxt);
						myvoice.setReadState(1);
						MessageList.add(myvoice);
						mChatMessageAdapter.notifyDataSetChanged();
						mListView.setSelection(mChatMessageAdapter.getCount() - 1);
						fenberixImSdk.saveUserMessage(myvoice);
					}
				} else {
					Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
				}
				break;
			case 1010:
				// Only success changes anything: the block button is hidden after a toast. A
				// failed block shows nothing.
				if (code == ImSdkManager.RESULT_OK) {
					Toast.makeText(context, "屏蔽成功", Toast.LENGTH_LONG).show();
					imsdk_main_shielding_btn_View.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Lets code outside the page hide the emoji panel. The null check covers an instance made with
	 * the no-argument constructor, where no views were looked up.
	 */
	public void colseFaceView() {
		clickFaceBtn = false;
		if (chat_layout_face != null) {
			chat_layout_face.setVisibility(View.GONE);
		}
	}

	private long mVoiceDuration;
	String str_send_msg;
	/** Texts sent whose 1006 result has not come yet, oldest first. */
	private final LinkedList<String> sendingMsgs = new LinkedList<String>();

	/**
	 * Dispatches on the clicked view's id. Only one branch runs per click.
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == Res.id.chat_btn_face) {
			if (clickFaceBtn) {
				clickFaceBtn = false;
				chat_layout_face.setVisibility(View.GONE);
			} else {
				clickFaceBtn = true;
				chat_layout_face.setVisibility(View.VISIBLE);
			}

		} else if (vid == Res.id.chat_btn_send) {
			clickFaceBtn = false;
			chat_layout_face.setVisibility(View.GONE);

			if (mChatEditText != null) {
				// 隐藏输入法
				InputUtil.hideSoftInput(mChatEditText);
			}

			// The edit box is cleared right after sending, so the copy queued in sendingMsgs is
			// what the 1006 case later shows and saves.
			str_send_msg = mChatEditText.getText().toString();
			if (str_send_msg == null || str_send_msg.equals("")) {
				Toast.makeText(context, "聊天内容为空.", Toast.LENGTH_LONG).show();
			} else {
				// Adding before the send call keeps queue order equal to send order, which the
				// 1006 case relies on when it polls.
				sendingMsgs.add(str_send_msg);
				fenberixImSdk.sendP2PMessage(friendId, str_send_msg, ImCsSdk.cp_ext);
				mChatEditText.setText("");
			}

			/* 文本语音按钮 */
		} else if (vid == Res.id.imsdk_chat_btn_void) {
			// Switching to voice mode also closes the emoji panel; switching back to the keyboard
			// leaves the panel state unchanged.
			imsdk_chat_btn_void.setVisibility(View.GONE);// 隐藏文本语音按钮
			imsdk_chat_btn_keyword.setVisibility(View.VISIBLE);// 显示文本键盘按钮
			imsdk_chat_layout_voice.setVisibility(View.VISIBLE);// 显示布局中的语音按钮
			clickFaceBtn = false;
			chat_layout_face.setVisibility(View.GONE);
			/* 文本键盘按钮 */
		} else if (vid == Res.id.imsdk_chat_btn_keyword) {
			imsdk_chat_btn_void.setVisibility(View.VISIBLE);// 显示文本语音按钮
			imsdk_chat_btn_keyword.setVisibility(View.GONE);// 隐藏文本键盘按钮
			imsdk_chat_layout_voice.setVisibility(View.GONE);// 隐藏布局中的语音按钮
			/* 屏蔽按钮 */
		} else if (vid == Res.id.imsdk_main_shielding_btn) {
			if (fenberixImSdk != null) {
				// The outcome arrives later as event 1010, handled in myHandler.
				fenberixImSdk.addBlacklist(friendId);
			}
		} else if (vid == Res.id.chat_edit_input) {
			clickFaceBtn = false;
			chat_layout_face.setVisibility(View.GONE);
		}

	}

	/* 按住说话按钮的触摸监听器，按下/抬起/取消 */
	private View.OnTouchListener mySpeakingDownOnTouchListener = new View.OnTouchListener() {
		// Returning true consumes the press, so this listener keeps receiving the matching UP or
		// CANCEL after DOWN.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按住按钮处于按下状态
				Log.d(TAG, "按下");
				ll_record_voice_state.setVisibility(View.VISIBLE);
				iv_talk_single_state.setImageDrawable(record_stae_anim);
				countTime = 60;
				// Clearing any pending tick before posting a new one keeps a second press from
				// running two countdown chains.
				dealCountTimeHandler.removeMessages(0);
				dealCountTimeHandler.sendEmptyMessage(0);
				record_stae_anim.start();
				v.setPressed(true);


				recognitionVoiceManager.startTextRecognize();



				break;
			case MotionEvent.ACTION_UP:// 抬起按钮处于抬起状态
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// Release, cancel and outside touch all end recording the same way: overlay
				// hidden, countdown stopped, animation stopped.
				ll_record_voice_state.setVisibility(View.GONE);
				dealCountTimeHandler.removeMessages(0);// 关闭倒计时
				countTime = 60;
				record_stae_anim.stop();
				v.setPressed(false);


				if (!isMaxDuration) {
					recognitionVoiceManager.finishTextRecognize();
				}
				isMaxDuration = false;
				break;
			}
			return true;
		}
	};
	private long downTimes = 0;
	/**
	 * Seconds left on the on-screen countdown. Every start or reset sets it to 60.
	 */
	private int countTime;
	protected String upfilePath = "";
	@SuppressLint("HandlerLeak")
	private Handler dealCountTimeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			txt_record_time.setText(countTime + "秒");

			countTime--;
			if (countTime >= 0) {
				dealCountTimeHandler.sendEmptyMessageDelayed(0, 1000);
			}
		};
	};

	@Override
	public void handleMessageEvent(MessageEvent event) {
		RespInfo respInfo = event.getMessage();
		Message chatmsg = new Message();
		switch (event.getbCode()) {
		case 1006:
			chatmsg.what = event.getbCode();
			chatmsg.obj = respInfo.getResultBody();
			chatmsg.arg1 = respInfo.getResultCode();
			myHandler.sendMessage(chatmsg);
			break;
		case 1007:
			chatmsg.what = event.getbCode();
			chatmsg.obj = respInfo.getResultBody();
			chatmsg.arg1 = respInfo.getResultCode();
			myHandler.sendMessage(chatmsg);
			break;
		case 1014:
			chatmsg.what = event.getbCode();
			chatmsg.obj = respInfo.getResultBody();
			chatmsg.arg1 = respInfo.getResultCode();
			myHandler.sendMessage(chatmsg);
			break;
		case 1010:
			chatmsg.what = event.getbCode();
			chatmsg.obj = respInfo.getResultBody();
			chatmsg.arg1 = respInfo.getResultCode();
			myHandler.sendMessage(chatmsg);
			break;
		}
	}

	private String voiceTxt;

	/**
	 * 录音完成的回调
	 * 
	 * @param voicePath
	 *            声音文件本地保存路径
	 * @param duration
	 *            录音时长
	 */
	@Override
	public void onRecordComplete(String voicePath, long duration) {

	}

	/**
	 * 语音识别完成的回调
	 * 
	 * @param voicePath
	 *            声音文件本地保存的路径
	 * @param duration
	 *            录音时长
	 * @param result
	 *            识别的结果
	 */
	@Override
	public void onRecognizeComplete(String voicePath, long duration, String result) {

		// Tidies the recording overlay only if it is still visible, since a normal button release
		// has already hidden it.
		if (ll_record_voice_state.getVisibility() == View.VISIBLE) {
			ll_record_voice_state.setVisibility(View.GONE);
			dealCountTimeHandler.removeMessages(0);// 关闭倒计时
			countTime = 60;
			record_stae_anim.stop();
			isMaxDuration = false;
		}

		// These three fields are read back when the 1014 result for this send arrives.
		this.upfilePath = voicePath;
		this.mVoiceDuration = duration;
		this.voiceTxt = result;
		fenberixImSdk.sendVoiceAndTextMessage(friendId, voicePath, duration, result, ImCsSdk.cp_ext);

	}

	/**
	 * 连接状态变更的回调
	 * 
	 * @param errorCode
	 *            状态码
	 * @param errorDescription
	 *            附加信息
	 */
	@Override
	public void onClientStatusChange(int errorCode, Object errorDescription) {
		// A toast appears only when ErrorUntils has a message for the code. A null message means
		// the change is ignored.
		String errorMsg = ErrorUntils.getErrorMsgs(errorCode);

		if (errorMsg != null) {
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 错误的回调
	 * 
	 * @param errorType
	 *            错误类型
	 * @param errorCode
	 *            错误码
	 */
	@Override
	public void onError(int errorType, int errorCode) {
		String errorMsg = ErrorUntils.getErrorMsgs(errorCode);

		if (errorMsg != null) {

			// An error with a known message also ends any recording shown on screen, so the
			// overlay and countdown do not keep running.
			if (ll_record_voice_state.getVisibility() == View.VISIBLE) {
				ll_record_voice_state.setVisibility(View.GONE);
				dealCountTimeHandler.removeMessages(0);// 关闭倒计时
				countTime = 60;
				record_stae_anim.stop();
				isMaxDuration = false;
			}


			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 网络状态变更的回调
	 * 
	 * @param errorCode
	 *            状态码
	 * @param errorDescription
	 *            附加信息
	 */
	@Override
	public void onNetworkStatusChange(int errorCode, Object errorDescription) {
		String errorMsg = ErrorUntils.getErrorMsgs(errorCode);

		if (errorMsg != null) {

			if (ll_record_voice_state.getVisibility() == View.VISIBLE) {
				ll_record_voice_state.setVisibility(View.GONE);
				dealCountTimeHandler.removeMessages(0);// 关闭倒计时
				countTime = 60;
				record_stae_anim.stop();
				isMaxDuration = false;
			}

			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An inner class, so it uses the outer page's context when building face spans.
	 */
	class ImFacesListener implements FaceRelativeLayout.OnCorpusSelectedListener {
		private EditText mEditText;

		public ImFacesListener(EditText edit) {
			mEditText = edit;
		}

		@Override
		public void onCorpusSelected(ChatEmoji emoji) {
			if (mEditText != null) {
				// The face is appended at the end of the text, not at the cursor.
				SpannableString spannableString = FaceConversionUtil.getInstace().addFace(context, emoji.getId(),
						emoji.getCharacter());
				mEditText.append(spannableString);
			}
		}

		@Override
		public void onCorpusDeleted() {
			if (mEditText != null) {
				String str = mEditText.getText().toString();
				if (str != null && str.length() > 0) {
					int size = str.length();
					int index = str.lastIndexOf("/");
					if (index != -1) {
						if (size - index > 5) {
							mEditText.getText().delete(size - 1, size);
						} else {
							mEditText.getText().delete(index, size);
						}
					} else {
						mEditText.getText().delete(size - 1, size);
					}
				}
			}
		}
	}
}
