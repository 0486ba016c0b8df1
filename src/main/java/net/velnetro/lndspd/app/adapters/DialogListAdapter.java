/*
 * Shows a list of JobInfoBean entries in dialog rows, one TextView per row holding the job's name.
 * It works like DialogArrayAdapter but takes a List and reads getName for each position.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.JobInfoBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

public class DialogListAdapter extends MyBaseAdapter {
	private LayoutInflater inflater;
	private List<JobInfoBean> jobs;


	public DialogListAdapter(Context context,List<JobInfoBean> jobs){
		inflater = LayoutInflater.from(context);
		this.jobs = jobs;
	}
	@Override
	public int getCount() {
		
		
		// jobs must not be null; its size is the row count, and positions index it directly.
		return jobs.size();
	}

	@Override
	public Object getItem(int position) {
		return jobs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is discarded for recycled rows; the one in the tag is used instead.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// A null parent means the inflater applies no layout parameters from the XML root.
			convertView = inflater.inflate(R.layout.dialog_listview_item_text, null);
			holder.textView = (TextView)convertView.findViewById(R.id.dialog_listview_item_textview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(jobs.get(position).getName());
		return convertView;
	}
	private class ViewHolder {
		TextView textView;
	}
}
