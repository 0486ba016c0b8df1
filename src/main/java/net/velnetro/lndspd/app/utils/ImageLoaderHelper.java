/*
 * Builds Universal Image Loader display options. Both variants cache in memory and on disk, honour
 * EXIF orientation and decode to RGB_565; only the first sets a placeholder resource.
 */
package net.velnetro.lndspd.app.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader 的显示选项
 */
public class ImageLoaderHelper {

	/**
	 * 加载中、地址为空和加载失败时都显示 defaultImageRes；图片缓存在内存和磁盘
	 */
	public static DisplayImageOptions getDisplayImageOptions(int defaultImageRes) {
		// RGB_565 stores two bytes per pixel instead of four and has no alpha channel, so
		// transparent areas are lost.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageRes)
				.showImageForEmptyUri(defaultImageRes)
				.showImageOnFail(defaultImageRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 不带占位图的选项：加载完成前不显示内容，图片缓存在内存和磁盘
	 */
	public static DisplayImageOptions getDefaultOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
