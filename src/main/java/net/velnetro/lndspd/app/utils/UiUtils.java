/*
 * Converts dp to pixels using the current display density. measureScreen copies the default
 * display's pixel size and density into static fields on Constants.
 */
package net.velnetro.lndspd.app.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import net.velnetro.lndspd.app.config.Constants;

/**
 * 屏幕尺寸与单位换算
 */
public class UiUtils {

	/**
	 * dp换算成px，四舍五入
	 */
	public static int dipToPx(Context context, float dip) {
		// Rounds to the nearest pixel: 1.5 dp at density 3.0 is 4.5, which becomes 5 px.
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 测量屏幕，写入Constants.screenWidth、screenHeight、screenDensity
	 */
	public static void measureScreen(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// These fields keep the values of the last measureScreen call until it runs again.
		Constants.screenWidth = metrics.widthPixels;
		Constants.screenHeight = metrics.heightPixels;
		Constants.screenDensity = metrics.density;
	}
}
