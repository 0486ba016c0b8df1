/*
 * Handles two kinds of broadcast. When "needNotifyFlag" is true, it shows a notification built
 * from the intent's title, info and activity action. It then deletes the stored
 * InteractonProgramDataBaseInfo row whose alarm id matches and announces
 * "AlarmReceiveBroadcastReceiver". Otherwise, only intents whose "type" is "getTommorowPrograms"
 * or "refreshPlayingProgram" are passed on as an "InterationAlarmBroadcastReceiver" broadcast with
 * the same type.
 */
package net.velnetro.lndspd.app.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.beans.InteractonProgramDataBaseInfo;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.utils.NotificationUtils;

/**
 * 
 * 闹钟广播
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("needNotifyFlag", false)) {
			// 是否需要提示弹框
			String title = intent.getStringExtra("title");
			String info = intent.getStringExtra("info");
			String activityAction = intent.getStringExtra("activityAction");
			// 闹钟ID 后期需要用到
			int alarmId = intent.getIntExtra("alarmId", 0);
			NotificationUtils.getInstance()
					.showNotification(context, title, info, activityAction);
			// 数据库中删除闹钟
			DbUtils dbUtils = DbUtils.create(context);
			List<InteractonProgramDataBaseInfo> tempTempInteractonProgramDataBaseInfoList = new ArrayList<InteractonProgramDataBaseInfo>();
			try {
				// The table is created before findAll so a first run on an empty database reads no
				// rows instead of failing. A DbException leaves the list empty, so no row is
				// deleted.
				dbUtils.createTableIfNotExist(InteractonProgramDataBaseInfo.class);
				tempTempInteractonProgramDataBaseInfoList = dbUtils
						.findAll(InteractonProgramDataBaseInfo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			int index = -1;
			// findAll may hand back null, so the search is guarded.
			if (tempTempInteractonProgramDataBaseInfoList != null) {
				// Only the first row with a matching id is deleted. A missing "alarmId" extra
				// reads as 0 and matches a row stored with id 0.
				for (int i = 0; i < tempTempInteractonProgramDataBaseInfoList.size(); i++) {
					if (tempTempInteractonProgramDataBaseInfoList.get(i)
							.getAlarmId() == alarmId) {
						index = i;
						break;
					}
				}
				if (index != -1) {
					try {
						dbUtils.delete(tempTempInteractonProgramDataBaseInfoList
								.get(index));
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}

			// Sent whether or not a row was found or deleted.
			context.sendBroadcast(new Intent("AlarmReceiveBroadcastReceiver"));

		} else {
			// 监听添加互动节目之后是否要推送的广播
			if (intent.hasExtra("type")
					&& (intent.getStringExtra("type").equals("getTommorowPrograms") || intent
							.getStringExtra("type")
							.equals("refreshPlayingProgram"))) {
				Intent mIntent = new Intent("InterationAlarmBroadcastReceiver");
				mIntent.putExtra("type", intent.getStringExtra("type"));
				context.sendBroadcast(mIntent);
			}
		}
	}
}
