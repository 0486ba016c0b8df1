/*
 * Shows search-suggestion strings as text rows. A row is inflated once and its label is cached in
 * a tag holder, and each bind writes the current item's text.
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

public class SuggestionSearchListAdapter extends MyBaseAdapter {
    private List<String> items = null;
    private Context context = null;
    /**
     * The caller's list is held by reference and getCount reads its size directly. The list must
     * be non-null, and later changes to it appear after notifyDataSetChanged.
     */
    public SuggestionSearchListAdapter(Context context,List<String> items){
        this.items=items;
        this.context=context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the inflated layout's root are
            // ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_recomend_search, null);
            holder.label = (TextView) convertView.findViewById(R.id.recomend_search_name_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every bind, whether the row was just inflated or recycled.
        holder.label.setText(items.get(position));
        return convertView;

    }
    private class ViewHolder{
        private TextView label;
    }
}
