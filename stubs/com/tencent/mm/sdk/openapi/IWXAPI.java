/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no package registry serves: only the members this app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * The WeChat app is not installed here (a test may install a package "com.tencent.mm" to reach
 * the pay path). A pay request then stands in for the WeChat app: it answers by starting the app's
 * pay-result entry screen (wxapi.WXPayEntryActivity), which takes the answer through handleIntent.
 * The answer is -2 (cancelled, unpaid) unless a test's own call to {@link #setNextPayResult}
 * sets it for the next request.
 */
public class IWXAPI {
    public static final int PAY_CANCELLED = -2;

    private static final String ERR_CODE = "errCode";

    private static Integer nextPayResult;

    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    /** Test hook: the next pay request answers with this errorCode (0 paid, -1 failed, -2 cancelled). */
    public static synchronized void setNextPayResult(int errorCode) {
        nextPayResult = errorCode;
    }

    private static synchronized int takePayResult() {
        int result = nextPayResult != null ? nextPayResult : PAY_CANCELLED;
        nextPayResult = null;
        return result;
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The real SDK also checks that the installed WeChat supports the API. Here any installed
     * package of that name counts.
     */
    public boolean isWXAppSupportAPI() {
        return isWXAppInstalled();
    }

    public boolean sendReq(PayReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        Intent answer = new Intent();
        answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra(ERR_CODE, takePayResult());
        context.startActivity(answer);
        return true;
    }

    /** Hands the WeChat app's answer that started the entry screen to its handler. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(ERR_CODE, PAY_CANCELLED);
        handler.onResp(resp);
        return true;
    }
}
