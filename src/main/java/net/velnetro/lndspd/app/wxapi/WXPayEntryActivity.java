/*
 * Takes the result that the WeChat SDK delivers in the launching intent, rebroadcasts its error
 * code inside this app, and closes itself. A first launch and a relaunch through onNewIntent both
 * pass their intent to the same handler.
 */
package net.velnetro.lndspd.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信把结果交给本界面，本界面以广播 WXPayFinish 转给支付界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent, not the one the activity was
        // created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("WXPayFinish");
        // Limits delivery to receivers in this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("errorCode", resp.errCode);
        sendBroadcast(intent);
        finish();
    }
}
