/*
 * Binds a list of SessionInfo to rows of imsdk_main_session_item. The list passed in is kept as it
 * is, so a caller that changes it must call notifyDataSetChanged to refresh the view. getView
 * reuses recycled rows through a ViewHolder stored as the row's tag, so row fields are looked up
 * once per inflated view.
 */
package com.fenberix.imsdk.cs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.mode.SessionInfo;
import com.fenberix.imsdk.cs.res.Res;
import com.fenberix.imsdk.cs.utils.TimeUtil;
import com.fenberix.imsdk.view.face.FaceConversionUtil;

import java.util.List;

/**
 * 类型:会话列表数据适配. A row shows the peer's name, the last message, its time and the
 * number of unread messages (hidden when there are none).
 */
public class SessionListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	/**
	 * This is the caller's list itself, and adds or removes made elsewhere show here.
	 */
	private List<SessionInfo> sessionList;

	public SessionListAdapter(Context context, List<SessionInfo> sessionList) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.sessionList = sessionList;
	}

	public int getCount() {
		return sessionList.size();
	}

	public Object getItem(int position) {
		return sessionList.get(position);
	}

	/**
	 * The id is just the position, so it moves whenever the list order changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view, and its holder is attached as
		// the tag.
		if (convertView == null) {
			convertView = listContainer.inflate(Res.layout.imsdk_main_session_item, null);
			holder = new ViewHolder();
			holder.contact_name = (TextView) convertView.findViewById(Res.id.contact_name);
			holder.contact_lastMsg = (TextView) convertView.findViewById(Res.id.contact_lastMsg);
			holder.unread_msg_time = (TextView) convertView.findViewById(Res.id.unread_msg_time);
			holder.unread_msg_number = (TextView) convertView.findViewById(Res.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		SessionInfo session = sessionList.get(position);
		holder.contact_name.setText(session.getName());
		// Emoji codes in the last message are drawn as images.
		holder.contact_lastMsg.setText(FaceConversionUtil.getInstace().getExpressionString(context, session.getLastMessage()));
		holder.unread_msg_time.setText(TimeUtil.getMsgTimeStr(session.getLastHandleTime()));
		// A recycled row may still show an old count, so both branches set visibility. For
		// example, 3 unread shows "3" and 0 hides the badge.
		if (session.getUnReadNum() > 0) {
			holder.unread_msg_number.setText(String.valueOf(session.getUnReadNum()));
			holder.unread_msg_number.setVisibility(View.VISIBLE);
		} else {
			holder.unread_msg_number.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the four TextViews of a row so findViewById runs only once per inflated view.
	 */
	private static class ViewHolder {
		TextView contact_name;
		TextView contact_lastMsg;
		TextView unread_msg_time;
		TextView unread_msg_number;
	}
}
