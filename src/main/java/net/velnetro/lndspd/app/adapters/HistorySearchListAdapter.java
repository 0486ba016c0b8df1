/*
 * Shows a string array as list rows, each string going into the TextView of a
 * listview_item_history_search row. getItem returns the string and getItemId returns its position.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

public class HistorySearchListAdapter extends MyBaseAdapter {
    /**
     * Kept by reference and must not be null, because getCount reads its length on every call.
     */
    private String[] items = null;
    private Context context = null;

    public HistorySearchListAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_history_search, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.history_search_name_textview);
            // Storing the holder in the tag lets a recycled row skip findViewById; on reuse the
            // else branch replaces the freshly created holder with the stored one.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(items[position]);
        return convertView;
    }

    private class ViewHolder {
        private TextView nameText;
    }
}
