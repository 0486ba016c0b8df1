/*
 * Shows a dialog, titled by the caller, that lists the names of invoice contents. Clicks go
 * straight to the caller's listener, which receives the row position. That position equals the
 * index in the contents list because the names are copied in the same order. Touching outside
 * closes the dialog.
 */
package net.velnetro.lndspd.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.StringDialogListAdapter;
import net.velnetro.lndspd.app.beans.InvoiceContentListBean;

/**
 * A titled list of invoice contents showing each one's name; the item listener gets the position
 * in the list passed in.
 */
public class InvoiceContentListDialog extends Dialog {
	private Context context;
	private String dialogTitle;
	/**
	 * Read only in onCreate, so it must be non-null by the first show; the for-each loop throws
	 * NullPointerException on null.
	 */
	private List<InvoiceContentListBean.DataBean> contents;
	private AdapterView.OnItemClickListener listItemClickListener;

	public InvoiceContentListDialog(Context context, int theme, String dialogTitle,
			List<InvoiceContentListBean.DataBean> contents, AdapterView.OnItemClickListener listener) {
		super(context, theme);
		this.context = context;
		this.dialogTitle = dialogTitle;
		this.contents = contents;
		this.listItemClickListener = listener;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		TextView tvTitle = (TextView) findViewById(R.id.dialog_title);
		// The layout's dialog_listview must be a HeightLimitedListView, or this cast fails.
		HeightLimitedListView listView = (HeightLimitedListView) findViewById(R.id.dialog_listview);
		List<String> names = new ArrayList<String>();
		for (InvoiceContentListBean.DataBean content : contents) {
			names.add(content.getName());
		}
		listView.setAdapter(new StringDialogListAdapter(context, names));
		if (listItemClickListener != null) {
			listView.setOnItemClickListener(listItemClickListener);
		}
		// A null title keeps whatever text the layout gives dialog_title.
		if (dialogTitle != null) {
			tvTitle.setText(dialogTitle);
		}
	}
}
