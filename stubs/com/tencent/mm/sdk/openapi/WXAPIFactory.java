/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no package registry serves: only the members this app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(context);
    }
}
