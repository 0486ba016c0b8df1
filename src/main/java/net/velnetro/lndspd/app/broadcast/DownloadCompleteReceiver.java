/*
 * Installs a finished download. It matches the DownloadManager completion id against the pending
 * tasks in DownloadUtils.downloadTasks, builds the file path from the task's entries and passes
 * that path to InstallUtils.
 */
package net.velnetro.lndspd.app.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.util.Map;

import net.velnetro.lndspd.app.utils.DownloadUtils;
import net.velnetro.lndspd.app.utils.InstallUtils;

public class DownloadCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String filePath = "";
		String fileName = "";
		try {

			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) && DownloadUtils.downloadTasks != null) {

				long downloadCompleteId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Map<String, String> task;

				for (int i = 0; i < DownloadUtils.downloadTasks.size(); i++) {

					task = DownloadUtils.downloadTasks.get(i);

					// The id is compared as a decimal string. The first match is removed, and the
					// loop then breaks, so the removal shifts no index still to be visited.
					if (("" + downloadCompleteId).equals(task.get("downloadId"))) {

						DownloadUtils.downloadTasks.remove(i);

						// For example, a fileDir of " apk " and a fileName of a.apk give external
						// storage/lnds/apk/a.apk, and a blank fileDir gives external
						// storage/lnds/a.apk.
						filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "lnds" + "/" + (task.get("fileDir").trim().equals("") ? "" : task.get("fileDir").trim() + "/");
						fileName = task.get("fileName");

						InstallUtils.getInstance().install(context, filePath + fileName);
						break;
					}
				}
			} else {

				// Reached for any other action or when no task list exists, and shows a short
				// failure toast.
				Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

			InstallUtils.getInstance().install(context, filePath + fileName);
		}
	}
}
