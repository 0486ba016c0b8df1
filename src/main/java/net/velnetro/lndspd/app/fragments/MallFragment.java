/*
 * Shows the mall screen: a row of category tabs built from string arrays, a pager with one
 * MyMallSecondFragment per category code, and a cart button with a count badge. Tabs and pager
 * stay in step both ways: a tab click moves the pager, and each page change recolors the tabs. The
 * cart count lives in the shared CartHelper.cartCount, where -1 means unknown; it is fetched when
 * the fragment becomes visible while logged in, and redrawn when the cart-count broadcast arrives.
 * The inflated view is kept across view rebuilds, so its setup runs once per fragment instance.
 */
package net.velnetro.lndspd.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.CartActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.beans.CartCountBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.http.HttpCartHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.CartHelper;
import net.velnetro.lndspd.app.utils.CountStyleHelper;

/**
 * 商城：商品分类标签，每个分类一页MyMallSecondFragment；购物车入口及其数量
 */
public class MallFragment extends BaseFragment {

    /**
     * Inflated once in onCreateView and reused afterwards; onDestroyView detaches it so it can be
     * returned again.
     */
    private View rootView = null;
    private LinearLayout categoryLayout;    //分类标签
    private ViewPager viewPager;            //分类页面
    private TextView cartCountTextView;     //购物车数量
    /**
     * Names label the tabs and codes key the pages, matched by index, so both arrays need the same
     * length; the page count follows the names.
     */
    private String[] categoryNames;
    private String[] categoryCodes;
    /**
     * Registered on the activity in onCreate and unregistered in onDestroy, so it lives across
     * view rebuilds.
     */
    private CartCountChangeReceiver cartCountReceiver;

    /**
     * 已登录且数量未知时向服务端查询，否则显示已知的数量
     */
    private void refreshCartCount() {
        // A query is made only when logged in and the count is still -1; the failure callbacks do
        // nothing, so the count stays -1 and the next resume or show asks again.
        if (BaseApplication.loginInfo != null && CartHelper.cartCount == -1) {
            HttpCartHelper.getInstance().getCartProductNum("MallFragment", getActivity(), new HttpUICallback() {
                @Override
                public void success(String data, int code) {
                    // Gson gives null for a null or empty body, hence the check; the parsed count
                    // goes into the shared CartHelper.cartCount before it is drawn.
                    CartCountBean cartCountBean = new Gson().fromJson(data, CartCountBean.class);
                    if (cartCountBean != null) {
                        CartHelper.cartCount = cartCountBean.getData();
                        showCartCount();
                    }
                }

                @Override
                public void failure(int code, String message) {
                }

                @Override
                public void exception(String message) {
                }

                @Override
                public void dataEmpty(int code) {
                }
            });
        } else {
            showCartCount();
        }
    }

    private void showCartCount() {
        // The broadcast can arrive before initViews has found the badge view, hence the null
        // check; a logged-out user sees 0 whatever the stored count is.
        if (cartCountTextView != null) {
            CountStyleHelper.setCountText(cartCountTextView, BaseApplication.loginInfo != null ? CartHelper.cartCount : 0, true);
        }
    }

    /**
     * Marks tab number position as selected with a red indicator; every other tab is unselected
     * with a transparent indicator, so exactly one tab is highlighted when position is in range.
     */
    private void selectCategory(int position) {
        for (int i = 0; i < categoryLayout.getChildCount(); i++) {
            View item = categoryLayout.getChildAt(i);
            item.findViewById(R.id.home_column_name_textview).setSelected(i == position);
            item.findViewById(R.id.home_column_index_view).setBackgroundColor(i == position
                    ? getResources().getColor(R.color.text_redED2823) : Color.TRANSPARENT);
        }
    }

    private void initViews() {
        ((TextView) rootView.findViewById(R.id.title_name)).setText(getResources().getString(R.string.main_tab_mall));
        cartCountTextView = (TextView) rootView.findViewById(R.id.mall_cart_count_textview);
        rootView.findViewById(R.id.mall_cart_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApplication.loginInfo != null) {
                    startActivity(new Intent(getActivity(), CartActivity.class));
                } else {
                    // Stores this class's name as the route to come back to before opening login.
                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.fragments.MallFragment");
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
            }
        });

        categoryNames = getResources().getStringArray(R.array.mall_category_names);
        categoryCodes = getResources().getStringArray(R.array.mall_category_codes);
        categoryLayout = (LinearLayout) rootView.findViewById(R.id.mall_category_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.mall_viewpager);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < categoryNames.length; i++) {
            View item = inflater.inflate(R.layout.home_column_item, categoryLayout, false);
            ((TextView) item.findViewById(R.id.home_column_name_textview)).setText(categoryNames[i]);
            // A final copy of the loop index for the click listener, so each tab moves the pager
            // to its own page.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            categoryLayout.addView(item);
        }
        // 各分类页面常驻，切换时不重新加载
        viewPager.setOffscreenPageLimit(Math.max(1, categoryNames.length - 1));
        // The child fragment manager ties the category pages to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectCategory(position);
            }
        });
        // onPageSelected does not fire for the starting page, so the first tab is highlighted by
        // hand.
        selectCategory(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cartCountReceiver = new CartCountChangeReceiver();
        // Registered in onCreate rather than with the view, so count changes are still caught
        // while the view is torn down.
        getActivity().registerReceiver(cartCountReceiver, new IntentFilter("CART_COUNT_CHANGE_ACTION"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the first inflate the same view is returned; initViews must not run again or the
        // tabs would be added twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mall, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment also resumes with its activity; in that case the count is refreshed
        // when it is shown, in onHiddenChanged.
        if (!isHidden()) {
            refreshCartCount();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshCartCount();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be added to another, so the cached view is
        // detached here for the next onCreateView to return it.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        // Uses the same tag string that was given to the cart-count request.
        OkHttpUtils.a().a("MallFragment");
        if (cartCountReceiver != null) {
            getActivity().unregisterReceiver(cartCountReceiver);
            cartCountReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 加入购物车后(CartHelper.cartCount已更新)刷新数量
     */
    class CartCountChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only redraws from the stored count; no request is made here, unlike
            // refreshCartCount.
            showCartCount();
        }
    }

    /**
     * 每个分类一页，以分类编码查询商品
     */
    class CategoryPagerAdapter extends FragmentPagerAdapter {

        CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its category code by position and an empty filter.
            Bundle arguments = new Bundle();
            arguments.putString("category", categoryCodes[position]);
            arguments.putString("filter", "");
            MyMallSecondFragment fragment = new MyMallSecondFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public int getCount() {
            return categoryNames.length;
        }
    }
}
