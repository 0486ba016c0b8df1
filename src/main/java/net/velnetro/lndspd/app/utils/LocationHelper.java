/*
 * Holds the latest location result in static fields that other code writes. getRegion derives the
 * region code from lastLocation.
 */
package net.velnetro.lndspd.app.utils;

import com.baidu.location.BDLocation;

/**
 * 最近一次定位的结果
 */
public class LocationHelper {

	/* 定位状态：0 定位中，1 成功，-1 失败 */
	public static int locationState = -1;

	/* 最近一次成功的定位（有城市和城市编码），没有时为null */
	public static BDLocation lastLocation;

	private static final LocationHelper instance = new LocationHelper();

	private LocationHelper() {

	}

	public static LocationHelper getInstance() {
		return instance;
	}

	/**
	 * 所在城市的编码，商城按它区分地区；还没有定位结果时为空串
	 */
	public String getRegion() {
		// Copying the field to a local keeps both reads on the same object even if another thread
		// replaces it in between.
		BDLocation location = lastLocation;
		if (location == null || location.getCityCode() == null) {
			return "";
		}
		return location.getCityCode();
	}
}
