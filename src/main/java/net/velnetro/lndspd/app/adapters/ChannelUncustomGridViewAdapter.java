/*
 * Lists category names in a grid from a list that is held by reference and exposed as a public
 * field. A selected position and the lastItemVisible flag blank the text of particular cells while
 * leaving the cells in place. Each getView call inflates a fresh view and ignores convertView.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.CategoriesInfoBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

public class ChannelUncustomGridViewAdapter extends MyBaseAdapter {

	boolean lastItemVisible = true;
	
	private Context context;
	
	public List<CategoriesInfoBean> categories;
	
	private TextView textView;

	public int selectedPosition = -1;

	public ChannelUncustomGridViewAdapter(Context context, List<CategoriesInfoBean> categories) {
		this.context = context;
		this.categories = categories;
	}
	
	public CategoriesInfoBean getCategory(int position){
		// Returns null for a null or empty list; an out-of-range position on a non-empty list
		// makes get throw.
		return (categories == null || categories.size()==0)?null:categories.get(position);
	}
	
	public void removeSelected() {
		// A valid index must be selected first: with the default -1, remove(int) has no element to
		// remove.
		this.categories.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}
	
	public void addCategory(CategoriesInfoBean object){
		this.categories.add(object);
		notifyDataSetChanged();
	}
	
	public void setLastItemVisible(boolean visible) {
		// Does not call notifyDataSetChanged, so the change takes effect only at the next redraw.
		this.lastItemVisible = visible;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
		textView = (TextView) convertView
				.findViewById(R.id.text_item);

		CategoriesInfoBean object = getCategory(position);

		textView.setText(object.getName());
		// When the flag is false, the last cell keeps its slot but shows no text.
		if(!lastItemVisible && position==categories.size()-1) {
			textView.setText("");
		}
		if (selectedPosition == position) {
			textView.setText("");
		}
		return convertView;
	}
}
