/*
 * Small UI utilities: reading the status bar height through reflection, clearing the app cache on
 * a worker thread with a toast on completion, giving ListViews a transparent, scrollbar-free
 * style, and hiding the soft keyboard.
 */
package net.velnetro.lndspd.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseApplication;

public class UIHelper {
	public static int getStatusBarHeight(Context ctx){
		int statusBarHeight=0;
		try {
			// Reads the status_bar_height id from the platform's internal dimen class by
			// reflection; any failure along the way leaves the result at 0.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object o = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(o).toString());
			statusBarHeight= ctx.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	
	
	/**
	 * 清空app缓存
	 * 
	 * @param context
	 */
	public static void clearAppCache(Activity context) {
		final BaseApplication app = (BaseApplication) context.getApplication();
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the UI thread, where the toasts then appear.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Toast.makeText(app.getApplicationContext(),"清除缓存成功",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(app.getApplicationContext(),"清除缓存失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					app.clearAppCache();
					// what is 1 on success and -1 on any exception, which chooses the success or
					// failure toast.
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public static void setupListView(Context ctx, ListView listView, final int dividerDp) {
		listView.setSelector(R.color.transparency);
		listView.setCacheColorHint(ctx.getResources().getColor(R.color.transparency));
		listView.setDivider(null);
		// Set after setDivider, which resets the height from the drawable (0 for null); dividerDp
		// is converted from dp to pixels.
		listView.setDividerHeight(UiUtils.dipToPx(ctx, dividerDp));
		listView.setVerticalScrollBarEnabled(false);
	}
	
	//为解决listView 分割线问题
	public static void setupListViewWithDivider(Context ctx, ListView listView, final int dividerDp,boolean show) {
		listView.setSelector(R.color.transparency);
		listView.setCacheColorHint(ctx.getResources().getColor(R.color.transparency));
		// A gray divider is drawn only when show is true and dividerDp is exactly 1; every other
		// combination removes it.
		if(show&&dividerDp==1){
			Drawable divider =ctx.getResources().getDrawable(R.color.grayD6D6D6);
			listView.setDivider(divider);
		}else {
			listView.setDivider(null);
		}
		// Unlike setupListView, dividerDp is passed here as raw pixels without dp conversion.
		listView.setDividerHeight(dividerDp);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFooterDividersEnabled(true);//显示底部分割线
	}



	public static void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method manager reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
