/*
 * Shows a dialog that lists the given entries through DialogListAdapter under a caller-supplied
 * title. The caller's listener handles clicks and receives the row position. Touching outside
 * closes the dialog, and nothing here closes it on a click.
 */
package net.velnetro.lndspd.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.DialogListAdapter;
import net.velnetro.lndspd.app.beans.JobInfoBean;

/**
 * A titled list of coded entries (cities, jobs) showing each entry's name; the item listener
 * gets the position in the list passed in.
 */
public class ListDialog extends Dialog {
	private Context context;
	private String dialogTitle;
	/**
	 * Used only when onCreate runs at the first show, so it must be non-null by then.
	 */
	private List<JobInfoBean> items;
	private AdapterView.OnItemClickListener listItemClickListener;

	public ListDialog(Context context, int theme, String dialogTitle,
			List<JobInfoBean> items, AdapterView.OnItemClickListener listener) {
		super(context, theme);
		this.context = context;
		this.dialogTitle = dialogTitle;
		this.items = items;
		this.listItemClickListener = listener;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		TextView tvTitle = (TextView) findViewById(R.id.dialog_title);
		HeightLimitedListView listView = (HeightLimitedListView) findViewById(R.id.dialog_listview);
		listView.setAdapter(new DialogListAdapter(context, items));
		// Without a listener the rows are shown, but a click does nothing and the dialog stays
		// open.
		if (listItemClickListener != null) {
			listView.setOnItemClickListener(listItemClickListener);
		}
		if (dialogTitle != null) {
			tvTitle.setText(dialogTitle);
		}
	}
}
