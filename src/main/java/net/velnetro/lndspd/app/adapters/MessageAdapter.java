/*
 * Adapts a list of MessageBean for a ListView. getView inflates listview_item_message only when no
 * row is recycled, caches its two TextViews in a ViewHolder stored as the view's tag, and writes
 * the title and time of the item at that position.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.MessageBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

/**
 * 消息列表适配器：每行显示标题和时间
 */
public class MessageAdapter extends MyBaseAdapter {
    private Context context;
    /**
     * Kept by reference and must be non-null, since getCount calls size() on it.
     */
    private List<MessageBean> messages;

    public MessageAdapter(Context context, List<MessageBean> messages) {
        this.context = context;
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
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_message, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.message_title_textview);
            holder.time = (TextView) convertView.findViewById(R.id.message_time_textview);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so findViewById does not run again.
            holder = (ViewHolder) convertView.getTag();
        }
        MessageBean message = messages.get(position);
        holder.title.setText(message.getTitle());
        holder.time.setText(message.getTime());
        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private TextView time;
    }
}
