/*
 * Adapts a String array to dialog list rows, showing each entry in the single TextView of
 * dialog_listview_item_text. A ViewHolder stored in the row tag lets a recycled row skip the view
 * lookup.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

public class DialogArrayAdapter extends MyBaseAdapter {

    private LayoutInflater inflater;
    private String []items;

    public DialogArrayAdapter(Context context,String [] items){
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {


        // items must not be null; its length is the row count, and positions index it directly.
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
        // A holder is created on every call but kept only when a new row is inflated; for a
        // recycled row the tag's holder replaces it.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply the root's layout
            // parameters from the XML.
            convertView = inflater.inflate(R.layout.dialog_listview_item_text, null);
            holder.textView = (TextView)convertView.findViewById(R.id.dialog_listview_item_textview);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(items[position]);
        return convertView;
    }
    private class ViewHolder {
        TextView textView;
    }
}
