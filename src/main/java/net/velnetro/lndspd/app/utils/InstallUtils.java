/*
 * Hands a downloaded APK to the system installer through an ACTION_VIEW intent with the
 * package-archive MIME type. Paths without an .apk ending in any letter case, or that are not an
 * existing regular file, return without starting anything. A failure to start the activity is
 * printed rather than thrown.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装下载完成的APK
 */
public class InstallUtils {

	private static final InstallUtils instance = new InstallUtils();

	private InstallUtils() {

	}

	public static InstallUtils getInstance() {
		return instance;
	}

	/**
	 * 打开系统安装界面安装指定的APK。
	 * DownloadCompleteReceiver 对每个完成的下载都会调用，图片等其他文件和不存在的文件在这里被跳过。
	 */
	public void install(Context context, String filePath) {
		if (filePath == null || !filePath.toLowerCase().endsWith(".apk")) {
			return;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is required when starting an activity from a context that is not an Activity,
		// such as a receiver's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			// No installer, or (targetSdk 24+) the system refuses a file:// Uri across apps.
			e.printStackTrace();
		}
	}
}
