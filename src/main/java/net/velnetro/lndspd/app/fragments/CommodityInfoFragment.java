/*
 * Shows one product's detail page: a picture carousel or a single picture, prices, name,
 * description, selectable feature options, promotions and reviews. onActivityCreated binds helper
 * views from the activity layout and reads a product id from the launching intent. It then starts
 * three independent requests: comments, promotion list and product detail. All three use the tag
 * "CommodityInfoFragment", which onDestroyView passes to OkHttpUtils. The detail response fills
 * the shared fields product, productId and selectedFeatureIds. Tapping a feature item asks the
 * server for the matching product id and reloads the detail for that id. The host must be a
 * CommodityActivity that implements CommodityListener, and the three setters must be called before
 * the callbacks that dereference their values fire.
 */
package net.velnetro.lndspd.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.CommodityActivity;
import net.velnetro.lndspd.app.adapters.ProductCommentListAdapter;
import net.velnetro.lndspd.app.adapters.PromotionEventsListAdapter;
import net.velnetro.lndspd.app.beans.CommentInfoBeanNew;
import net.velnetro.lndspd.app.beans.CommodityDetailBean;
import net.velnetro.lndspd.app.beans.PageDataIdBean;
import net.velnetro.lndspd.app.beans.PageDetailInfoBean;
import net.velnetro.lndspd.app.beans.ProductIdInfo;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpCommodityHelper;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.interfaces.GetCommodityDetailUrl;
import net.velnetro.lndspd.app.interfaces.GetpositionInterface;
import net.velnetro.lndspd.app.utils.HomeHelper;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.LocationHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.PicturePreviewIntent;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.widgets.FlowLayout;
import net.velnetro.lndspd.app.widgets.ListViewForScrollView;
import net.velnetro.lndspd.app.widgets.LoopViewPager;
import net.velnetro.lndspd.app.widgets.MyScrollView;
import net.velnetro.lndspd.app.widgets.MyWebView;
import net.velnetro.lndspd.app.widgets.SlidingDetailsLayout;

public class CommodityInfoFragment extends BaseFragment {

    /**
     * The binder fills these bound fields when onCreateView calls ButterKnife.bind, and its
     * unbinder sets them back to null.
     */
    @BindView(R.id.goods_scrowview)
    MyScrollView goodsScrowview;
    @BindView(R.id.commodity_show_alllinearlayout)
    LinearLayout commodityShowAlllinearlayout;
    @BindView(R.id.goods_marketprice)
    TextView goodsMarketprice;
    @BindView(R.id.goods_saleprice)
    TextView goodsSaleprice;
    @BindView(R.id.goods_name)
    TextView goodsName;
    @BindView(R.id.goods_destrible)
    TextView goodsDescription;
    @BindView(R.id.commodity_onimage_iv)
    ImageView commodityOnimageIv;
    @BindView(R.id.commodity_onimage_tv)
    TextView commodityOnimageTv;
    @BindView(R.id.commodity_onimage_relayout)
    RelativeLayout commodityOnimageRelayout;
    @BindView(R.id.commodity_show_alllinear_textlayout)
    RelativeLayout commodityShowAlllinearTextlayout;
    @BindView(R.id.commodity_detail_button)
    Button commodityDetailButton;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.goods_evaluation_listview)
    ListViewForScrollView goodsEvaluationListview;
    @BindView(R.id.hot_action_listview)
    ListViewForScrollView hotActionListView;
    @BindView(R.id.goods_evaluation_more)
    TextView goodsEvaluationMore;
    @BindView(R.id.promotion_layout)
    RelativeLayout promotionLayout;
    @BindView(R.id.commodity_detail_webview)
    MyWebView commodityDetailWebView;
    @BindView(R.id.up_or_down_image_view)
    ImageView upOrDownImageView;
    @BindView(R.id.show_webview_textview)
    TextView showWebViewTextView;
    @BindView(R.id.pull_up_to_load_more)
    SlidingDetailsLayout pullUpToLoadMore;

    /**
     * Receives the index chosen in onClick. It is used without a null check, so
     * setPositionInterface must be called before either bound view is clicked.
     */
    GetpositionInterface positionInterface;
    /**
     * Called once a detail response carries a non-empty detail URI. It must be set before that
     * response arrives.
     */
    GetCommodityDetailUrl detailUrlGetter;

    /**轮播图指示点容器*/
    private LinearLayout dotsContainer;
    /**顶部轮播图内容*/
    private LoopViewPager topViewPager;

    /**
     * Product from the latest detail response. The pager adapter and both image click handlers
     * read this field when they run, so a feature reload changes what they show.
     */
    private CommodityDetailBean.DataBean.ProductBean product;
    /**
     * Built in onActivityCreated before any request starts, so every image load below has options.
     */
    private DisplayImageOptions imageOptions;
    private ProductCommentListAdapter commentAdapter;
    /**
     * Replaced with a new list on each successful comment load.
     */
    private ArrayList<CommentInfoBeanNew.RowsBean> comments;

    /**
     * The same object as the host activity, kept with its concrete type so setCommodityId can be
     * called.
     */
    private CommodityActivity commodityActivity;

    private PromotionEventsListAdapter promotionAdapter;
    /**
     * The host activity, cast in onAttach. It only hears about a product whose name, description,
     * shared URL and list image are all non-empty.
     */
    private CommodityListener commodityListener;

    /**
     * Receives positions from the sliding layout. The forwarding callback has no null check, so
     * setPositionListener must run before the first position change.
     */
    private PositionChangListener positionListener;

    /**
     * One slot per feature category of the current product, in the server's category order. A slot
     * stays null until an item in that category is checked by the server or tapped by the user.
     */
    private String[] selectedFeatureIds = null;

    /**
     * Current product id, updated from detail and feature-lookup responses. The local variable in
     * loadProductFromIntent has the same name but is a separate value.
     */
    private String productId = "";
    /**
     * Accumulated promotion entries. Item clicks index into this list by row position, so the
     * adapter must be built from this same list.
     */
    private ArrayList<PageDetailInfoBean.DataBean.RegionBean.AListBean> promotionItems = new ArrayList<>();

    /**
     * Pages over the current product's pictures. showTopPictures installs it only after product
     * has been assigned, because getCount dereferences product without a check.
     */
    public class TopViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return product.getPictures().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) container);
            // Removes the page view that instantiateItem returned for this position.
            pViewPager.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            // Inflated without a parent; it is attached to the container further down, and only
            // when a product exists.
            View homeTopViewPagerView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.viewpager_home_top_item, null);
            try {
                // When product is null, the view is returned without being added to the container,
                // so the page shows nothing.
                if (null != product) {
                    ImageView homeTopViewPagerIm = (ImageView) homeTopViewPagerView
                            .findViewById(R.id.viewpager_top_item_imageview);

                    homeTopViewPagerIm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The checks run again at click time, because a feature reload may
                            // have replaced product since this page was built.
                            if (null != product && null != product.getPictures() && product.getPictures().size() > 0) {
                                ArrayList<String> pictureList = new ArrayList<String>();

                                for (int i = 0; i < product.getPictures().size(); i++) {
                                    pictureList.add(product.getPictures().get(i).getImageUri());
                                }
                                // The preview gets the full list and the tapped index, so it opens
                                // on the tapped picture and can move to the others.
                                showPicturePreview(pictureList, position);

                            }
                        }
                    });
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeTopViewPagerIm
                            .getLayoutParams();
                    layoutParams.width = Constants.screenWidth;
                    // Keeps a 1098:1125 height-to-width ratio. Multiplying before dividing limits
                    // integer rounding: a width of 1080 gives 1080 * 1098 / 1125 = 1054.
                    layoutParams.height = Constants.screenWidth * 1098 / 1125;
                    homeTopViewPagerIm.setLayoutParams(layoutParams);

                    // An empty URI skips the load, and the ImageView keeps what the layout gives
                    // it.
                    if (null != product.getPictures() && !TextUtils.isEmpty(product.getPictures().get(position).getImageUri())) {
                        ImageLoader.getInstance().displayImage(product.getPictures().get(position).getImageUri(),
                                homeTopViewPagerIm, imageOptions);
                    }
                    ((ViewPager) container).addView(homeTopViewPagerView, 0);
                }

            } catch (Exception e) {
                // Any failure while building the page is only logged, and the view is still
                // returned.
                e.printStackTrace();
            }

            return homeTopViewPagerView;
        }

    }

    /**
     * Keeps the indicator dots in step with the carousel page.
     */
    class TopPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With one dot or none, nothing changes. With three dots and page 2 selected, all
            // three are cleared and then the third is selected.
            if (null != dotsContainer && dotsContainer.getChildCount() > 1) {
                for (int i = 0; i < dotsContainer.getChildCount(); i++) {
                    dotsContainer.getChildAt(i).setSelected(false);
                }
                dotsContainer.getChildAt(position).setSelected(true);
            }
        }

    }

    /**
     * Inflates the indicator layout and keeps only the ImageView inside it. Its id is set to the
     * picture index it stands for.
     */
    private ImageView createDotView(int position) {
        ImageView imageView = (ImageView) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.home_hot_circle_indicator_imageview, null)
                .findViewById(R.id.hot_circle_indicator_imageview);
        imageView.setId(position);
        return imageView;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_commodity_show, container, false);
        // Runs the binder, so every bound field and the onClick wiring exist before
        // onActivityCreated uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before the loads below, because image callbacks use these options.
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
        // Starts each new view at the top of the scroll content.
        goodsScrowview.scrollTo(0, 0);

        // Must come before loading: the responses use topViewPager, dotsContainer and the
        // promotion list's click handler, which initViews sets up.
        initViews();
        loadProductFromIntent();
        // Forwards each position change of the sliding layout to positionListener.
        pullUpToLoadMore.setPositionChangListener(new SlidingDetailsLayout.PositionChangListener() {
            @Override
            public void position(int position) {
                positionListener.onPositionChanged(position);
            }
        });

        // Hands the sliding layout to the web view, and setupJockey can then reset that layout
        // from page events.
        commodityDetailWebView.setSlidingDetailsLayout(pullUpToLoadMore);
        setupJockey();
    }

    private void showPicturePreview(ArrayList<String> uris, int currentPosition) {

        // The preview screen is given the current index and the list of picture URIs, then
        // started.
        PicturePreviewIntent intent = new PicturePreviewIntent(getActivity());
        intent.setCurrentItem(currentPosition);
        intent.setPhotoPaths(uris);
        startActivity(intent);
    }

    public interface CommodityListener {
        public void onCommodityInfo(String productName, String description, String productSharedUrl, String productPic);
    }

    public void setPositionListener(PositionChangListener positionListener) {
        this.positionListener = positionListener;
    }

    public interface PositionChangListener {
        public void onPositionChanged(int position);
    }

    public void setDetailUrlGetter(GetCommodityDetailUrl detailUrlGetter) {
        this.detailUrlGetter = detailUrlGetter;
    }


    public void setPositionInterface(GetpositionInterface positionInterface1) {
        this.positionInterface = positionInterface1;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // An unchecked cast: a host that is not a CommodityActivity throws ClassCastException
        // here, before the listener check below runs.
        commodityActivity = (CommodityActivity) activity;

        try {
            // The ClassCastException is rethrown with the host's description added to the message.
            commodityListener = (CommodityListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IndexListener");
        }
    }


    /**
     * Runs in two steps. The first request resolves the page data id for "PRODUCT_PROMOTION". The
     * second fetches that page's content for the current region, and only the first region's AList
     * becomes the promotion list.
     */
    private void loadPromotions() {

        HttpMallHelper.getInstance().fetchPageDataId("CommodityInfoFragment", getActivity(), "PRODUCT_PROMOTION", new HttpUICallback() {
            @Override
            public void dataEmpty(int code) {

            }

            @Override
            public void exception(String errorMessage) {

            }

            @Override
            public void failure(int status, String errorMessage) {
                // A failure in the first step only shows a toast. The promotion views keep the
                // visibility they had.
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                }
            }

            @Override
            public void success(String result, int code) {
                PageDataIdBean pageDataIdBean = new Gson().fromJson(result, PageDataIdBean.class);
                // Nested so that it starts only after the page data id is known. The region comes
                // from LocationHelper when the request is made.
                HttpMallHelper.getInstance().fetchPageDetailInfo("CommodityInfoFragment", getActivity(), pageDataIdBean.getPageDataId(), LocationHelper.getInstance().getRegion(), new HttpUICallback() {
                    @Override
                    public void dataEmpty(int code) {
                        // Every outcome of the second step other than success with entries hides
                        // both the promotion header and its list.
                        promotionLayout.setVisibility(View.GONE);
                        hotActionListView.setVisibility(View.GONE);
                    }

                    @Override
                    public void exception(String errorMessage) {
                        promotionLayout.setVisibility(View.GONE);
                        hotActionListView.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(int status, String errorMessage) {
                        promotionLayout.setVisibility(View.GONE);
                        hotActionListView.setVisibility(View.GONE);
                    }

                    @Override
                    public void success(String result, int code) {
                        PageDetailInfoBean pageDetailInfoBean = new Gson().fromJson(result, PageDetailInfoBean.class);

                        // Each level is checked in turn, because any of them may be missing from
                        // the JSON. A first region with no entries also leads to the hidden
                        // branch.
                        if (pageDetailInfoBean != null && pageDetailInfoBean.getData() != null && pageDetailInfoBean.getData().getRegion() != null
                                && pageDetailInfoBean.getData().getRegion().size() > 0
                                && pageDetailInfoBean.getData().getRegion().get(0).getAList() != null
                                && pageDetailInfoBean.getData().getRegion().get(0).getAList().size() > 0) {
                            // Appends to the existing list instead of replacing it.
                            promotionItems.addAll(pageDetailInfoBean.getData().getRegion().get(0).getAList());
                            if (promotionItems != null) {
                                // A new adapter over the whole accumulated list is installed, and
                                // both views are shown.
                                promotionAdapter = new PromotionEventsListAdapter(getActivity(), promotionItems);
                                hotActionListView.setAdapter(promotionAdapter);
                                promotionLayout.setVisibility(View.VISIBLE);
                                hotActionListView.setVisibility(View.VISIBLE);
                            } else {
                                promotionLayout.setVisibility(View.GONE);
                                hotActionListView.setVisibility(View.GONE);
                            }
                        } else {
                            promotionLayout.setVisibility(View.GONE);
                            hotActionListView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

    }


    private void initViews() {
        /**顶部轮播图*/
        topViewPager = (LoopViewPager) getActivity().findViewById(R.id.home_top_viewpager);
        // Same 1098:1125 sizing as the carousel pages, applied to the pager itself.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topViewPager.getLayoutParams();
        layoutParams.width = Constants.screenWidth;
        layoutParams.height = Constants.screenWidth * 1098 / 1125;
        topViewPager.setLayoutParams(layoutParams);


        // Looked up in the activity's layout, not the fragment's view. The activity's content must
        // therefore already exist, which is why initViews is called from onActivityCreated.
        dotsContainer = (LinearLayout) getActivity().findViewById(R.id.page_dots_container);

        // Keeps the list inside the scroll view from taking focus.
        hotActionListView.setFocusable(false);

        hotActionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps directly into promotionItems, because the adapter was
                // built from that list.
                if (null != promotionItems) {
                    String openType = promotionItems.get(position).getOpenType();
                    String openId = promotionItems.get(position).getOpenId();
                    String word = promotionItems.get(position).getWord();
                    String picUrl = promotionItems.get(position).getPic();

                    // The entry's open type, id, word and picture are passed to
                    // HomeHelper.openPage, which opens the matching page.
                    HomeHelper.openPage(getActivity(), openType, openId, word, picUrl);
                }
            }
        });
    }


    /**
     * The string passed to OkHttpUtils here is the same tag that every request in this fragment
     * uses.
     */
    @Override
    public void onDestroyView() {
        //销毁网络请求
        OkHttpUtils.a().a("CommodityInfoFragment");
        super.onDestroyView();
    }

    /**
     * The binder wires both ids to this method.
     */
    @OnClick({R.id.commodity_detail_button, R.id.goods_evaluation_more})
    public void onClick(View view) {
        // The detail button passes 1 to positionInterface and the more-reviews text passes 2.
        // Other ids do nothing.
        switch (view.getId()) {

            case R.id.commodity_detail_button:
                positionInterface.onPositionSelected(1);
                break;
            case R.id.goods_evaluation_more:
                positionInterface.onPositionSelected(2);
                break;

            default:
                break;
        }
    }


    /**
     * Resolves the product id and starts all three loads.
     */
    private void loadProductFromIntent() {

        String productId = "";
        Intent intent = getActivity().getIntent();
        // An explicit "productid" extra takes precedence over any URI data.
        if (intent.hasExtra("productid")) {
            productId = intent.getStringExtra("productid");
        } else if ("lndspd".equals(intent.getScheme())) {
            String urlString = intent.getDataString();
            if (urlString.contains("goods/")) {
                // For a data string ending in goods/123, the substring starting at "goods/" is
                // "goods/123", and removing "goods/" leaves "123".
                productId = urlString.substring(urlString.indexOf("goods/")).replace("goods/", "");
            }
        }

        // If neither source gives an id, all three requests still go out with an empty id.
        loadComments(productId);
        loadPromotions();
        loadCommodityDetail(true, productId);
    }



    /**
     * showPB is true only for the first load. Feature reloads pass false because the click handler
     * already shows its own progress dialog.
     */
    private void loadCommodityDetail(final boolean showPB, String id) {

        if (showPB) {
            showEmptyProgress(getActivity());
        }

        HttpCommodityHelper.getInstance().getProductFeatureDetail("CommodityInfoFragment", getActivity(), id, new HttpUICallback() {
            @Override
            public void dataEmpty(int code) {
                // Each non-success outcome dismisses the empty progress only if this call showed
                // it.
                if (showPB) {
                    dismissEmptyProgress();
                }
            }

            @Override
            public void exception(String errorMessage) {
                if (showPB) {
                    dismissEmptyProgress();
                }
            }

            @Override
            public void failure(int status, String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                }
                if (showPB) {
                    dismissEmptyProgress();
                }
            }

            @Override
            public void success(String result, int code) {

                // The outer catch means a malformed response is only logged and does not crash the
                // fragment.
                try {
                    // Dismissed before parsing, so a parse exception cannot leave the progress
                    // showing.
                    if (showPB) {
                        dismissEmptyProgress();
                    }
                    Gson gson = new Gson();
                    final CommodityDetailBean bean = gson.fromJson(result, CommodityDetailBean.class);
                    // A null bean or null data leaves the screen unchanged.
                    if (null != bean && null != bean.getData()) {
                        try {
                            // Revealed before the detailed fill, so partial content shows even if
                            // a later step throws.
                            goodsScrowview.setVisibility(View.VISIBLE);

                            // A null promotions list is treated like an empty one.
                            if (null != bean.getData().getPromotions() && bean.getData().getPromotions().size() > 0) {
                                //自定义的优惠信息布局
                                LinearLayout promotion_layout = (LinearLayout) getActivity().findViewById(R.id.commodity_details_common_promotion_layout);
                                //赠品控件
                                RelativeLayout promotion_commodity_zengpin_layout = (RelativeLayout) promotion_layout.findViewById(R.id.promotion_commodity_zengpin_layout);
                                // These views come from the activity layout, like the carousel,
                                // not from this fragment's bound view.
                                TextView promotion_commodity_zengpin = (TextView) promotion_layout.findViewById(R.id.promotion_commodity_zengpin);
                                TextView promotion_commodity_zengpin_content = (TextView) promotion_layout.findViewById(R.id.promotion_commodity_zengpin_content);
                                //团购控件
                                RelativeLayout promotion_commodity_tuan_layout = (RelativeLayout) promotion_layout.findViewById(R.id.promotion_commodity_tuan_layout);
                                TextView promotion_commodity_tuan = (TextView) promotion_layout.findViewById(R.id.promotion_commodity_tuan);
                                TextView promotion_commodity_tuan_content = (TextView) promotion_layout.findViewById(R.id.promotion_commodity_tuancontent);

                                // Everything is hidden first, so a reload without a gift or
                                // group-buying promotion does not keep rows from the previous
                                // product.
                                promotion_layout.setVisibility(View.GONE);
                                promotion_commodity_zengpin_layout.setVisibility(View.GONE);
                                promotion_commodity_tuan_layout.setVisibility(View.GONE);


                                // Each gift or group-buying entry reveals its own row and the
                                // shared container. A later entry of the same type overwrites the
                                // earlier text. Other types are ignored, so the container stays
                                // hidden if nothing matches.
                                for (int i = 0; i < bean.getData().getPromotions().size(); i++) {
                                    if (bean.getData().getPromotions().get(i).getType().equals("PRODUCT_GIFT")) {
                                        promotion_layout.setVisibility(View.VISIBLE);
                                        promotion_commodity_zengpin_layout.setVisibility(View.VISIBLE);
                                        promotion_commodity_zengpin.setText(bean.getData().getPromotions().get(i).getPromoTypeName());
                                        promotion_commodity_zengpin_content.setText(bean.getData().getPromotions().get(i).getName());
                                    } else if (bean.getData().getPromotions().get(i).getType().equals("GROUPBUYING")) {
                                        promotion_layout.setVisibility(View.VISIBLE);
                                        promotion_commodity_tuan_layout.setVisibility(View.VISIBLE);
                                        promotion_commodity_tuan.setText(bean.getData().getPromotions().get(i).getPromoTypeName());
                                        promotion_commodity_tuan_content.setText(bean.getData().getPromotions().get(i).getName());
                                    }
                                }
                            } else {
                                // With no promotions at all, the container and the separator line
                                // are both hidden.
                                LinearLayout promotion_layout = (LinearLayout) getActivity().findViewById(R.id.commodity_details_common_promotion_layout);
                                promotion_layout.setVisibility(View.GONE);

                                line.setVisibility(View.GONE);
                            }


                            //商品
                            product = bean.getData().getProduct();

                            if (null != product) {

                                // The host gets the sharing data only when all four values are
                                // non-empty.
                                if (!TextUtils.isEmpty(product.getProductName()) && !TextUtils.isEmpty(product.getDescription())
                                        && !TextUtils.isEmpty(product.getProductSharedUrl()) && !TextUtils.isEmpty(product.getListPageImgUri())) {
                                    commodityListener.onCommodityInfo(product.getProductName(), product.getDescription(),
                                            product.getProductSharedUrl(), product.getListPageImgUri());
                                }

                                // The server's product id becomes the current id and is passed to
                                // the activity, unless it is empty.
                                productId = product.getProductId();
                                if (!TextUtils.isEmpty(productId)) {
                                    commodityActivity.setCommodityId(productId);
                                }

                                // Only the detail URI is checked. The drag URI is passed along
                                // even if it is empty.
                                if (!TextUtils.isEmpty(product.getDetailUri())) {
                                    detailUrlGetter.onDetailUrlReady(product.getDetailDragUri(), product.getDetailUri());
                                }

                                String formatString = getActivity().getResources().getString(R.string.price_format_double);
                                if (product.getProPrice() != null) {

                                    // Example: a promo price of 79 and a sale price of 99 show 79
                                    // in the sale label and 99 struck through in the market label.
                                    // A promo of 0, or one equal to the sale price, shows only the
                                    // sale price.
                                    if (product.getProPrice().getPromoPrice() != product.getProPrice().getSalePrice() && product.getProPrice().getPromoPrice() != 0) {
                                        goodsMarketprice.setVisibility(View.VISIBLE);
                                        String priceString = String.format(formatString, product.getProPrice().getPromoPrice());
                                        goodsSaleprice.setText(NumberUtils.formatPriceText(priceString, getContext(), 23, 16));
                                        goodsMarketprice.setText(String.format(formatString, product.getProPrice().getSalePrice()));
                                        // setFlags replaces every paint flag with just
                                        // strike-through and anti-alias.
                                        goodsMarketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    } else {
                                        String s = String.format(formatString, product.getProPrice().getSalePrice());
                                        // INVISIBLE rather than GONE, so the label keeps its space
                                        // and the layout does not shift between the two cases.
                                        goodsMarketprice.setVisibility(View.INVISIBLE);
                                        goodsSaleprice.setText(NumberUtils.formatPriceText(s, getContext(), 23, 16));
                                    }

                                }
                                // An empty name leaves whatever text the label already had.
                                if (!TextUtils.isEmpty(product.getProductName())) {
                                    goodsName.setText(product.getProductName());
                                }

                                if (!TextUtils.isEmpty(product.getDescription())) {
                                    goodsDescription.setVisibility(View.VISIBLE);
                                    goodsDescription.setText((product.getDescription()));
                                } else {
                                    goodsDescription.setVisibility(View.GONE);
                                }
                                LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE);
                                // Removes the feature rows of an earlier load before the rows are
                                // rebuilt.
                                if (commodityShowAlllinearlayout != null
                                        && commodityShowAlllinearlayout.getChildCount() > 0) {
                                    commodityShowAlllinearlayout.removeAllViews();
                                }
                                //商品规格
                                if (null != bean.getData().getFeatureList() && bean.getData().getFeatureList().size() > 0) {

                                    // A fresh array, one slot per category. Earlier selections are
                                    // dropped and reseeded from the server's checked flags below.
                                    selectedFeatureIds = new String[bean.getData().getFeatureList().size()];
                                    for (int i = 0; i < bean.getData().getFeatureList().size(); i++) {
                                        View view = LayoutInflater.from(getActivity()).inflate(
                                                R.layout.commodity_style_linerlayout, null);
                                        // Each row is inflated separately. Only the last row's
                                        // divider is hidden.
                                        View lineview = view.findViewById(R.id.line);
                                        if (i == bean.getData().getFeatureList().size() - 1) {
                                            //最后一个分割线隐藏
                                            lineview.setVisibility(View.GONE);
                                        }
                                        TextView dialog_checkbox_tv = (TextView) view.findViewById(R.id.commodity_style_title);
                                        dialog_checkbox_tv.setText(bean.getData().getFeatureList().get(i).getCategoryName());
                                        final FlowLayout flowLayout = (FlowLayout) view
                                                .findViewById(R.id.flowLayout);
                                        // One params object is shared by every item in this row,
                                        // giving each item a 10dp right margin and a 10dp bottom
                                        // margin.
                                        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                                                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                                        mlp.setMargins(0, 0, UiUtils.dipToPx(getContext(), 10),
                                                UiUtils.dipToPx(getContext(), 10));
                                        // The category index is stored on the row, so the click
                                        // handler knows which slot of selectedFeatureIds to
                                        // update.
                                        flowLayout.setTag(i);
                                        for (int j = 0; j < bean.getData().getFeatureList().get(i).getProductFeatureItemList().size(); j++) {
                                            final TextView textView2 = new TextView(getContext());
                                            // The item index within the category, read back by the
                                            // click handler.
                                            textView2.setTag(j);
                                            textView2.setTextSize(16);
                                            textView2.setText(bean.getData().getFeatureList().get(i).getProductFeatureItemList().get(j).getItemName());
                                            textView2.setPadding(UiUtils.dipToPx(getContext(), 10),
                                                    UiUtils.dipToPx(getContext(), 5), UiUtils.dipToPx(getContext(), 10),
                                                    UiUtils.dipToPx(getContext(), 5));
                                            textView2.setTextColor(getResources().getColor(R.color.black333333));
                                            textView2.setBackgroundResource(R.drawable.gray_stroke_transparent_solid_bg);
                                            // Only the literal string "true" marks an item as
                                            // checked, and a null value counts as unchecked.
                                            if ("true".equals(bean.getData().getFeatureList().get(i).getProductFeatureItemList().get(j).getIsChecked())) {
                                                textView2.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
                                                textView2.setBackgroundResource(R.drawable.yellow_stroke_transparent_solid_bg);
                                                // 把下面一行放在这里的目的是：根据服务器返回的高亮显示，给selectedFeatureIds数组赋初值
                                                selectedFeatureIds[i] = bean.getData().getFeatureList().get(i).getProductFeatureItemList().get(j).getItemId();

                                            }
                                            // Example: tapping item 2 in category 1 stores that
                                            // item's id in slot 1. The slots are then joined with
                                            // "_", so ids "11" and "22" give "11_22".
                                            textView2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String featureIds = "";

                                                    // 点击事件，给selectedFeatureIds数组赋值
                                                    Object tag = flowLayout.getTag();
                                                    // The category comes from the row tag and the item
                                                    // from the tapped view's tag.
                                                    int index = Integer.valueOf(tag.toString()); // 规格在列表中的索引

                                                    // Reads the bean captured when this row was built.
                                                    // Every reload rebuilds the rows, so this bean
                                                    // matches the options on screen.
                                                    selectedFeatureIds[index] = bean.getData().getFeatureList().get(index)
                                                            .getProductFeatureItemList().get((Integer) textView2.getTag()).getItemId();

                                                    // 用"_"拼接所有已选规格
                                                    for (int k = 0; k < selectedFeatureIds.length; k++) {
                                                        featureIds += selectedFeatureIds[k];
                                                        if (k < selectedFeatureIds.length - 1) {
                                                            featureIds += "_";
                                                        }
                                                    }

                                                    // Each of the four callbacks dismisses this progress
                                                    // dialog.
                                                    showNormalProgress(getActivity());
                                                    // The joined ids and product.getpProductId() are
                                                    // sent; product is read at tap time.
                                                    HttpCommodityHelper.getInstance().getProductIdByFeature("CommodityInfoFragment", getActivity(),
                                                            featureIds, product.getpProductId(), new HttpUICallback() {
                                                                @Override
                                                                public void dataEmpty(int code) {
                                                                    dismissNormalProgress();
                                                                }

                                                                @Override
                                                                public void exception(String errorMessage) {
                                                                    dismissNormalProgress();
                                                                }

                                                                @Override
                                                                public void failure(int status, String errorMessage) {
                                                                    if (!TextUtils.isEmpty(errorMessage)) {
                                                                        showToast(errorMessage);
                                                                    }
                                                                    dismissNormalProgress();
                                                                }

                                                                @Override
                                                                public void success(String result, int code) {
                                                                    dismissNormalProgress();
                                                                    ProductIdInfo productIdInfo = new Gson().fromJson(result, ProductIdInfo.class);
                                                                    // The returned id becomes the current id and is
                                                                    // passed to the activity before the reload.
                                                                    productId = productIdInfo.getData();

                                                                    commodityActivity.setCommodityId(productId);

                                                                    // Reloads through this same method without the empty
                                                                    // progress. That rebuilds prices, pictures and
                                                                    // feature rows for the new variant and reseeds the
                                                                    // selection array.
                                                                    loadCommodityDetail(false, productId);

                                                                }
                                                            });

                                                }
                                            });

                                            flowLayout.addView(textView2, mlp);
                                        }
                                        commodityShowAlllinearlayout.addView(view);
                                    }
                                } else if (null == bean.getData().getFeatureList() || bean.getData().getFeatureList().size() == 0) {
                                    commodityShowAlllinearTextlayout.setVisibility(View.GONE);
                                    commodityShowAlllinearlayout.setVisibility(View.GONE);
                                }


                                // More than one picture uses the carousel and exactly one uses the
                                // single image view. With none, the picture area is left as it
                                // was.
                                if (null != product.getPictures() && product.getPictures().size() > 0) {
                                    if (product.getPictures().size() > 1) {
                                        showTopPictures();
                                    } else {
                                        showSingleImage();
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The touch listener calls requestDisallowInterceptTouchEvent(true) so parent views stop
     * intercepting the gesture and the page scrolls itself. Returning false lets the WebView still
     * handle the event normally.
     */
    public void loadWebDetail(String detailUri) {
        commodityDetailWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((WebView) v).requestDisallowInterceptTouchEvent(true); // 透传事件
                return false;
            }
        });
        // Loads the URL through MyWebView's loadUrlWithHeaders.
        commodityDetailWebView.loadUrlWithHeaders(detailUri);
    }

    public void loadComments(String productId) {
        // The three error callbacks are empty, so a failed load leaves the review list and the
        // more-reviews label as laid out.
        HttpCommodityHelper.getInstance().getProductComments("CommodityInfoFragment", getActivity(), productId, 1, 2, new HttpUICallback() {
            @Override
            public void dataEmpty(int code) {
            }

            @Override
            public void exception(String errorMessage) {
            }

            @Override
            public void failure(int status, String errorMessage) {
            }

            @Override
            public void success(String result, int code) {
                CommentInfoBeanNew commentInfoBeanNew = new Gson().fromJson(result, CommentInfoBeanNew.class);
                // 加载商品评论信息
                if (null != commentInfoBeanNew && commentInfoBeanNew.getRows().size() > 0) {
                    // The rows are copied into a new list, and a fresh adapter is built from it.
                    comments = new ArrayList<>();
                    comments.addAll(commentInfoBeanNew.getRows());
                    commentAdapter = new ProductCommentListAdapter("CommodityInfoFragment", comments, getActivity());
                    goodsEvaluationListview.setAdapter(commentAdapter);
                } else {
                    goodsEvaluationMore.setText("此商品暂时没有评价");
                    goodsEvaluationMore.setClickable(false);
                }
            }
        });
    }

    /**
     * Both methods delegate to the sliding layout; reset uses the same call as the web page's
     * drag_back event.
     */
    public int getScrollPosition() {
        return pullUpToLoadMore.getPosition();
    }

    public void resetScrollPosition() {
        pullUpToLoadMore.setDefaultPostion();
    }

    /**
     * Registers a handler for "dspd_event" messages from the page. A message whose type is
     * "drag_back" returns the sliding layout to its default position.
     */
    public void setupJockey() {
        Jockey jockey = commodityDetailWebView.getJockey();
        commodityDetailWebView.setJockeyEvents(jockey, "dspd_event", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> parameters) {
                String type = parameters.get("type").toString();
                if (!TextUtils.isEmpty(type) && "drag_back".equals(type)) {
                    pullUpToLoadMore.setDefaultPostion();
                }
            }
        });
    }

    /**
     * Expects product to have at least one picture. The detail callback calls it only when there
     * are more than one.
     */
    public void showTopPictures() {
        //设置banner图的大小
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topViewPager.getLayoutParams();
        topLayoutParams.width = Constants.screenWidth;
        topLayoutParams.height = Constants.screenWidth * 1098 / 1125;
        topViewPager.setLayoutParams(topLayoutParams);
        topViewPager.setVisibility(View.VISIBLE);
        // The single-image block is hidden, so only one picture area shows.
        commodityOnimageRelayout.setVisibility(View.GONE);
        // Old dots are removed, so a reload does not add to the previous set.
        if (null != dotsContainer) {
            dotsContainer.removeAllViews();
        }
        // 动态加入点
        for (int i = 0; i < product.getPictures().size(); i++) {
            // Each dot is 9dp square with 3dp on each side, so each takes 15dp: four pictures give
            // a 60dp row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    UiUtils.dipToPx(getActivity(), 9), UiUtils.dipToPx(getActivity(), 9));
            params.leftMargin = UiUtils.dipToPx(getActivity(), 3);
            params.rightMargin = UiUtils.dipToPx(getActivity(), 3);
            dotsContainer.addView(createDotView(i), params);
        }

        // The first dot is selected to match page 0 of the new adapter.
        dotsContainer.getChildAt(0).setSelected(true);

        // A new adapter each time, so the page count reflects the current product's pictures.
        topViewPager.setAdapter(new TopViewPagerAdapter());
        topViewPager.setOnPageChangeListener(new TopPageChangeListener());
    }

    public void showSingleImage() {
        // The single-image block replaces the carousel.
        commodityOnimageRelayout.setVisibility(View.VISIBLE);
        //只有一张图片时显示单张图片,隐藏轮播图
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) commodityOnimageIv.getLayoutParams();
        topLayoutParams.width = Constants.screenWidth;
        topLayoutParams.height = Constants.screenWidth * 1098 / 1125;
        commodityOnimageIv.setLayoutParams(topLayoutParams);
        // The same params object is applied to the image and its container, so the container
        // matches the image's size.
        commodityOnimageRelayout.setLayoutParams(topLayoutParams);

        topViewPager.setVisibility(View.GONE);

        // Only the first picture is loaded.
        ImageLoader.getInstance().displayImage(product.getPictures().get(0).getImageUri(), commodityOnimageIv, imageOptions);
        commodityOnimageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked at tap time, because a reload may have replaced product. The preview
                // then opens with this one picture at index 0.
                if (null != product && null != product.getPictures() && product.getPictures().size() > 0) {
                    ArrayList<String> pictureList = new ArrayList<String>();
                    pictureList.add(product.getPictures().get(0).getImageUri());
                    showPicturePreview(pictureList, 0);
                }
            }
        });

    }


}
