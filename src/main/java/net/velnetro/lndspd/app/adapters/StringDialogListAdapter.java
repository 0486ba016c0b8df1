/*
 * Shows a list of plain strings as text rows inside a dialog. A row view is inflated only when no
 * recycled view is passed in, and its label is kept in a tag holder. The label text is reset on
 * every bind.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

/**
 * 对话框列表adapter
 */
public class StringDialogListAdapter extends MyBaseAdapter {
    private List<String> items;
    private LayoutInflater inflater;

    public StringDialogListAdapter(Context context, List<String> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row index, so the ids of later rows shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call, but for a recycled row it is replaced by the holder
        // stored in that row's tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.dialog_listview_item_text, null);
            holder.label = (TextView) convertView.findViewById(R.id.dialog_listview_item_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position));
        return convertView;

    }

    //容器类
    private class ViewHolder {
        TextView label;

    }
}
