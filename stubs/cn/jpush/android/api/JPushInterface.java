/* Stand-in for the JPush client SDK, which no package registry serves: only the members this app calls. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/** No push service is reachable here: the broadcast names stay, and the page hooks do nothing. */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Empty; the real SDK registers these with JPush's server.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
    }
}
