/*
 * Dialog that shows a title and a string array in a HeightLimitedListView. The constructor only
 * stores its inputs. onCreate inflates the layout, binds a DialogArrayAdapter built from the
 * stored context and array, and wires the optional click listener. The dialog closes when the user
 * touches outside it.
 */
package net.velnetro.lndspd.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.DialogArrayAdapter;

public class ArrayDialog extends Dialog {
	private Context context;
	private String dialogTitle;
	private String[] stringArray;
	private HeightLimitedListView listView;
	private AdapterView.OnItemClickListener listItemClickListener;

	public ArrayDialog(Context context, int theme, String dialogTitle,
			String[] stringArray, AdapterView.OnItemClickListener listener) {
		super(context, theme);
		this.context = context;
		this.dialogTitle = dialogTitle;
		this.stringArray = stringArray;
		this.listItemClickListener = listener;
		this.setCanceledOnTouchOutside(true);

	}



	/**
	 * Only delegates to Dialog, as show does below.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		TextView tvTitle = (TextView) findViewById(R.id.dialog_title);
		listView = (HeightLimitedListView) findViewById(R.id.dialog_listview);
		DialogArrayAdapter adapter = new DialogArrayAdapter(context,
				stringArray);
		listView.setAdapter(adapter);
		// With a null listener no item click handler is installed, so taps on rows do nothing.
		if (listItemClickListener != null) {
			listView.setOnItemClickListener(listItemClickListener);
		}

		// A null title leaves whatever text the layout gives the title view.
		if (dialogTitle != null) {
			tvTitle.setText(dialogTitle);
		}

	}

	@Override
	public void show() {
		super.show();
	}

}
