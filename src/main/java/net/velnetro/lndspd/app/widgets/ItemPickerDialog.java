package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.widget.AdapterView;

import java.util.List;

import net.velnetro.lndspd.app.beans.JobInfoBean;

/**
 * The city picker of the other-version user screens: a ListDialog under its older name.
 */
public class ItemPickerDialog extends ListDialog {

	/**
	 * This takes the same arguments and behaves the same as ListDialog; listener positions index
	 * into items.
	 */
	public ItemPickerDialog(Context context, int theme, String dialogTitle,
			List<JobInfoBean> items, AdapterView.OnItemClickListener listener) {
		super(context, theme, dialogTitle, items, listener);
	}
}
