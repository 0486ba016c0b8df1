/*
 * Shows the user's cards in a two-page pager, with gift tickets on page 0 and coupons on page 1,
 * switched by tapping the two header texts. A row of three tabs filters within the current page.
 * Each page remembers its own selected tab in pageOneSelection or pageTwoSelection, and a tab
 * click reports the new index to the static listener for that page. Changing page recolors the
 * tabs to that page's selection. The title bar has a back button and an Add button that opens
 * AddCouponActivity.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.CommonViewPagerAdapter;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.fragments.CouponTicketFragment;
import net.velnetro.lndspd.app.fragments.GiftTicketFragment;
import net.velnetro.lndspd.app.interfaces.TabListener;
import net.velnetro.lndspd.app.widgets.NoScrollViewPager;

public class MyCouponActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    NoScrollViewPager viewPager;
    @BindView(R.id.tab1)
    TextView tab1;
    @BindView(R.id.tab2)
    TextView tab2;
    @BindView(R.id.tab3)
    TextView tab3;

    @BindView(R.id.giftTicket_tv)
    TextView giftTicketTv;
    @BindView(R.id.giftTicket_iv)
    ImageView giftTicketIv;
    @BindView(R.id.coupon_tv)
    TextView couponTv;
    @BindView(R.id.coupon_iv)
    ImageView couponIv;

    private CommonViewPagerAdapter pagerAdapter;
    /**
     * These are static, so they outlive any one activity instance and are shared between
     * instances. Tab clicks call them without a null check, so each page's listener must be set
     * before a tab on that page is clicked.
     */
    private static TabListener firstTabListener;
    private static TabListener secondTabListener;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    private GiftTicketFragment giftTicketFragment = new GiftTicketFragment();
    private CouponTicketFragment couponTicketFragment = new CouponTicketFragment();


    /**
     * The selected tab index (0 to 2) for each page; both start at 0, matching the tab1 highlight
     * set in initViewPager.
     */
    private int pageOneSelection = 0;
    private int pageTwoSelection = 0;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arrivedPage, float percent, int offset) {
        }

        @Override
        public void onPageSelected(int arrivedPage) {

            // When both pages hold the same selection, the tabs already show the right colors for
            // either page, so nothing is redrawn. For example, page 0 on tab 2 and page 1 on tab 0
            // makes arriving at page 1 highlight tab1.
            if (pageOneSelection != pageTwoSelection) {
                //根据当前的page处理tab颜色显示
                if (arrivedPage == 0) {
                    updateTabColors(pageOneSelection);
                } else {
                    updateTabColors(pageTwoSelection);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int status) {
        }
    };

    /**
     * pos 0 highlights tab1, 1 highlights tab2, and any other value highlights tab3, graying the
     * other two.
     */
    private void updateTabColors(int pos) {
        if (pos == 0) {
            tab1.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
            tab2.setTextColor(getResources().getColor(R.color.gray999999));
            tab3.setTextColor(getResources().getColor(R.color.gray999999));
        } else if (pos == 1) {
            tab1.setTextColor(getResources().getColor(R.color.gray999999));
            tab2.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
            tab3.setTextColor(getResources().getColor(R.color.gray999999));
        } else {
            tab1.setTextColor(getResources().getColor(R.color.gray999999));
            tab2.setTextColor(getResources().getColor(R.color.gray999999));
            tab3.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
        }
    }

    /**
     * Replaces any listener set before, for every instance of this activity.
     */
    public static void setFirstTabListener(TabListener listener) {
        firstTabListener = listener;
    }

    public static void setSecondTabListener(TabListener listener) {
        secondTabListener = listener;
    }

    private void initViewPager() {
        tab1.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
        // Tags 0, 1 and 2 are read back as the clicked tab index in tabClickListener.
        tab1.setTag(0);
        tab1.setOnClickListener(tabClickListener);
        tab2.setTextColor(getResources().getColor(R.color.gray999999));
        tab2.setTag(1);
        tab2.setOnClickListener(tabClickListener);
        tab3.setTextColor(getResources().getColor(R.color.gray999999));
        tab3.setTag(2);
        tab3.setOnClickListener(tabClickListener);

        fragments = new ArrayList<Fragment>();
        fragments.add(giftTicketFragment);
        fragments.add(couponTicketFragment);

        titles = new ArrayList<String>();
        titles.add("礼品券");
        titles.add("优惠券");


        pagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), fragments, titles);

        // A limit of 2 covers both pages, so neither fragment's view is dropped when moving
        // between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Starts on page 0, the gift-ticket fragment.
        viewPager.setCurrentItem(0);
    }
    private void initTitleBar() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.select_coupon_title_layout);
        ImageView backBtn = (ImageView) titleLayout.findViewById(R.id.left_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) titleLayout.findViewById(R.id.title_name);
        title.setText("我的卡券");
        TextView tvAdd = (TextView) titleLayout.findViewById(R.id.right_textview);
        tvAdd.setText("添加");
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  =new Intent(MyCouponActivity.this,AddCouponActivity.class);
                startActivity(intent);
            }
        });
    }
    private void initViews() {
        initTitleBar();
    }
    /**
     * initViewPager reads the bound tabs and pager, so ButterKnife.bind must come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        ButterKnife.bind(this);
        initViews();
        initViewPager();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index comes from the tag set in initViewPager.
            int position = (Integer) v.getTag();

            // The click applies to the page now shown. An index equal to that page's saved
            // selection is ignored; otherwise the selection is saved, the page's listener is told,
            // and the tabs are recolored.
            if (viewPager.getCurrentItem() == 0) {
                //获取点击的tab和当前所在的tab相同，不做处理
                if (position == pageOneSelection) {
                } else {
                    //否则变换颜色
                    pageOneSelection = position;
                    firstTabListener.onTabSelected(pageOneSelection);
                    updateTabColors(position);
                }
            } else {
                //获取点击的tab和当前所在的tab相同，不做处理
                if (position == pageTwoSelection) {
                } else {
                    //否则变换颜色
                    pageTwoSelection = position;
                    secondTabListener.onTabSelected(pageTwoSelection);
                    updateTabColors(position);
                }
            }
        }
    };
    /**
     * When the page changes, moving the pager also fires onPageSelected, which recolors the filter
     * tabs for the arriving page. This method then highlights the chosen header and shows only its
     * indicator image.
     */
    @OnClick({R.id.giftTicket_tv, R.id.coupon_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.giftTicket_tv:
                viewPager.setCurrentItem(0);
                giftTicketTv.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
                giftTicketIv.setVisibility(View.VISIBLE);
                couponTv.setTextColor(getResources().getColor(R.color.gray999999));
                couponIv.setVisibility(View.GONE);
                break;
            case R.id.coupon_tv:
                viewPager.setCurrentItem(1);
                giftTicketTv.setTextColor(getResources().getColor(R.color.gray999999));
                giftTicketIv.setVisibility(View.GONE);
                couponTv.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
                couponIv.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Passes this activity's name to OkHttpUtils before calling the base onDestroy.
        OkHttpUtils.a().a("MyCouponActivity");
        super.onDestroy();
    }
}
