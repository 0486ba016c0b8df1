/*
 * Passes the alias and tags to JPushInterface.setAliasAndTags, using the application context
 * rather than the caller's.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送的别名与标签
 */
public class JPushHelper {

	/**
	 * 设置本设备的推送别名和标签，替换之前设置的；空别名和空标签集合表示解除与用户的绑定
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.setAliasAndTags(context.getApplicationContext(), alias, tags);
	}
}
