/*
 * Shows the official notice list in a ListView, loading it from FenberixImSdk on a background
 * thread and applying it on the UI thread through a Handler. The constructor registers the page
 * for event code 1029. handleMessageEvent forwards each such event to the handler, which reloads
 * the whole list through initMsgData, whose result comes back as message 2. The adapter shares the
 * MessageList instance, so the handler changes that list in place and then notifies the adapter.
 */
package com.fenberix.imsdk.cs.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventListener;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.event.RespInfo;
import com.fenberix.im.sdk.lib.mode.OSMessageInfo;
import com.fenberix.imsdk.cs.adapter.OSMessageAdapter;
import com.fenberix.imsdk.cs.res.Res;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方公告。
 * 
 */
public class OSPage implements MessageEventListener , View.OnClickListener{

	public TextView mChatTitle;
	public static final int REQUEST_CODE_LOCAL = 19;
	
	String str_send_msg;
	
	/** 消息列表. */
	private ListView mListView;
	
	/** Context. */
	Context context;
	
	/** 消息数据源 */
	List<OSMessageInfo> MessageList;
	
	/** 消息显示适配器 */
	OSMessageAdapter mOSMessageAdapter;
	
	/** FenberixImSdk */
	FenberixImSdk fenberixImSdk;
	
	/** 没有消息的标识 */
	TextView mNullMessageText;

	/**
	 * 构造函数
	 * 
	 */
	public OSPage() {

	}

	/**
	 * 构造函数
	 * 
	 */
	public OSPage(Context c, View v, LayoutInflater inflate) {
		context = c;
		MessageList = new ArrayList<OSMessageInfo>();
		
		this.mListView = (ListView) v.findViewById(Res.id.imsdk_main_os_listview);
		this.mOSMessageAdapter = new OSMessageAdapter(c, MessageList);
		this.mListView.setAdapter(mOSMessageAdapter);
		this.mNullMessageText = (TextView) v.findViewById(Res.id.imsdk_tv_os_nullmessage);
		
		fenberixImSdk = FenberixImSdk.getInstance();
		// Subscribes this page to event code 1029, the only code handleMessageEvent acts on.
		MessageEventSource.getSingleton().addLinstener(1029, this);
	}
	/**
	 * A Handler built without a Looper binds to the thread that constructs this page, so the page
	 * must be created on a thread with a Looper, normally the UI thread.
	 */
	private Handler myHandler = new Handler() {
		// 2.重写消息处理函数
		public void handleMessage(Message msg) {
			// 4.获取消息码
			int what = msg.what;
			switch (what) {

			
			// 公告列表加载完成
			case 2:
				List<OSMessageInfo> list = (List<OSMessageInfo>) msg.obj;
				// A null or empty result leaves the old entries in place and only shows the
				// empty-list text.
				if (list != null && list.size() > 0) {
					MessageList.clear();
					MessageList.addAll(list);
					mOSMessageAdapter.notifyDataSetChanged();
					// Scrolls to the newest notice; the list is non-empty here, so the index is at
					// least 0.
					mListView.setSelection(mOSMessageAdapter.getCount() - 1);
					mNullMessageText.setVisibility(View.GONE);
				} else {
					mNullMessageText.setVisibility(View.VISIBLE);
				}
				break;
			// A pushed notice is already saved, so the list is loaded again.
			case 1029:
				initMsgData();
				break;
			}
		}
	};
	
	/**
	 * Reads the notices off the UI thread and posts them as message 2, because list views may only
	 * be touched on the handler's thread.
	 */
	public void initMsgData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<OSMessageInfo> list = fenberixImSdk.getOSMessageInfoList();
				Message msg = new Message();
				msg.what = 2;
				msg.obj = list;
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}
	}
	
	
	@Override
	public void handleMessageEvent(MessageEvent event) {
		
		RespInfo respInfo = event.getMessage();
		Message chatmsg = new Message();
		
		switch (event.getbCode()) {
		// 官方公告事件编号
		case 1029:
			// The handler's case 1029 loads the list again, with the pushed notice in it.
			chatmsg.what = event.getbCode();
			chatmsg.obj = respInfo.getResultBody();
			chatmsg.arg1 = respInfo.getResultCode();
			this.myHandler.sendMessage(chatmsg);
			break;
	
		}
	}
}
