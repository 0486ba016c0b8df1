/*
 * Shows the user's orders on three swipeable pages: all orders, awaiting payment and awaiting
 * receipt. A row of tab labels with a cursor image beneath it sits above the pages. onCreate
 * inflates the layout, binds the views, sets up the title bar and then builds the pager. A tab
 * click only changes the pager's current item, and the page-change listener then recolors the
 * labels and slides the cursor from the previous tab to the new one. The listener uses
 * selectedPage to know where the cursor is coming from, and each tab's cursor position is the
 * cursor's screen x plus a fixed 120 step per tab.
 */
package net.velnetro.lndspd.app.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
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
import net.velnetro.lndspd.app.fragments.AllOrderFragment;
import net.velnetro.lndspd.app.fragments.WaitPayOrderFragment;
import net.velnetro.lndspd.app.fragments.WaitReceiveOrderFragment;
import net.velnetro.lndspd.app.utils.UiUtils;

/**
 * 我的订单（viewpager的页面管理器）
 */

public class AllOrderViewPagerActivity extends BaseActivity {

    @BindView(R.id.myorder_all_tv)
    TextView myorderAllTv;
    @BindView(R.id.myorder_unpaytv)
    TextView myorderUnpaytv;
    @BindView(R.id.myorder_unreceve_tv)
    TextView myorderUnreceveTv;
    @BindView(R.id.order_cursor_imageview)
    ImageView orderCursorImageview;
    @BindView(R.id.my_order_viewpager)
    ViewPager myOrderViewpager;

    /**
     * The fragments and tabTitles lists are index-aligned: entry i of each belongs to page i of
     * the pager.
     */
    private ArrayList<Fragment> fragments;
    private CommonViewPagerAdapter pagerAdapter;
    private ArrayList<String> tabTitles;

    private int cursorOffset = 0;
    /**
     * Starts at 0 to match setCurrentItem(0) in setupViewPager, so the first selection animates
     * from tab 0.
     */
    private int selectedPage = 0;

    /**
     * Filled by getLocationOnScreen: element 0 is the cursor's x on screen and is the base for
     * every animation.
     */
    private int[] cursorLocation = new int[2];

    /**
     * viewpager公共数据设置
     */
    private void setupViewPager(){
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        // The order the fragments are added fixes the page indices (0 all, 1 unpaid, 2 unreceived)
        // that onClick and onPageSelected switch on.
        fragments.add(new AllOrderFragment());
        fragments.add(new WaitPayOrderFragment());
        fragments.add(new WaitReceiveOrderFragment());
        orderCursorImageview.getLocationOnScreen(cursorLocation);
        tabTitles.add("全部");
        tabTitles.add("待付款");
        tabTitles.add("待收货");
        pagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(),fragments,tabTitles);
        myOrderViewpager.setAdapter(pagerAdapter);
        // A limit of 3 covers all three pages, so none is destroyed when swiping between the first
        // and last.
        myOrderViewpager.setOffscreenPageLimit(3);
        myOrderViewpager.setCurrentItem(0);
        myOrderViewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void setupTitleBar(){
        // The back button and title live inside the included title layout, so they are looked up
        // within it.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.my_order_title_layout);
        ((ImageView)layout.findViewById(R.id.left_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)layout.findViewById(R.id.title_name)).setText("我的订单");
    }

    /**
     * Switching the current item fires onPageSelected, which does the recoloring and the cursor
     * move.
     */
    @OnClick({R.id.myorder_all_tv, R.id.myorder_unpaytv, R.id.myorder_unreceve_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myorder_all_tv:
                myOrderViewpager.setCurrentItem(0);
                break;
            case R.id.myorder_unpaytv:
                myOrderViewpager.setCurrentItem(1);
                break;
            case R.id.myorder_unreceve_tv:
                myOrderViewpager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // Binding must come after setContentView so the views exist, and before the setup methods,
        // which use the bound fields.
        ButterKnife.bind(this);
        setupTitleBar();
        setupViewPager();
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.a().a("AllOrderViewPagerActivity");
        super.onDestroy();
    }

    /**
     * viewpager的页面切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int index) {
            TranslateAnimation animation = null;
            int fourth = cursorOffset * 2;
            // 根据当前选择的页卡以及上一次选择的页卡的不同决定采用什么样的动画并进行位图移动
            switch (index) {
                case 0:
                    if (selectedPage == 1) {

                        // Moving back from tab 1 to tab 0 runs from base + 120 to the base.
                        animation = new TranslateAnimation(cursorLocation[0]+(UiUtils.dipToPx(AllOrderViewPagerActivity.this,120.0F)), cursorLocation[0], 0, 0);
                    } else if (selectedPage == 2) {

                        animation = new TranslateAnimation(cursorLocation[0]+(UiUtils.dipToPx(AllOrderViewPagerActivity.this,240.0F)), cursorLocation[0], 0, 0);
                    }
                    myorderAllTv.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
                    myorderUnpaytv.setTextColor(getResources().getColor(R.color.gray999999));
                    myorderUnreceveTv.setTextColor(getResources().getColor(R.color.gray999999));
                    break;

                case 1:
                    if (selectedPage == 0) {
                        animation = new TranslateAnimation(cursorLocation[0], cursorLocation[0]+ UiUtils.dipToPx(AllOrderViewPagerActivity.this,120.0F), 0, 0);
                    } else if (selectedPage == 2) {
                        // Moving from tab 2 to tab 1 runs from base + 240 to base + 120.
                        animation = new TranslateAnimation(cursorLocation[0]+(UiUtils.dipToPx(AllOrderViewPagerActivity.this,240.0F)), cursorLocation[0]+ UiUtils.dipToPx(AllOrderViewPagerActivity.this,120.0F), 0, 0);
                    }
                    myorderAllTv.setTextColor(getResources().getColor(R.color.gray999999));
                    myorderUnpaytv.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
                    myorderUnreceveTv.setTextColor(getResources().getColor(R.color.gray999999));
                    break;

                case 2:
                    if (selectedPage == 0) {
                        animation = new TranslateAnimation(cursorLocation[0], cursorLocation[0]+ UiUtils.dipToPx(AllOrderViewPagerActivity.this,240.0F), 0, 0);
                    } else if (selectedPage == 1) {
                        animation = new TranslateAnimation(cursorLocation[0]+(UiUtils.dipToPx(AllOrderViewPagerActivity.this,120.0F)), cursorLocation[0]+ UiUtils.dipToPx(AllOrderViewPagerActivity.this,240.0F), 0, 0);
                    }
                    myorderAllTv.setTextColor(getResources().getColor(R.color.gray999999));
                    myorderUnpaytv.setTextColor(getResources().getColor(R.color.gray999999));
                    myorderUnreceveTv.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
                    break;

            }
            // The page is recorded before the animation runs, so the next selection starts from
            // this tab's offset.
            selectedPage = index;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            // The cursor slides over 300 ms.
            animation.setDuration(300);
            orderCursorImageview.startAnimation(animation);
        }

    }
}
