/*
 * Builds the whole window from imsdk_main_page, inflates the four page layouts into its content
 * area and gives each one its page controller. Tab button i shows mPages[i] and hides the others,
 * and opening a tab reloads that page's data. The constructor subscribes to events 1007, 1016 and
 * 1025 and handles them on the main thread. It ends by checking the first tab and computing the
 * unread badge. The static fields are shared with other classes: mSessionPage and rbTabArray are
 * replaced by each new ChatUI, and the channel_into fields hold a pending private chat until the
 * sessions tab opens.
 */
package com.fenberix.imsdk.cs.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.event.MessageEvent;
import com.fenberix.im.sdk.lib.event.MessageEventListener;
import com.fenberix.im.sdk.lib.event.MessageEventSource;
import com.fenberix.im.sdk.lib.mode.FriendNotify;
import com.fenberix.im.sdk.lib.mode.GameFriendinfo;
import com.fenberix.im.sdk.lib.mode.SessionInfo;
import com.fenberix.imsdk.cs.adapter.FriendsRequestListAdapter;
import com.fenberix.imsdk.cs.adapter.ImContactListAdapter;
import com.fenberix.imsdk.cs.interfaces.IReadMessagelistener;
import com.fenberix.imsdk.cs.res.Res;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat window (imsdk_main_page): four tabs, world channel, private sessions and chat,
 * contacts (friends and requests), system messages; a close button and the number of unread
 * private messages beside the tabs.
 */
public class ChatUI extends FrameLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		IReadMessagelistener, MessageEventListener {

	/**
	 * Reassigned by each construction, so it always points at the newest window's session page.
	 */
	public static SessionPage mSessionPage;
	/**
	 * Index i must match mPages[i], because onCheckedChanged pairs them by position.
	 */
	public static RadioButton[] rbTabArray;
	/** A private chat asked for from outside (openSendPage), opened when the sessions tab shows. */
	public static String channel_into_openid;
	/**
	 * The display name for the private chat held in channel_into_openid.
	 */
	public static String channel_into_name;
	/**
	 * Read and cleared by onCheckedChanged, so a pending chat opens only once.
	 */
	public static boolean is_channel_into_chat = false;

	/**
	 * Pages in layout order: 0 is the world channel, 1 the sessions, 2 the contacts and 3 the
	 * system messages.
	 */
	private View[] mPages = new View[4];
	private OSPage mOSPage;
	private TextView mUnreadNum;
	private View mFriendsPage;
	private View mRequestsPage;
	/**
	 * Both lists are owned here and handed to the adapters, and loadContacts refills them in place
	 * so the adapters see each change.
	 */
	private List<GameFriendinfo> mFriends = new ArrayList<GameFriendinfo>();
	private List<FriendNotify> mRequests = new ArrayList<FriendNotify>();
	private ImContactListAdapter mFriendsAdapter;
	private FriendsRequestListAdapter mRequestsAdapter;
	/**
	 * Event callbacks may arrive on other threads, so this handler runs their view updates on the
	 * main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ChatUI(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(Res.layout.imsdk_main_page, this);
		ViewGroup content = (ViewGroup) findViewById(Res.id.imsdk_main_content_view);
		int[] layouts = { Res.layout.imsdk_channel_chat, Res.layout.imsdk_main_session_page,
				Res.layout.imsdk_main_contacts_page, Res.layout.imsdk_main_os_page };
		for (int i = 0; i < layouts.length; i++) {
			// Inflating with attachToRoot false takes the content view's layout params, and
			// addView then attaches each page in order.
			mPages[i] = inflater.inflate(layouts[i], content, false);
			content.addView(mPages[i]);
		}

		// The world channel is the first channel of the list given at binding.
		List<String> channels = FenberixImSdk.getInstance().getChannelList();
		// The channel name is the first one in the SDK's channel list, or an empty name when the
		// list is null or empty.
		new ChannelWorldPage(context, mPages[0], inflater, 1, channels != null && channels.size() > 0 ? channels.get(0) : "");
		mSessionPage = new SessionPage(context, mPages[1], inflater, this);
		// The back button closes the face panel, returns to the session list and reloads it, so
		// new unread counts appear.
		mSessionPage.myChatPage.imsdk_back_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSessionPage.myChatPage.colseFaceView();
				mSessionPage.showSessionListPage();
				mSessionPage.initSessionData();
			}
		});
		initContacts(inflater, mPages[2]);
		mOSPage = new OSPage(context, mPages[3], inflater);

		mUnreadNum = (TextView) findViewById(Res.id.imsdk_main_tab_msg_num);
		findViewById(Res.id.imsdk_main_colse_btn).setOnClickListener(this);
		// The buttons are listed in the same order as mPages.
		rbTabArray = new RadioButton[] { (RadioButton) findViewById(Res.id.imsdk_main_tab_Radio_btn1),
				(RadioButton) findViewById(Res.id.imsdk_main_tab_Radio_btn2),
				(RadioButton) findViewById(Res.id.imsdk_main_tab_Radio_btn3),
				(RadioButton) findViewById(Res.id.imsdk_main_tab_Radio_btn4) };
		for (RadioButton rb : rbTabArray) {
			rb.setOnCheckedChangeListener(this);
		}
		// 1007 a private message came, 1016 the friend requests changed, 1025 the friends changed.
		MessageEventSource.getSingleton().addLinstener(1007, this);
		MessageEventSource.getSingleton().addLinstener(1016, this);
		MessageEventSource.getSingleton().addLinstener(1025, this);
		// This must come after mPages and the listeners are set. Checking the first tab fires
		// onCheckedChanged, which shows the world page and hides the rest.
		rbTabArray[0].setChecked(true);
		// Sets the badge before any event arrives.
		onRead();
	}

	private void initContacts(LayoutInflater inflater, View page) {
		// Both sub-pages sit in the same holder, and only their visibility changes.
		ViewGroup holder = (ViewGroup) page.findViewById(Res.id.imsdk_mian_contacts_viewpage);
		mFriendsPage = inflater.inflate(Res.layout.imsdk_main_contacts_page_friends, holder, false);
		mRequestsPage = inflater.inflate(Res.layout.imsdk_main_contacts_page_requests, holder, false);
		holder.addView(mFriendsPage);
		holder.addView(mRequestsPage);
		mFriendsAdapter = new ImContactListAdapter(getContext(), mFriends);
		((ListView) mFriendsPage.findViewById(Res.id.imsdk_contacts_friends_lsitview)).setAdapter(mFriendsAdapter);
		mRequestsAdapter = new FriendsRequestListAdapter(getContext(), mRequests);
		((ListView) mRequestsPage.findViewById(Res.id.imsdk_contacts_requsets_lsitview)).setAdapter(mRequestsAdapter);

		final RadioButton friends = (RadioButton) page.findViewById(Res.id.imsdk_mian_contacts_rb_btn1);
		final RadioButton requests = (RadioButton) page.findViewById(Res.id.imsdk_mian_contacts_rb_btn2);
		// One listener serves both buttons and recomputes both visibilities from their checked
		// states. Either change gives a consistent result, and if neither button is checked, both
		// pages are hidden.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				mFriendsPage.setVisibility(friends.isChecked() ? View.VISIBLE : View.GONE);
				mRequestsPage.setVisibility(requests.isChecked() ? View.VISIBLE : View.GONE);
			}
		};
		friends.setOnCheckedChangeListener(listener);
		requests.setOnCheckedChangeListener(listener);
		friends.setChecked(true);
	}

	private void loadContacts() {
		FenberixImSdk sdk = FenberixImSdk.getInstance();
		// A null list from the SDK leaves the local list empty, and the "no data" text is then
		// shown.
		mFriends.clear();
		List<GameFriendinfo> friends = sdk.getFrienList();
		if (friends != null) {
			mFriends.addAll(friends);
		}
		mFriendsAdapter.notifyDataSetChanged();
		// The empty-state text shows only when there are no friends.
		mFriendsPage.findViewById(Res.id.imsdk_tv_friends_nullmessage).setVisibility(mFriends.isEmpty() ? View.VISIBLE : View.GONE);
		mRequests.clear();
		List<FriendNotify> requests = sdk.getFriendNotify();
		if (requests != null) {
			mRequests.addAll(requests);
		}
		mRequestsAdapter.notifyDataSetChanged();
		mRequestsPage.findViewById(Res.id.imsdk_tv_requsets_nullmessage).setVisibility(mRequests.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Only a button being checked does any work.
		if (!isChecked) {
			return;
		}
		for (int i = 0; i < rbTabArray.length; i++) {
			// For example, checking the third button shows mPages[2] and hides the other three
			// pages.
			mPages[i].setVisibility(rbTabArray[i] == button ? View.VISIBLE : View.GONE);
		}
		if (button == rbTabArray[1]) {
			// The flag is cleared first, then the chat asked for from outside opens instead of the
			// session list.
			if (is_channel_into_chat) {
				is_channel_into_chat = false;
				mSessionPage.setImChatViewIsShow(channel_into_openid, channel_into_name);
			} else {
				mSessionPage.showSessionListPage();
				mSessionPage.initSessionData();
			}
		} else if (button == rbTabArray[2]) {
			// Contacts are read again from the SDK every time the contacts tab is checked.
			loadContacts();
		} else if (button == rbTabArray[3]) {
			mOSPage.initMsgData();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the window is hidden. ChatUI is kept, so its pages and state remain when it shows
		// again.
		if (v.getId() == Res.id.imsdk_main_colse_btn) {
			ChatBallMgr.getInstance().hideChatUI();
		}
	}

	/**
	 * Shows the number of unread private messages, summed over the sessions.
	 */
	@Override
	public void onRead() {
		// The window sums unread counts over all sessions. Sessions with 2 and 3 unread messages
		// show "5", and a total of 0 hides the badge.
		int unread = 0;
		List<SessionInfo> sessions = FenberixImSdk.getInstance().getSession();
		if (sessions != null) {
			for (SessionInfo session : sessions) {
				unread += session.getUnReadNum();
			}
		}
		mUnreadNum.setText(String.valueOf(unread));
		mUnreadNum.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void handleMessageEvent(final MessageEvent event) {
		// Posted to the main thread because the handlers below change views.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Event 1007 refreshes the session list and the badge. Any other subscribed event
				// (1016 or 1025) reloads contacts, even when the contacts tab is not showing.
				if (event.getbCode() == 1007) {
					mSessionPage.initSessionData();
					onRead();
				} else {
					loadContacts();
				}
			}
		});
	}
}
