/*
 * Shows one circle as a pull-to-refresh list of topics, under a header that holds the circle's
 * name, tag, topic count, image and up to three news items with an expand/collapse toggle. The
 * circle id comes either from a "circleId" extra or from the digits after "circle/" in an intent
 * whose scheme is "lndspd", and every HttpCircleHelper request here sends that id. Three tab
 * layouts choose the essenceType/orderType pair and reload page 0. Pulling down reloads topics,
 * detail and news, while pulling up fetches the next 20-item page and rolls pageOffset back if
 * that request fails. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * patches single topics in topicList in place or triggers a full reload. onCreate must bind views
 * first, then build the header and footer in initViews, and only then set the adapter and start
 * the first load.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.TopicListAdapter;
import net.velnetro.lndspd.app.adapters.TopicNewsAllAdapter;
import net.velnetro.lndspd.app.beans.GatherCircleDetailBean;
import net.velnetro.lndspd.app.beans.GatherCircleNewsListBean;
import net.velnetro.lndspd.app.beans.TopicListBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpCircleHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.WebViewHelper;
import net.velnetro.lndspd.app.widgets.ListViewForScrollView;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;
import net.velnetro.lndspd.app.widgets.roundedimageview.RoundedImageView;

public class CircleActivity extends BaseActivity {
    /**
     * Set by initViews and loadCircleFromIntent. It stays null when the intent has neither the
     * extra nor a numeric path, and it is passed unchanged to every request.
     */
    private Long circleId;
    /**
     * Seeded from the intent extra and overwritten with the server's name when a detail request
     * succeeds in initViews or loadCircleFromIntent. It is forwarded to StartTopicActivity.
     */
    private String circleName;

    /**
     * These fields are filled by the generated binder inside ButterKnife.bind in onCreate, so they
     * are null before that call.
     */
    @BindView(R.id.hather_circle_left_button) ImageView hatherCircleLeftButton;
    @BindView(R.id.hather_circle_right_button) ImageView hatherCircleRightButton;
    @BindView(R.id.activiy_gather_circle_zuixinlayout) RelativeLayout activiyGatherCircleZuixinlayout;
    @BindView(R.id.activiy_gather_circle_zuijintextview) TextView activiyGatherCircleZuijintextview;
    @BindView(R.id.activiy_gather_circle_zuijin_view) View activiyGatherCircleZuijinView;
    @BindView(R.id.activiy_gather_circle_hottextview) TextView activiyGatherCircleHottextview;
    @BindView(R.id.sactiviy_gather_circle_hot_view) View sactiviyGatherCircleHotView;
    @BindView(R.id.activiy_gather_circle_hotlayout) RelativeLayout activiyGatherCircleHotlayout;
    @BindView(R.id.activiy_gather_circle_jinghuatview) TextView activiyGatherCircleJinghuatview;
    @BindView(R.id.activiy_gather_circle_jinghua_view) View activiyGatherCircleJinghuaView;
    @BindView(R.id.activiy_gather_circle_jinghualayout) RelativeLayout activiyGatherCircleJinghualayout;
    @BindView(R.id.circle_topic_listview) PullToRefreshListView pullToRefreshListView;
    @BindView(R.id.party_image_view) ImageView partyImageView;

    /**
     * These header views live inside headerView, which is inflated in initViews rather than in the
     * activity layout, so they are looked up by hand instead of bound.
     */
    private TextView circleNameView;
    private TextView circleContentView, topicCountView;
    private RoundedImageView circleImageView;
    private ListViewForScrollView newsListView;
    private TextView seeMoreTextView;
    private ImageView loadMoreArrowView;
    private RelativeLayout seeMoreLayout;
    private View seeMoreDivider;

    private ListView topicListView;
    private TopicListAdapter topicAdapter;
    /**
     * Zero-based page index sent to listTopics. Every full reload resets it to 0, and loadMore
     * increments it.
     */
    private int pageOffset = 0;
    ArrayList<TopicListBean.ItemListBean> topicList = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    /**
     * Set together with orderType by the tab clicks: zuixin gives 0/0, hot gives 0/1, jinghua
     * gives 1/0. Reloads and loadMore reuse the current pair, so paging stays inside the selected
     * tab.
     */
    private int essenceType = 0;
    private int orderType = 0;
    /**
     * Tracks whether the news section shows every item or only three. A successful loadCircleNews
     * with items resets it to false.
     */
    private boolean newsExpanded = false;
    /**
     * Inflated once in initViews. footViewShown records whether it is attached, so loadTopics
     * never adds or removes it twice.
     */
    private  View footView = null;
    private RefreshDataBroadcastReceiver refreshReceiver = null;
    /**
     * The last parsed circle detail. The party image click does nothing while this is still null.
     */
    private GatherCircleDetailBean circleDetail = null;

    /**
     * Linear scan that returns the first index whose id matches, or -1 when the list is empty or
     * nothing matches. The receiver's default topicId of -1 therefore only finds an item whose id
     * is -1.
     */
    private int indexOfTopic(long topicId){
        int pos = -1;
        if(topicList.size() > 0) {
            for (int i = 0; i < topicList.size(); i++) {
                if(topicList.get(i).getId() == topicId){
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    private View headerView = null;
    boolean footViewShown = false;
    private ArrayList<GatherCircleNewsListBean.ItemListBean> newsList= new ArrayList<>();

    /**
     * Returns the argument itself when it has three items or fewer. Otherwise it returns a new
     * list holding the first three, for example five items give a new list of items 0, 1 and 2,
     * and the caller's list is left unchanged.
     */
    private ArrayList<GatherCircleNewsListBean.ItemListBean> trimNewsToThree(ArrayList<GatherCircleNewsListBean.ItemListBean> newsList) {
        if (newsList.size() > 3) {
            ArrayList<GatherCircleNewsListBean.ItemListBean> tempList = new ArrayList<>();
            tempList.removeAll(tempList);
            tempList.add(newsList.get(0));
            tempList.add(newsList.get(1));
            tempList.add(newsList.get(2));
            newsList = tempList;
        }
        return newsList;
    }

    // -1: pull-down refresh, 1: pull-up load more
    private void finishRefresh(int refreshType){
        // Any value other than -1 or 1, including the first-load mode 0, matches no case and
        // leaves both refresh indicators running.
        switch (refreshType){
            case -1:
                pullToRefreshListView.onPullDownRefreshComplete();
                break;
            case 1:
                pullToRefreshListView.onPullUpRefreshComplete();
                break;
        }
    }

    /**
     * Refetches only the detail for the current circleId, without reading the intent. Pull-down
     * and the broadcast receiver use it. Unlike the other two detail requests, it does not update
     * circleName.
     */
    private void loadCircleDetail(){
        HttpCircleHelper.getInstance().getGroup("CircleActivity", CircleActivity.this, circleId, new HttpUICallback() {
            @Override
            public void success(String response, int code) {
                Gson gson = new Gson();
                circleDetail = gson.fromJson(response, GatherCircleDetailBean.class);
                if (circleDetail != null) {
                    circleNameView.setText(circleDetail.getName());
                    circleContentView.setText(circleDetail.getTag());
                    // A count of zero or less hides the view. Below 10000 the view shows the
                    // prefix followed by the raw count, for example 9999. From 10000 up, the count
                    // divided by 10000 is handed to the circle_count format string.
                    if (circleDetail.getTopiccount() > 0) {
                        topicCountView.setVisibility(View.VISIBLE);
                        topicCountView.setText(""+circleDetail.getTopiccount());
                        if (circleDetail.getTopiccount() < 10000) {
                            topicCountView.setText("话题"+circleDetail.getTopiccount());
                        } else {
                            String countText = getResources().getString(R.string.circle_count);
                            // The cast happens before the division, so 25000 yields 2.5 rather
                            // than the integer 2.
                            double wan = (double) circleDetail.getTopiccount() / 10000;
                            topicCountView.setText(String.format(countText, wan));
                        }
                    } else {
                        topicCountView.setVisibility(View.GONE);
                    }
                    ImageLoader.getInstance().displayImage(circleDetail.getGroupImg(), circleImageView, imageOptions);
                }
            }

            @Override
            public void failure(int statusCode, String message) {
                if(!TextUtils.isEmpty(message)){
                    showToast(message);
                }
            }

            @Override
            public void exception(String exceptionStr) {

            }

            @Override
            public void dataEmpty(int code) {

            }
        });
    }

    /**
     * Called from onNewIntent after setIntent. It re-resolves the id, reloads the detail and
     * rewires the news section on the existing header. If the new intent carries neither form of
     * id, circleId keeps its previous value.
     */
    private void loadCircleFromIntent() {
        Intent intent = getIntent();
        // The extra takes precedence over the data URI. A missing long value inside the extra
        // falls back to 0.
        if(intent.hasExtra("circleId")){
            circleId = getIntent().getLongExtra("circleId",0);
            circleName = getIntent().getStringExtra("circleName");
        }else if(TextUtils.equals("lndspd", intent.getScheme())){
            // Example: a data string ending in "circle/42" gives the substring "circle/42", and
            // replace turns that into "42", which parses to 42. A non-numeric tail such as "abc"
            // leaves circleId unchanged.
            String url = intent.getDataString();
            if(url.contains("circle/")){
                String id = url.substring(url.indexOf("circle/"));
                id = id.replace("circle/","");
                if(NumberUtils.isNumber(id)) {
                    circleId = Long.valueOf(id);
                }
            }
        }

        HttpCircleHelper.getInstance().getGroup( "CircleActivity", this, circleId, new HttpUICallback() {
            @Override
            public void success(String response, int code) {
                Gson gson = new Gson();
                circleDetail = gson.fromJson(response, GatherCircleDetailBean.class);
                if(circleDetail != null) {
                    circleName = circleDetail.getName();
                    circleNameView.setText(circleName);
                    circleContentView.setText(circleDetail.getTag());
                    if (circleDetail.getTopiccount() > 0) {
                        topicCountView.setVisibility(View.VISIBLE);
                        topicCountView.setText("" + circleDetail.getTopiccount());
                        if (circleDetail.getTopiccount() < 10000) {
                            topicCountView.setText("话题" + circleDetail.getTopiccount());
                        } else {
                            String countText = getResources().getString(R.string.circle_count);
                            double wan = (double) circleDetail.getTopiccount() / 10000;
                            topicCountView.setText(String.format(countText, wan));
                        }
                    } else {
                        topicCountView.setVisibility(View.GONE);
                    }
                    ImageLoader.getInstance().displayImage(circleDetail.getGroupImg(), circleImageView, imageOptions);
                }
            }

            @Override
            public void failure(int statusCode, String message) {
                if(!TextUtils.isEmpty(message)){
                    showToast(message);
                }
            }

            @Override
            public void exception(String exceptionStr) {

            }

            @Override
            public void dataEmpty(int code) {

            }
        });

        // Looks up the header's news views again and replaces their listeners, then reloads news
        // for the resolved id.
        initNewsSection(headerView, circleId);
    }

    /**
     * Needs pullToRefreshListView, so it must run after ButterKnife.bind. It must also run before
     * initTopicAdapter so the header is added before the adapter is set.
     */
    private void initViews() {

        // Starts with the zuixin tab selected, which matches the initial essenceType and orderType
        // of 0.
        activiyGatherCircleZuijintextview.setSelected(true);
        topicListView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(this, topicListView, 0, false);
        // Removes a header from an earlier call so the list never holds two copies.
        if(headerView != null) {
            topicListView.removeHeaderView(headerView);
        }
        headerView = LayoutInflater.from(CircleActivity.this).inflate(R.layout.gather_circle_scrowview_itemview,null);

        circleNameView = (TextView)headerView.findViewById(R.id.activiy_gather_circle_quaziname);
        circleContentView = (TextView) headerView.findViewById(R.id.activiy_gather_circle_quazicontent);
        topicCountView = (TextView)headerView.findViewById(R.id.activiy_gather_circle_quazi_topiccount);
        circleImageView = (RoundedImageView) headerView.findViewById(R.id.activiy_gather_circle_quaziimage);

        footView = LayoutInflater.from(CircleActivity.this).inflate(R.layout.circle_footview,null);

        // Uses the same id resolution as loadCircleFromIntent. It must come before the getGroup
        // request and initNewsSection, because both read circleId.
        Intent intent = getIntent();
        if(intent.hasExtra("circleId")){
            circleId = getIntent().getLongExtra("circleId",0);
            circleName = getIntent().getStringExtra("circleName");
        }else if(TextUtils.equals("lndspd", intent.getScheme())){
            String url = intent.getDataString();
            if(url.contains("circle/")){
                String id = url.substring(url.indexOf("circle/"));
                id = id.replace("circle/","");
                if(NumberUtils.isNumber(id)){
                    circleId = Long.valueOf(id);
                }
            }
        }

        // The success callback writes into the header views assigned above, so those lookups must
        // stay ahead of this request.
        HttpCircleHelper.getInstance().getGroup( "CircleActivity", this, circleId, new HttpUICallback() {
            @Override
            public void success(String response, int code) {
                Gson gson = new Gson();
                    circleDetail = gson.fromJson(response, GatherCircleDetailBean.class);
                    if(circleDetail != null) {
                        circleName = circleDetail.getName();
                        circleNameView.setText(circleName);
                        circleContentView.setText(circleDetail.getTag());
                        if (circleDetail.getTopiccount() > 0) {
                            topicCountView.setVisibility(View.VISIBLE);
                            topicCountView.setText("" + circleDetail.getTopiccount());
                            if (circleDetail.getTopiccount() < 10000) {
                                topicCountView.setText("话题" + circleDetail.getTopiccount());
                            } else {
                                String countText = getResources().getString(R.string.circle_count);
                                double wan = (double) circleDetail.getTopiccount() / 10000;
                                topicCountView.setText(String.format(countText, wan));
                            }
                        } else {
                            topicCountView.setVisibility(View.GONE);
                        }
                        ImageLoader.getInstance().displayImage(circleDetail.getGroupImg(), circleImageView, imageOptions);
                    }
            }

            @Override
            public void failure(int statusCode, String message) {
                if(!TextUtils.isEmpty(message)){
                    showToast(message);
                }
            }

            @Override
            public void exception(String exceptionStr) {

            }

            @Override
            public void dataEmpty(int code) {

            }
        });

        initNewsSection(headerView, circleId);

        // On older Android versions ListView only accepts a header added before setAdapter, which
        // is why this runs before initTopicAdapter. The header stays hidden until a topic request
        // succeeds.
        topicListView.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);
    }

    /**
     * The adapter wraps topicList itself, so loadTopics changes that list in place and calls
     * notifyDataSetChanged rather than swapping the list. The first load uses mode -1 at page 0.
     */
    private void initTopicAdapter() {
        topicAdapter = new TopicListAdapter("CircleActivity", topicList, this);
        topicListView.setAdapter(topicAdapter);

        loadTopics(-1, pageOffset, essenceType, orderType);
    }

    /**
     * Listens for the "CIRCLE_ACTIVITY_UPDATE_DATA_ACTION" action. The reference is kept so that
     * onDestroy can unregister the same receiver.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshDataBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * The null check and the reset make a second call do nothing.
     */
    private void unregisterRefreshReceiver() {
        if (null != refreshReceiver) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * With no topics loaded yet, no request is sent and the pull-up indicator is simply stopped.
     */
    public void loadMore() {
        if (topicList != null && topicList.size() > 0) {
            // pageOffset is incremented before the request and is rolled back if the request
            // fails.
            pageOffset++;
            loadTopics(1, pageOffset, essenceType, orderType);
        } else {
            finishRefresh(1);
        }
    }

    // refreshMode: -1 refresh, 1 load more, 0 first load with progress view
    public void loadTopics(final int refreshMode, final int pageOffset, int essenceType, int orderType) {
        if (refreshMode == 0) {
            showEmptyProgress(this);
        }
        // Requests 20 items per page, and the success branch compares the returned count with 20
        // to manage the footer. The pageOffset parameter shadows the field, so the callbacks reach
        // the field through CircleActivity.this.pageOffset.
        HttpCircleHelper.getInstance().listTopics("CircleActivity",this,pageOffset,20,circleId,essenceType,orderType,new HttpUICallback(){

            @Override
            public void dataEmpty(int code) {
                if (refreshMode == 0) {
                    dismissEmptyProgress();
                    showErrorView(topicListView);

                }
                // Example: loadMore raises the page from 2 to 3 and page 3 comes back empty, so
                // the field returns to 2. If a tab click had reset the field to 0 in between, 0
                // differs from 3 and no rollback happens.
                if (refreshMode == 1 && CircleActivity.this.pageOffset == pageOffset) {
                    CircleActivity.this.pageOffset--;
                }
                finishRefresh(refreshMode);
            }

            @Override
            public void exception(String msg) {
                if (refreshMode == 1 && CircleActivity.this.pageOffset == pageOffset) {
                    CircleActivity.this.pageOffset--;
                }
                if (refreshMode == 0) {
                    dismissEmptyProgress();
                    showErrorView(topicListView);

                }

                finishRefresh(refreshMode);
            }

            @Override
            public void failure(int code, String msg) {
                if (refreshMode == 1 && CircleActivity.this.pageOffset == pageOffset) {
                    CircleActivity.this.pageOffset--;
                }
                if (refreshMode == 0) {
                    dismissEmptyProgress();
                    showErrorView(topicListView);

                }
                finishRefresh(refreshMode);
                if(!TextUtils.isEmpty(msg)){
                    showToast(msg);
                }
            }

            @Override
            public void success(String response, int code) {
                if(refreshMode == 0) {
                    dismissEmptyProgress();
                }
                // The header hidden in initViews becomes visible after any successful topic
                // request.
                if(headerView != null){
                    headerView.setVisibility(View.VISIBLE);
                }
                dismissErrorView();
                Gson gson = new Gson();
                TopicListBean listBean = gson.fromJson(response, TopicListBean.class);
                // When the bean or its item list is null, topicList is left untouched, but the
                // refresh indicator is still finished below.
                if (listBean != null && listBean.getItem_list() != null) {
                    // Mode -1 and the default branch, which covers mode 0, replace the list, while
                    // mode 1 appends to it. Although default appears before case 1, it only runs
                    // when no label matches, and each branch ends with break.
                    switch (refreshMode){
                        case -1:
                            if(topicList.size() != 0){
                                topicList.removeAll(topicList);
                            }
                            if(footViewShown){
                                topicListView.removeFooterView(footView);
                                footViewShown = false;
                            }
                            topicList.addAll(listBean.getItem_list());
                            // A page of fewer than 20 items attaches the footer, for example 12
                            // items, while exactly 20 leaves it off. Mode -1 attaches it even when
                            // zero items come back.
                            if(listBean.getItem_list().size() != 20){
                                topicListView.addFooterView(footView);
                                footViewShown = true;
                            }
                            topicAdapter.notifyDataSetChanged();
                            break;
                        default:
                            if(topicList.size() != 0){
                                topicList.removeAll(topicList);
                            }
                            if(footViewShown){
                                topicListView.removeFooterView(footView);
                                footViewShown = false;
                            }
                            topicList.addAll(listBean.getItem_list());
                            if(listBean.getItem_list().size() != 20){
                                // Unlike mode -1, this branch attaches the footer only for 1 to 19
                                // items, so an empty first page shows no footer.
                                if(listBean.getItem_list().size() != 0) {
                                    topicListView.addFooterView(footView);
                                    footViewShown = true;
                                }
                            }
                            topicAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            // An empty page shows a toast and leaves the list as it is. The footer
                            // is attached on any short page if it is missing, and detached after a
                            // full page of 20.
                            if (listBean.getItem_list().isEmpty()) {
                                Toast.makeText(CircleActivity.this, "没有更多话题", Toast.LENGTH_SHORT).show();
                            } else {
                                topicList.addAll(listBean.getItem_list());
                                topicAdapter.notifyDataSetChanged();
                            }
                            if(listBean.getItem_list().size() != 20){
                                if(footViewShown == false){
                                    topicListView.addFooterView(footView);
                                    footViewShown = true;
                                }
                            }else{
                                if(footViewShown){
                                    topicListView.removeFooterView(footView);
                                    footViewShown = false;
                                }
                            }
                            break;
                    }
                    // Passes the number of items returned, so the list widget can decide whether
                    // further pull-ups are allowed.
                    pullToRefreshListView.setNeedLoadMore(listBean.getItem_list().size());
                }
                finishRefresh(refreshMode);
            }
        });
    }

    /**
     * Wires the news list and the see-more toggle inside the given header, then loads the first
     * news items. The see-more request uses the circleId argument captured when the section is
     * wired, while loadCircleNews reads the field.
     */
    public void initNewsSection(View headerView, final Long circleId) {
        newsListView = (ListViewForScrollView) headerView.findViewById(R.id.activiy_gather_circle_news_listview);
        UIHelper.setupListViewWithDivider(this, newsListView, 0, false);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the end of newsList.
                if (position <= newsList.size()-1) {
                    // Tries openAppLink first. Only when it returns false does it open
                    // WebviewActivity with type 1000, the news url and title, and an empty share
                    // picture.
                    if (!WebViewHelper.openAppLink(CircleActivity.this, newsList.get(position).getUrl())){
                        Intent intent = new Intent(CircleActivity.this, WebviewActivity.class);
                        intent.putExtra("type", 1000);
                        intent.putExtra("url", newsList.get(position).getUrl());
                        intent.putExtra("shareTitle", newsList.get(position).getTitle());
                        intent.putExtra("sharePic", "");
                        startActivity(intent);
                    }
                }
            }
        });

        seeMoreDivider = headerView.findViewById(R.id.see_more_divider_line);
        seeMoreLayout = (RelativeLayout) headerView.findViewById(R.id.relativelayout_seemore);
        seeMoreTextView = (TextView) headerView.findViewById(R.id.activiy_gather_circle_seemore_quanzi);
        loadMoreArrowView = (ImageView) headerView.findViewById(R.id.load_more_news_arrow);

        seeMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click fetches the full news list again. The expanded state only flips in
                // success, so a failed request leaves the label and arrow unchanged.
                HttpCircleHelper.getInstance().getGroupNews("CircleActivity", CircleActivity.this, circleId, new HttpUICallback() {

                    @Override
                    public void exception(String msg) {

                    }

                    @Override
                    public void failure(int code, String msg) {

                    }

                    @Override
                    public void success(String json, int code) {
                        Gson gson = new Gson();
                        GatherCircleNewsListBean listBean = gson.fromJson(json, GatherCircleNewsListBean.class);
                        // Collapsing trims the list back to three items, and expanding shows all
                        // of them. If the fetched list is empty, the label and arrow still flip
                        // but the adapter keeps its previous items.
                        if (newsExpanded == true) {
                            newsExpanded = false;
                            seeMoreTextView.setText("查看更多");
                            loadMoreArrowView.setImageResource(R.drawable.gray_arrow_right);
                            // View.setRotation exists only from API level 11, so older devices
                            // keep the arrow unrotated. Here the arrow turns to 90 degrees when
                            // collapsed and to -90 when expanded.
                            if (Build.VERSION.SDK_INT >= 11) {
                                loadMoreArrowView.setRotation(90f);
                            }
                            if (listBean.getItem_list() != null && listBean.getItem_list().size() > 0) {
                                newsList = trimNewsToThree(listBean.getItem_list());
                                TopicNewsAllAdapter adapter = new TopicNewsAllAdapter(newsList, CircleActivity.this);
                                newsListView.setAdapter(adapter);
                            }
                        } else {
                            newsExpanded = true;
                            seeMoreTextView.setText("收起");
                            loadMoreArrowView.setImageResource(R.drawable.gray_arrow_right);
                            if (Build.VERSION.SDK_INT >= 11) {
                                loadMoreArrowView.setRotation(-90f);
                            }
                            if (listBean.getItem_list() != null && listBean.getItem_list().size() > 0) {
                                newsList = listBean.getItem_list();
                                TopicNewsAllAdapter adapter = new TopicNewsAllAdapter(newsList, CircleActivity.this);
                                newsListView.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void dataEmpty(int code) {

                    }
                });
            }
        });

        loadCircleNews();
    }

    public void loadCircleNews() {
        // Asks for page 0 with 4 items, one more than is ever shown, so a count above 3 tells the
        // code that more news exists. Example: 4 returned means 3 are shown and see-more appears.
        // 2 returned means both are shown and see-more is hidden.
        HttpCircleHelper.getInstance().listGroupNews("CircleActivity", this, 0, 4, circleId, new HttpUICallback() {

            @Override
            public void exception(String msg) {

            }

            @Override
            public void failure(int code, String msg) {

            }

            @Override
            public void success(String json, int code) {
                Gson gson = new Gson();
                GatherCircleNewsListBean listBean = gson.fromJson(json, GatherCircleNewsListBean.class);
                if (listBean.getItem_list() != null && listBean.getItem_list().size() > 0) {
                    newsList = trimNewsToThree(listBean.getItem_list());
                    TopicNewsAllAdapter adapter = new TopicNewsAllAdapter(newsList, CircleActivity.this);
                    newsListView.setAdapter(adapter);

                    if (listBean.getItem_list().size() > 3) {
                        seeMoreDivider.setVisibility(View.VISIBLE);
                        seeMoreLayout.setVisibility(View.VISIBLE);
                        // Resets to the collapsed state, so the next see-more click expands the
                        // list.
                        newsExpanded = false;
                        seeMoreTextView.setText("查看更多");
                        loadMoreArrowView.setImageResource(R.drawable.gray_arrow_right);
                        if (Build.VERSION.SDK_INT >= 11) {
                            loadMoreArrowView.setRotation(90f);
                        }
                    } else {
                        seeMoreDivider.setVisibility(View.GONE);
                        seeMoreLayout.setVisibility(View.GONE);
                        seeMoreTextView.setText("查看更多");
                        newsExpanded = false;
                        loadMoreArrowView.setImageResource(R.drawable.gray_arrow_right);
                        if (Build.VERSION.SDK_INT >= 11) {
                            loadMoreArrowView.setRotation(90f);
                        }
                    }
                } else {
                    // With no items, newsList is cleared in place and an empty adapter is set,
                    // which also hides the see-more controls.
                    newsList.removeAll(newsList);
                    TopicNewsAllAdapter adapter = new TopicNewsAllAdapter(newsList, CircleActivity.this);
                    newsListView.setAdapter(adapter);
                    seeMoreDivider.setVisibility(View.GONE);
                    seeMoreLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void dataEmpty(int code) {

            }
        });
    }

    /**
     * One handler for all six views wired by the binder. An id without a case reaches default and
     * does nothing.
     */
    @OnClick({R.id.hather_circle_left_button, R.id.hather_circle_right_button,
            R.id.activiy_gather_circle_zuixinlayout, R.id.activiy_gather_circle_hotlayout,
            R.id.activiy_gather_circle_jinghualayout, R.id.party_image_view})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hather_circle_left_button:
            finish();
            break;
        // Each tab selects its own text, shows only its own indicator view, resets the page and
        // sets its type pair. It then reloads with mode -1, so the list is replaced rather than
        // appended to.
        case R.id.activiy_gather_circle_zuixinlayout:
            activiyGatherCircleZuijintextview.setSelected(true);
            activiyGatherCircleHottextview.setSelected(false);
            activiyGatherCircleJinghuatview.setSelected(false);
            activiyGatherCircleZuijinView.setVisibility(View.VISIBLE);
            sactiviyGatherCircleHotView.setVisibility(View.GONE);
            activiyGatherCircleJinghuaView.setVisibility(View.GONE);
            pageOffset = 0;
            essenceType = 0;
            orderType = 0;
            loadTopics(-1, pageOffset, essenceType, orderType);
            break;
        case R.id.activiy_gather_circle_hotlayout:
            activiyGatherCircleZuijintextview.setSelected(false);
            activiyGatherCircleHottextview.setSelected(true);
            activiyGatherCircleJinghuatview.setSelected(false);
            activiyGatherCircleZuijinView.setVisibility(View.GONE);
            sactiviyGatherCircleHotView.setVisibility(View.VISIBLE);
            activiyGatherCircleJinghuaView.setVisibility(View.GONE);
            pageOffset = 0;
            essenceType = 0;
            orderType = 1;
            loadTopics(-1, pageOffset, essenceType, orderType);
            break;
        case R.id.activiy_gather_circle_jinghualayout:
            activiyGatherCircleZuijintextview.setSelected(false);
            activiyGatherCircleHottextview.setSelected(false);
            activiyGatherCircleJinghuatview.setSelected(true);
            activiyGatherCircleZuijinView.setVisibility(View.GONE);
            sactiviyGatherCircleHotView.setVisibility(View.GONE);
            activiyGatherCircleJinghuaView.setVisibility(View.VISIBLE);
            pageOffset = 0;
            essenceType = 1;
            orderType = 0;
            loadTopics(-1, pageOffset, essenceType, orderType);
            break;
        // Opens the topic editor only after the detail has loaded. It passes the id, the name and
        // the "updateView" value "CircleActivity".
        case R.id.party_image_view:
            if (circleDetail != null) {
                Intent intent = new Intent(this, StartTopicActivity.class);
                intent.putExtra("circleId", circleId);
                intent.putExtra("circleName", circleName);
                intent.putExtra("updateView", "CircleActivity");
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up views inside it.
        setContentView(R.layout.activity_gather_circle);
        ButterKnife.bind(this);
        // Options are built before initViews issues the detail request, so the image callback
        // never sees null options.
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
        initViews();
        initTopicAdapter();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageOffset = 0;
                loadTopics(-1, pageOffset, essenceType, orderType);
                loadCircleDetail();
                loadCircleNews();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

        registerRefreshReceiver();
    }

    @Override
    protected void onDestroy() {
        // The tag here matches the first argument of every HttpCircleHelper call in this class.
        OkHttpUtils.a().a("CircleActivity");// 取消掉以Activity为tag的请求
        super.onDestroy();
        unregisterRefreshReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is required because loadCircleFromIntent reads getIntent(). Without it, the
        // stale intent's circle would be reloaded.
        super.onNewIntent(intent);
        setIntent(intent);
        loadCircleFromIntent();
        // Restarts the topic list at page 0 for the new circle while keeping the selected tab's
        // essenceType and orderType.
        pageOffset = 0;
        loadTopics(-1, pageOffset, essenceType, orderType);
    }

    /**
     * An inner class, so it reads and mutates the activity's topicList, pageOffset and adapter
     * directly.
     */
    class RefreshDataBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                // Every non-null broadcast refreshes the header detail first, whatever its
                // updateType.
                loadCircleDetail();

                int updateTypeValue = intent.getIntExtra("updateType", -1);
                // Type 104 reloads the whole list from page 0. Every other type only acts when
                // topicId is found in topicList.
                if(updateTypeValue == 104){
                    pageOffset = 0;
                    loadTopics(-1, pageOffset, essenceType, orderType);
                }else{
                    long topicId = intent.getLongExtra("topicId", -1);
                    int pos = indexOfTopic(topicId);
                    if (pos > -1 && pos < topicList.size()) {
                        switch (updateTypeValue) {
                            case 100:
                                topicList.get(pos).setForwardCount(topicList.get(pos).getForwardCount() + 1);
                                break;
                            case 101:
                                topicList.get(pos).setCommentCount(topicList.get(pos).getCommentCount() + 1);
                                break;
                            case 102:
                                // The praise flag is set to updateValue whatever it is. Value 0
                                // lowers the count but never below 0, so 0 stays 0, value 1 raises
                                // it by one, and any other value leaves the count unchanged.
                                int value = intent.getIntExtra("updateValue", -1);
                                topicList.get(pos).setIsPraise(value);
                                if (value == 0) {
                                    if ((topicList.get(pos).getPraiseCount() - 1) < 0) {
                                        topicList.get(pos).setPraiseCount(0);
                                    } else {
                                        topicList.get(pos).setPraiseCount(topicList.get(pos).getPraiseCount() - 1);
                                    }
                                } else if (value == 1) {//点赞加一
                                    topicList.get(pos).setPraiseCount(topicList.get(pos).getPraiseCount() + 1);
                                }
                                break;
                            case 103:
                                topicList.remove(pos);
                                break;
                            case 105:
                                //下面需要按那个id删除所有相关的个帖子
                                String userId = intent.getStringExtra("userId");
                                for (int i = 0; i < topicList.size(); i++) {
                                    if (TextUtils.equals(topicList.get(i).getUserId(), userId)) {
                                        topicList.remove(i);
                                        i--;
                                    }
                                }
                                break;
                            case 106:
                                topicList.get(pos).setCommentCount(topicList.get(pos).getCommentCount() - 1);
                                break;
                            case 107:
                                topicList.get(pos).setCommentCount(topicList.get(pos).getCommentCount() + 1);
                                break;
                        }

                        // Notifies once after whichever case ran, so rows reflect changes made in
                        // place.
                        if (topicAdapter != null) {
                            topicAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }
    }

}
