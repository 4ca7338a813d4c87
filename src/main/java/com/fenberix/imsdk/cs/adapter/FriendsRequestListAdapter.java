/*
 * Shows pending friend requests, each row with the requester's nickname and accept and refuse
 * buttons. getView recycles rows through ViewHolder and rebinds both buttons on every call. Each
 * button carries its FriendNotify as its tag. A click sends the matching confirm call to the
 * FenberixImSdk singleton, then deletes the request by its id through the same SDK.
 */
package com.fenberix.imsdk.cs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.FenberixImSdk;
import com.fenberix.im.sdk.lib.mode.FriendNotify;
import com.fenberix.imsdk.cs.res.Res;

import java.util.List;

/**
 * 类型:好友请求列表数据适配
 */
public class FriendsRequestListAdapter extends BaseAdapter {
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 界面展示数据对象
     */
    private List<FriendNotify> friendRequestList;
    /**
     * 控件加载对象
     */
    private LayoutInflater listContainer;
    
    /**
     * Fetched once in the constructor and used by every button listener.
     */
    FenberixImSdk fenberixImSdk;

    public FriendsRequestListAdapter(Context context, List<FriendNotify> friendRequestList) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.friendRequestList = friendRequestList;
        fenberixImSdk = FenberixImSdk.getInstance();
    }

    public int getCount() {
        return friendRequestList.size();
    }

    public FriendNotify getItem(int position) {
        return friendRequestList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflated only when there is no row to recycle. Otherwise the cached holder is reused,
        // and the name, tags and listeners below are set again for the current request.
        if (convertView == null) {
            /*初始化布局*/
            convertView = listContainer.inflate(Res.layout.imsdk_add_friend_item, null);
            holder = new ViewHolder();
            holder.txt_name = (TextView) convertView.findViewById(Res.id.imsdk_add_contact_name);
            holder.txt_zhandouli = (TextView) convertView.findViewById(Res.id.imsdk_add_zhandouli);
            holder.txt_qu = (TextView) convertView.findViewById(Res.id.imsdk_add_qu);
            holder.btn_agreed = convertView.findViewById(Res.id.imsdk_agreed_btn);
            holder.btn_refused = convertView.findViewById(Res.id.imsdk_refused_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        FriendNotify friend = friendRequestList.get(position);
        holder.txt_name.setText(friend.getNickName());
        
        // The listener reads the request back from the button's tag, so a recycled row acts on the
        // request bound most recently rather than an earlier one.
        holder.btn_agreed.setTag(friend);
        holder.btn_agreed.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                FriendNotify f = (FriendNotify)v.getTag();
                // The accept call goes out first, keyed by the requester's openId. The stored
                // request is then removed by its own id.
                fenberixImSdk.addFriendConfirmAgreed(f.getOpenId(), "同意");
                fenberixImSdk.delteFriendRequests(f.getId());
            }
        });
        holder.btn_refused.setTag(friend);
        holder.btn_refused.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                FriendNotify f = (FriendNotify)v.getTag();
                // Refusing follows the same two steps as accepting: the ignore call, then deletion
                // of the request record.
                fenberixImSdk.addFriendConfirmIgnore(f.getOpenId(), "拒绝");
                fenberixImSdk.delteFriendRequests(f.getId());
            }
        });

        return convertView;
    }

    private class ViewHolder {
        /*头像*/
        public ImageView iv_icon;
        /*名字*/
        public TextView txt_name;
        /*个人在线状态*/
        public TextView txt_contact_online;
        /*最后一条消息的内容*/
        public TextView contact_lastMsg;
        /*消息的接收时间*/
        public TextView unread_msg_time;
        
        public TextView txt_zhandouli;
        public TextView txt_qu;
        
        public View btn_agreed;
        public View btn_refused;

    }

}
