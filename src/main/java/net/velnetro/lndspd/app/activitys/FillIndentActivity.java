/*
 * Drives the order confirmation screen. It loads the default delivery address, the priced product
 * lines and the usable coupons, and lets the user change the address, invoice and coupon through
 * three child screens before submitting the order and opening payment. One boolean read from the
 * launching intent, fromBuyNow, picks in every step between the buy-now requests, which carry the
 * cartIds string, and the cart-checkout requests, which do not. Choices are kept in string fields
 * that start empty and are sent as they stand, and only addressId must be filled before
 * submitting. Totals are never computed here: picking a coupon reloads the product and price data,
 * so the shown amounts always come from the latest server answer.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.AddressInfoBean;
import net.velnetro.lndspd.app.beans.CommitIndentResultBean;
import net.velnetro.lndspd.app.beans.FillIndentInfoBean;
import net.velnetro.lndspd.app.beans.UserCouponBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.CartHelper;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;

import org.json.JSONArray;

public class FillIndentActivity extends BaseActivity {

    /**
     * Filled either by loadAddress from the default address or by the address picker result
     * (request 1000).
     */
    private TextView userName, userPhone, userAddress;

    private LinearLayout commodityListLayout;

    private RelativeLayout invoiceLayout;
    private RelativeLayout couponLayout;
    private ImageView couponArrow;
    private TextView noCouponInfo;

    private ScrollView scrollView;

    /**
     * Amount views; the four doubles below are overwritten on every successful product load and
     * are only used to fill these texts.
     */
    private TextView commodityMoney, backMoney, freight, needPayMoney;
    private double totalProductPrice = 0, totalPromotionAmount = 0,
            expressFee = 0, totalAmountPayable = 0;

    private RelativeLayout userAccountInfoLayout;
    private RelativeLayout consigneeLayout;
    private TextView clickToSelectConsignee;
    private Button commitButton;

    /**
     * Rebuilt by showProducts on each load; holds one row per product in the same order as the
     * server list.
     */
    private ArrayList<LinearLayout> itemLayouts;
    private DisplayImageOptions imageOptions;
    private TextView invoiceInfo, invoiceType, couponInfo;
    private JSONArray productArray = new JSONArray();
    /**
     * Selection fields start as empty strings, so submitIndent sends "" for any invoice or coupon
     * the user never picked; the name fields and receiverName, mobile and fullAddress only feed
     * the display.
     */
    private String cartIds = "", invoiceTypeCode = "", invoiceTitle = "", invoiceContentId = "";
    private String invoiceContentName = "", addressId = "", receiverName = "", mobile = "";
    private String fullAddress = "", couponId = "", couponKey = "", couponName = "", remark = "";
    /**
     * Set once in onCreate from the "isFromBuyNow" extra and read by every load, coupon and submit
     * step.
     */
    private boolean fromBuyNow = false;

    /**
     * Cart mode: asks for the coupons valid for the current cart. Only a successful answer is
     * acted on; on empty, exception or failure the coupon row keeps its layout state and gets no
     * click listener, so the coupon picker cannot be opened.
     */
    private void loadCoupons(int groupPosition) {
        HttpIndentHelper.getInstance().getValidCouponByCart("FillIndentActivity", this, new HttpUICallback() {
            @Override
            public void success(final String json, int tag) {
                showCoupons(json);
            }

            @Override
            public void dataEmpty( int tag) {

            }

            @Override
            public void exception(String errorMsg) {

            }

            @Override
            public void failure(int responseCode, String errorMsg) {

            }
        });
    }

    /**
     * Buy-now mode: the same as loadCoupons, but the server is given the ids string (cartIds from
     * onCreate), and a failure with a message is shown as a toast.
     */
    private void loadCouponsByIds(int groupPosition, String ids) {
        HttpIndentHelper.getInstance().getValidCouponForBuyNow("FillIndentActivity", this, ids, new HttpUICallback() {
            @Override
            public void success(final String json, int tag) {
                showCoupons(json);
            }

            @Override
            public void dataEmpty( int tag) {

            }

            @Override
            public void exception(String errorMsg) {

            }

            @Override
            public void failure(int responseCode, String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        });

    }


    // Inflates one product row and appends it to the order's product list
    private void addProductItem(final int groupPosition, FillIndentInfoBean.DataBean.OrderProductListBean itemData) {
        // Inflated without a parent, which drops the root's layout params, so explicit
        // MATCH_PARENT params are set before the row is added below.
        LinearLayout convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_commodity_item, null);
        ImageView topline = (ImageView) convertView.findViewById(R.id.topline);
        // The first row has nothing above it, so its divider line is hidden.
        if (groupPosition == 0) {
            topline.setVisibility(View.GONE);
        }
        ImageView picture = (ImageView) convertView.findViewById(R.id.commodity_picture);
        RelativeLayout.LayoutParams dimension = (RelativeLayout.LayoutParams) picture.getLayoutParams();
        // The picture is a square sized from the screen width with integer maths, e.g. a 1080 px
        // screen gives 1080 * 47 / 200 = 253 px (253.8 truncated) for both width and height.
        dimension.width = Constants.screenWidth * 47 / 200;
        dimension.height = dimension.width;
        picture.setLayoutParams(dimension);
        TextView introduce = (TextView) convertView.findViewById(R.id.commodity_introduce);
        TextView price = (TextView) convertView.findViewById(R.id.commodity_price);
        TextView count = (TextView) convertView.findViewById(R.id.commodity_count);

        LinearLayout promotionLayout = (LinearLayout) convertView.findViewById(R.id.fill_indent_promotion_layout);

        RelativeLayout zengpinLayout = (RelativeLayout) promotionLayout.findViewById(R.id.promotion_commodity_zengpin_layout);
        zengpinLayout.setVisibility(View.VISIBLE);
        TextView zengpin = (TextView) promotionLayout.findViewById(R.id.promotion_commodity_zengpin);
        TextView zengpincontent = (TextView) promotionLayout.findViewById(R.id.promotion_commodity_zengpin_content);

        RelativeLayout tuanLayout = (RelativeLayout) promotionLayout.findViewById(R.id.promotion_commodity_tuan_layout);
        tuanLayout.setVisibility(View.VISIBLE);
        TextView tuan = (TextView) promotionLayout.findViewById(R.id.promotion_commodity_tuan);
        TextView tuancontent = (TextView) promotionLayout.findViewById(R.id.promotion_commodity_tuancontent);

        convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The tag is the row's index in the product list.
        convertView.setTag(groupPosition);
        itemLayouts.add(convertView);
        commodityListLayout.addView(convertView);

        // Relies on imageOptions, which onCreate sets before any load is started, so it is in
        // place when a load callback builds rows.
        ImageLoader.getInstance().displayImage(itemData.getOrderProductDetail().getListPageImgUri(), picture, imageOptions);
        introduce.setText(itemData.getOrderProductDetail().getProductName());
        // Shows the per-unit payable price from the server with the shared double price format;
        // the quantity is shown separately, e.g. a count of 3 becomes "*3".
        String priceformat = String.format(getResources().getString(R.string.price_format_double),
                itemData.getOrderProductPrice().getPayablePrice());
        price.setText(priceformat);
        String countformat = "*" + itemData.getCount();
        count.setText(countformat);

        // All promotion blocks start hidden, whatever was set above; the loop then reveals only
        // the ones this product has.
        promotionLayout.setVisibility(View.GONE);
        tuanLayout.setVisibility(View.GONE);
        zengpinLayout.setVisibility(View.GONE);

        // Only GROUPBUYING and PRODUCT_GIFT entries are shown, and any other type is skipped. A
        // product with one of each shows both blocks, while a second entry of the same type
        // overwrites the first one's texts, so the last one wins.
        for (int i = 0; i < itemData.getPromotionList().size(); i++) {
            if (itemData.getPromotionList().get(i).getType().equals("GROUPBUYING")) {
                promotionLayout.setVisibility(View.VISIBLE);
                tuanLayout.setVisibility(View.VISIBLE);
                tuan.setText(itemData.getPromotionList().get(i).getPromoTypeName());
                tuancontent.setText(itemData.getPromotionList().get(i).getName());
            } else if (itemData.getPromotionList().get(i).getType().equals("PRODUCT_GIFT")) {
                promotionLayout.setVisibility(View.VISIBLE);
                zengpinLayout.setVisibility(View.VISIBLE);
                zengpin.setText(itemData.getPromotionList().get(i).getPromoTypeName());
                zengpincontent.setText(itemData.getPromotionList().get(i).getName());
            }
        }
    }

    private void showProducts(List<FillIndentInfoBean.DataBean.OrderProductListBean> list) {
        // Old rows are removed first, because the product load runs again after each coupon change
        // and would otherwise append duplicates.
        commodityListLayout.removeAllViews();
        itemLayouts = new ArrayList<LinearLayout>();
        itemLayouts.removeAll(itemLayouts);
        for (
                int i = 0; i < list.size(); i++)

        {
            addProductItem(i, list.get(i));
        }
    }


    private void initTitleBar() {
        // Left button closes the screen, the title is set in code and the right button is hidden.
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.fill_indent_title_layout);
        ImageView leftButton = (ImageView) titleLayout.findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) titleLayout.findViewById(R.id.title_name);
        title.setText("订单确认");
        ImageView rightButton = (ImageView) titleLayout.findViewById(R.id.right_button);
        rightButton.setVisibility(View.GONE);
    }

    private void loadAddress() {
        HttpMallHelper.getInstance().fetchDefaultPostalAddress("FillIndentActivity", this, new HttpUICallback() {
            @Override
            public void success(String json, int tag) {
                // A null result at any level (bean, data or address info) means there is no
                // default address: the "select consignee" prompt is shown and addressId stays
                // empty, so submitIndent refuses to send until one is picked.
                AddressInfoBean addressInfoBean = new Gson().fromJson(json, AddressInfoBean.class);
                if (addressInfoBean == null || addressInfoBean.getData() == null
                        || addressInfoBean.getData().getPostalAddressInfo() == null) {
                    consigneeLayout.setVisibility(View.GONE);
                    clickToSelectConsignee.setVisibility(View.VISIBLE);
                } else {
                    clickToSelectConsignee.setVisibility(View.GONE);
                    consigneeLayout.setVisibility(View.VISIBLE);
                    addressId = addressInfoBean.getData().getPostalAddressInfo().getAddressId();
                    receiverName = addressInfoBean.getData().getPostalAddressInfo().getReceiver();
                    mobile = addressInfoBean.getData().getPostalAddressInfo().getMobile();
                    // Parts are joined with no separator, e.g. province "A", city "B", district
                    // "C" and detail "12 D St" give "ABC12 D St"; request 1000 builds the same
                    // string the same way.
                    fullAddress = addressInfoBean.getData().getProvinceName() +
                            addressInfoBean.getData().getCityName() +
                            addressInfoBean.getData().getDistrictName() +
                            addressInfoBean.getData().getPostalAddressInfo().getDetailAddress();
                    userName.setText(receiverName);
                    userPhone.setText(mobile);
                    userAddress.setText(fullAddress);
                }
            }

            @Override
            public void dataEmpty( int tag) {

            }

            @Override
            public void exception(String errorMsg) {

            }

            @Override
            public void failure(int responseCode, String errorMsg) {

            }

        });
    }

    /**
     * Opens payment only when the parsed result's success field equals the string "true" and data
     * is present; "true".equals(...) also covers a null success field. Anything else shows a
     * generic failure toast.
     */
    private void handleCommitResult(String json) {
        CommitIndentResultBean dataBean = new Gson().fromJson(json, CommitIndentResultBean.class);
        if (dataBean != null && "true".equals(dataBean.getSuccess())
                && dataBean.getData() != null) {
            // The ordered lines left the cart, so the cached count is reloaded where it is shown.
            CartHelper.cartCount = -1;
            Intent intent = new Intent(FillIndentActivity.this, SelectPaymentActivity.class);
            intent.putExtra("orderId", dataBean.getData().getOrderId());
            // The payment screen receives the new order id and the server's final payable amount,
            // not the total shown on this screen.
            intent.putExtra("totalAmountPayable", dataBean.getData().getTotalAmountPayable());
            startActivity(intent);
            // Closing this screen keeps the user from coming back to an order that has already
            // been submitted.
            finish();
        } else {
            showToast("提交订单失败");
        }
    }

    /**
     * Buy-now load: fetches product lines and totals for the items in cartIds with the current
     * couponId, which is empty until a coupon is picked, and fills the amount views and product
     * rows.
     */
    private void loadBuyNowInfo() {
        showEmptyProgress(FillIndentActivity.this);
        HttpIndentHelper.getInstance().getBuyNowProductInfo("FillIndentActivity", this, cartIds, couponId, "",
                new HttpUICallback() {
                    @Override
                    public void success(String json, int tag) {
                        // The content area stays hidden (see initViews) until the first
                        // successful load. If a load fails, the user sees only the toast.
                        scrollView.setVisibility(View.VISIBLE);
                        dismissEmptyProgress();
                        FillIndentInfoBean fillIndentInfoBean = new Gson().fromJson(json, FillIndentInfoBean.class);
                        // One format resource is used for all four amounts; the payable amount is
                        // also passed through NumberUtils.formatPriceText with two extra size
                        // arguments.
                        String priceformat = getResources().getString(R.string.price_format_double);
                        totalProductPrice = fillIndentInfoBean.getData().getTotalProductPrice();
                        totalPromotionAmount = fillIndentInfoBean.getData().getTotalPromotionAmount();
                        expressFee = fillIndentInfoBean.getData().getExpressFee();
                        totalAmountPayable = fillIndentInfoBean.getData().getTotalAmountPayable();
                        commodityMoney.setText(String.format(priceformat, totalProductPrice));
                        backMoney.setText(String.format(priceformat, totalPromotionAmount));
                        freight.setText(String.format(priceformat, expressFee));
                        String needPay = String.format(priceformat, totalAmountPayable);
                        needPayMoney.setText(NumberUtils.formatPriceText(needPay, FillIndentActivity.this,19, 16));
                        showProducts(fillIndentInfoBean.getData().getOrderProductList());
                    }

                    // Empty data and exceptions only close the spinner, with no message, so the
                    // content stays as it was.
                    @Override
                    public void dataEmpty( int tag) {
                        dismissEmptyProgress();
                    }

                    @Override
                    public void exception(String errorMsg) {
                        dismissEmptyProgress();
                    }

                    @Override
                    public void failure(int responseCode, String errorMsg) {
                        dismissEmptyProgress();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }


                });

    }

    /**
     * Cart-checkout load: identical handling to loadBuyNowInfo, but the server works from the
     * user's cart and only the couponId is sent.
     */
    private void loadCartInfo() {
        showEmptyProgress(FillIndentActivity.this);
        HttpIndentHelper.getInstance().getCartBalanceProductInfo("FillIndentActivity", this, couponId,
                new HttpUICallback() {
                    @Override
                    public void success(String json, int tag) {
                        scrollView.setVisibility(View.VISIBLE);
                        dismissEmptyProgress();
                        FillIndentInfoBean fillIndentInfoBean = new Gson().fromJson(json, FillIndentInfoBean.class);
                        String priceformat = getResources().getString(R.string.price_format_double);
                        totalProductPrice = fillIndentInfoBean.getData().getTotalProductPrice();
                        totalPromotionAmount = fillIndentInfoBean.getData().getTotalPromotionAmount();
                        expressFee = fillIndentInfoBean.getData().getExpressFee();
                        totalAmountPayable = fillIndentInfoBean.getData().getTotalAmountPayable();
                        commodityMoney.setText(String.format(priceformat, totalProductPrice));
                        backMoney.setText(String.format(priceformat, totalPromotionAmount));
                        freight.setText(String.format(priceformat, expressFee));
                        String needPay = String.format(priceformat, totalAmountPayable);
                        needPayMoney.setText(NumberUtils.formatPriceText(needPay, FillIndentActivity.this,19, 16));
                        showProducts(fillIndentInfoBean.getData().getOrderProductList());
                    }

                    @Override
                    public void dataEmpty( int tag) {
                        dismissEmptyProgress();
                    }

                    @Override
                    public void exception(String errorMsg) {
                        dismissEmptyProgress();
                    }

                    @Override
                    public void failure(int responseCode, String errorMsg) {
                        dismissEmptyProgress();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }


                });
    }

    /**
     * Sends the order in whichever mode fromBuyNow selects, with the current coupon, remark,
     * address and invoice fields; every callback closes the progress dialog that is opened first.
     */
    private void submitIndent() {
        // The address is the only required choice; invoice and coupon may be empty.
        if (TextUtils.isEmpty(addressId)) {
            showToast("请选择收货地址");
        } else {
            showNormalProgress(FillIndentActivity.this);
            if (fromBuyNow) {
                HttpIndentHelper.getInstance().commitBuyNowOrder("FillIndentActivity", this, cartIds, couponId, couponKey,
                        remark, addressId, String.valueOf(invoiceTypeCode), invoiceTitle, invoiceContentId, new HttpUICallback() {
                            @Override
                            public void success(String json, int tag) {
                                dismissNormalProgress();
                                handleCommitResult(json);
                            }

                            @Override
                            public void dataEmpty( int tag) {
                                dismissNormalProgress();
                            }

                            @Override
                            public void exception(String errorMsg) {
                                dismissNormalProgress();
                                // Unlike failure, an exception shows its message without an empty
                                // check.
                                showToast(errorMsg);
                            }

                            @Override
                            public void failure(int responseCode, String errorMsg) {
                                dismissNormalProgress();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                }
                            }


                        });
            } else {
                // Cart mode sends no cartIds; the server takes the items from the cart itself.
                HttpIndentHelper.getInstance().commitCartBalanceOrder("FillIndentActivity", this, couponId, couponKey,
                        remark, addressId, String.valueOf(invoiceTypeCode), invoiceTitle, invoiceContentId, new HttpUICallback() {
                            @Override
                            public void success(String json, int tag) {
                                dismissNormalProgress();
                                handleCommitResult(json);
                            }

                            @Override
                            public void dataEmpty( int tag) {
                                dismissNormalProgress();
                            }

                            @Override
                            public void exception(String errorMsg) {
                                dismissNormalProgress();
                                showToast(errorMsg);
                            }

                            @Override
                            public void failure(int responseCode, String errorMsg) {
                                dismissNormalProgress();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                }
                            }


                        });
            }

        }
    }

    /**
     * Looks up the views, wires the click handlers and starts the coupon request; it reads
     * fromBuyNow and cartIds, so it must run after onCreate has set them.
     */
    protected void initViews() {
        initTitleBar();
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Hidden until the first successful product load makes it visible.
        scrollView.setVisibility(View.GONE);
        userName = (TextView) findViewById(R.id.user_name);
        userPhone = (TextView) findViewById(R.id.user_phone_number);
        userAddress = (TextView) findViewById(R.id.user_address);
        commodityListLayout = (LinearLayout) findViewById(R.id.commodity_list_layout);
        commodityMoney = (TextView) findViewById(R.id.commodity_money_textview);
        backMoney = (TextView) findViewById(R.id.back_money_textview);
        freight = (TextView) findViewById(R.id.freight_textview);
        needPayMoney = (TextView) findViewById(R.id.need_pay_money_textview);
        commitButton = (Button) findViewById(R.id.commit_indent_button);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIndent();
            }
        });

        userAccountInfoLayout = (RelativeLayout) findViewById(R.id.user_account_info_layout);
        consigneeLayout = (RelativeLayout) findViewById(R.id.consignee_layout);
        clickToSelectConsignee = (TextView) findViewById(R.id.click_to_select_consignee);
        userAccountInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FillIndentActivity.this, MemberAddressManageActivity.class);
                intent.putExtra("isFromFillIndent", true);
                // The result comes back in onActivityResult under request code 1000 and replaces
                // the shown address.
                startActivityForResult(intent, 1000);
            }
        });
        invoiceInfo = (TextView) findViewById(R.id.invoice_info_textview);
        invoiceType = (TextView) findViewById(R.id.invoice_type_textview);
        couponInfo = (TextView) findViewById(R.id.coupon_info_textview);
        invoiceLayout = (RelativeLayout) findViewById(R.id.select_invoice_layout);
        couponLayout = (RelativeLayout) findViewById(R.id.select_coupon_layout);
        couponArrow = (ImageView) findViewById(R.id.go_to_coupon_imageview);
        noCouponInfo = (TextView) findViewById(R.id.no_coupon_info_textview);

        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FillIndentActivity.this, InvoiceInfoActivity.class);
                // The invoice choice comes back under request code 1001.
                startActivityForResult(intent, 1001);
            }
        });

        // Index 0 is passed as the group position in both modes.
        if (fromBuyNow) {
            loadCouponsByIds(0, cartIds);
        } else {
            loadCoupons(0);
        }
    }

    /**
     * Parses the coupon list and decides whether the coupon row can be used: with no rows it shows
     * the no-coupon text and hides the arrow; with rows it shows the arrow and attaches the click
     * listener that opens the picker.
     */
    public void showCoupons(final String json) {
        UserCouponBean userCouponBean = new Gson().fromJson(json, UserCouponBean.class);
        if (userCouponBean.getRows() == null
                || userCouponBean.getRows().isEmpty()
                || userCouponBean.getRows().size() == 0) {
            noCouponInfo.setText("无可用优惠券");
            noCouponInfo.setVisibility(View.VISIBLE);
            couponArrow.setVisibility(View.GONE);
        } else {
            noCouponInfo.setVisibility(View.GONE);
            couponArrow.setVisibility(View.VISIBLE);
            couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FillIndentActivity.this, SelectCouponActivity.class);
                    // The picker gets the same mode flag and ids this screen was started with, so
                    // it can ask for coupons for the same items.
                    intent.putExtra("isFromBuyNow", fromBuyNow);
                    intent.putExtra("commitIDS", cartIds);
                    // The picked coupon comes back under request code 1002.
                    startActivityForResult(intent, 1002);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result returns early, so the earlier address, invoice and coupon
        // stay in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1000:
                addressId = data.getStringExtra("addressId");
                receiverName = data.getStringExtra("receiver");
                mobile = data.getStringExtra("mobile");
                fullAddress = data.getStringExtra("provinceName") +
                        data.getStringExtra("cityName") +
                        data.getStringExtra("districtName") +
                        data.getStringExtra("detailAddress");
                userName.setText(receiverName);
                userPhone.setText(mobile);
                userAddress.setText(fullAddress);
                clickToSelectConsignee.setVisibility(View.GONE);
                consigneeLayout.setVisibility(View.VISIBLE);
                break;
            case 1001:
                if (data.getBooleanExtra("isNeedInvoice", false)) {
                    // A missing invoiceType extra falls back to 1, stored as the string "1".
                    invoiceTypeCode = String.valueOf(data.getIntExtra("invoiceType", 1));
                    invoiceTitle = data.getStringExtra("invoiceTitle");
                    invoiceContentId = data.getStringExtra("invoiceContentId");
                    invoiceContentName = data.getStringExtra("invoiceContentName");

                } else {
                    invoiceTypeCode = "";
                    // When no invoice is wanted, the shown "no invoice needed" label is kept in
                    // invoiceTitle, and submitIndent sends it as the title next to an empty type
                    // code.
                    invoiceTitle = "不需要发票";
                    invoiceContentId = "";
                    invoiceContentName = "";
                }
                invoiceInfo.setText(invoiceTitle);
                invoiceType.setText(invoiceContentName);
                break;
            case 1002:
                // A picked coupon changes the prices, so its id is stored and the product and
                // total data are reloaded in the current mode below.
                couponId = data.getStringExtra("couponId");
                couponKey = data.getStringExtra("couponKey");
                couponName = data.getStringExtra("couponName");
                couponInfo.setText(couponName);
                if (fromBuyNow) {
                    loadBuyNowInfo();
                } else {
                    loadCartInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_indent);
        // The mode flag and cart ids must be read before initViews(), because that method
        // already picks the coupon request from fromBuyNow and sends cartIds with it.
        fromBuyNow = getIntent().getBooleanExtra("isFromBuyNow", false);
        cartIds = getIntent().getStringExtra("commitIDS");
        initViews();
        // Set here, before any load is started; the rows built later in the load callbacks use it.
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
        // The address, product and coupon requests run at the same time; each one updates its own
        // views, so the order in which they answer does not matter.
        loadAddress();
        if (fromBuyNow) {
            loadBuyNowInfo();
        } else {
            loadCartInfo();
        }


    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.a().a("FillIndentActivity");
        super.onDestroy();
    }

}
