/*
 * Shows one column of a home feed as a pull-to-refresh list, which can have a header of featured
 * items on top. onCreateView reads the column index from the arguments, looks up that column's
 * codes in BaseApplication.categoriesListTwo, and calls refreshData, which calls requestList.
 * requestList loads items through HttpInfoHelper into mHomeBeans. After an initial load or a
 * pull-down, it calls loadTopItems when hotPosCode allows, which rebuilds the header through
 * setupTopHeader and then runs bindListAdapter. Taps on rows or header images go to a web, news,
 * special or video screen. With two or more featured items, the header is a LoopViewPager that a
 * Timer advances through a Handler.
 */
package net.velnetro.lndspd.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.NewsDetailActivity;
import net.velnetro.lndspd.app.activitys.SpecialActivity;
import net.velnetro.lndspd.app.activitys.VideoDetailActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;
import net.velnetro.lndspd.app.adapters.HomeListAdapter;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.beans.HomeListBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NetWorkUtils;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.utils.WebViewHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.LoopViewPager;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * One instance serves one column, chosen by the "columnSelectIndex" argument. The view, the item
 * list and the timer stay in fields for the life of the fragment.
 */
public class HomeListFragment extends BaseFragment {

    /**
     * refreshListView is the pull-to-refresh wrapper and listView is the ListView inside it.
     * Headers, the adapter and saved state all go to listView.
     */
    private PullToRefreshListView refreshListView = null;
    private ListView listView = null;
    private HomeListAdapter adapter;
    /**
     * Feed items shown by the list. The list is only ever cleared and refilled in place, never
     * reassigned, so every reference handed to the adapter stays current.
     */
    private List<HomeBean> mHomeBeans = new ArrayList<>();

    /**
     * The four codes are filled in onCreateView from this column's entry. Joining with "" turns
     * any value into a String, and a null value becomes the text "null".
     */
    private String siteCode = "";
    private String posCode = "";
    private String hotPosCode = "";
    private String categoryCode = "";

    /**
     * Becomes true after the first response whose body parsed without an exception. From then on,
     * mode-0 requests return at once, so later calls to refreshData do not reload.
     */
    private boolean isFirst = false;

    /**
     * Featured items for the header. loadTopItems replaces this list, and TopViewPagerAdapter
     * reads whichever list the field holds at the time.
     */
    private List<HomeBean> topHomeBeans = new ArrayList<>();
    private LinearLayout pageIndicator;
    private LoopViewPager loopViewPager;
    /**
     * Timer that drives auto-swiping. At most one runs at a time, because restartAutoScroll
     * cancels the old timer before it creates a new one.
     */
    private TimerTask task;
    private Timer timer;
    private View headerView;
    private DisplayImageOptions options;
    /**
     * Stored in onAttach. The header item views are inflated from it, so nothing is inflated for
     * the header while it is null.
     */
    private Activity mActivity;

    /**
     * Inflated once and reused across view recreation. onDestroyView detaches it from its parent
     * so it can be returned again.
     */
    private View contentView = null;
    private int columnIndex;

    /**
     * The key is made per column, e.g. column 3 uses "LISTSTATE3". This stops the scroll states of
     * several column fragments from overwriting each other in one Bundle.
     */
    private static final String LIST_STATE_KEY = "LISTSTATE";
    private String state;
    private Parcelable listState = null;

    /**
     * Images stay centered-inside while a placeholder shows (started, failed, cancelled). They
     * switch to center-crop only after a bitmap arrives, so the real picture fills the frame.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (view != null) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (view != null) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (view != null) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    };

    /**
     * autoScroll becomes true once a multi-item pager is built, and stopAutoScroll and
     * restartAutoScroll act only while it is true. autoScrollSet lets a caller start the timer for
     * columns other than the first.
     */
    private Boolean autoScroll = false;
    private Boolean autoScrollSet = false;
    /**
     * The TimerTask runs on the timer's own thread. It only sends a message with what 1, and this
     * Handler moves the pager on by one page on the thread the Handler is bound to.
     */
    private final Handler handler_autoSwipe = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loopViewPager.setCurrentItem(loopViewPager.getCurrentItem() + 1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions include header rows. With one header, position 0 is the header itself
            // and is ignored, and row n maps to item n-1; for example, a tap at position 3 opens
            // mHomeBeans index 2.
            if (listView.getHeaderViewsCount() == 1) {
                if (position == 0) {
                    return;
                } else {
                    position = position - 1;
                }
            } else if (listView.getHeaderViewsCount() != 0) {
                // With any other non-zero header count, every tap opens the first item.
                position = 0;
            }
            // viewType picks the target screen, and an unknown non-empty viewType does nothing.
            if (mHomeBeans.get(position).getVideoInfo() != null && !TextUtils.isEmpty(mHomeBeans.get(position).getVideoInfo().getViewType())) {
                if (mHomeBeans.get(position).getVideoInfo().getViewType().equals("web")) {
                    openWebLink(mHomeBeans, position);
                } else if (mHomeBeans.get(position).getVideoInfo().getViewType().equals("news")) {
                    openNewsDetail(mHomeBeans, position);
                } else if (mHomeBeans.get(position).getVideoInfo().getViewType().equals("special")) {
                    openSpecialPage(mHomeBeans, position);
                } else if (mHomeBeans.get(position).getVideoInfo().getViewType().equals("video")) {
                    openVideoDetail(mHomeBeans, position);
                }
            } else {
                // Without a usable viewType, items of type "ad" open as a web link and all others
                // open as news.
                if ("ad".equals(mHomeBeans.get(position).getType())) {
                    openWebLink(mHomeBeans, position);
                } else {
                    openNewsDetail(mHomeBeans, position);
                }
            }
        }
    };

    public HomeListFragment() {
    }

    /**
     * The column index goes into the arguments Bundle. That way it is still there when the system
     * recreates the fragment, and onCreateView and enableAutoScroll read it back.
     */
    public static HomeListFragment newInstance(int position) {
        Bundle arguments = new Bundle();
        arguments.putInt("columnSelectIndex", position);
        HomeListFragment fragment = new HomeListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    // mode: 0 = initial load, -1 = pull down to refresh, 1 = pull up to load more
    private void requestList(final int mode, String siteCode, String posCode, String categoryCode, String order, String keyword, int size) {
        // For the initial load, a progress dialog is shown unless a request is already running.
        // Once isFirst is set, the whole mode-0 call is skipped.
        if (mode == 0) {
            if (isFirst) {
                return;
            } else if (getActivity() != null && !loadingInProgress) {
                showNormalProgress(getActivity());
            }
        }
        // A request of any mode is dropped while another is running. Every callback clears the
        // flag, so the next call can go through.
        if (!loadingInProgress) {
            loadingInProgress = true;
            // order is the paging cursor (empty for a fresh load), keyword is always empty here,
            // and size asks for 20 items.
            HttpInfoHelper.getInstance().getInfos("HomeListFragment", getActivity(), siteCode, posCode, categoryCode, order, keyword, size,
                    new HttpUICallback() {

                        @Override
                        public void exception(String exceptionMsg) {
                            //返回错误
                            finishRefresh(mode);
                            loadingInProgress = false;
                        }

                        @Override
                        public void success(String jsonBody, int errorCode) {
                            // The spinner or dialog is ended before parsing, so it stops even when
                            // the body cannot be parsed.
                            finishRefresh(mode);
                            try {
                                HomeListBean result = JSONConvertHelper.parseJson(jsonBody, HomeListBean.class);
                                // An empty or missing item list keeps what is already shown and
                                // only shows the "no more" toast.
                                if (result != null && result.getItemList() != null && result.getItemList().size() > 0) {
                                    switch (mode) {
                                        case -1:
                                            if (mHomeBeans != null) {
                                                // removeAll with the list itself empties it. The new
                                                // page then replaces the old content.
                                                mHomeBeans.removeAll(mHomeBeans);
                                            }
                                            mHomeBeans.addAll(result.getItemList());
                                            break;
                                        case 1:
                                            // Load-more appends the next page after the existing
                                            // items.
                                            mHomeBeans.addAll(result.getItemList());
                                            break;
                                        default:
                                            if (mHomeBeans != null) {
                                                mHomeBeans.removeAll(mHomeBeans);
                                            }
                                            mHomeBeans.addAll(result.getItemList());
                                            break;
                                    }
                                    if (adapter != null) {
                                        adapter.setBeans(mHomeBeans);
                                    }
                                    // The number of items in this page is passed to the list view
                                    // after every non-empty page.
                                    refreshListView.setNeedLoadMore(result.getItemList().size());
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.no_more_news), Toast.LENGTH_SHORT).show();
                                }
                                // Not reached if parsing throws, so a bad first response leaves
                                // the initial load open to retry.
                                isFirst = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only initial loads and pull-downs rebuild the header. Load-more
                            // leaves the header as it is and relies on setBeans above.
                            if (mode == 0 || mode == -1) {
                                // stopAutoScroll only cancels while autoScroll is true, so it must
                                // run before the flag is cleared. In the other order the old timer
                                // would keep swiping.
                                stopAutoScroll();
                                autoScroll = false;
                                // An empty hotPosCode or "0" means the column has no featured
                                // items.
                                if (!TextUtils.isEmpty(hotPosCode) && !"0".equals(hotPosCode)) {
                                    loadTopItems(mode);
                                } else {
                                    //当频道没有置顶图片时，显示列表数据
                                    bindListAdapter();
                                }
                            }
                            // Cleared as soon as the featured request has been sent, so a new list
                            // request can start before that response arrives.
                            loadingInProgress = false;
                        }

                        @Override
                        public void failure(int errorCode, String errorMsg) {
                            // 返回失败时
                            finishRefresh(mode);
                            loadingInProgress = false;
                        }

                        @Override
                        public void dataEmpty(int statusCode) {
                            // 返回没有值时

                            finishRefresh(mode);
                            loadingInProgress = false;
                        }
                    });
        }
    }

    private Boolean loadingInProgress = false;

    /**
     * The link is first offered to WebViewHelper.openAppLink. The in-app WebviewActivity is opened
     * only when that call returns false.
     */
    private void openWebLink(List<HomeBean> homeBeans, int position) {
        String link = homeBeans.get(position).getPermaLink();
        if (!WebViewHelper.openAppLink(getActivity(), link)) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("type", 1009);
            intent.putExtra("url", homeBeans.get(position).getPermaLink());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Passes the item id and permalink. disableComment is added only when videoInfo exists and
     * holds a non-empty value.
     */
    private void openNewsDetail(List<HomeBean> homeBeans, int position) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("infoId", homeBeans.get(position).getId());
        intent.putExtra("url", homeBeans.get(position).getPermaLink());
        if (homeBeans.get(position).getVideoInfo() != null) {
            if (!TextUtils.isEmpty(homeBeans.get(position).getVideoInfo().getDisableComment())) {
                intent.putExtra("disableComment", homeBeans.get(position).getVideoInfo().getDisableComment());
            }
        }
        getActivity().startActivity(intent);
    }

    /**
     * Reads videoInfo without a null check. Both callers reach this only after confirming
     * videoInfo is non-null with viewType "special".
     */
    private void openSpecialPage(List<HomeBean> homeBeans, int position) {
        Intent intent = new Intent(getActivity(), SpecialActivity.class);
        intent.putExtra("specialTitle", homeBeans.get(position).getTitle());
        intent.putExtra("specialImgSrc", homeBeans.get(position).getVideoInfo().getSpecialImgSrc());
        intent.putExtra("specialPosCode", homeBeans.get(position).getVideoInfo().getSpecialPosCode());
        intent.putExtra("siteCode", homeBeans.get(position).getSiteCode());
        getActivity().startActivity(intent);
    }

    /**
     * Video path and ad id are sent only when videoInfo exists. Without it, the screen gets just
     * the id and title.
     */
    private void openVideoDetail(List<HomeBean> homeBeans, int position) {
        HomeBean homeBean = homeBeans.get(position);
        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
        intent.putExtra("infoId", homeBean.getId());
        intent.putExtra("videoName", homeBean.getTitle());
        if (homeBean.getVideoInfo() != null) {
            intent.putExtra("videoPath", homeBean.getVideoInfo().getVideoSrc());
            intent.putExtra("videoAdId", homeBean.getVideoInfo().getVideoAD());
            if (!TextUtils.isEmpty(homeBean.getVideoInfo().getDisableComment())) {
                intent.putExtra("disableComment", homeBean.getVideoInfo().getDisableComment());
            }
        }
        getActivity().startActivity(intent);
    }

    /**
     * Ends the indicator for the mode: -1 finishes pull-down, 1 finishes pull-up, and any other
     * mode (the initial load) closes the progress dialog.
     */
    private void finishRefresh(int mode) {
        switch (mode) {
            case -1:
                refreshListView.onPullDownRefreshComplete();
                break;
            case 1:
                refreshListView.onPullUpRefreshComplete();
                break;
            default:
                dismissNormalProgress();
                break;
        }
    }

    /**
     * The old header is removed first so that repeated refreshes do not stack headers. With no
     * featured items, the header stays removed and none is added.
     */
    private void setupTopHeader(int mode) {
        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }
        if (topHomeBeans != null && topHomeBeans.size() > 0) {
            if (topHomeBeans.size() > 1) {
                headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_top_viewpager, null);
                loopViewPager = (LoopViewPager) headerView.findViewById(R.id.home_top_viewpager);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loopViewPager.getLayoutParams();
                layoutParams.width = Constants.screenWidth;
                // Height is 182/375 of the screen width in integer math. For example, a width of
                // 1080 gives 1080*182/375 = 524.
                layoutParams.height = layoutParams.width * 182 / 375;
                loopViewPager.setLayoutParams(layoutParams);
                pageIndicator = (LinearLayout) headerView.findViewById(R.id.page_dots_container);
                if (pageIndicator != null && pageIndicator.getChildCount() > 0) {
                    pageIndicator.removeAllViews();
                }
                // Adds one 7dp dot per featured item, with 3dp margins on each side.
                for (int i = 0; i < topHomeBeans.size(); i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dipToPx(getActivity(),
                            7), UiUtils.dipToPx(getActivity(), 7));
                    params.leftMargin = UiUtils.dipToPx(getActivity(), 3);
                    params.rightMargin = UiUtils.dipToPx(getActivity(), 3);
                    pageIndicator.addView(createIndicatorDot(i), params);
                }
                // Matches the dots to page 0: the first dot is selected and enlarged to 10dp.
                pageIndicator.getChildAt(0).setSelected(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dipToPx(getActivity(),
                        10), UiUtils.dipToPx(getActivity(), 10));
                params.leftMargin = UiUtils.dipToPx(getActivity(), 3);
                params.rightMargin = UiUtils.dipToPx(getActivity(), 3);
                pageIndicator.getChildAt(0).setLayoutParams(params);
                // Width in dp of the dot row plus padding: 7 per dot, 6 of margins between
                // neighbours, plus 23. For example, 4 items give 28+18+23 = 69dp. The pager
                // adapter subtracts this from the screen width for each title.
                int margin = UiUtils.dipToPx(getActivity(), (topHomeBeans.size() * 7) + ((topHomeBeans.size() - 1) * 6) + 20 + 3);
                loopViewPager.setAdapter(new TopViewPagerAdapter(margin));
                loopViewPager.setCurrentItem(0);
                loopViewPager.setOnPageChangeListener(new TopPageChangeListener());
                // Starts the timer only in the cases enableAutoScroll allows. In every case it
                // marks the pager as able to auto-scroll.
                enableAutoScroll(mode);
            } else if (mActivity != null) {
                headerView = LayoutInflater.from(mActivity).inflate(R.layout.viewpager_home_top_item,
                        null);
                try {
                    ImageView imageView = (ImageView) headerView.findViewById(R.id.viewpager_top_item_imageview);
                    TextView textview = (TextView) headerView.findViewById(R.id.viewpager_top_item_textview);
                    textview.setText(topHomeBeans.get(0).getTitle());
                    textview.setGravity(Gravity.CENTER_VERTICAL);
                    textview.setPadding(UiUtils.dipToPx(getActivity(), 10), 0, UiUtils.dipToPx(getActivity(), 10), 0);
                    // An exception here, such as from a missing videoInfo, is caught below. The
                    // header is still added with whatever had been filled in by then.
                    if (topHomeBeans.get(0).getVideoInfo().getViewType().equals("special")) {
                        ImageLoader.getInstance().displayImage(topHomeBeans.get(0).getVideoInfo().getSpecialImgSrc(), imageView
                                , options, imageLoadingListener);
                    } else {
                        if (topHomeBeans.get(0).getImageContent() != null && topHomeBeans.get(0).getImageContent().size() > 0) {
                            ImageLoader.getInstance().displayImage(topHomeBeans.get(0).getImageContent().get(0).getSrc(), imageView
                                    , options, imageLoadingListener);
                        } else {
                            imageView.setImageResource(R.drawable.plane);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = Constants.screenWidth;
                    layoutParams.height = layoutParams.width * 182 / 375;
                    imageView.setLayoutParams(layoutParams);
                    // The tag carries the index into topHomeBeans that the click handler reads
                    // back; it is always 0 here.
                    imageView.setTag(0);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            if (topHomeBeans.get(position).getVideoInfo() != null && !TextUtils.isEmpty(topHomeBeans.get(position).getVideoInfo().getViewType())) {
                                if (topHomeBeans.get(position).getVideoInfo().getViewType().equals("web")) {
                                    openWebLink(topHomeBeans, position);
                                } else if (topHomeBeans.get(position).getVideoInfo().getViewType().equals("news")) {
                                    openNewsDetail(topHomeBeans, position);
                                } else if (topHomeBeans.get(position).getVideoInfo().getViewType().equals("special")) {
                                    openSpecialPage(topHomeBeans, position);
                                } else if (topHomeBeans.get(position).getVideoInfo().getViewType().equals("video")) {
                                    openVideoDetail(topHomeBeans, position);
                                }
                            } else {
                                if ("ad".equals(topHomeBeans.get(position).getType())) {
                                    openWebLink(topHomeBeans, position);
                                } else {
                                    openNewsDetail(topHomeBeans, position);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Adds the header that was just built, whether it is the pager or the single image.
            listView.addHeaderView(headerView);
        }
    }

    /**
     * Whatever happens to the request, each callback ends in bindListAdapter, so the list is shown
     * even when featured items fail.
     */
    private void loadTopItems(final int mode) {
        if (!"0".equals(hotPosCode)) {
            HttpInfoHelper.getInstance().getPosInfo("HomeListFragment", getActivity(), siteCode, hotPosCode,
                    new HttpUICallback() {

                        @Override
                        public void exception(String exceptionMsg) {
                            //返回错误
                            bindListAdapter();
                        }

                        @Override
                        public void success(String jsonBody, int errorCode) {
                            // The old featured items are dropped before parsing. A parse error
                            // therefore leaves the pager adapter with nothing to count.
                            topHomeBeans.removeAll(topHomeBeans);
                            try {
                                HomeListBean list = JSONConvertHelper.parseJson(jsonBody, HomeListBean.class);
                                // The list is replaced, not filled in place. A missing item list
                                // is replaced by an empty one, so no header is added.
                                topHomeBeans = list.getItemList() != null ? list.getItemList() : new ArrayList<HomeBean>();
                                // The header is rebuilt before the adapter is attached or
                                // notified.
                                setupTopHeader(mode);
                                bindListAdapter();
                            } catch (JSONConvertException e) {
                                e.printStackTrace();
                                bindListAdapter();
                            }
                        }

                        @Override
                        public void failure(int errorCode, String errorMsg) {
                            // 返回失败时
                            bindListAdapter();
                        }

                        @Override
                        public void dataEmpty(int statusCode) {
                            // 返回没有值时
                            bindListAdapter();
                        }
                    });
        }
    }

    /**
     * The adapter is created once, when an activity is available, and it wraps mHomeBeans. Later
     * calls only notify it of changes.
     */
    private void bindListAdapter() {
        if (adapter == null) {
            if (getActivity() != null) {
                adapter = new HomeListAdapter(getActivity(), "", mHomeBeans);
                listView.setAdapter(adapter);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set from outside the fragment. When true, enableAutoScroll starts the timer even for columns
     * other than the first.
     */
    public void setAutoScrollSet(Boolean auto) {
        this.autoScrollSet = auto;
    }

    public Boolean getAutoScroll() {
        return autoScroll;
    }

    /**
     * Does nothing unless a multi-item pager exists. The first swipe comes after 3 seconds and the
     * next ones every 5 seconds.
     */
    public void restartAutoScroll() {
        if (autoScroll) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler_autoSwipe.sendMessage(message);
                }
            };
            timer.schedule(task, 3000L, 5000L);
        }
    }

    /**
     * Does nothing while autoScroll is false, even if a timer exists.
     */
    public void stopAutoScroll() {
        if (autoScroll) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
    }

    /**
     * Requests data only when there is active network info. Because it uses mode 0, it is a no-op
     * after the first successful load.
     */
    public void refreshData() {
        if (NetWorkUtils.getActiveNetworkInfo(getActivity()) != null) {
            requestList(0, siteCode, posCode, categoryCode, "", "", 20);
        }
    }

    /**
     * Only page selection matters here: it moves the enlarged, selected dot to the current page.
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
            // Indicators with fewer than two dots are left alone. All dots are first reset to 7dp
            // and unselected.
            if (getActivity() != null && pageIndicator != null && pageIndicator.getChildCount() > 1) {
                for (int i = 0; i < pageIndicator.getChildCount(); i++) {
                    pageIndicator.getChildAt(i).setSelected(false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dipToPx(getActivity(),
                            7), UiUtils.dipToPx(getActivity(), 7));
                    params.leftMargin = UiUtils.dipToPx(getActivity(), 3);
                    params.rightMargin = UiUtils.dipToPx(getActivity(), 3);
                    pageIndicator.getChildAt(i).setLayoutParams(params);
                }
                // ViewGroup.getChildAt returns null for an index outside its children, so a page
                // with no matching dot changes nothing.
                if (pageIndicator.getChildAt(position) != null) {
                    pageIndicator.getChildAt(position).setSelected(true);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dipToPx(getActivity(),
                            10), UiUtils.dipToPx(getActivity(), 10));
                    params.leftMargin = UiUtils.dipToPx(getActivity(), 3);
                    params.rightMargin = UiUtils.dipToPx(getActivity(), 3);
                    pageIndicator.getChildAt(position).setLayoutParams(params);
                }
            }
        }

    }

    /**
     * For example, the initial load of column 2 with autoScrollSet false sets autoScroll but
     * starts no timer. restartAutoScroll then has to be called from outside.
     */
    private void enableAutoScroll(int mode) {
        autoScroll = true;
        if (mode == -1 || autoScrollSet || getArguments().getInt("columnSelectIndex") == 0) {
            restartAutoScroll();
        }
    }

    /**
     * Inflates the dot layout and returns its ImageView. The view id is set to the dot's position.
     */
    private ImageView createIndicatorDot(int position) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.home_hot_circle_indicator_imageview, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.hot_circle_indicator_imageview);
        imageView.setId(position);
        return imageView;
    }

    /***
     * 以下是ViewPager的适配器
     */
    public class TopViewPagerAdapter extends PagerAdapter {

        /**
         * Pixel width taken off the screen width for each title, computed in setupTopHeader.
         */
        private int margin;

        public TopViewPagerAdapter(int margin) {
            this.margin = margin;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // Counts the current topHomeBeans each time, so replacing that list changes the page
            // count.
            return topHomeBeans.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity is
            // enough.
            return view == object;
        }

        /**
         * If mActivity is null, no view is inflated and null is returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = null;
            if (mActivity != null) {
                inflater = LayoutInflater.from(mActivity);
            }
            View layoutView = null;
            if (inflater != null) {
                layoutView = inflater.inflate(R.layout.viewpager_home_top_item, null);
            }

            ImageView imageView = null;
            TextView textView = null;
            if (layoutView != null) {
                try {
                    imageView = (ImageView) layoutView.findViewById(R.id.viewpager_top_item_imageview);
                    textView = (TextView) layoutView.findViewById(R.id.viewpager_top_item_textview);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    layoutParams.width = Constants.screenWidth - margin;
                    textView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the views cannot be found or sized, the view is returned without being
                    // added to the container.
                    return layoutView;
                }
            }

            try {
                if (textView != null && topHomeBeans != null && topHomeBeans.get(position) != null && !TextUtils.isEmpty(topHomeBeans
                        .get(position).getTitle())) {
                    textView.setText(topHomeBeans.get(position).getTitle());
                }

                if (imageView != null) {
                    if (topHomeBeans.get(position).getImageContent() != null && topHomeBeans.get(position).getImageContent().size() >
                            0) {
                        ImageLoader.getInstance().displayImage(topHomeBeans.get(position).getImageContent().get(0).getSrc(),
                                imageView, options, imageLoadingListener);
                    } else {
                        imageView.setImageResource(R.drawable.plane);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = Constants.screenWidth;
                    layoutParams.height = layoutParams.width * 182 / 375;
                    imageView.setLayoutParams(layoutParams);

                    // The tag stores this page's index so the shared click logic can find its
                    // item.
                    imageView.setTag(position);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            if (topHomeBeans.get(position).getVideoInfo() != null && !TextUtils.isEmpty(topHomeBeans.get(position).getVideoInfo().getViewType())) {
                                if (topHomeBeans.get(position).getVideoInfo().getViewType().equals("web")) {
                                    openWebLink(topHomeBeans, position);
                                } else if (topHomeBeans.get(position).getVideoInfo().getViewType().equals("news")) {
                                    openNewsDetail(topHomeBeans, position);
                                } else if (topHomeBeans.get(position).getVideoInfo().getViewType().equals("special")) {
                                    openSpecialPage(topHomeBeans, position);
                                } else if (topHomeBeans.get(position).getVideoInfo().getViewType().equals("video")) {
                                    openVideoDetail(topHomeBeans, position);
                                }
                            } else {
                                if ("ad".equals(topHomeBeans.get(position).getType())) {
                                    openWebLink(topHomeBeans, position);
                                } else {
                                    openNewsDetail(topHomeBeans, position);
                                }
                            }
                        }
                    });
                }

                // Adds the page at index 0. The same view is returned as the key for
                // isViewFromObject.
                if (container != null && layoutView != null) {
                    ((ViewPager) container).addView(layoutView, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return layoutView;
        }
    }

    /**
     * Keeps the activity for inflating header views from inside callbacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * The view is built and wired only the first time. Later calls return the kept contentView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_home_list, container, false);
            refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.home_listview);
            refreshListView.setPullLoadEnabled(false);
            listView = refreshListView.getRefreshableView();
            UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);
            listView.setOnItemClickListener(itemClickListener);
            options = ImageLoaderHelper.getDefaultOptions();
            columnIndex = getArguments().getInt("columnSelectIndex");
            state = LIST_STATE_KEY + columnIndex;
            // columnIndex must be a valid index into categoriesListTwo's item list.
            siteCode = "" + BaseApplication.categoriesListTwo.getItemList().get(columnIndex).getSiteCode();
            posCode = "" + BaseApplication.categoriesListTwo.getItemList().get(columnIndex).getPosCode();
            hotPosCode = "" + BaseApplication.categoriesListTwo.getItemList().get(columnIndex).getHotPosCode();
            categoryCode = "" + BaseApplication.categoriesListTwo.getItemList().get(columnIndex).getCode();
            refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    requestList(-1, siteCode, posCode, categoryCode, "", "", 20);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Load-more sends the last item's order as the cursor. With no items, the
                    // pull-up indicator is finished at once.
                    if (mHomeBeans != null && mHomeBeans.size() > 0) {
                        requestList(1, siteCode, posCode, categoryCode,
                                mHomeBeans.get(mHomeBeans.size() - 1).getOrder(), "", 20);
                    } else {
                        finishRefresh(1);
                    }
                }
            });
        }
        // Runs on every view creation, but after the first successful load isFirst turns it into a
        // no-op.
        refreshData();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can only have one parent, so the reused contentView has to be detached before
        // onCreateView returns it again.
        if (contentView != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any running swipe timer when the fragment detaches, so it stops posting page
        // changes.
        stopAutoScroll();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the ListView's scroll state under this column's own key.
        if (listView != null && state != null) {
            outState.putParcelable(state, listView.onSaveInstanceState());
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the list's scroll state only when the Bundle has an entry under this column's
        // key.
        if (savedInstanceState != null && state != null) {
            listState = savedInstanceState.getParcelable(state);
            if (listState != null) {
                listView.onRestoreInstanceState(listState);
            }
        }
    }
}
