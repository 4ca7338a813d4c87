/*
 * Runs the conversation tab, where a session list and an embedded ChatPage share one root view and
 * are switched by toggling the two layouts' visibility along with the static ChatPage.isInChatPage
 * flag. Sessions are read from FenberixImSdk on a background thread after a 300 ms pause and
 * posted to myHandler, which refills sessioinList, the list the adapter also holds. Opening a
 * session, by tap or openUserPage, points the ChatPage at the peer id, loads its messages, marks
 * them read, then calls IReadMessagelistener.onRead. A long press offers to delete the session
 * through SessionDao, and the list is reloaded afterwards.
 */
package com.fenberix.imsdk.cs.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.mode.SessionInfo;
import com.fenberix.imsdk.cs.adapter.SessionListAdapter;
import com.fenberix.imsdk.cs.interfaces.IReadMessagelistener;
import com.fenberix.imsdk.cs.res.Res;
import com.fenberix.imsdk.db.SessionDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天
 * 
 */
public class SessionPage{

	/** 聊天页面. */
	ChatPage myChatPage;
	
	/** 聊天界面 . */
	View mChatPageLayout;
	/** 会话列表界面 . */
	View mSessionListLayout;
	
	/** 会话列表. */
	ListView mSessionListView;
	
	/** 根视图. */
	View mView;
	
	/** Context. */
	private Context mContext;

	/**
	 * Notified after a session's messages have been marked read, so the owner can refresh its
	 * unread state.
	 */
	private IReadMessagelistener iReadMessagelistener;
	/** FenberixImSdk */
	FenberixImSdk fenberixImSdk;
	
	/** 会话适配器 */
	SessionListAdapter mSessionAdapter;
	
	/** 没有消息的标识 */
	TextView mNullMessageText;
	
	/**
	 * The same instance the adapter holds; it is cleared and refilled, never replaced, so
	 * notifyDataSetChanged sees the new rows.
	 */
	List<SessionInfo> sessioinList;
	
	private LayoutInflater sessionContainer;
	
	public SessionPage() {

	}

	
	/**
	 * The tap listener reads mChatPageLayout and myChatPage, which are assigned further down; taps
	 * can only arrive after this constructor returns, so they are set by then.
	 */
	public SessionPage(Context c, View v,LayoutInflater inflater, IReadMessagelistener iMessagelistener) {
		
		mContext = c;
		mView = v;
		sessionContainer = inflater;
		iReadMessagelistener = iMessagelistener;

		sessioinList = new ArrayList<SessionInfo>();
		
		fenberixImSdk = FenberixImSdk.getInstance();
		
		mSessionListView = (ListView) v.findViewById(Res.id.imsdk_session_listview);
		mSessionAdapter = new SessionListAdapter(v.getContext(), sessioinList);
		mSessionListView.setAdapter(mSessionAdapter);
		
		mNullMessageText = (TextView) v.findViewById(Res.id.imsdk_tv_session_nullmessage);
		
		mSessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mChatPageLayout != null) {
					//标记当前处于聊天界面
					ChatPage.isInChatPage = true;
					
					//显示聊天页面
					mChatPageLayout.setVisibility(View.VISIBLE);
					//影藏会话页面
					mSessionListLayout.setVisibility(View.GONE);
					
					// The adapter row at the tapped position supplies the peer: its object id
					// becomes the ChatPage friend id, and its name becomes the title.
					SessionInfo session = (SessionInfo) mSessionAdapter.getItem(position);
					String openid = session.getObjectId();
					
					myChatPage.setFriendId(openid);
					myChatPage.setTitle(session.getName());
					myChatPage.initMsgData(openid);
					//设置该会话消息已读
					if(myChatPage != null){
						fenberixImSdk.setMessageReaded(myChatPage.getFriendId());
					}
					iReadMessagelistener.onRead();
				}
			}
		});
		mSessionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
				showPopWindow(view, position);
				return true;
			}
		});

		/** 聊天界面. */
		mChatPageLayout = v.findViewById(Res.id.imsdk_session_chat_layout);
		/** 会话列表界面. */
		mSessionListLayout = v.findViewById(Res.id.imsdk_session_layout);
		// The ChatPage is built over the same root view, so its widgets live inside
		// mChatPageLayout.
		myChatPage = new ChatPage(c, v, inflater);
		/** 设置表情键盘-返回键监听 */
		myChatPage.imsdk_back_View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myChatPage.colseFaceView();
				
			}
		});
		
		// Loads the session list once at construction; later loads come only from initSessionData
		// calls, such as after a delete.
		initSessionData();
	}
	
	/************** 会话界面事件 Start ***********************/
	
	
	/**
	 * 打开指定会话页面
	 * 
	 */
	public void openUserPage(String openid, String userName) {
		
		// Does the same steps as tapping a session, but with the id and name supplied by the
		// caller.
		if (mChatPageLayout != null) {
			ChatPage.isInChatPage = true;
			mChatPageLayout.setVisibility(View.VISIBLE);
			mSessionListLayout.setVisibility(View.GONE);
			
			myChatPage.setFriendId(openid);
			myChatPage.setTitle(userName);
			myChatPage.initMsgData(openid);
			//设置该会话消息已读
			if(myChatPage != null){
				fenberixImSdk.setMessageReaded(myChatPage.getFriendId());
			}
			iReadMessagelistener.onRead();
		}
	}
	
	
	/**
	 * Switches back to the list without reloading it, and without a null check, so both layouts
	 * must exist.
	 */
	public void showSessionListPage() {
		mChatPageLayout.setVisibility(View.GONE);
		ChatPage.isInChatPage = false;
		mSessionListLayout.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 设置显示对话框标题
	 * 
	 */
	public void setImChatViewIsShow(String openid , String userName) {
		// Unlike openUserPage, this does not set ChatPage.isInChatPage, mark messages read, or
		// call onRead.
		if (this.mChatPageLayout != null) {
			mChatPageLayout.setVisibility(View.VISIBLE);
			mSessionListLayout.setVisibility(View.GONE);
			
			myChatPage.setFriendId(openid);
			myChatPage.setTitle(userName);
			myChatPage.initMsgData(openid);
		}
	}

	/************** 会话界面事件 End ***********************/
	
	
	/**
	 * 初始化会话数据
	 * 
	 */
	public void initSessionData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The 300 ms pause delays each load; if interrupted, the stack trace is
					// printed and the load still goes ahead.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				List<SessionInfo> list = fenberixImSdk.getSession();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Bound to the Looper of the constructing thread, where the list and adapter are updated.
	 */
	Handler myHandler = new Handler() {
		// 2.重写消息处理函数
		public void handleMessage(Message msg) {
			// 4.获取消息码
			int what = msg.what;
			switch (what) {

			// 会话列表加载完成
			case 1:
				List<SessionInfo> list = (List<SessionInfo>) msg.obj;
				// A null or empty result clears the list, so deleting the last session leaves the
				// view empty.
				if (list != null && list.size() > 0) {
					sessioinList.clear();
					sessioinList.addAll(list);
					mSessionAdapter.notifyDataSetChanged();
				} else {
					sessioinList.clear();
					
					mSessionAdapter.notifyDataSetChanged();
				}
				break;
			
			
			}
		}
	};
	
	
	/** 
	 * 
	 * 显示弹出菜单
	 *
	 * @param parent
	 */
	private void showPopWindow(View parent, final int position) {
		View contentview = sessionContainer.inflate(Res.layout.imsdk_add_popmenu,null);
		contentview.setFocusable(true);
		contentview.setFocusableInTouchMode(true);
		// A transparent background drawable combined with setOutsideTouchable lets a touch outside
		// the popup close it.
		final PopupWindow popupWindow = new PopupWindow(contentview,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		// The Back key closes the popup and is consumed.
		contentview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
					flag = true;
				}
				return flag;
			}
		});
		
		
		TextView textDelete = (TextView) contentview.findViewById(Res.id.imsdk_channel_popbtn2);
		textDelete.setText("删除此会话");
		textDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					// 关闭菜单键
					popupWindow.dismiss();

					if (mSessionAdapter != null) {
						// The position was captured when the menu opened; the row there is deleted
						// by its sid, then the list is reloaded from the SDK.
						SessionInfo session = (SessionInfo) mSessionAdapter.getItem(position);
						SessionDao.getInstance(mContext).delSession(session.getSid());
						initSessionData();
					}
			}
		});
		
		// Shows the menu centred in the window of the long-pressed row.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Drops the ChatPage; openUserPage, setImChatViewIsShow and the tap handler all dereference
	 * myChatPage, so they must not run after this.
	 */
	public void onDestory(){
		myChatPage = null;
	}
}
