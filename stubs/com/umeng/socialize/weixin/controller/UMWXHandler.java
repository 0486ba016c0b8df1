/* Stand-in for the old Umeng social SDK, which no package registry serves: only the members this app calls. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private final Context context;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.context = context;
    }

    public void setRefreshTokenAvailable(boolean available) {
    }

    /**
     * Ignored; in Umeng, true means Moments.
     */
    public void setToCircle(boolean toCircle) {
    }

    /** Whether the WeChat app is on this device (it is not, unless a test installs it). */
    public boolean isClientInstalled() {
        return isInstalled(context, "com.tencent.mm");
    }
}
