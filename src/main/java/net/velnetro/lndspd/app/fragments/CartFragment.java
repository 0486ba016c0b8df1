/*
 * Shows the shopping cart as a pull-to-refresh list with a bottom bar for select-all, total price
 * and settle. Each change goes to the server through HttpCartHelper, whether it comes from a tap
 * or from a "CART_UPDATE_ACTION" broadcast tagged "CartFragment". Every reply is parsed into
 * CartInfoBean and copied into the shared products list, which the adapter shows. refreshPrice
 * then redraws totals and the select-all state from the same cartInfo. The static
 * CartHelper.cartCount and CartHelper.enabled are kept in step with each reply, and the receiver
 * registered in onActivityCreated is released in onDestroyView.
 */
package net.velnetro.lndspd.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.CommodityActivity;
import net.velnetro.lndspd.app.activitys.FillIndentActivity;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.adapters.CartListAdapter;
import net.velnetro.lndspd.app.beans.CartInfoBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpCartHelper;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.interfaces.ListenerManager;
import net.velnetro.lndspd.app.utils.CartHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.widgets.TextDialog;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * 购物车页面
 */
public class CartFragment extends BaseFragment {

    /**
     * listView is the inner list taken from pullListView in initViews; the adapter and item clicks
     * attach to it, and refresh completion goes through pullListView.
     */
    private PullToRefreshListView pullListView = null;
    private ListView listView = null;

    /**
     * The field is never reassigned: it is cleared and refilled in place, so the instance given to
     * CartListAdapter in onActivityCreated is the one every notifyDataSetChanged refers to.
     */
    private ArrayList<CartInfoBean.DataBean.ProductsBean> products = new ArrayList<CartInfoBean.DataBean.ProductsBean>();
    private CartListAdapter cartAdapter;

    /**
     * Most recent parsed server reply, set by both updateCart and loadCart; refreshPrice reads
     * totals and per-product selection from it rather than from products.
     */
    private CartInfoBean cartInfo = null;

    private ImageView selectAllImageView;
    private RelativeLayout bottomLayout;
    private View bottomDividerView;
    private TextView totalPriceTextView;
    private TextView upTotalPriceTextView;
    private LinearLayout goSettleLayout;
    private TextView goSettleTextView;

    private LinearLayout rightLayout;
    private LinearLayout upLayout;

    /**
     * Taken from the reply's total product count in refreshPrice; the settle button only calls
     * goToSettle while it is above zero.
     */
    private int selectedCount = 0;

    /**
     * 购物车为空按钮布局
     */
    private RelativeLayout emptyCartLayout;

    //清空按钮
    private TextView rightTextView;

    //购物订单更新广播接收器
    private CartUpdateBroadcastReceiver updateReceiver;

    //购物车清空数据提示框
    private TextDialog clearDialog;

    /**
     * Does nothing when the list is empty, so no confirm dialog appears for an empty cart.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (products != null && products.size() > 0) {
                clearDialog = new TextDialog(getActivity(), R.style.CustomDialog, "清空购物车", "确定清空购物车所有商品？", getResources().getString(R.string.confirm), getResources().getString(R.string.cancel_button_text),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Passing the negated current count makes the later cartCount +=
                                // countInt land on zero, e.g. 5 + (-5) = 0, but only if the server
                                // reply parses with a product list.
                                updateCart("", "delete_all", 0, -CartHelper.cartCount);
                                clearDialog.dismiss();
                            }
                        }, null);
                clearDialog.show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();

        // The "CartFragment" string is the same tag given to every request and checked by the
        // broadcast receiver.
        cartAdapter = new CartListAdapter("CartFragment", getActivity(), products);
        listView.setAdapter(cartAdapter);
        // Only pull-down is used; the pull-up callback below is left empty.
        pullListView.setPullLoadEnabled(false);

        //注册事件
        updateReceiver = new CartUpdateBroadcastReceiver();
        IntentFilter filter = new IntentFilter("CART_UPDATE_ACTION");
        // From Android 13 the receiver is registered as not exported; on older versions a
        // permission string from Constants is required of senders instead, with the main thread as
        // handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getActivity().registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else getActivity().registerReceiver(updateReceiver, filter, Constants.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }


    @Override
    public void onDestroyView() {
        OkHttpUtils.a().a("CartFragment");
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated; each view creation registers a new
        // receiver, so skipping this would leave the previous one live.
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking: onPageEnd here closes the page visit that onPageStart opened in
        // onResume, under the same page name.
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
        // The cart is reloaded on every resume, so edits made on other screens show when the user
        // returns; mode -1 replaces the list rather than appending.
        loadCart(-1);
    }

    public void refresh() {
        loadCart(-1);
    }

    //刷新完成操作：-1 下拉刷新，1 上拉加载
    private void finishRefresh(int mode) {
        // Any mode other than -1 or 1, such as 0, ends no refresh animation.
        switch (mode) {
            case -1:
                pullListView.onPullDownRefreshComplete();
                break;
            case 1:
                pullListView.onPullUpRefreshComplete();
                break;
            default:
                break;
        }
    }

    /**
     * productId and produceCount go to the server with the action; countInt is applied locally to
     * CartHelper.cartCount only after a successful parse. The normal progress dialog opened here
     * is closed in each of the four callbacks.
     */
    private void updateCart(final String productId, final String action, final int produceCount, final int countInt) {
        showNormalProgress(getActivity());
        HttpCartHelper.getInstance().updateCart("CartFragment", getActivity(), productId, produceCount, action, new HttpUICallback() {

            @Override
            public void exception(String msg) {
                showToast(msg);
                dismissNormalProgress();
            }

            @Override
            public void failure(int flag, String msg) {
                dismissNormalProgress();
                if (!TextUtils.isEmpty(msg))
                    showToast(msg);
            }

            @Override
            public void success(String result, int flag) {
                dismissNormalProgress();
                cartInfo = new Gson().fromJson(result, CartInfoBean.class);
                // A reply that fails to parse or lacks data or products leaves the list, cartCount
                // and prices untouched, and the empty-state check below then runs on the old list.
                if (cartInfo != null && cartInfo.getData() != null && cartInfo.getData().getProducts() != null && products != null) {
                    // removeAll on itself empties the list in place, keeping the adapter's list
                    // object.
                    products.removeAll(products);
                    products.addAll(cartInfo.getData().getProducts());
                    cartAdapter.notifyDataSetChanged();
                    // Adjusted by delta here, unlike loadCart, which recounts from the product
                    // quantities.
                    CartHelper.cartCount += countInt;

                    refreshPrice();
                }
                if (products == null || products.size() == 0) {
                    //没有商品
                    showEmptyState(true);
                } else {
                    //有商品
                    showEmptyState(false);
                }
            }

            @Override
            public void dataEmpty(int flag) {
                dismissNormalProgress();
            }
        });
    }

    /**
     * mode selects how results merge: -1 replaces the list, 1 appends and warns when a page is
     * empty, any other value appends. Only mode 0 shows the full-screen progress and falls back to
     * the error view on failure or empty data.
     */
    private void loadCart(final int mode) {
        if (mode == 0) {
            this.showEmptyProgress(getActivity());
        }
        HttpCartHelper.getInstance().queryCart("CartFragment", getActivity(), new HttpUICallback() {

            @Override
            public void exception(String msg) {

                if (mode == 0) {
                    showErrorView(listView);
                    dismissEmptyProgress();
                }
                finishRefresh(mode);
            }

            @Override
            public void failure(int flag, String msg) {
                if (!TextUtils.isEmpty(msg))
                    showToast(msg);

                if (mode == 0) {
                    showErrorView(listView);
                    dismissEmptyProgress();
                }
                finishRefresh(mode);
            }

            @Override
            public void success(String result, int flag) {
                if (mode == 0)
                    dismissEmptyProgress();

                dismissErrorView();

                cartInfo = new Gson().fromJson(result, CartInfoBean.class);
                // Without a product list nothing else on screen changes, but finishRefresh still
                // runs below.
                if (cartInfo != null && cartInfo.getData() != null && cartInfo.getData().getProducts() != null) {

                    switch (mode) {
                        case -1:
                            // Clearing first stops a pull-down from duplicating items already
                            // shown.
                            products.removeAll(products);
                            products.addAll(cartInfo.getData().getProducts());
                            break;
                        case 1:
                            if (cartInfo.getData().getProducts().isEmpty()) {
                                showToast("没有更多商品");
                            }

                            products.addAll(cartInfo.getData().getProducts());
                            break;
                        default:
                            products.addAll(cartInfo.getData().getProducts());
                            break;
                    }

                    cartAdapter.notifyDataSetChanged();

                    // Recounts the cart from quantities, e.g. two products with counts 2 and 3
                    // give cartCount 5; an empty list yields 0.
                    int _cartCount = 0;
                    if (!products.isEmpty()) {
                        //更新购物车中商品数量
                        for (int i = 0; i < products.size(); i++) {
                            _cartCount += products.get(i).getProductCount();
                        }
                    }
                    CartHelper.cartCount = _cartCount;

                    //更新购物车数量
                    refreshPrice();

                    if (products.isEmpty()) {
                        //购物车为空
                        showEmptyState(true);
                    } else {
                        //购物车不为空
                        showEmptyState(false);
                    }
                }
                // Runs whether or not the reply had products, so the pull-down spinner always
                // stops on success.
                finishRefresh(mode);
            }

            @Override
            public void dataEmpty(int flag) {
                if (mode == 0) {
                    showErrorView(listView);
                    dismissEmptyProgress();
                }
                finishRefresh(mode);
            }
        });
    }

    /**
     * 购物车为空状态
     */
    private void showEmptyState(boolean emptyState) {
        // The bottom bar, its divider and the clear text all hide together while the cart is
        // empty, so clear and settle cannot be reached then.
        emptyCartLayout.setVisibility(emptyState ? View.VISIBLE : View.GONE);

        if (emptyState) {
            bottomDividerView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
        } else {
            bottomDividerView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // 标题
        RelativeLayout mineHeader = (RelativeLayout) getActivity().findViewById(R.id.cart_title_layout);
        ImageView leftImageView = (ImageView) mineHeader.findViewById(R.id.left_button);
        leftImageView.setImageResource(R.drawable.title_back_button);

        // The back button finishes the whole host activity, not just this fragment.
        leftImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ((TextView) mineHeader.findViewById(R.id.title_name)).setText("购物车");

        ImageView cartButton = (ImageView) mineHeader.findViewById(R.id.right_first_button);
        cartButton.setVisibility(View.GONE);

        ImageView collectionButton = (ImageView) mineHeader.findViewById(R.id.right_second_button);
        collectionButton.setVisibility(View.GONE);

        // Starts hidden; showEmptyState(false) makes it visible once a load finds products.
        rightTextView = (TextView) mineHeader.findViewById(R.id.right_text_view);
        rightTextView.setVisibility(View.GONE);
        rightTextView.setText("清空");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = UiUtils.dipToPx(getActivity(), 15.0f);
        rightTextView.setLayoutParams(params);

        rightTextView.setOnClickListener(clearClickListener);
    }

    /**
     * 去结算
     */
    private void goToSettle() {
        // Asks the server for the settle data first; the order screen only opens on success, and
        // failures only close the dialog, toasting when there is a message.
        showNormalProgress(getActivity());
        HttpIndentHelper.getInstance().getCartBalanceProductInfo("CartFragment", getActivity(), "", new HttpUICallback() {

            @Override
            public void exception(String msg) {
                dismissNormalProgress();
            }

            @Override
            public void failure(int flag, String msg) {
                dismissNormalProgress();
                if (!TextUtils.isEmpty(msg))
                    showToast(msg);
            }

            @Override
            public void success(String result, int flag) {
                dismissNormalProgress();

                // isFromBuyNow false tells FillIndentActivity the order comes from the cart.
                Intent intent = new Intent(getActivity(), FillIndentActivity.class);
                intent.putExtra("isFromBuyNow", false);
                getActivity().startActivity(intent);
            }

            @Override
            public void dataEmpty(int flag) {
                dismissNormalProgress();
            }
        });
    }

    /**
     * Most views are found through the host activity rather than getView(), so the layout must
     * already be attached, which is why this runs from onActivityCreated.
     */
    private void initViews() {
        initTitleBar();
        upLayout = (LinearLayout) getActivity().findViewById(R.id.up_layout);
        rightLayout = (LinearLayout) getActivity().findViewById(R.id.right_layout);

        //跳到首页
        ((TextView) getActivity().findViewById(R.id.cartempty_gotohome_tv)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to MainActivity, then asks the tab listener, if one is set, to update
                // with 4.
                BaseActivity.backToActivity(MainActivity.class);
                if (ListenerManager.mainTabListener != null) {
                    ListenerManager.mainTabListener.onUpdateUI(4);
                }
            }
        });

        bottomDividerView = getActivity().findViewById(R.id.cart_bottom_divider_view);
        bottomLayout = (RelativeLayout) getActivity().findViewById(R.id.cart_bottom_layout);

        selectAllImageView = (ImageView) getActivity().findViewById(R.id.cart_select_all_imageview);
        selectAllImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CartHelper.enabled is set by refreshPrice to whether all products are selected,
                // so the tap toggles; countInt 0 leaves cartCount unchanged.
                if (CartHelper.enabled) {
                    //取消全选
                    updateCart("", "unselect_all", -1, 0);
                } else {
                    //全选
                    updateCart("", "select_all", -1, 0);
                }
            }
        });

        totalPriceTextView = (TextView) getActivity().findViewById(R.id.total_cart_price_textview);
        upTotalPriceTextView = (TextView) getActivity().findViewById(R.id.up_total_cart_price_textview);
        goSettleLayout = (LinearLayout) getActivity().findViewById(R.id.go_settle_layout);
        goSettleTextView = (TextView) getActivity().findViewById(R.id.go_settle_textview);
        // selectedCount comes from the last reply, so settling with nothing selected only shows a
        // toast and sends no request.
        goSettleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //去结算
                if (selectedCount > 0) {
                    goToSettle();
                } else {
                    showToast("您还没有选择商品");
                }
            }
        });

        //去逛逛按钮布局
        emptyCartLayout = (RelativeLayout) getView().findViewById(R.id.empty_cart_layout);

        // The pull view's id says scrollview, but it is used as a PullToRefreshListView.
        pullListView = (PullToRefreshListView) getActivity().findViewById(R.id.cart_scrollview);
        listView = pullListView.getRefreshableView();
        pullListView.setPullLoadEnabled(false);

        UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);
        // The bottom bar stays hidden until the first reply, when showEmptyState decides.
        bottomDividerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check ignores taps on positions past the list, such as a stale row
                // after the list shrank.
                if (products != null && products.size() > position) {
                    Intent intent = new Intent(getActivity(), CommodityActivity.class);
                    intent.putExtra("productid", products.get(position).getProductId());
                    getActivity().startActivity(intent);
                }
            }
        });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            // Pull-up loading is disabled, so this is not expected to fire.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void refreshPrice() {
        try {
            if (cartInfo != null) {
                String priceStr;
                String format = getResources().getString(R.string.price_format_double);
                // Totals of 10000 or more move the price to the upper row and grow the bar to
                // 78dp, e.g. 12000.5; smaller totals, e.g. 9999, use the right-hand layout at
                // 49dp.
                if (cartInfo.getData().getTotalAmountPayable() >= 10000) {
                    upLayout.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.GONE);
                    bottomLayout.getLayoutParams().height = UiUtils.dipToPx(getActivity(), 78.0f);

                    priceStr = String.format(format, cartInfo.getData().getTotalAmountPayable());
                    upTotalPriceTextView.setText(NumberUtils.formatPriceText(priceStr, getContext(), 18, 15));
                } else {
                    upLayout.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.VISIBLE);
                    bottomLayout.getLayoutParams().height = UiUtils.dipToPx(getActivity(), 49.0f);

                    priceStr = String.format(format, cartInfo.getData().getTotalAmountPayable());
                    totalPriceTextView.setText(NumberUtils.formatPriceText(priceStr, getContext(), 18, 15));
                }


                // Counts above 99 are capped in the label, e.g. 150 shows "(99+)" and 7 shows
                // "(7)", while selectedCount keeps the real value.
                selectedCount = cartInfo.getData().getTotalProductCount();
                if (selectedCount > 99) {
                    goSettleTextView.setText("(99+)");
                } else {
                    goSettleTextView.setText("(" + selectedCount + ")");
                }

                //当购物车全部商品都被选择的时候,全选按钮才为选择状态
                for (int i = 0; i < cartInfo.getData().getProducts().size(); i++) {
                    // Stops at the first unselected product with false; true survives only if
                    // every product is selected. With no products the loop never runs and the
                    // previous value stays.
                    if (!cartInfo.getData().getProducts().get(i).isSelected()) {
                        CartHelper.enabled = false;
                        break;
                    } else {
                        CartHelper.enabled = true;
                    }
                }
                selectAllImageView.setSelected(CartHelper.enabled);
            }
        } catch (Exception e) {
            // Any exception, such as a reply without data or products, is only printed, leaving
            // the price bar as it was.
            e.printStackTrace();
        }
    }

    /**
     * 购物车更新广播接收器
     */
    class CartUpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            //只处理发给购物车页面的更新
            String tagStr = intent.getStringExtra("tag");
            // Only broadcasts tagged for this page are handled; other tags are ignored.
            if ("CartFragment".equals(tagStr)) {
                String producteId = intent.getStringExtra("produceId");
                // A missing produceCount arrives as -1 and a missing count as 0, so an untagged
                // change leaves cartCount as it was.
                int produceCount = intent.getIntExtra("produceCount", -1);
                String action = intent.getStringExtra("action");

                int count = 0;
                if (intent.hasExtra("count")) {
                    count = intent.getIntExtra("count", 0);
                }

                updateCart(producteId, action, produceCount, count);
            }
        }
    }
}
