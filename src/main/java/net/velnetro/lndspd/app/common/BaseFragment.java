/*
 * Base fragment that gives each page toasts, two reusable progress dialogs and an error view over
 * a content view. Like BaseActivity, but it checks isAdded and getActivity instead of isFinishing,
 * and dismisses its dialogs in onDestroyView.
 */
package net.velnetro.lndspd.app.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.CommonErrorView;
import net.velnetro.lndspd.app.widgets.EmptyProgressDialog;
import net.velnetro.lndspd.app.widgets.NormalProgressDialog;

/**
 * Fragment基类：提示、加载框与错误界面
 */
public class BaseFragment extends Fragment {

    private NormalProgressDialog normalProgressDialog;
    private EmptyProgressDialog emptyProgressDialog;
    private CommonErrorView commonErrorView;

    @Override
    public void onDestroyView() {
        // Dialogs are dismissed before super.onDestroyView so none outlives the fragment's view.
        dismissNormalProgress();
        dismissEmptyProgress();
        super.onDestroyView();
    }

    public void showToast(String message) {
        // getActivity is null once the fragment is detached; the toast is dropped then.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The context is used only on first creation; later calls reuse that dialog.
     */
    public void showNormalProgress(Context context) {
        if (normalProgressDialog == null) {
            normalProgressDialog = new NormalProgressDialog(context, R.style.CustomDialog);
        }
        // A fragment that is not attached has no window to show the dialog in, so it is skipped.
        if (isAdded() && !normalProgressDialog.isShowing()) {
            normalProgressDialog.show();
        }
    }

    public void dismissNormalProgress() {
        if (normalProgressDialog != null && normalProgressDialog.isShowing()) {
            normalProgressDialog.dismiss();
        }
    }

    public void showEmptyProgress(Context context) {
        if (emptyProgressDialog == null) {
            emptyProgressDialog = new EmptyProgressDialog(context, R.style.CustomDialog);
        }
        if (isAdded() && !emptyProgressDialog.isShowing()) {
            emptyProgressDialog.show();
        }
    }

    public void dismissEmptyProgress() {
        if (emptyProgressDialog != null && emptyProgressDialog.isShowing()) {
            emptyProgressDialog.dismiss();
        }
    }

    /**
     * 在内容控件的位置显示错误界面
     */
    public void showErrorView(View contentView) {
        if (commonErrorView == null) {
            // Takes the activity at the first call and wraps the first content view given; later
            // calls reuse it until dismissErrorView clears it.
            commonErrorView = new CommonErrorView(getActivity(), (ViewGroup) contentView);
        }
        commonErrorView.showByType(CommonErrorView.TYPE_ERROR);
    }

    public void dismissErrorView() {
        if (commonErrorView != null) {
            // Restores the content before removing the error view, then drops the reference so the
            // next error builds a new one.
            commonErrorView.showByType(CommonErrorView.TYPE_CONTENT);
            commonErrorView.dismissView();
            commonErrorView = null;
        }
    }
}
