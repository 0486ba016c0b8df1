/*
 * Posts status-bar notifications, each under a fresh id from a counter held in the singleton, so
 * new ones stack instead of replacing older ones. On Android O and later it first creates or
 * refreshes a channel named after the app label. When an action is given, tapping the notification
 * opens an activity in this package with fragmentLabel set to InteractionFragment.
 */
package net.velnetro.lndspd.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

/**
 * 状态栏通知（节目开播提醒）
 */
public class NotificationUtils {

	private static final String CHANNEL_ID = "lndspd_notice";
	private static final NotificationUtils instance = new NotificationUtils();

	/* 每条通知一个新的id，后来的不覆盖先前的 */
	private int notificationId = 0;

	private NotificationUtils() {

	}

	public static NotificationUtils getInstance() {
		return instance;
	}

	/**
	 * 显示一条通知，点击后以 activityAction 为action打开界面并选中互动页（为空时只显示）
	 */
	public void showNotification(Context context, String title, String info, String activityAction) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		// The same counter also serves as the PendingIntent request code. Each notification
		// therefore keeps its own intent, instead of FLAG_UPDATE_CURRENT rewriting the previous
		// one. The counter is not stored, so it restarts at 1 with the process.
		notificationId++;
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence channelName = context.getApplicationInfo().loadLabel(context.getPackageManager());
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(info)
				.setTicker(info)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);
		if (!TextUtils.isEmpty(activityAction)) {
			Intent intent = new Intent(activityAction);
			intent.setPackage(context.getPackageName());
			intent.putExtra("fragmentLabel", "InteractionFragment");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			// FLAG_IMMUTABLE exists only from API 23, hence the version check; it stops the
			// intent's contents being changed by whoever sends it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, flags));
		}
		manager.notify(notificationId, builder.build());
	}
}
