/*
 * Shows system messages, one per row, as a single HTML-styled line. A red 【系统】 prefix is followed
 * by the message text in a light color. The holder caches the one text view. Each bind sets
 * LinkMovementMethod on it so links produced by Html.fromHtml respond to taps.
 */
package com.fenberix.imsdk.cs.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberix.im.sdk.lib.mode.OSMessageInfo;
import com.fenberix.imsdk.cs.res.Res;

import java.util.List;

public class OSMessageAdapter extends BaseAdapter {
    private Context context;
    private List<OSMessageInfo> listItems;
    private LayoutInflater listContainer;
    public AnimationDrawable drawable;

    public OSMessageAdapter(Context context, List<OSMessageInfo> data) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        listItems = data;
    }

    public int getCount() {
        return listItems.size();
    }

    public OSMessageInfo getItem(int position) {
        return listItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            /*初始化布局*/
            convertView = listContainer.inflate(Res.layout.imsdk_main_os_item, null);
            holder = new ViewHolder();

            holder.imsdk_os_item_msg = (TextView) convertView.findViewById(Res.id.imsdk_os_item_msg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem and getItemId follow the list order directly, so the row id is simply the
        // position.
        OSMessageInfo message = listItems.get(position);

        holder.imsdk_os_item_msg.setMovementMethod(LinkMovementMethod.getInstance());

        String msg_html = "<font color='#ed1408'>【系统】</font>";
        String msg_str = message.getOs_msg();
        // The message text goes into the markup as is, so any HTML tags in it are parsed by
        // Html.fromHtml. A null message becomes the text "null" through string concatenation.
        msg_html += "<font color='#efd1b6'>" + msg_str + "</font>";
        holder.imsdk_os_item_msg.setText(Html.fromHtml(msg_html));
        return convertView;
    }

    private static class ViewHolder {
        public TextView imsdk_os_item_msg;
    }
}
