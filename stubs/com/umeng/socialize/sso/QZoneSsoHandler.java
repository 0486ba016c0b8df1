/* Stand-in for the old Umeng social SDK, which no package registry serves: only the members this app calls. */
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {
    /**
     * Ignores all three; Umeng registers Qzone sharing with them.
     */
    public QZoneSsoHandler(Context context, String appId, String appKey) {
    }
}
