/* Stand-in for the old Umeng analytics SDK, which no package registry serves: only the members this app calls. */
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enable) {
    }
}
