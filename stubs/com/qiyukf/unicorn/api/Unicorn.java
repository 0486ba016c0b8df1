/* Stand-in for the QiYu (Unicorn) customer-service SDK, which no package registry serves: only the members this app calls. */
package com.qiyukf.unicorn.api;

import android.content.Context;

/**
 * No chat service is reachable here: the user info is kept, and opening the chat
 * only records what it was opened with (for tests); no chat screen shows.
 */
public class Unicorn {
    private static YSFUserInfo userInfo;
    private static ConsultSource lastConsultSource;

    public static boolean isServiceAvailable() {
        return true;
    }

    public static void updateOptions(YSFOptions newOptions) {
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastConsultSource = source;
    }

    /** Test hook: the user info last set (null after a reset). */
    public static YSFUserInfo getUserInfoForTest() {
        return userInfo;
    }

    /** Test hook: what the chat was last opened with. */
    public static ConsultSource getLastConsultSourceForTest() {
        return lastConsultSource;
    }
}
