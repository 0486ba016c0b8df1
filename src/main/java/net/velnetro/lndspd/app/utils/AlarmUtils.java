package net.velnetro.lndspd.app.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Date;

import net.velnetro.lndspd.app.utils.receiver.AlarmReceiver;

/**
 * Description:闹钟相关类
 */
public class AlarmUtils {

	/**
	 * All alarm settings share this one instance, so the title, info and action fields hold
	 * whatever the latest scheduleAlarmWithInfo call set.
	 */
	private static final AlarmUtils instance = new AlarmUtils();
	public static int count = 0;
	private String title = "";
	private String info = "";
	private String activityAction = "";

	/**
	 * 设置闹铃
	 * 
	 * @param context
	 * @param date
	 * @param position
	 * @param needNotifyFlag
	 * @param type
	 */
	private void setAlarm(Context context, Date date, int position, boolean needNotifyFlag,String type) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		if (needNotifyFlag) {
			alarmIntent.putExtra("alarmId", position);
			alarmIntent.putExtra("title", title);
			alarmIntent.putExtra("info", info);
			alarmIntent.putExtra("activityAction", activityAction);
		}
		if (!TextUtils.isEmpty(type)) {
			alarmIntent.putExtra("type", type);
		}
		alarmIntent.putExtra("needNotifyFlag", needNotifyFlag);
		alarmIntent.setAction("clock.broadcast");
		// The request code is the position, so scheduling again with the same position replaces
		// that alarm's pending intent, and cancelBroadcast can find it again.
		PendingIntent pi = PendingIntent.getBroadcast(context, position,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置闹钟
		// Wake up alarm types will wake up the device if it is asleep.
		am.set(AlarmManager.RTC_WAKEUP, date.getTime(), pi);
	}

	private void setAlarmContent(String title, String info,
			String activityAction) {
		this.title = title;
		this.info = info;
		this.activityAction = activityAction;
	}

	/**
	 * Cancel broadcast.
	 * 
	 * @param context
	 * @param position
	 *            the position
	 */
	private void cancelBroadcast(Context context, int position) {
		// 获得AlarmManager对象
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 创建一个PendingIntent对象
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		// Cancelling matches on action, component and request code, and extras are ignored, so
		// this intent only needs the same action and position used when the alarm was set.
		alarmIntent.setAction("clock.broadcast");
		PendingIntent pi = PendingIntent.getBroadcast(context, position,
				alarmIntent, 0);
		// 取消alarmManager的广播
		am.cancel(pi);
	}

	public static AlarmUtils getInstance() {
		return instance;
	}

	private AlarmUtils() {
	}

	/**
	 * Cancel alarm.
	 * 
	 * @param context
	 * @param position
	 *            the position
	 */
	public void cancelAlarm(Context context, int position) {
		cancelBroadcast(context, position);
	}

	/**
	 * Schedule alarm.
	 * 
	 * @param context
	 * @param date
	 * @param position
	 *            the position
	 * @param type
	 */
	public void scheduleAlarm(Context context, Date date, int position,String type) {
		setAlarm(context, date, position, false,type);

	}

	public void scheduleAlarmWithInfo(Context context, Date date,
			String title, String info, String activityAction, int position) {
		// The content is stored on the shared instance first, because setAlarm reads these fields
		// only when needNotifyFlag is true.
		setAlarmContent(title, info, activityAction);
		setAlarm(context, date, position, true, null);
	}
	
}
