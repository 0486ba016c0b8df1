/* Stand-in for the old Umeng social SDK, which no package registry serves: only the members this app calls. */
package com.umeng.socialize.sso;

import android.content.Context;

public class UMQQSsoHandler extends UMSsoHandler {
    private final Context context;

    /**
     * Keys are ignored here; Umeng uses them for QQ.
     */
    public UMQQSsoHandler(Context context, String appId, String appKey) {
        this.context = context;
    }

    /** Whether the QQ app is on this device (it is not, unless a test installs it). */
    public boolean isClientInstalled() {
        return isInstalled(context, "com.tencent.mobileqq");
    }
}
