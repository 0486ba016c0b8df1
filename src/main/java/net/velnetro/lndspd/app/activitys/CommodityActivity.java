/*
 * Product screen with three swipeable tabs (product, detail, comments) plus cart and share
 * actions. The info fragment drives the other parts: it reports share data through onCommodityInfo
 * and hands detail URLs to itself and to the detail fragment. It also asks the pager to switch
 * tabs and reports scroll changes that swap the tab strip for a plain title. Adding to cart posts
 * one unit of commodityId, increments the shared CartHelper.cartCount, and shows the new count
 * after a fly-to-cart animation. Requests carry the tag "CommodityActivity", which onDestroy also
 * passes to OkHttpUtils.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.CommonViewPagerAdapter;
import net.velnetro.lndspd.app.beans.CartCountBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.fragments.CommodityCommentFragment;
import net.velnetro.lndspd.app.fragments.CommodityDetailFragment;
import net.velnetro.lndspd.app.fragments.CommodityInfoFragment;
import net.velnetro.lndspd.app.http.HttpCartHelper;
import net.velnetro.lndspd.app.http.HttpCommodityHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.interfaces.GetCommodityDetailUrl;
import net.velnetro.lndspd.app.interfaces.GetpositionInterface;
import net.velnetro.lndspd.app.utils.CartAddAnimUtils;
import net.velnetro.lndspd.app.utils.CartHelper;
import net.velnetro.lndspd.app.utils.CountStyleHelper;

public class CommodityActivity extends BaseActivity implements CommodityInfoFragment.CommodityListener {

    private ViewPager viewPager;
    private CommonViewPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private ImageView backIv;
    /**
     * Private and assigned only in setCommodityId, so the add-to-cart request sends null until
     * that has been called.
     */
    private String commodityId;
    @BindView(R.id.add_to_shopcar)
    TextView addToShopcar;
    @BindView(R.id.add_to_shopcar_layout)
    RelativeLayout addToShopcarLayout;
    /**
     * Window coordinates captured on the first add-to-cart tap and reused as the start and end
     * points of every later fly-to-cart animation.
     */
    private int[] addToShopcarLocation;
    private int[] shopcarIconLocation;

    @BindView(R.id.commodity_shopcar_rl)
    RelativeLayout commodityShopcarRl;

    @BindView(R.id.menu_tv)
    ImageView menuIv;

    @BindView(R.id.cart_count_textview)
    TextView cartCountTextView;

    @BindView(R.id.commodity_shopcar_iv)
    ImageView commodityShopcarIV;
    private TabLayout tabLayout;

    /**
     * Empty until onCommodityInfo runs, so opening share before then passes empty extras.
     */
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";
    private String sharePic = "";
    @BindView(R.id.webtitle_textview)
    TextView webTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity);
        ButterKnife.bind(this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        addToShopcar = (TextView) findViewById(R.id.add_to_shopcar);
        commodityShopcarRl = (RelativeLayout) findViewById(R.id.commodity_shopcar_rl);
        menuIv = (ImageView) findViewById(R.id.menu_tv);
        commodityShopcarIV = (ImageView) findViewById(R.id.commodity_shopcar_iv);
        cartCountTextView = (TextView) findViewById(R.id.cart_count_textview);

        // initViews must run first: initTabs adds to fragments and titles and sets the adapter on
        // viewPager, all of which initViews creates.
        initViews();
        initTabs();
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tab, back scrolls the info fragment to the top and finishes only
                // once it is already at position 0. On any other tab it finishes at once.
                if(viewPager.getCurrentItem()==0){
                    CommodityInfoFragment infoFragment = (CommodityInfoFragment) fragments.get(0);
                    if(infoFragment.getScrollPosition() == 0){
                        finish();
                    }else{
                        infoFragment.resetScrollPosition();
                    }
                }else{
                    finish();
                }
            }
        });


        menuIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommodityActivity.this, ShareActivity.class);
                intent.putExtra("shareType", "all");
                intent.putExtra("shareTitle", shareTitle);
                intent.putExtra("shareContent", shareContent);
                intent.putExtra("shareUrl", shareUrl);
                intent.putExtra("sharePic", sharePic);
                startActivity(intent);
                overridePendingTransition(R.anim.dialog_push_bottom_in, 0);
            }
        });

    }

    /**
     * Position 0 plays one pair of title animations and any other position plays the other pair.
     * In both cases the title text and the tab strip each get one animation, and both start
     * together in one AnimationSet.
     */
    private void animateTitle(int position){
        if(position==0){
            AnimationSet animationSet= new AnimationSet(true);
            Animation animation= AnimationUtils.loadAnimation(CommodityActivity.this, R.anim.animation_title_0_100);
            webTitleTextView.setAnimation(animation);
            animationSet.addAnimation(animation);
            animation= AnimationUtils.loadAnimation(CommodityActivity.this, R.anim.animation_title__100_0);
            tabLayout.setAnimation(animation);
            animationSet.addAnimation(animation);
            animationSet.start();
        }else{
            AnimationSet animationSet= new AnimationSet(true);
            Animation animation= AnimationUtils.loadAnimation(CommodityActivity.this, R.anim.animation_title_100_0);
            webTitleTextView.setAnimation(animation);
            animationSet.addAnimation(animation);
            animation= AnimationUtils.loadAnimation(CommodityActivity.this, R.anim.animation_title_0__100);
            tabLayout.setAnimation(animation);
            animationSet.addAnimation(animation);
            animationSet.start();
        }
    }

    private void initTabs() {

        tabLayout  = (TabLayout) findViewById(R.id.newstabs);
        final CommodityInfoFragment commodityInfoFragment = new CommodityInfoFragment();
        final CommodityDetailFragment detailFragment = new CommodityDetailFragment();
        // Lets the info fragment switch the pager to a tab by index, for example 1 for the detail
        // tab.
        commodityInfoFragment.setPositionInterface(new GetpositionInterface() {
            @Override
            public void onPositionSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        commodityInfoFragment.setDetailUrlGetter(new GetCommodityDetailUrl() {

            @Override
            public void onDetailUrlReady(String webDetailUrl, String detailUrl) {
                commodityInfoFragment.loadWebDetail(webDetailUrl);
                detailFragment.loadUrl(detailUrl);
            }
        });
        commodityInfoFragment.setPositionListener(new CommodityInfoFragment.PositionChangListener() {
            @Override
            public void onPositionChanged(int position) {
             // Position 0 shows the tab strip and hides the title text; any other position does
             // the reverse.
             if(position==0){
                 webTitleTextView.setVisibility(View.GONE);
                 tabLayout.setVisibility(View.VISIBLE);
                 animateTitle(position);
             }else{
                 webTitleTextView.setVisibility(View.VISIBLE);
                 tabLayout.setVisibility(View.GONE);
                 animateTitle(position);
             }
            }
        });
        // Order must match titles. Index 0 must stay the CommodityInfoFragment, because the back
        // handler casts fragments.get(0) to that type.
        fragments.add(commodityInfoFragment);
        fragments.add(detailFragment);
        fragments.add(new CommodityCommentFragment());

        titles.add("商品");
        titles.add("详情");
        titles.add("评价");
        pagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // First colour is for unselected tab text, second for the selected tab.
        tabLayout.setTabTextColors(Color.parseColor("#ff9a9a"), Color.parseColor("#ffffff"));
        // Builds the tabs from the pager's adapter and keeps tab selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    public void initViews() {
        fragments = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.newsviewpager);
        // With only three pages, a limit of 3 keeps every tab's fragment alive while swiping.
        viewPager.setOffscreenPageLimit(3);

        titles = new ArrayList<>();
        backIv = (ImageView) findViewById(R.id.return_iv);
    }


    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }


    @Override
    public void onCommodityInfo(String title, String content, String url, String pic) {
        this.shareTitle = title;
        this.shareContent = content;
        this.shareUrl = url;
        this.sharePic = pic;
    }

    @OnClick(R.id.add_to_shopcar_layout)
    public void onClick() {
        // Logged-out users are sent to login and no request is made.
        if(BaseApplication.loginInfo==null){
            UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
            startActivity(new Intent(this, UserLoginActivity.class));
        }else{
            // Locations are read lazily on the first tap, once layout has happened. Later layout
            // changes are not picked up because the arrays are then non-null.
            if (addToShopcarLocation == null) {
                addToShopcarLocation = new int[2];
                addToShopcar.getLocationInWindow(addToShopcarLocation);
            }

            if (shopcarIconLocation == null) {
                shopcarIconLocation = new int[2];
                commodityShopcarIV.getLocationInWindow(shopcarIconLocation);
            }

            showNormalProgress(this);
            // Quantity is always sent as the string "1".
            HttpCommodityHelper.getInstance().addProductToCart("CommodityActivity", this, commodityId, "1", new HttpUICallback() {
                @Override
                public void dataEmpty(int status_code) {
                    dismissNormalProgress();
                }

                @Override
                public void exception(String msg) {
                    dismissNormalProgress();
                    showToast(msg);
                }

                @Override
                public void failure(int status_code, String msg) {
                    dismissNormalProgress();
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(msg);
                    }
                }

                @Override
                public void success(String data, int os) {
                    dismissNormalProgress();
                    // The count is bumped locally instead of being refetched, for example from 3
                    // to 4. The badge shows the new value only when the animation calls onFinish.
                    CartHelper.cartCount++;
                    CartAddAnimUtils.getInstance().flyToCart(CommodityActivity.this, addToShopcarLocation, shopcarIconLocation, new CartAddAnimUtils.onAnimationEndListener() {
                        @Override
                        public void onFinish() {
                            CountStyleHelper.setCountText(cartCountTextView, CartHelper.cartCount, true);
                        }
                    }, 1);
                }
            });
        }

    }

    @OnClick(R.id.commodity_shopcar_rl)
    public void onClick(View v) {
        // Binding routes only commodity_shopcar_rl here, so the switch has a single case.
        switch (v.getId()) {
            case R.id.commodity_shopcar_rl:
                if(BaseApplication.loginInfo!=null){
                    startActivity(new Intent(this, CartActivity.class));
                }else{
                    // Unlike the add-to-cart path, the login route here is this activity's full
                    // class name.
                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.CommodityActivity");
                    startActivity(new Intent(this, UserLoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The tag is the same string given to every request this activity starts.
        OkHttpUtils.a().a("CommodityActivity");
        super.onDestroy();
    }

    /**
     * Failures leave cartCount unchanged. If it was -1, the next onResume requests it again.
     */
    private void loadCartCount() {

        HttpCartHelper.getInstance().getCartProductNum("CommodityActivity", this, new HttpUICallback() {
            @Override
            public void dataEmpty(int status_code) {

            }

            @Override
            public void exception(String msg) {

            }

            @Override
            public void failure(int status_code, String msg) {

            }

            @Override
            public void success(String data, int os) {
                Gson gson = new Gson();
                CartCountBean cartCountBean = gson.fromJson(data, CartCountBean.class);
                if (cartCountBean != null) {
                    CartHelper.cartCount = cartCountBean.getData();
                    CountStyleHelper.setCountText(cartCountTextView, CartHelper.cartCount, true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A count of -1 triggers a fetch when logged in. Otherwise the badge is redrawn from
        // whatever CartHelper holds, including -1 for a logged-out user.
        if (BaseApplication.loginInfo != null && CartHelper.cartCount == -1) {
            loadCartCount();
        } else {
            CountStyleHelper.setCountText(cartCountTextView, CartHelper.cartCount, true);
        }
    }

}
