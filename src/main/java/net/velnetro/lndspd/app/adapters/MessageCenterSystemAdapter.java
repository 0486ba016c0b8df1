/*
 * Renders system message rows. The constructor builds the inflater once. getView inflates
 * listview_item_message_center_system only when no row is recycled, caches four views in a
 * ViewHolder tag, and fills them from the RowsBean at that position. The list is held by
 * reference, so a change to an item's read status shows on the next redraw.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.SystemMessageBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

/**
 * 商城系统消息列表：标题、内容、时间，未读消息带红点
 */
public class MessageCenterSystemAdapter extends MyBaseAdapter {
    private LayoutInflater inflater;
    /**
     * Must be non-null, since getCount calls size() on it.
     */
    private ArrayList<SystemMessageBean.RowsBean> messages;

    public MessageCenterSystemAdapter(Context context, ArrayList<SystemMessageBean.RowsBean> messages) {
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_message_center_system, parent, false);
            holder = new ViewHolder();
            holder.unreadImageView = (ImageView) convertView.findViewById(R.id.message_unread_imageview);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.message_title_textview);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.message_content_textview);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.message_time_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SystemMessageBean.RowsBean message = messages.get(position);
        // Only the exact string "0" shows the dot; "1", null or any other value hides it.
        // INVISIBLE rather than GONE keeps the dot's space, so titles stay aligned across read and
        // unread rows.
        holder.unreadImageView.setVisibility("0".equals(message.getMessageReadStatus()) ? View.VISIBLE : View.INVISIBLE);
        holder.titleTextView.setText(message.getMessageTitle());
        holder.contentTextView.setText(message.getMessageContent());
        holder.timeTextView.setText(message.getCreatedStamp());
        return convertView;
    }

    /**
     * Static, so a holder keeps no hidden reference to the adapter instance.
     */
    private static class ViewHolder {
        ImageView unreadImageView;
        TextView titleTextView;
        TextView contentTextView;
        TextView timeTextView;
    }
}
