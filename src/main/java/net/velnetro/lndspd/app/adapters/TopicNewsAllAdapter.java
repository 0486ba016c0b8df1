/*
 * Adapts news items to one-line rows: getView inflates topic_news_all_item only when no view is
 * recycled and fills its title TextView from the item at that position.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.GatherCircleNewsListBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

/**
 * News rows in a circle's header: one title per row. The list is kept by reference; taps are
 * handled by the owning list's item click listener.
 */
public class TopicNewsAllAdapter extends MyBaseAdapter {
    private ArrayList<GatherCircleNewsListBean.ItemListBean> items;
    private Context context;

    public TopicNewsAllAdapter(ArrayList<GatherCircleNewsListBean.ItemListBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never asks getView or getItem for a
        // position in it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.topic_news_all_item, parent, false);
            title = (TextView) convertView.findViewById(R.id.topic_news_title);
            // The single TextView is itself the tag, so no holder class is needed and a recycled
            // row hands it straight back.
            convertView.setTag(title);
        } else {
            title = (TextView) convertView.getTag();
        }
        title.setText(items.get(position).getTitle());
        return convertView;
    }
}
