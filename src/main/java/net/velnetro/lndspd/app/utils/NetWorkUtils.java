/*
 * Returns the active network only when it reports connected, so a network that is still connecting
 * counts the same as none.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

	/**
	 * 当前已连接的网络；没有网络或未连上时返回null
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}
}
