/*
 * Copies images from http(s) addresses or local paths into files, each call on a new background
 * thread. downloadImage saves to a caller-given place and broadcasts the path, count and link on
 * success; saveImage saves under external storage with a time-stamped name and reports the outcome
 * in a Toast. Both go through saveTo, which writes a .tmp file and renames it over the target.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片下载：启动页图片与预览图的保存，在后台线程中完成
 */
public class DownLoadImageHelperUntils {

	/**
	 * Created eagerly; the class keeps no other state, so one shared instance serves every call.
	 */
	private static final DownLoadImageHelperUntils instance = new DownLoadImageHelperUntils();

	private DownLoadImageHelperUntils() {

	}

	public static DownLoadImageHelperUntils getInstance() {
		return instance;
	}

	/**
	 * 下载图片到 dir/fileName，成功后发送广播 DOWNLOAD_COMPLETE_ACTION，
	 * 带 path（图片的本地路径）、count、link，由启动页接收并显示。下载失败不发广播。
	 */
	public void downloadImage(final Context context, final String url, final String dir, final String fileName,
							  final int count, final String link) {
		new Thread() {
			@Override
			public void run() {
				File file = new File(dir, fileName);
				if (saveTo(url, file)) {
					Intent intent = new Intent();
					intent.putExtra("path", file.getPath());
					intent.putExtra("count", count);
					intent.putExtra("link", link);
					intent.setAction("DOWNLOAD_COMPLETE_ACTION");
					context.sendBroadcast(intent);
				}
			}
		}.start();
	}

	/**
	 * 把预览中的图片（网络地址或本地路径）保存到 <外部存储>/lnds/saveImage/，完成后提示保存位置
	 */
	public void saveImage(final Context context, final String url) {
		final String dir = Environment.getExternalStorageDirectory() + "/lnds/saveImage/";
		// Names have one-second resolution, so two saves in the same second share a name and the
		// later one replaces the earlier.
		final String fileName = "dspd" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".png";
		// Bound to the main looper so the Toast is shown on the UI thread rather than the worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final boolean saved = saveTo(url, new File(dir, fileName));
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, saved ? "图片已保存至：" + dir : "图片保存失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	/**
	 * 读出url（http/https地址，或file://与普通路径）写入file。先写临时文件再改名，
	 * 所以中断的下载不会留下一个看似完整的文件。
	 */
	private boolean saveTo(String url, File file) {
		File dir = file.getParentFile();
		// A missing folder is created first; if that fails the copy ends with false.
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		File temp = new File(file.getPath() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection connection = null;
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				in = connection.getInputStream();
			} else {
				in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
			}
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closed before the rename so every byte is written out; set to null so the finally
			// block does not close it again.
			out.close();
			out = null;
			// An existing target is deleted first; the result is true only when that delete (if
			// needed) and the rename both succeed.
			return (!file.exists() || file.delete()) && temp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (connection != null) {
				connection.disconnect();
			}
			// Removes a leftover .tmp after any failure; after a successful rename there is
			// nothing left to delete.
			temp.delete();
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
