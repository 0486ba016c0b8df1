/*
 * Clears every WebView cookie, and turns lndspd: links into implicit intents that open app
 * screens.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class WebViewHelper {
	public static void clearCookies(Context ctx){
		// The sync manager instance must exist before getInstance().sync() below, which pushes the
		// removal to storage.
		CookieSyncManager.createInstance(ctx);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync(); 
	}

	/**
	 * 打开App界面 DeepLink
	 */
	public static boolean openAppLink(Context context, String url){
		boolean result=false;
		// Only URLs starting with lndspd: are handled and return true; all other URLs return false
		// without starting anything.
		if(url.startsWith("lndspd:")){
			result=true;
			Intent intent = new Intent();
			// Checks run in order, so a URL containing both goods and topic opens OpenCommodity; a
			// URL matching none still starts an intent carrying only the data URI.
			if(url.contains("goods")){
				intent.setAction("OpenCommodity");
			}else if (url.contains("topic")) {
				intent.setAction("OpenTopic");
			}else if (url.contains("circle")) {
				intent.setAction("OpenCircle");
			}
			intent.setData(Uri.parse(url));// 设置待打开的链接地址
			// startActivity throws if no activity handles the intent.
			context.startActivity(intent);
		}
		return result;
	}
}
