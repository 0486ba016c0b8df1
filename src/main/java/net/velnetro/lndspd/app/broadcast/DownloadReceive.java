/*
 * Acts on a finished download. When the broadcast's download id equals the id kept in
 * DownApkUtils, it builds an ACTION_VIEW intent typed as an Android package and starts it, so that
 * an installer can open the file. On newer API levels the file's Uri comes from DownloadManager,
 * and otherwise from DownApkUtils.apkPath. If no activity can handle that Uri, it looks up the
 * file path through the content resolver and tries again with a file Uri.
 */
package net.velnetro.lndspd.app.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.File;

import net.velnetro.lndspd.app.utils.DownApkUtils;

public class DownloadReceive extends BroadcastReceiver {

    public String getPathFromUri(Context context, Uri uri) {
        String[] projection = {"_data"};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // Reads the _data column of the first row the content resolver returns for uri, and yields
        // null when the cursor has no rows.
        String result = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
        cursor.close();
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //判断广播是否是下载完成广播
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownApkUtils.getInstance();
        if (id == DownApkUtils.downloadId) {
            DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Intent install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the activity is started from a receiver's Context rather
            // than from an Activity.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addCategory(Intent.CATEGORY_DEFAULT);
            Uri data;
            if (Build.VERSION.SDK_INT > 11) {
                data = downManager.getUriForDownloadedFile(id);
            } else {
                DownApkUtils.getInstance();
                File file = (new File(DownApkUtils.apkPath));
                data = Uri.fromFile(file);
            }
            install.setDataAndType(data, "application/vnd.android.package-archive");
            if (install.resolveActivity(context.getPackageManager()) != null) {
                //防止没有安装的情况
                context.startActivity(install);
            } else if (data != null) {
                String downPath = getPathFromUri(context, data);
                File apkFile = downPath == null ? null : new File(downPath);
                if (apkFile != null && apkFile.exists()) {
                    install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    context.startActivity(install);
                }
            }
        }
    }
}
