/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no package registry serves: only the members this app calls. */
package com.tencent.mm.sdk.modelbase;

/** The WeChat app's answer to a request: 0 done, -1 failed, -2 cancelled. */
public class BaseResp {
    public int errCode;
}
