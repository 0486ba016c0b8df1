/*
 * Downloads a file through the system DownloadManager into external storage at /lnds or
 * /lnds/<path>, under fileName. download sets storageRoot, has configureRequest build the shared
 * request, sets notification visibility and enqueues the request. The enqueue id and the
 * destination path are left in the public statics downloadId and apkPath for other code. Any
 * exception in download ends in a short failure toast.
 */
package net.velnetro.lndspd.app.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * APK下载管理器
 *
 * 使用系统的DownloadManager下载一个APK
 */
@SuppressLint("NewApi")
public class DownApkUtils {

	public static long downloadId = 0;
	public static String apkPath = "";
	private static final DownApkUtils instance = new DownApkUtils();
	private String storageRoot;
	/**
	 * Rebuilt by configureRequest on each call and read by download right after it, so the two
	 * must run in that order.
	 */
	private Request request = null;

	private DownApkUtils() {

	}

	/**
	 * 获取下载Apk对象的单例模型
	 * @return
     */
	public static DownApkUtils getInstance() {
		return instance;
	}

	/**
	 * 添加下载APK请求
	 * @param context
	 * @param request
     */
	private void enqueueDownload(Context context, Request request) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadId = downloadManager.enqueue(request);
	}

	/**
	 * 配置下载Apk请求的有效路径
	 * @param context
	 * @param url
	 * @param path
	 * @param fileName
     */
	private void configureRequest(Context context, String url, String path, String fileName) {
		try {
			request = new Request(Uri.parse(url));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		//允许的网络类型
		request.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE);

		//在下载管理界面中显示
		request.setVisibleInDownloadsUi(true);
		request.setShowRunningNotification(false);

		// The path is trimmed, so " apk " gives "/lnds/apk" and "" gives "/lnds", making apkPath
		// storageRoot + "/lnds/apk/" + fileName in the first case.
		String des_path = "/lnds" + (path.trim().equals("") ? "" : "/" + path.trim());
		File destinationFile = new File(storageRoot, des_path);
		// The destination and apkPath are set only when the folder already exists or mkdirs
		// creates it.
		if (!destinationFile.exists()) {
			if (destinationFile.mkdirs()) {
				apkPath = storageRoot + des_path + "/" + fileName;
				request.setDestinationUri(Uri.fromFile(new File(apkPath)));
			}
		} else {
			apkPath = storageRoot + des_path + "/" + fileName;
			request.setDestinationUri(Uri.fromFile(new File(apkPath)));
		}
	}

	/**
	 * 下载APK
	 * @param context
	 * @param url
	 * @param path
	 * @param fileName
	 * @param isShowNotification
     */
	public void download(Context context, String url, String path, String fileName, boolean isShowNotification) {

		//获取外部存储位置
		storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

		// A null path is treated as empty, which selects the /lnds folder itself.
		path = (path == null ? "" : path);

		try {
			//处理下载路径
			configureRequest(context, url, path, fileName);

			//根据SDK版本来设置在下载情况下在通知栏中是否显示
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				// Above API 11, visibility is set explicitly: hidden when isShowNotification is
				// false, otherwise shown while running and after completion.
				if (!isShowNotification) {
					request.setNotificationVisibility(Request.VISIBILITY_HIDDEN);
				} else {
					request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				}
			} else {
				request.setShowRunningNotification(true);
			}
			// enqueue stores the new id in downloadId, replacing any earlier one.
			enqueueDownload(context, request);
		}catch (Exception ex){
			Toast.makeText(context,"下载失败",Toast.LENGTH_SHORT).show();
		}
	}
}
