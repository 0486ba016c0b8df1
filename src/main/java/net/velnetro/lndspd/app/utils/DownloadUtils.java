/*
 * Queues file downloads through the system DownloadManager into a folder under external storage
 * and records each queued download in the static downloadTasks list. downloadFile builds the
 * target folder, removes any older file of the same name and enqueues the request. It then appends
 * a map of the download id, sub-folder and file name, which a completion receiver later finds by
 * id. A failure before the map is added shows a short toast and leaves the list unchanged.
 */
package net.velnetro.lndspd.app.utils;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件下载：使用系统的DownloadManager下载到 <外部存储>/lnds/<子目录>/ 下
 */
public class DownloadUtils {

	/**
	 * 进行中的下载任务，每项的键为 downloadId、fileDir、fileName。
	 * DownloadCompleteReceiver 按 downloadId 找到任务并移除。
	 */
	public static List<Map<String, String>> downloadTasks = new ArrayList<Map<String, String>>();

	private static final DownloadUtils instance = new DownloadUtils();

	private DownloadUtils() {

	}

	public static DownloadUtils getInstance() {
		return instance;
	}

	/**
	 * 下载文件
	 * @param context
	 * @param url 下载地址
	 * @param fileDir lnds下的子目录，空串表示直接放在lnds下
	 * @param fileName 保存的文件名，同名文件会被替换
	 */
	public void downloadFile(Context context, String url, String fileDir, String fileName) {
		// A null folder becomes the empty string, so the file lands directly in /lnds. Trimming
		// here means the fileDir stored in the task matches the folder actually created.
		fileDir = (fileDir == null ? "" : fileDir.trim());
		try {
			// The same folder the receiver rebuilds from fileDir.
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lnds" + (fileDir.equals("") ? "" : "/" + fileDir));
			dir.mkdirs();
			File file = new File(dir, fileName);
			// Removing an existing file before queuing is what lets the new download replace it.
			if (file.exists()) {
				file.delete();
			}
			Request request = new Request(Uri.parse(url));
			request.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE);
			request.setDestinationUri(Uri.fromFile(file));
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// The id is stored as a decimal string, so any lookup must compare against the id
			// converted the same way.
			long downloadId = downloadManager.enqueue(request);

			Map<String, String> task = new HashMap<String, String>();
			task.put("downloadId", "" + downloadId);
			task.put("fileDir", fileDir);
			task.put("fileName", fileName);
			downloadTasks.add(task);
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
