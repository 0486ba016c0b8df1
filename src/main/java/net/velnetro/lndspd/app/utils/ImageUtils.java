/*
 * Decodes a drawable resource into a BitmapDrawable at RGB_565, reading it from the raw resource
 * stream.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片资源加载
 */
public class ImageUtils {

	/**
	 * 以RGB_565读入一张图片资源，比 getDrawable 省一半内存（引导页大图）。
	 * 内存不够时抛出的 OutOfMemoryError 由调用方处理。
	 */
	public static Drawable loadDrawable(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			return new BitmapDrawable(context.getResources(), bitmap);
		} finally {
			// The finally block closes the stream whether decoding returns or throws; a failure to
			// close is only printed.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
