/*
 * Lets the user pay one order, named by the "orderId" intent extra, with Alipay or WeChat Pay, and
 * shows the amount due. Tapping an option asks the server through HttpIndentHelper for payment
 * data for that order. Alipay data goes to PayTask on a worker thread, and its result string comes
 * back to payHandler on the main thread. WeChat data is copied into a PayReq and sent through the
 * WeChat SDK; its outcome arrives as a "WXPayFinish" broadcast caught by an inner receiver, which
 * is registered in onCreate and unregistered in onDestroy. On success both paths send
 * "OrderChangecastReceiver" and close the page.
 */
package net.velnetro.lndspd.app.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;
import com.pay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.AliPayBean;
import net.velnetro.lndspd.app.beans.WXPayBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.NumberUtils;

/**
 * 选择支付方式页面
 */
public class SelectPaymentActivity extends BaseActivity {
    private RelativeLayout alipayLayout, wechatPayLayout;
    private TextView moneyTextView;
    /**
     * Replaced in onCreate by the intent extra, so it becomes null when the caller sets no
     * "orderId".
     */
    private String orderId = "";
    /**
     * Used only for display; both payment requests send orderId alone.
     */
    private double totalAmountPayable;

    private View payWayDividerLine;
    /**
     * Created on first registration and left null until then, which unregisterPayReceiver relies
     * on.
     */
    private WXPayResultBroadcastReceiver payResultReceiver = null;
    /**
     * Shared SDK handle used by sendWxPayRequest; registered with the app id in onCreate and again
     * before each send.
     */
    private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Rebuilt by fillPayReq from wxPayBean before every WeChat send.
     */
    private PayReq payReq;
    /**
     * Created only by a WeChat tap, so the result receiver checks it for null before dismissing.
     */
    private ProgressDialog progressDialog = null;
    private WXPayBean wxPayBean = null;

    /**
     * Built without a Looper, so it binds to the thread that constructs the activity, the main
     * thread, where showToast and finish may run. Message what 1 carries the raw Alipay result
     * string from startAliPay.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    try {
                        // Only the value returned by a() is compared with the status codes below.
                        PayResult payResult = new PayResult((String) msg.obj);
                        if (null != payResult) {
                            payResult.b();
                            String resultStatus = payResult.a();
                            // resultStatus 为“9000”代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                showToast("支付成功");
                                // finish() only schedules closing, so the broadcast on the
                                // following lines still goes out from a live context.
                                finish();
                                // 发送广播，通知订单状态有变化
                                Intent intent = new Intent("OrderChangecastReceiver");
                                sendBroadcast(intent);
                            } else {
                                // "8000"代表支付结果还在等待确认
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    // The page stays open and no order-change broadcast is sent
                                    // for this status.
                                    showToast("支付结果确认中");

                                } else {
                                    if (TextUtils.equals(resultStatus, "6001")) {
                                        showToast("取消支付");
                                    } else {
                                        // 其他值视为支付失败
                                        showToast("支付失败");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged; the user sees no message.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    private void initTitleBar() {
        // The children are looked up inside the title bar layout, so left_button, title_name and
        // right_button resolve within it.
        RelativeLayout searchBar = (RelativeLayout) this.findViewById(R.id.select_payment_title_layout);
        ImageView backView = (ImageView) searchBar.findViewById(R.id.left_button);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPaymentActivity.this.finish();
            }
        });
        TextView title = (TextView) searchBar.findViewById(R.id.title_name);
        title.setText("订单支付");
        ImageView rightBtn = (ImageView) searchBar.findViewById(R.id.right_button);
        rightBtn.setVisibility(View.GONE);
    }


    private void initViews() {
        initTitleBar();

        moneyTextView = (TextView) this.findViewById(R.id.indent_money_textview);
        String price_format = this.getResources().getString(R.string.price_format_double);
        moneyTextView.setText(String.format(price_format, totalAmountPayable));
        String totalamount = String.format(price_format, totalAmountPayable);
        // The styled text from NumberUtils replaces the plain string set just above.
        moneyTextView.setText(NumberUtils.formatPriceText(totalamount, this, 17, 14));

        alipayLayout = (RelativeLayout) this.findViewById(R.id.alipay_layout);
        payWayDividerLine = (View) this.findViewById(R.id.pay_way_divider_line);
        wechatPayLayout = (RelativeLayout) this.findViewById(R.id.wechat_pay_layout);
        // WeChat Pay and its divider appear only when the WeChat app is installed and supports the
        // API; otherwise Alipay is the single option.
        if (isWeChatPayAvailable()) {
            payWayDividerLine.setVisibility(View.VISIBLE);
            wechatPayLayout.setVisibility(View.VISIBLE);
        } else {
            payWayDividerLine.setVisibility(View.GONE);
            wechatPayLayout.setVisibility(View.GONE);
        }

        alipayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same string is passed to OkHttpUtils in onDestroy.
                final String TAG = "SelectPaymentActivity";
                HttpIndentHelper.getInstance().payOrderByAlipay(TAG, SelectPaymentActivity.this, orderId, new HttpUICallback() {
                    @Override
                    public void dataEmpty(int statue) {

                    }

                    @Override
                    public void exception(String exStr) {
                        showToast(exStr);
                    }

                    @Override
                    public void failure(int statue, String msg) {
                        // TextUtils.isEmpty also covers null, so a missing server message falls
                        // back to the generic failure text.
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            showToast("支付失败");
                        }
                    }

                    @Override
                    public void success(String data, int statue) {
                        // Gson yields null for a null or empty body, in which case the tap ends
                        // silently.
                        AliPayBean aliOrderInfo = new Gson().fromJson(data, AliPayBean.class);
                        if (aliOrderInfo != null) {
                            startAliPay(aliOrderInfo.getData());
                        }
                    }
                });
            }
        });

        wechatPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new dialog and overwrites the field, so later dismiss calls
                // act on the newest one.
                progressDialog = new ProgressDialog(SelectPaymentActivity.this);
                progressDialog.setMessage("微信支付...");
                progressDialog.show();

                final String TAG = "SelectPaymentActivity";
                HttpIndentHelper.getInstance().payOrderByWxPay(TAG, SelectPaymentActivity.this, orderId, new HttpUICallback() {
                    @Override
                    public void dataEmpty(int statue) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void exception(String exStr) {
                        progressDialog.dismiss();
                        showToast(exStr);
                    }

                    @Override
                    public void failure(int statue, String msg) {
                        progressDialog.dismiss();
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            showToast("支付失败");
                        }
                    }

                    @Override
                    public void success(String data, int statue) {
                        progressDialog.dismiss();
                        try {
                            wxPayBean = new Gson().fromJson(data, WXPayBean.class);
                            // A missing data object or an empty prepayid stops here, before
                            // fillPayReq, which reads getData() without checking it.
                            if (wxPayBean == null || wxPayBean.getData() == null || TextUtils.isEmpty(wxPayBean.getData().getPrepayid())) {
                                showToast("支付失败");
                                return;
                            }

                            fillPayReq();
                            // No outcome is returned here; the page reacts to a WeChat result only
                            // through the "WXPayFinish" broadcast.
                            sendWxPayRequest();
                        } catch (Exception e){
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses a separate API instance just for the check; it runs from initViews, before onCreate
     * registers wxApi.
     */
    private boolean isWeChatPayAvailable() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        return wxapi.isWXAppInstalled() && wxapi.isWXAppSupportAPI();
    }

    /**
     * Copies each field unchanged from wxPayBean.getData(), so callers must first check that the
     * data is non-null, as the success callback does.
     */
    private void fillPayReq() {
        payReq = new PayReq();
        payReq.appId = wxPayBean.getData().getAppid();
        payReq.partnerId = wxPayBean.getData().getPartnerid();
        payReq.prepayId = wxPayBean.getData().getPrepayid();
        payReq.packageValue = wxPayBean.getData().getPackageValue();
        payReq.nonceStr = wxPayBean.getData().getNoncestr();
        payReq.timeStamp = wxPayBean.getData().getTimestamp();
        payReq.sign = wxPayBean.getData().getSign();
    }

    private void sendWxPayRequest() {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(payReq);
    }

    /**
     * Inner, non-static class, so it calls this activity's sendBroadcast, showToast and finish. A
     * missing "errorCode" extra defaults to -1 and shows the failure toast. Code 0 broadcasts the
     * order change, toasts and closes the page. Code -2 toasts a cancel. Any other value only
     * dismisses the dialog.
     */
    class WXPayResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra("errorCode", -1);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            switch (resultCode) {
                case 0:
                    // 发送广播，通知订单状态有变化
                    Intent i = new Intent("OrderChangecastReceiver");
                    sendBroadcast(i);
                    showToast("支付成功");
                    finish();
                    break;
                case -2:
                    showToast("支付取消");
                    break;
                case -1:
                    showToast("支付失败");
                    break;
                default:
                    break;
            }
        }
    }

    private void registerPayReceiver() {
        // Reuses an existing instance rather than creating a second receiver.
        if (payResultReceiver == null) {
            payResultReceiver = new WXPayResultBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter("WXPayFinish");
        // On Android 13 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
        // app and the system. Earlier versions instead require senders to hold the permission
        // named in Constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter, Constants.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    private void unregisterPayReceiver() {
        // The field is non-null only after registerPayReceiver has run, so a page whose onCreate
        // never got that far skips unregistering.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    // 调用支付宝支付
    public void startAliPay(final String orderInfo) {
        // pay() returns the result string directly, so it runs on a new thread; the result is
        // posted to payHandler with what 1.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(SelectPaymentActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_payment);
        // Both extras are read before initViews, which formats totalAmountPayable; a missing
        // amount shows as 0.
        orderId = getIntent().getStringExtra("orderId");
        totalAmountPayable = getIntent().getDoubleExtra("totalAmountPayable", 0);
        initViews();

        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        registerPayReceiver();
    }

    @Override
    protected void onDestroy() {
        // Passes the tag used by both payment requests in initViews.
        OkHttpUtils.a().a("SelectPaymentActivity");
        super.onDestroy();

        // Stops the WeChat result receiver so no result reaches a destroyed page.
        unregisterPayReceiver();
    }
}
