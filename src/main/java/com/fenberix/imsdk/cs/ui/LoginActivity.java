/*
 * A test login screen that starts the ImCsSdk singleton and lets the user either bind a typed uid
 * and nickname or auto-login into a channel, then opens the chat dialog once binding succeeds. The
 * activity registers itself as the SDK listener. initComplete sets init_success, which the bind
 * button needs before it sends anything. onBindingResp closes the progress dialog that either
 * login button opened and sets isLogin. isLogin then decides whether Back asks to close the chat
 * dialog or just finishes, and onDestroy stops the SDK and ends the process.
 */
package com.fenberix.imsdk.cs.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenberix.im.sdk.lib.mode.MessageInfo;
import com.fenberix.imsdk.cs.ImCsListener;
import com.fenberix.imsdk.cs.ImCsSdk;
import com.fenberix.imsdk.cs.ImCsSdkSaveInfo;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.R;

/**
 * 登录测试界面.
 * 
 */
@SuppressWarnings("unused")
public class LoginActivity extends BaseActivity implements View.OnClickListener, ImCsListener {

	private final String TAG = "MainActivity";

	/** 云语 ImCsSdk */
	private ImCsSdk imCsSdk = null;

	/** 频道号 */
	private String channeltag = "imsdk_UItest1";
	/** 云通讯选号 广告渠道*/
	private String channel_word_wildcard = "wd001";
	/**
	 * Channel words sent with both binding and autoLogin; onCreate adds channel_word_wildcard, so
	 * the list normally holds the single entry "wd001".
	 */
	private List<String> channelList = new ArrayList<String>();

	/** 用户ID. */
	private EditText edit_tt_uid;
	/** 用户昵称. */
	private EditText edit_tt_nickName;
	/** 发送给谁. */
	private EditText edit_sendto_uid;
	/**
	 * Chooses which of the two preset uid and nickname pairs the switch button fills in next; true
	 * means the pair set in onCreate is showing.
	 */
	boolean a_account = true;

	private boolean isTest = true;
	/**
	 * Set true only by a binding response with code 0, and cleared by a failed binding, by
	 * confirming logout on Back, and in onDestroy.
	 */
	private boolean isLogin = false;
	/**
	 * Loading dialog shared by both login buttons; each press builds a new one, and onBindingResp
	 * dismisses whichever is current.
	 */
	ProgressDialog pd;
	/** 判断是否初始化成功. */
	boolean init_success = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);

		getWindowManager().getDefaultDisplay();

		/** 设置云信通频道号 **/
		channelList.add(channel_word_wildcard);

		// The listener is registered before initSDK so that initComplete, which sets init_success,
		// is delivered to this activity.
		imCsSdk = ImCsSdk.getInstance();
		this.imCsSdk.setImCsListener(this);

		/** 初始化SDK. */
		imCsSdk.initSDK(getApplicationContext(), "YOUR_APP_ID", isTest);

		edit_tt_uid = (EditText) findViewById(com.lanmetec.aimacau.en.google.R.color.com_facebook_blue);
		edit_tt_nickName = (EditText) findViewById(com.lanmetec.aimacau.en.google.R.color.com_facebook_likeview_text_color);
		edit_sendto_uid = (EditText) findViewById(com.lanmetec.aimacau.en.google.R.color.com_facebook_likeboxcountview_text_color);

		// Prefills the first preset account, matching a_account starting as true.
		edit_tt_uid.setText("7889733");
		edit_tt_nickName.setText("狐狸");
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking over the whole screen with its
		// extract editor in landscape.
		edit_tt_uid.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		findViewById(com.facebook.R.color.com_facebook_button_background_color).setOnClickListener(this);
		findViewById(com.facebook.R.color.com_facebook_button_background_color_disabled).setOnClickListener(this);
		findViewById(com.lanmetec.aimacau.en.google.R.color.com_facebook_likeboxcountview_border_color).setOnClickListener(this);
		findViewById(com.facebook.R.color.com_facebook_button_background_color_pressed).setOnClickListener(this);
		findViewById(com.facebook.R.color.com_facebook_share_button_text_color).setOnClickListener(this);
		
		
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The loading dialog is shown before validation, so each early exit below must dismiss it;
		// on the bind path, onBindingResp dismisses it.
		case com.facebook.R.color.com_facebook_button_background_color:
			
			// 显示loading
			pd = new ProgressDialog(LoginActivity.this);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage("正在登陆...");
			pd.show();
			
			UserInfo user = new UserInfo();
			user.uid = edit_tt_uid.getText().toString();
			user.nickname = edit_tt_nickName.getText().toString();
			
			// The length check is what rejects an empty uid field, since getText().toString()
			// yields an empty string rather than null.
			if(user.uid == null || user.uid.length() == 0){
				pd.dismiss();
				Toast.makeText(this, "请输入绑定信息.", Toast.LENGTH_SHORT).show();
				return ;
			}
			if(init_success){
				// Gson turns the uid and nickname field names into JSON keys, e.g.
				// {"uid":"7889733","nickname":"..."}.
				Gson gson = new Gson();
	            String userJson = gson.toJson(user);
				ImCsSdk.getInstance().binding(userJson, this.channeltag,channelList);
			}else{
				pd.dismiss();
				Toast.makeText(this, "初始化失败，请退出重新登录!", Toast.LENGTH_SHORT).show();
			}
			
			

			break;

		// Auto-login checks neither init_success nor the typed uid, and no code in this method
		// dismisses the dialog; that is left to onBindingResp.
		case com.facebook.R.color.com_facebook_button_background_color_disabled:

			pd = new ProgressDialog(LoginActivity.this);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage("正在登陆...");
			pd.show();
			
			imCsSdk.autoLogin(this.channeltag,channelList);

			break;
		case com.lanmetec.aimacau.en.google.R.color.com_facebook_likeboxcountview_border_color:

			// Flips between the two preset accounts on each press, updating a_account so the next
			// press picks the other one.
			if (a_account) {
				a_account = false;
				edit_tt_uid.setText("1171287");
				edit_tt_nickName.setText("猴子");
			} else {
				a_account = true;
				edit_tt_uid.setText("7889733");
				edit_tt_nickName.setText("狐狸");
			}

			break;
		case com.facebook.R.color.com_facebook_share_button_text_color://打开发送信息界面
			String sendto_uid = edit_sendto_uid.getText().toString();

			// Opens the send page addressed to the uid typed in the third field, passing empty
			// strings for the other two arguments.
			this.imCsSdk.openSendPage(sendto_uid, "", "");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The SDK is shut down before killProcess, because killing the process ends this code
		// immediately; closing this screen therefore exits the whole app.
		super.onDestroy();
		isLogin = false;
		imCsSdk.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;

		// Back is always consumed (flag true): when logged in it shows a confirm dialog, otherwise
		// it finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (this.isLogin) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定退出账号？")
						.setCancelable(false)
						.setNegativeButton(
								"确定",
								new DialogInterface.OnClickListener() {
									// The negative button, labelled as the confirm action, is the
									// one that logs out and closes the chat dialog; the positive
									// one only cancels.
									public void onClick(DialogInterface dialog,
											int id) {
										isLogin = false;
										imCsSdk.closeImChatDialog();
										dialog.dismiss();
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				finish();
			}

			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onBindingResp(final int code, final String msg) {
		if(this.pd!=null){
			this.pd.dismiss();
		}
		// Code 0 means binding succeeded; any other code shows and logs the SDK's message and
		// leaves isLogin false.
		if (0 == code) {
			Toast.makeText(LoginActivity.this, "授权成功 ", Toast.LENGTH_SHORT).show();
			String openId = ImCsSdkSaveInfo.getInstance(getApplicationContext()).getUser().getOpenId();
			// 打开云信通界面
			ImCsSdk.getInstance().openImChatDialog(100, 100);
			isLogin = true;

		} else {

			isLogin = false;
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
			Log.i(TAG, msg);
		}
	}

	@Override
	public void onOpenSendPage(boolean isOpen) {

	}

	@Override
	public void onReceiveUserMessage(MessageInfo msg) {
		// Each incoming user message shows a toast and opens the chat page for its sender.
		Toast.makeText(getBaseContext(), "接收到新消息", Toast.LENGTH_LONG).show();
		imCsSdk.openImChatPage(msg.getSender_id(), msg.getSender_name());
	}
	/**
	 * 绑定用户信息
	 * 
	 */
	public class UserInfo {
		/**
		 * These field names become the JSON keys of the binding payload.
		 */
		String uid;
		String nickname;
	}

	@Override
	public void initComplete(boolean init_success) {
		// Records whether SDK initialization succeeded; only success shows a toast.
		if (init_success) {
			this.init_success = true;
			Toast.makeText(LoginActivity.this, "初始化完成", Toast.LENGTH_SHORT).show();
		} else {
			this.init_success = false;
		}
	}

}
