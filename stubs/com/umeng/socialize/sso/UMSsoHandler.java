/* Stand-in for the old Umeng social SDK, which no package registry serves: only the members this app calls. */
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** A platform handler. Registering it changes nothing here; no SSO screen is started. */
public abstract class UMSsoHandler {
    public void addToSocialSDK() {
    }

    /**
     * Empty; Umeng finishes the SSO login here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
