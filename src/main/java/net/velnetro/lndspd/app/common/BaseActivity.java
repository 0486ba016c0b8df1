/*
 * Base activity that gives each page toasts, two reusable progress dialogs, a one-off loading
 * dialog and an error view over a content view. A static list records every live activity in
 * creation order: onCreate adds the page and onDestroy removes it. The static helpers walk that
 * list from the newest page to close pages above, or including, a given class. While the debug
 * flag is set, a floating view is added to the window on resume and removed on pause.
 */
package net.velnetro.lndspd.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.CommonErrorView;
import net.velnetro.lndspd.app.widgets.EmptyProgressDialog;
import net.velnetro.lndspd.app.widgets.LoadingDialog;
import net.velnetro.lndspd.app.widgets.MyFloatView;
import net.velnetro.lndspd.app.widgets.NormalProgressDialog;

/**
 * 页面基类：提示、加载框、错误界面，并记录存活的页面
 */
public class BaseActivity extends FragmentActivity {

    /* 存活的页面，按打开顺序 */
    private static final List<Activity> activities = new ArrayList<Activity>();

    /**
     * Both dialogs and the error view are built on first use and then reused by this activity.
     */
    private NormalProgressDialog normalProgressDialog;
    private EmptyProgressDialog emptyProgressDialog;
    private CommonErrorView commonErrorView;
    private MyFloatView floatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page stays listed until onDestroy, even after finish() has been called, so the
        // static helpers may still see pages that are finishing.
        activities.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 调试模式下显示悬浮球
        if (BaseApplication.floatViewEnabled && floatView == null) {
            floatView = new MyFloatView(this);
            getWindowManager().addView(floatView, ((BaseApplication) getApplication()).getFloatLayoutParams());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (floatView != null) {
            // The view was added to the window manager rather than the layout, so it must be
            // removed by hand before the page leaves the foreground.
            getWindowManager().removeView(floatView);
            floatView = null;
        }
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        // Dialogs are dismissed before super.onDestroy so none stays attached to the window being
        // torn down.
        dismissNormalProgress();
        dismissEmptyProgress();
        super.onDestroy();
    }

    /**
     * 是否有该类的页面存活
     */
    public static boolean hasActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Pages that have called finish() are still in the list until onDestroy, so
            // isFinishing excludes them.
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 回到该类页面：关闭它之上的所有页面
     */
    public static void backToActivity(Class<?> cls) {
        // Walks from the newest page down and finishes each one until it reaches the first match.
        // With pages [Main, List, Detail], backToActivity(List) finishes Detail and stops. If no
        // page matches, every page is finished. Indexing is safe because finish() does not remove
        // entries here.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) {
                return;
            }
            activity.finish();
        }
    }

    /**
     * 关闭该类页面及它之上的所有页面
     */
    public static void finishActivityTo(Class<?> cls) {
        // Like backToActivity, but the match is finished too before stopping. With [Main, List,
        // Detail] and List, both Detail and List finish and Main remains.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            activity.finish();
            if (activity.getClass().equals(cls)) {
                return;
            }
        }
    }

    /**
     * 关闭所有页面
     */
    public void finishAllActivities() {
        // Iterates over a copy so that removals made in onDestroy cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // setStatusBarColor exists only from API 21; older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(enabled ? getResources().getColor(R.color.background_redDB3C38) : Color.TRANSPARENT);
        }
    }

    /**
     * The context is used only when the dialog is first created; later calls reuse that dialog
     * whatever context they pass.
     */
    public void showNormalProgress(Context context) {
        if (normalProgressDialog == null) {
            normalProgressDialog = new NormalProgressDialog(context, R.style.CustomDialog);
        }
        // Skips showing on a finishing page, where the window may already be going away.
        if (!isFinishing() && !normalProgressDialog.isShowing()) {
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
        if (!isFinishing() && !emptyProgressDialog.isShowing()) {
            emptyProgressDialog.show();
        }
    }

    public void dismissEmptyProgress() {
        if (emptyProgressDialog != null && emptyProgressDialog.isShowing()) {
            emptyProgressDialog.dismiss();
        }
    }

    /**
     * Shows a new loading dialog with the message; the caller hands it to the request callback,
     * which dismisses it.
     */
    public LoadingDialog showLoadingDialog(String message) {
        // Unlike the cached dialogs, a new dialog is made on every call and is returned even when
        // the page is finishing and it was not shown.
        LoadingDialog loadingDialog = new LoadingDialog(this, R.style.CustomDialog, message);
        if (!isFinishing()) {
            loadingDialog.show();
        }
        return loadingDialog;
    }

    /**
     * 在内容控件的位置显示错误界面
     */
    public void showErrorView(View contentView) {
        if (commonErrorView == null) {
            // Built once around the first content view passed in; a later call with a different
            // view reuses the first one until dismissErrorView clears it.
            commonErrorView = new CommonErrorView(this, (ViewGroup) contentView);
        }
        commonErrorView.showByType(CommonErrorView.TYPE_ERROR);
    }

    public void dismissErrorView() {
        if (commonErrorView != null) {
            // Switches back to the content before removing the error view, then drops the
            // reference so the next showErrorView builds a new one.
            commonErrorView.showByType(CommonErrorView.TYPE_CONTENT);
            commonErrorView.dismissView();
            commonErrorView = null;
        }
    }
}
