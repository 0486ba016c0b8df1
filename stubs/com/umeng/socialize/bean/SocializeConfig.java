/* Stand-in for the old Umeng social SDK, which no package registry serves: only the members this app calls. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** The stand-in starts no SSO screen, so no activity result ever belongs to one of its handlers. */
public class SocializeConfig {
    public void closeToast() {
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    public void setSinaCallbackUrl(String url) {
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
