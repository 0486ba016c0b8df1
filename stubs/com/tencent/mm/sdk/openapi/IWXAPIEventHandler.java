/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no package registry serves: only the members this app calls. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** The app's entry screen that the WeChat app answers to. */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
