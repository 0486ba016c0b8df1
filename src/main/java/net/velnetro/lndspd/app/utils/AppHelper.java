/*
 * Reads this app's own package info through PackageManager; when the lookup fails it falls back to
 * an empty PackageInfo, so getVersionCode then yields "0" instead of throwing.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用自身的版本信息
 */
public class AppHelper {

	/**
	 * 本应用的包信息。读不到时返回一个空的PackageInfo（versionCode为0、versionName为null）。
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return new PackageInfo();
		}
	}

	/**
	 * 版本号（versionCode）的文字形式，调用方再转成int上报
	 */
	public static String getVersionCode(Context context) {
		return String.valueOf(getPackageInfo(context).versionCode);
	}
}
