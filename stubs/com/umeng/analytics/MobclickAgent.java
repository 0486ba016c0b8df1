/* Stand-in for the old Umeng analytics SDK, which no package registry serves: only the members this app calls. */
package com.umeng.analytics;

import android.content.Context;

/** Nothing is counted or sent here. */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
