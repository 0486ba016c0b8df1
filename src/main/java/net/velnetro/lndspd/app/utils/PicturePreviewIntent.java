/*
 * An Intent preset to start PicturePreviewActivity. Its setters store the photo list under the key
 * "1" and the starting index under "extra_current_item", the keys that activity has to read.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import net.velnetro.lndspd.app.activitys.PicturePreviewActivity;

/**
 * 打开图片预览界面的Intent
 */
public class PicturePreviewIntent extends Intent {

	public PicturePreviewIntent(Context context) {
		super(context, PicturePreviewActivity.class);
	}

	/**
	 * 要预览的图片地址
	 */
	public void setPhotoPaths(ArrayList<String> photoPaths) {
		putStringArrayListExtra("1", photoPaths);
	}

	/**
	 * 首先显示的图片序号
	 */
	public void setCurrentItem(int currentItem) {
		putExtra("extra_current_item", currentItem);
	}
}
