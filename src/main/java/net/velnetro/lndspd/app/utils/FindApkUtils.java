/*
 * Reports whether an app package is installed by asking the PackageManager for its package info
 * and treating NameNotFoundException as not installed. The three public checks differ only in the
 * package name they pass.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 第三方应用是否已安装（决定是否显示对应的登录、绑定和分享入口）
 */
public class FindApkUtils {

	public static boolean isQqInstalled(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	public static boolean isWechatInstalled(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	public static boolean isSinaWeiboInstalled(Context context) {
		return isInstalled(context, "com.sina.weibo");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// The returned info is discarded; only whether the call throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
