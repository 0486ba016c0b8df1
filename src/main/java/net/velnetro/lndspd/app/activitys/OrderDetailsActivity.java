/*
 * Shows one member order fetched by id, the id coming from the "orderid" intent extra. The detail
 * area stays hidden until a successful load fills it. That load fills order number, time and
 * state, receiver, invoice, totals and one row per product. It also decides which action buttons
 * (pay, refund, confirm receipt, cancel) to show from the server's list of allowed actions. Refund
 * and cancel each ask for confirmation, while confirm receipt runs at once. Each of these three
 * requests shows a progress indicator and, on success, broadcasts an order-changed action and
 * closes the screen. A receiver registered in onCreate for that same action also closes this
 * screen when another screen sends it.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.IndentDetailBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.QiYuHelper;
import net.velnetro.lndspd.app.widgets.TextDialog;

public class OrderDetailsActivity extends BaseActivity {
    @BindView(R.id.context_kefu)
    TextView contextKefu;
    @BindView(R.id.see_logistics)
    TextView seeOrderBt;
    @BindView(R.id.ordernumber)
    TextView ordernumber;
    @BindView(R.id.ordertime)
    TextView ordertime;
    @BindView(R.id.order_style)
    TextView orderStyle;
    @BindView(R.id.orderdetails_user_name)
    TextView orderdetailsUserName;
    @BindView(R.id.orderdetails_user_phone_number)
    TextView orderdetailsUserPhoneNumber;
    @BindView(R.id.orderdetails_user_address)
    TextView orderdetailsUserAddress;
    @BindView(R.id.invoice_title_tv)
    TextView invoiceTitleTv;
    @BindView(R.id.invoice_content_tv)
    TextView invoiceContentTv;
    @BindView(R.id.order_details_commodity_money_textview)
    TextView orderDetailsCommodityMoneyTextview;
    @BindView(R.id.order_details_freight_textview)
    TextView orderDetailsFreightTextview;
    @BindView(R.id.order_details_action_money_textview)
    TextView orderDetailsActionMoneyTextview;
    @BindView(R.id.orderpay_money)
    TextView orderpayMoney;
    @BindView(R.id.order_details_ordermessage_layout)
    LinearLayout orderDetailsOrdermessageLayout;
    @BindView(R.id.taitou)
    TextView taitou;
    @BindView(R.id.fapiao_neirong)
    TextView fapiaoNeirong;
    @BindView(R.id.invioce_layout)
    LinearLayout invoiceLayout;
    @BindView(R.id.order_details_ordermessage_toplayout)
    LinearLayout orderDetailsOrdermessageToplayout;
    @BindView(R.id.paynow_money)
    TextView paynowMoney;
    @BindView(R.id.takeover_ok)
    TextView takeoverOk;
    @BindView(R.id.refund)
    TextView refund;
    @BindView(R.id.canner_order)
    TextView cannerOrder;
    @BindView(R.id.scrollView)   /** 订单详细里面的滑动条 */
    ScrollView scrollView;
    /**
     * Kept as fields so the confirm listener built with each dialog can dismiss that same dialog
     * after starting its request.
     */
    private TextDialog cancelDialog = null;
    private TextDialog refundDialog = null;
    /**
     * Set in onCreate before loadOrderDetail runs, because each product row passes it to the image
     * loader.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Written only when a successful load carries a non-null serial number.
     */
    private String orderSerialNo;    //订单的编号
    /**
     * Read from the intent in onCreate and sent with every detail, finish, refund and cancel
     * request. The pay button instead sends the order id taken from the response.
     */
    private String orderId;           //订单列表id
    /**
     * Starts empty and is replaced only when a response carries a non-empty action list, so a
     * later empty list leaves the previous actions in place.
     */
    private List<IndentDetailBean.DataBean.CanDoActionListBean> canDoActions = new ArrayList<>();  //支持的操作
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private OrderChangecastReceiver orderChangeReceiver;

    /**
     * 隐藏滑动区域，数据加载成功后再显示
     */
    private void hideOrderDetails() {
        // Hides the whole detail area until the first successful load, so the user never sees the
        // layout's placeholder values. This method only hides the scroll view.
        scrollView.setVisibility(View.GONE);
    }

    /**
     * 更新操作按钮
     * @param actionId
     */
    private boolean updateActionButton(String actionId, TextView textView) {
        // Scans the allowed actions in order and stops at the first whose id equals actionId,
        // returning whether one was found. On a match with a non-empty name, that name replaces
        // the button text. For example, with actions [{MEMBER_PAY_ORDER, "Pay"}], the call for
        // "MEMBER_PAY_ORDER" sets the text to "Pay" and returns true, and the call for
        // "MEMBER_CANCEL_ORDER" returns false and leaves its text unchanged.
        boolean flag = false;
        for(int i = 0; i < canDoActions.size(); i++) {
            // actionId is called on rather than the list entry's id. Every caller passes a
            // literal, so the receiver of equals is never null.
            if(actionId.equals(canDoActions.get(i).getActionId())) {
                flag = true;
                if(!TextUtils.isEmpty(canDoActions.get(i).getActionName())) {
                    textView.setText(canDoActions.get(i).getActionName());
                }
                break;
            }
        }
        return flag;
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // The title bar is looked up in the content view, so this must run after setContentView.
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.order_details_title_layout);
        ImageView leftButton = (ImageView) titleLayout.findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleName = (TextView) titleLayout.findViewById(R.id.title_name);
        titleName.setText("订单详细");
    }

    /**
     * 获取订单详细信息
     */
    public void loadOrderDetail(String orderId) {
        // Each of the four callbacks dismisses this progress indicator. dataEmpty and exception do
        // so without showing anything, and the scroll view then stays hidden.
        showEmptyProgress(this);
        HttpIndentHelper.getInstance().getMemberOrderDetail(
                "OrderDetailsActivity",
                this,
                orderId,
                new HttpUICallback() {
                    @Override
                    public void dataEmpty(int code) {
                        dismissEmptyProgress();
                    }

                    @Override
                    public void exception(String message) {
                        dismissEmptyProgress();
                    }

                    @Override
                    public void failure(int code, String message) {
                        dismissEmptyProgress();
                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                    }

                    @Override
                    public void success(String response, int code) {
                        // The detail area is made visible before the response is parsed. Even when
                        // the parsed bean or its data is null, the area appears with whatever the
                        // views already hold.
                        scrollView.setVisibility(View.VISIBLE);
                        dismissEmptyProgress();
                        // The whole response body is mapped onto IndentDetailBean. Every field
                        // below is read from its data object.
                        final IndentDetailBean detailBean = new Gson().fromJson(response, IndentDetailBean.class);
                        // One format resource is used for the four order totals and for each
                        // product's payable price.
                        String priceFormat = getResources().getString(R.string.price_format_double);
                        if (detailBean != null &&detailBean.getData()!=null) {
                            // Only a non-empty action list replaces canDoActions and wires the pay
                            // button. The click handler reads its order id and amount from this
                            // response's bean.
                            if (detailBean.getData().getCanDoActionList().size() > 0) {
                                canDoActions = detailBean.getData().getCanDoActionList();
                                //点击立即付款按钮
                                paynowMoney.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(OrderDetailsActivity.this,SelectPaymentActivity.class);//选择支付方式的界面
                                        intent.putExtra("orderId", detailBean.getData().getOrderId());
                                        intent.putExtra("totalAmountPayable", detailBean.getData().getTotalAmountPayable());
                                        OrderDetailsActivity.this.startActivity(intent);
                                    }
                                });
                            }
                            // When at least one action is known, each button is shown only if its
                            // action id is in the list. Otherwise all four buttons are hidden.
                            if (canDoActions != null && canDoActions.size() > 0) {
                                paynowMoney.setVisibility(updateActionButton("MEMBER_PAY_ORDER", paynowMoney) ? View.VISIBLE : View.GONE);
                                refund.setVisibility(updateActionButton("MEMBER_REFOUND_ORDER", refund) ? View.VISIBLE : View.GONE);
                                takeoverOk.setVisibility(updateActionButton("MEMBER_FINISH_ORDER", takeoverOk) ? View.VISIBLE : View.GONE);
                                cannerOrder.setVisibility(updateActionButton("MEMBER_CANCEL_ORDER", cannerOrder) ? View.VISIBLE : View.GONE);
                            } else {
                                paynowMoney.setVisibility(View.GONE);
                                refund.setVisibility(View.GONE);
                                takeoverOk.setVisibility(View.GONE);
                                cannerOrder.setVisibility(View.GONE);
                            }

                            // The logistics button appears only in the WAITTING_RECEIVE and
                            // FINISHED states. It opens the logistics screen with the order id
                            // from this response.
                            if ("WAITTING_RECEIVE".equals(detailBean.getData().getStateId()) || "FINISHED".equals(detailBean.getData().getStateId())) {
                                //查看物流
                                seeOrderBt.setVisibility(View.VISIBLE);
                                seeOrderBt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(OrderDetailsActivity.this,LogisticsMessageActivity.class);
                                        intent.putExtra("orderid", detailBean.getData().getOrderId());
                                        OrderDetailsActivity.this.startActivity(intent);
                                    }
                                });

                            } else {
                                seeOrderBt.setVisibility(View.GONE);
                            }
                            // Each header field is overwritten only when the response value is
                            // non-null, so a null keeps the layout's text.
                            if (detailBean.getData().getOrderSerialNo() != null) {//订单编号
                                orderSerialNo = detailBean.getData().getOrderSerialNo();
                                ordernumber.setText(orderSerialNo);
                            }

                            if (detailBean.getData().getCreatedStamp() != null) {//下单时间
                                ordertime.setText(detailBean.getData().getCreatedStamp());
                            }

                            if (detailBean.getData().getStateName() != null) {//订单状态
                                orderStyle.setText(detailBean.getData().getStateName());
                                // The terminal states CANCELED, FINISHED and REFUNDED draw the
                                // state name in dark gray. Every other state draws it in red.
                                if ("CANCELED".equals(detailBean.getData().getStateId()) || "FINISHED".equals(detailBean.getData().getStateId()) ||
                                        "REFUNDED".equals(detailBean.getData().getStateId())) {
                                    orderStyle.setTextColor(getResources().getColor(R.color.black333333));
                                } else {
                                    orderStyle.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
                                }
                            }

                            // getOrderAddress() is checked for null before its fields are read, so
                            // a missing address object leaves these views at their layout values.
                            if (detailBean.getData().getOrderAddress() != null && detailBean.getData().getOrderAddress().getReceiver() != null) {//收货人
                                orderdetailsUserName.setText(detailBean.getData().getOrderAddress().getReceiver());
                            }

                            if (detailBean.getData().getOrderAddress() != null && detailBean.getData().getOrderAddress().getMobile() != null) {//收货人手机号码
                                orderdetailsUserPhoneNumber.setText(detailBean.getData().getOrderAddress().getMobile());
                            }

                            // The address is set when at least one of its four parts is non-null.
                            // The parts are joined with no separator, so province "A", city "B",
                            // district "C" and detail "D" give "ABCD".
                            if (detailBean.getData().getOrderAddress() != null && (detailBean.getData().getOrderAddress().getProvince() != null//收货人地址
                                    || (detailBean.getData().getOrderAddress().getCity() != null) ||
                                    detailBean.getData().getOrderAddress().getDistrict() != null ||
                                    detailBean.getData().getOrderAddress().getDetailAddress() != null)) {
                                orderdetailsUserAddress.setText(detailBean.getData().getOrderAddress().getProvince() +
                                        detailBean.getData().getOrderAddress().getCity() + detailBean.getData().getOrderAddress().getDistrict() +
                                        detailBean.getData().getOrderAddress().getDetailAddress());
                            }
                            //发票信息的显示
                            if (detailBean.getData().getOrderInvoice() != null) {//发票内容
                                // The invoice block is first shown. A null content name hides the
                                // content value and its label, and a null title hides the title
                                // value and its label. If both are null, the check below hides the
                                // whole block again.
                                invoiceLayout.setVisibility(View.VISIBLE);
                                if (detailBean.getData().getOrderInvoice().getInvoiceContentName() != null) {
                                    invoiceContentTv.setText(detailBean.getData().getOrderInvoice().getInvoiceContentName());
                                } else {
                                    fapiaoNeirong.setVisibility(View.GONE);
                                    invoiceContentTv.setVisibility(View.GONE);
                                }

                                if (detailBean.getData().getOrderInvoice().getInvoiceTitle() != null) {//发票抬头
                                    invoiceTitleTv.setText(detailBean.getData().getOrderInvoice().getInvoiceTitle());
                                } else {
                                    invoiceTitleTv.setVisibility(View.GONE);
                                    taitou.setVisibility(View.GONE);
                                }

                                if (detailBean.getData().getOrderInvoice().getInvoiceContentName() == null && detailBean.getData().getOrderInvoice().getInvoiceTitle() == null) {
                                    invoiceLayout.setVisibility(View.GONE);
                                }

                            } else {
                                invoiceLayout.setVisibility(View.GONE);
                            }


                            // Each total passes through the same format string, so all four
                            // amounts are displayed in one style.
                            orderDetailsCommodityMoneyTextview.setText(String.format(priceFormat, detailBean.getData().getTotalProductPrice()));
                            orderDetailsFreightTextview.setText(String.format(priceFormat, detailBean.getData().getExpressFee()));
                            orderDetailsActionMoneyTextview.setText(String.format(priceFormat, detailBean.getData().getTotalPromotionAmount()));
                            orderpayMoney.setText(String.format(priceFormat, detailBean.getData().getTotalAmountPayable()));

                            // Rows are built only for a non-empty product list. An empty or
                            // missing list hides the product section's top layout instead.
                            if (detailBean.getData().getOrderProductList() != null && detailBean.getData().getOrderProductList().size() > 0) {//订单商品列表
                                // Rows from an earlier load are cleared, so a reload does not
                                // duplicate the product list.
                                orderDetailsOrdermessageLayout.removeAllViews();
                                for (int i = 0; i < detailBean.getData().getOrderProductList().size(); i++) {

                                    // The row is inflated with no parent, so it has no layout
                                    // params yet. Those are set explicitly on the row before it is
                                    // added.
                                    final LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.order_commodity_item, null);
                                    // The row index is stored in the tag because the loop variable
                                    // i cannot be captured by the click listener. The listener
                                    // reads the tag back to pick the product whose id it sends.
                                    itemLayout.setTag(i);
                                    ImageView imageView = (ImageView) itemLayout.findViewById(R.id.commodity_picture);
                                    TextView commodityTitle = (TextView) itemLayout.findViewById(R.id.commodity_introduce);
                                    TextView commodityIntroduce = (TextView) itemLayout.findViewById(R.id.commodity_price);
                                    TextView commodityprice = (TextView) itemLayout.findViewById(R.id.commodity_count);
                                    itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                    itemLayout.setTag(i);

                                    // This row view shows the product's payable price through the
                                    // shared price format.
                                    commodityIntroduce.setText(String.format(priceFormat, detailBean.getData().getOrderProductList().get(i).getOrderProductPrice().getPayablePrice()));
                                    commodityTitle.setText(detailBean.getData().getOrderProductList().get(i).getOrderProductDetail().getProductName());
                                    // The count is prefixed with "*", so a count of 2 shows as
                                    // "*2".
                                    commodityprice.setText("*" + detailBean.getData().getOrderProductList().get(i).getCount());
                                    itemLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent productIntent = new Intent(OrderDetailsActivity.this, CommodityActivity.class);
                                            productIntent.putExtra("productid", detailBean.getData().getOrderProductList().get(Integer.valueOf(itemLayout.getTag().toString())).getProductId());
                                            startActivity(productIntent);
                                        }
                                    });
                                    //赠品和团购
                                    LinearLayout promotionLayout = (LinearLayout) itemLayout.findViewById(R.id.fill_indent_promotion_layout);
                                    RelativeLayout zengpinLayout = (RelativeLayout) promotionLayout.findViewById(R.id.promotion_commodity_zengpin_layout);//赠品
                                    TextView promotionGiftTitle = (TextView) promotionLayout.findViewById(R.id.promotion_commodity_zengpin);//赠品字样
                                    TextView promotionGiftAttr = (TextView) promotionLayout.findViewById(R.id.promotion_commodity_zengpin_content);//赠品属性

                                    RelativeLayout tuanLayout = (RelativeLayout) promotionLayout.findViewById(R.id.promotion_commodity_tuan_layout);//团购

                                    ImageLoader.getInstance().displayImage(detailBean.getData().getOrderProductList().get(i).getOrderProductDetail().getListPageImgUri(), imageView, displayOptions);
                                    // The promotion area and both of its sub-layouts are hidden
                                    // first. Only the gift part can be turned back on below, so
                                    // the group-buy layout always stays hidden here.
                                    promotionLayout.setVisibility(View.GONE);
                                    zengpinLayout.setVisibility(View.GONE);
                                    tuanLayout.setVisibility(View.GONE);
                                    // A gift is shown only when both its name and its count are
                                    // non-empty. For example, name "Cup" and count "1" display as
                                    // "Cup*1".
                                    if (!TextUtils.isEmpty(detailBean.getData().getOrderProductList().get(i).getGiftName()) && !TextUtils.isEmpty(detailBean.getData().getOrderProductList().get(i).getGiftCount())) {
                                        promotionLayout.setVisibility(View.VISIBLE);
                                        zengpinLayout.setVisibility(View.VISIBLE);
                                        promotionGiftTitle.setText("赠品");
                                        promotionGiftAttr.setText(detailBean.getData().getOrderProductList().get(i).getGiftName() + "*" + detailBean.getData().getOrderProductList().get(i).getGiftCount());
                                    }


                                    orderDetailsOrdermessageLayout.addView(itemLayout);


                                }


                            } else {
                                orderDetailsOrdermessageToplayout.setVisibility(View.GONE);
                            }

                        }

                    }
                }
        );
    }

    /**
     * 布局中控件的相应
     */
    @OnClick({R.id.takeover_ok, R.id.refund, R.id.canner_order, R.id.context_kefu})
    public void onClick(View view) {
        // The four ids handled here are the ones the generated binder wires to debounced listeners
        // that call this method.
        switch (view.getId()) {
            case R.id.takeover_ok:
                // Confirming receipt starts its request at once. Refund and cancel first ask in a
                // dialog.
                showNormalProgress(this);
                HttpIndentHelper.getInstance().finishMemberOrder(
                        "OrderDetailsActivity",
                        this,
                        orderId,
                        new HttpUICallback() {
                            @Override
                            public void dataEmpty(int code) {
                                dismissNormalProgress();
                            }

                            @Override
                            public void exception(String message) {
                                dismissNormalProgress();
                                Toast.makeText(OrderDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void failure(int code, String message) {
                                dismissNormalProgress();
                                if (!TextUtils.isEmpty(message)) {
                                    showToast(message);
                                }
                            }

                            @Override
                            public void success(String response, int code) {
                                dismissNormalProgress();
                                Toast.makeText(OrderDetailsActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();
                                // The broadcast uses the action that this activity's own receiver
                                // is registered for, so other screens listening for it are also
                                // told the order changed. finish() then closes this screen
                                // directly.
                                Intent intent = new Intent("OrderChangecastReceiver");
                                sendBroadcast(intent);
                                finish();
                            }
                        });
                break;
            case R.id.refund:
                // The listener passed here shows progress, starts the refund request and dismisses
                // the dialog. The request goes on after the dialog has closed.
                refundDialog = new TextDialog(OrderDetailsActivity.this, R.style.CustomDialog, "退款", "确定要退款吗？", getResources().getString(R.string.confirm), getResources().getString(R.string.cancel_button_text), new View.OnClickListener() {//退款
                    @Override
                    public void onClick(View v) {
                        showNormalProgress(OrderDetailsActivity.this);
                        HttpIndentHelper.getInstance().refundMemberOrder(
                                "OrderDetailsActivity",
                                OrderDetailsActivity.this,
                                orderId,
                                new HttpUICallback() {
                                    @Override
                                    public void dataEmpty(int code) {
                                        dismissNormalProgress();
                                    }

                                    @Override
                                    public void exception(String message) {
                                        dismissNormalProgress();
                                        Toast.makeText(OrderDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void failure(int code, String message) {
                                        dismissNormalProgress();
                                        if (!TextUtils.isEmpty(message)) {
                                            showToast(message);
                                        }
                                    }

                                    @Override
                                    public void success(String response, int code) {
                                        dismissNormalProgress();
                                        Intent intent = new Intent("OrderChangecastReceiver");
                                        sendBroadcast(intent);
                                        Toast.makeText(OrderDetailsActivity.this, "申请退款成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                        refundDialog.dismiss();
                    }
                }, null);
                refundDialog.show();
                break;
            case R.id.canner_order:                                  //取消订单
                // The cancel flow follows the same steps as refund: a confirm listener starts the
                // request, and success toasts, broadcasts the order-changed action and finishes.
                cancelDialog = new TextDialog(OrderDetailsActivity.this, R.style.CustomDialog, "取消订单", "确定要取消该订单吗？", getResources().getString(R.string.confirm), getResources().getString(R.string.cancel_button_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNormalProgress(OrderDetailsActivity.this);
                        HttpIndentHelper.getInstance().cancelMemberOrder(
                                "OrderDetailsActivity",
                                OrderDetailsActivity.this,
                                orderId,
                                new HttpUICallback() {
                                    @Override
                                    public void dataEmpty(int code) {
                                        dismissNormalProgress();
                                    }

                                    @Override
                                    public void exception(String message) {
                                        dismissNormalProgress();
                                        Toast.makeText(OrderDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void failure(int code, String message) {
                                        dismissNormalProgress();
                                        if (!TextUtils.isEmpty(message)) {
                                            showToast(message);
                                        }
                                    }

                                    @Override
                                    public void success(String response, int code) {
                                        dismissNormalProgress();
                                        Toast.makeText(OrderDetailsActivity.this, "取消订单成功", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent("OrderChangecastReceiver");
                                        sendBroadcast(intent);
                                        finish();
                                    }
                                });
                        cancelDialog.dismiss();
                    }
                }, null);
                cancelDialog.show();
                break;
            case R.id.context_kefu:                                            //联系客服
                // Passes this activity's full class name and two captions to the customer-service
                // helper.
                QiYuHelper.openCustomerService(this, "net.velnetro.lndspd.app.activitys.OrderDetailsActivity", "订单详细", "联系客服");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because every binding is a required
        // lookup in this layout.
        setContentView(R.layout.activity_order_details);
        ButterKnife.bind(this);

        orderChangeReceiver = new OrderChangecastReceiver();
        IntentFilter intentFilter = new IntentFilter("OrderChangecastReceiver");
        // From API 33 the receiver is registered as not exported. Older versions register it with
        // a permission from Constants instead, so only senders holding that permission can reach
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(orderChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(orderChangeReceiver, intentFilter, Constants.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        displayOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
        // If the extra is absent, orderId is null and that null is sent with each request.
        orderId = getIntent().getStringExtra("orderid");//会员订单列表id
        initTitleBar();
        // Hiding the details before starting the load means the area shows only after the success
        // callback.
        hideOrderDetails();
        loadOrderDetail(orderId);

    }

    @Override
    protected void onDestroy() {
        // The string passed here is the same tag each HttpIndentHelper call in this activity sends
        // as its first argument.
        OkHttpUtils.a().a("OrderDetailsActivity");
        // Unregistering before super.onDestroy matches the registration done in onCreate. The
        // receiver is registered exactly once per instance.
        unregisterReceiver(orderChangeReceiver);
        super.onDestroy();
    }

    /**
     * 广播接收者接收到订单改变的广播，关闭当前界面
     */
    class OrderChangecastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the order-changed action closes this screen, including one sent
            // by this screen's own actions.
            OrderDetailsActivity.this.finish();
        }
    }
}
