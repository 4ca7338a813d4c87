/*
 * Lists game friends, each row showing the friend's user name, an online or offline label, and the
 * ext value. Rows are inflated once and reused through a ViewHolder stored as the view's tag. Each
 * getView call rebinds all three text views from the GameFriendinfo at that position.
 */
package com.fenberix.imsdk.cs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.mode.GameFriendinfo;
import com.fenberix.imsdk.cs.res.Res;

import java.util.List;

public class ImContactListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private List<GameFriendinfo> friendList;

    public ImContactListAdapter(Context context, List<GameFriendinfo> friendList) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.friendList = friendList;
    }

    public int getCount() {
        return friendList.size();
    }

    public GameFriendinfo getItem(int position) {
        return friendList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The view lookups are cached in the holder, so recycled rows skip findViewById. Every
        // bind must set all three fields so no text is left over from an earlier friend.
        if (convertView == null) {
            /*初始化布局*/
            convertView = listContainer.inflate(Res.layout.imsdk_main_contact_item, null);
            holder = new ViewHolder();
            holder.txt_name = (TextView) convertView.findViewById(Res.id.imsdk_contact_name);
            holder.txt_contact_online = (TextView) convertView.findViewById(Res.id.imsdk_contact_online);
            holder.txt_zhandouli = (TextView) convertView.findViewById(Res.id.imsdk_contact_zhandouli);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameFriendinfo friend = friendList.get(position);

        holder.txt_name.setText(new StringBuilder().append(friend.getUserName()).toString());
        // Only an online value of exactly 0 shows the offline label. Any other number, negative
        // ones included, shows online.
        if(friend.getOnline() == 0){
            holder.txt_contact_online.setText("不在线");
        }else{
            holder.txt_contact_online.setText("在线");
        }
        holder.txt_zhandouli.setText(friend.getExt());

        return convertView;
    }

    private class ViewHolder {
        /*头像*/
        public ImageView iv_icon;
        /*名字*/
        public TextView txt_name;
        /*个人在线状态*/
        public TextView txt_contact_online;

        public TextView txt_zhandouli;

        public CheckBox cb_lock_state;

    }

}
