/*
 * Opens a configured page item according to its openType code. For "1" the address is first
 * offered to WebViewHelper.openAppLink, and only when that returns false is WebviewActivity
 * started with type 1000 and the address. For "2" CommodityActivity is started with the id as
 * productid.
 */
package net.velnetro.lndspd.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import net.velnetro.lndspd.app.activitys.CommodityActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;

/**
 * 页面配置项（活动、推荐位）的打开方式
 */
public class HomeHelper {

	/**
	 * 按 openType 打开一项：
	 * "1" 网页，openId 为地址（lndspd: 链接在应用内打开）；"2" 商品，openId 为商品id。
	 * 其他类型或openId为空时不打开。word、picUrl 是该项的文字和图片，打开时不用。
	 */
	public static void openPage(Activity activity, String openType, String openId, String word, String picUrl) {
		if (TextUtils.isEmpty(openId)) {
			return;
		}
		if ("1".equals(openType)) {
			// A true result means nothing further is started here.
			if (!WebViewHelper.openAppLink(activity, openId)) {
				Intent intent = new Intent(activity, WebviewActivity.class);
				intent.putExtra("type", 1000);
				intent.putExtra("url", openId);
				activity.startActivity(intent);
			}
		} else if ("2".equals(openType)) {
			Intent intent = new Intent(activity, CommodityActivity.class);
			intent.putExtra("productid", openId);
			activity.startActivity(intent);
		}
	}
}
