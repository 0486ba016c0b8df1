/*
 * Base adapter that lets list rows show and dismiss one progress dialog while an item action runs.
 * The dialog is built with the first context passed in and reused after that. Unlike the page base
 * classes, show has no lifecycle check, so the caller decides when the context can host a dialog.
 */
package net.velnetro.lndspd.app.common;

import android.content.Context;
import android.widget.BaseAdapter;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.NormalProgressDialog;

/**
 * 适配器基类：列表项操作时的加载框
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    private NormalProgressDialog normalProgressDialog;

    public void showNormalProgress(Context context) {
        if (normalProgressDialog == null) {
            normalProgressDialog = new NormalProgressDialog(context, R.style.CustomDialog);
        }
        if (!normalProgressDialog.isShowing()) {
            normalProgressDialog.show();
        }
    }

    public void dismissNormalProgress() {
        if (normalProgressDialog != null && normalProgressDialog.isShowing()) {
            normalProgressDialog.dismiss();
        }
    }
}
