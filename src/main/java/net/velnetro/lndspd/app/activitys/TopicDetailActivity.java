/*
 * Shows one forum topic above its comment list, with like, comment and share actions below it.
 * onCreate reads the topic id from an extra or a deep link. initView then builds a header of topic
 * fields above a pull-to-refresh list, starts the topic request and binds the adapter, which
 * starts the first comment page. The page counter, sort order, comments list and loaded topic are
 * shared by the refresh listeners, the sort toggle and the broadcast receiver, and each of these
 * ends in loadComments. Like, report, block and delete each send a request and, on dataEmpty,
 * broadcast an update so list screens can sync.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import net.velnetro.lndspd.app.adapters.TopicCommentListAdapter;
import net.velnetro.lndspd.app.adapters.TopicDetailImageListAdapter;
import net.velnetro.lndspd.app.beans.TopicCommentListBean;
import net.velnetro.lndspd.app.beans.TopicDetailBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.http.HttpCircleHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.PicturePreviewIntent;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.widgets.EditDialog;
import net.velnetro.lndspd.app.widgets.GridViewForScrollView;
import net.velnetro.lndspd.app.widgets.TextUtil;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;
import net.velnetro.lndspd.app.widgets.roundedimageview.RoundedImageView;

/**
 * 帖子详情
 */
public class TopicDetailActivity extends BaseActivity {

    /**
     * Filled by the generated binder during ButterKnife.bind; this is the pull-to-refresh wrapper
     * around the ListView that holds both the header and the comments.
     */
    @BindView(R.id.topic_detail_listview)
    PullToRefreshListView pullToRefreshScrollView;
    @BindView(R.id.zan_layout)
    RelativeLayout zanLayout;
    @BindView(R.id.repeat_layout)
    RelativeLayout repeatLayout;
    @BindView(R.id.share_layout)
    LinearLayout shareLayout;
    /**
     * The title-bar menu button. It is made visible only once a parsed topic is non-null, because
     * showMenu reads topicDetail.
     */
    private ImageView rightButton;
    private LinearLayout commentLayout;
    /**
     * Inflated in initView and added as the list header; it stays GONE until a comment page first
     * loads successfully.
     */
    private View headerView = null;
    @BindView(R.id.zanTv)
    TextView zanTv;
    @BindView(R.id.zanimage)
    ImageView zanimage;
    /**点赞状态   0:默认状态   1：点赞状态*/
    private int praiseState;
    //default is 0
    private long topicId = 0;

    /**
     * These header views are found in initView and filled by the detail callback in
     * loadTopicDetail; they are null before initView runs.
     */
    private TextView userName;
    private TextView groupName;
    private TextView postDate;
    private TextView contentText;
    private RoundedImageView userImage;
    private ImageView sortImage;
    private GridViewForScrollView imageGrid;
    private TextView sortText;
    /**
     * Visible when the accumulated comment list is empty after a successful page.
     */
    private TextView emptyCommentText;

    private TopicCommentListAdapter commentAdapter;
    private ListView listView;
    /**
     * The list shared with the adapter. loadComments changes this same instance and then calls
     * notifyDataSetChanged, so reassigning it would cut it off from the adapter.
     */
    private ArrayList<TopicCommentListBean.ItemListBean> comments = new ArrayList<>();
    /**
     * Zero-based index of the last page requested. Pull-down, a sort change and a refresh
     * broadcast reset it to 0, and loadMore increments it.
     */
    private int page = 0;
    /**
     * Sent as the comment sort parameter; the sort toggle flips it between the empty default and
     * "1".
     */
    private String sortOrder = "";
    /**
     * The last parsed topic, or null until loadTopicDetail succeeds; image taps, share, the group
     * link and the menu all read it.
     */
    private TopicDetailBean topicDetail = null;
    /**
     * The open report dialog. Its submit listener reads the typed reason through this field, which
     * is cleared after submission.
     */
    private EditDialog mReportDialog = null;

    /**
     * Built in onCreate before initView, so the avatar options exist by the time the detail
     * callback displays the user image.
     */
    private DisplayImageOptions avatarOptions;

    /**
     * Ends the pull animation for the refresh mode used by loadComments: -1 closes pull-down and 1
     * closes pull-up. The first load (0) starts no pull, so there is nothing to close.
     */
    private void finishRefresh(int state) {
        switch (state) {
            case -1:
                pullToRefreshScrollView.onPullDownRefreshComplete();
                break;
            case 1:
                pullToRefreshScrollView.onPullUpRefreshComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the picture preview at the tapped position over the full list of image URLs.
     */
    private void openImagePreview(ArrayList<String> imageList, int current) {
        PicturePreviewIntent intent1 = new PicturePreviewIntent(TopicDetailActivity.this);
        intent1.setCurrentItem(current);
        intent1.setPhotoPaths(imageList);
        startActivity(intent1);
    }

    private void initView() {
        // The inner ListView receives both the header and the comment adapter.
        listView = pullToRefreshScrollView.getRefreshableView();
        UIHelper.setupListViewWithDivider(this, listView, 0, false);
        // Pulling down reloads from page 0. Pulling up asks for the next page through
        // loadMore.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                // Mode -1 also re-requests the topic detail, and on success it replaces the
                // comments instead of appending to them.
                loadComments(page, -1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // loadMore sends no request and only closes the spinner when no comments are
                // loaded yet.
                loadMore();
            }
        });

        LayoutInflater inflater = LayoutInflater.from(TopicDetailActivity.this);
        // The header holds the topic fields and the comment sort controls, so they scroll together
        // with the comments.
        headerView = inflater.inflate(R.layout.activity_gather_topicdatails_scrollview_item, null);

        userImage = (RoundedImageView) headerView.findViewById(R.id.gather_cicletopic_details_user_image);
        userName = (TextView) headerView.findViewById(R.id.gather_cicletopic_details_user_name);
        postDate = (TextView) headerView.findViewById(R.id.gather_cicletopic_details_user_date);
        groupName = (TextView) headerView.findViewById(R.id.gather_fragment_listview_user_quanzi);
        contentText = (TextView) headerView.findViewById(R.id.gather_cicletopic_details_content);

        commentLayout = (LinearLayout) headerView.findViewById(R.id.topic_comment_layout);
        sortImage = (ImageView) headerView.findViewById(R.id.gather_cicletopic_details_comment_paixu_image);
        sortText = (TextView) headerView.findViewById(R.id.topic_comment_sort_text_view);
        // The sort image and the sort label share one listener, so tapping either one flips the
        // order.
        sortImage.setOnClickListener(sortClickListener);
        sortText.setOnClickListener(sortClickListener);

        emptyCommentText = (TextView) headerView.findViewById(R.id.uncomment);

        imageGrid = (GridViewForScrollView) headerView.findViewById(R.id.gather_cicletopic_details_image_gridview);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps before the detail has loaded. The grid position maps straight onto
                // an index in getImgs because the grid adapter is built from that same list.
                if (topicDetail != null && topicDetail.getImgs() != null && topicDetail.getImgs().size() > 0) {
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < topicDetail.getImgs().size(); i++) {
                        images.add(topicDetail.getImgs().get(i).getImgurl());
                    }
                    openImagePreview(images, position);
                }
            }
        });
        // The header is added before bindCommentAdapter sets the adapter; on older Android
        // versions ListView rejects headers added after setAdapter.
        listView.addHeaderView(headerView);
        // Hidden until loadComments succeeds, so the empty header fields are not shown during the
        // first load.
        headerView.setVisibility(View.GONE);

        //一开始就刷新，获得帖子详情和评论列表
        loadTopicDetail();
        //绑定评论适配器
        bindCommentAdapter();
    }

    /**
     * Sets up the back button, the fixed title and the menu button, which stays hidden until a
     * topic loads.
     */
    private void initTitleBar() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.activiy_gather_circledetails_title_layout);

        ImageView leftButton = (ImageView) titleBar.findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleText = (TextView) titleBar.findViewById(R.id.title_name);
        titleText.setText("话题");

        rightButton = (ImageView) titleBar.findViewById(R.id.right_button);
        rightButton.setImageResource(R.drawable.title_more_icon);
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showMenu compares the topic author with loginInfo's user id, so a logged-out tap
                // goes to the login screen with a fixed route value instead.
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                    Intent intent = new Intent(TopicDetailActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    showMenu(view);
                }
            }
        });
    }

    /**
     * Holds the activity itself; the group link and menu callbacks use it to start activities,
     * show progress and build the report dialog.
     */
    private Context context = this;

    /**
     * Registered in onCreate and removed in onDestroy. Any intent with this action reloads
     * comments from page 0.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshCommentBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("PARTY_DETAIL_UPDATE_DATA_ACTION");
        registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterRefreshReceiver() {
        // The null check and the reset make a repeated call do nothing, instead of unregistering a
        // receiver that is no longer registered, which throws.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * 上拉加载更多评论
     */
    public void loadMore() {
            // Example: after a first page of 20 comments, page goes from 0 to 1 and loadComments
            // asks for page 1 in pull-up mode.
            if(comments != null && comments.size() > 0) {
                //显示上拉加载效果
                page ++;
                loadComments(page, 1);
            } else {
                //停止刷新
                finishRefresh(1);
            }
    }

    /**
     * Requests one page of 20 comments for topicId with the current sortOrder. Only mode 0 shows
     * the blocking progress and, on any outcome other than success, the error view over the list.
     * Each of the four callbacks ends with finishRefresh(refreshMode).
     */
    public void loadComments(final int pageIndex, final int refreshMode) {
        // 0 首次加载，-1 下拉刷新，1 上拉加载更多
        if(refreshMode == 0) {
            showEmptyProgress(TopicDetailActivity.this);
        }

        HttpCircleHelper.getInstance().listForumComments(TopicDetailActivity.class.getSimpleName(), TopicDetailActivity.this, pageIndex, 20, topicId, sortOrder, new HttpUICallback() {
            @Override
            public void dataEmpty(int responseCode) {
                if(refreshMode == 0 ){
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(refreshMode);
            }

            @Override
            public void exception(String errorMsg) {
                if(refreshMode == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(refreshMode);
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                // Only failure shows the server's message; dataEmpty and exception stay silent
                // apart from the error view in mode 0.
                if(!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
                if(refreshMode == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(refreshMode);
            }

            @Override
            public void success(String response, int responseCode) {
                if(refreshMode == 0) {
                    dismissEmptyProgress();
                }
                // The first success reveals the header; the topic fields in it are filled by the
                // separate detail request.
                if(headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }
                dismissErrorView();

                // A null bean or a missing item list leaves the comments and the empty text as
                // they were, but the refresh is still finished below.
                TopicCommentListBean commentBean = new Gson().fromJson(response, TopicCommentListBean.class);
                if (commentBean != null && commentBean.getItem_list() != null) {
                    switch (refreshMode) {
                        case -1:
                            // Pull-down and sort changes refresh the topic too, so like state and
                            // content are re-read. The list is then cleared in place because the
                            // adapter holds this same instance.
                            loadTopicDetail();
                            comments.removeAll(comments);
                            comments.addAll(commentBean.getItem_list());
                            break;
                        case 1:
                            //上拉获取更多评论
                            if(commentBean.getItem_list().isEmpty()) {
                                Toast.makeText(TopicDetailActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
                            }
                            // An empty page appends nothing, and setNeedLoadMore below receives
                            // size 0.
                            comments.addAll(commentBean.getItem_list());
                            break;
                        default:
                            comments.addAll(commentBean.getItem_list());
                            break;
                    }
                    commentAdapter.notifyDataSetChanged();
                    // Passes the number of items this page returned, for example 20 for a full
                    // page or fewer for the last one.
                    pullToRefreshScrollView.setNeedLoadMore(commentBean.getItem_list().size());
                    // The empty text depends on the whole accumulated list, not just this page, so
                    // an empty later page keeps it hidden.
                    if(!comments.isEmpty()) {
                        emptyCommentText.setVisibility(View.GONE);
                    } else {
                        emptyCommentText.setVisibility(View.VISIBLE);
                    }
                }
                finishRefresh(refreshMode);
            }
        });
    }

    public void bindCommentAdapter() {
        // The adapter shares the comments list and receives the fromView extra. topicId must
        // already be set by onCreate because it is passed in here.
        commentAdapter = new TopicCommentListAdapter(getIntent().getStringExtra(
                "fromView"), this, topicId, comments);
        listView.setAdapter(commentAdapter);

        //刷新评论
        loadComments(page, 0);
    }

    /**
     * 获得帖子详情
     */
    public void loadTopicDetail() {
        // topicId stays 0 when neither the extra nor a numeric deep link supplied it. In that case
        // no detail request is sent, but the comment request from bindCommentAdapter still goes
        // out.
        if(topicId > 0) {
            HttpCircleHelper.getInstance().getTopic(TopicDetailActivity.class.getSimpleName(), TopicDetailActivity.this, topicId, new HttpUICallback() {
                // Errors are ignored here; the header keeps whatever an earlier successful load
                // put into it.
                @Override
                public void dataEmpty(int responseCode) {

                }

                @Override
                public void exception(String errorMsg) {

                }

                @Override
                public void failure(int errorCode, String errorMsg) {

                }

                @Override
                public void success(String response, int responseCode) {
                    // The share bar is shown on any successful response, before the body is
                    // parsed.
                    shareLayout.setVisibility(View.VISIBLE);
                    topicDetail = new Gson().fromJson(response, TopicDetailBean.class);
                    if (topicDetail != null) {
                        // Only a parsed topic enables the menu, since showMenu reads topicDetail
                        // without a null check.
                        rightButton.setVisibility(View.VISIBLE);

                        ImageLoader.getInstance().displayImage(topicDetail.getUserImg(), userImage, avatarOptions);
                        if (topicDetail.getUserName() != null) {
                            userName.setText(topicDetail.getUserName());
                        }

                        postDate.setText(topicDetail.getCreateTime());
                        // The group link appears only when a group name is present. Its listener
                        // reads topicDetail at click time, so it uses the most recently loaded
                        // topic.
                        if (!TextUtil.isEmpty(topicDetail.getGroupName())) {
                            groupName.setVisibility(View.VISIBLE);
                            groupName.setText(topicDetail.getGroupName());

                            groupName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, CircleActivity.class);
                                    intent.putExtra("circleId", topicDetail.getGroupId());
                                    if (!TextUtils.isEmpty(topicDetail.getGroupName())) {
                                        intent.putExtra("circleName", topicDetail.getGroupName());
                                    }
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            groupName.setVisibility(View.GONE);
                        }
                        contentText.setText(topicDetail.getContent());
                        if (topicDetail.getImgs() != null && topicDetail.getImgs().size() > 0) {
                            imageGrid.setVisibility(View.VISIBLE);

                            // One or two images get 2 columns and three or more get 3; for
                            // example, 4 images give a 3-column grid. The column count is also
                            // handed to the adapter.
                            int columnNum = 2;
                            if (topicDetail.getImgs().size() > 2) {
                                columnNum = 3;
                            }
                            imageGrid.setNumColumns(columnNum);
                            TopicDetailImageListAdapter adapter = new TopicDetailImageListAdapter(TopicDetailActivity.this, topicDetail.getImgs(), columnNum);
                            imageGrid.setAdapter(adapter);
                        } else {
                            //不让帖子有空间占位了
                            imageGrid.setVisibility(View.GONE);
                        }

                        //0:默认状态   1：点赞状态
                        praiseState = topicDetail.getIsPraise();
                        // Values other than 0 and 1 leave the like icon and label unchanged, and
                        // the like bar then ignores taps.
                        if (praiseState == 0) {      //默认状态
                            zanimage.setImageResource(R.drawable.favor_icon_normal);
                            zanTv.setTextColor(
                                    TopicDetailActivity.this.getResources().getColor(R.color.gray999999));
                            zanTv.setText("点赞");
                        } else if (praiseState == 1) {
                            zanimage.setImageResource(R.drawable.favor_icon_selected);
                            zanTv.setTextColor(
                                    TopicDetailActivity.this.getResources().getColor(R.color.foreground_redDF3031));
                            zanTv.setText("已点赞");
                        }

                    }
                }
            });
        }
    }

    /**
     * Toggles between the two orders and reloads from page 0 in pull-down mode, which also
     * refreshes the topic and replaces the list. The down icon marks the empty order and the up
     * icon marks "1".
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if("1".equals(sortOrder)) {
                sortOrder = "";
                sortImage.setImageResource(R.drawable.comment_sort_down);
                page = 0;
                loadComments(page, -1);
            } else {
                sortOrder = "1";
                sortImage.setImageResource(R.drawable.comment_sort_up);
                page = 0;
                loadComments(page, -1);
            }

        }
    };

    /**
     * The generated binder routes taps on all three bars here, and the view id selects the action.
     */
    @OnClick({R.id.share_layout, R.id.zan_layout, R.id.repeat_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            //分享
            case R.id.share_layout:
                // Sharing needs the loaded content and share URL, so a tap before the detail
                // arrives does nothing.
                if(topicDetail != null) {
                    Intent intent1 = new Intent(TopicDetailActivity.this, ShareActivity.class);
                    intent1.putExtra("isCircleFrom", true);
                    intent1.putExtra("topicId", topicId);
                    intent1.putExtra("updateType", 100);
                    intent1.putExtra("updateView", "TopicDetailActivity");
                    intent1.putExtra("shareType", "all");
                    intent1.putExtra("shareTitle", getResources().getString(
                            R.string.app_name));
                    intent1.putExtra("shareContent", topicDetail.getContent());
                    intent1.putExtra("shareUrl", topicDetail.getShareUrl());
                    intent1.putExtra("sharePic", "");
                    // fromView is passed on only for the two known caller values; any other value
                    // is dropped.
                    if("CircleActivity".equals(getIntent().getStringExtra
                            ("fromView"))) {
                        intent1.putExtra("fromView", "CircleActivity");
                    } else if("CircleFragment".equals(getIntent().getStringExtra("fromView"))) {
                        intent1.putExtra("fromView", "CircleFragment");
                    }
                    startActivity(intent1);
                    overridePendingTransition(R.anim.dialog_push_bottom_in,
                            R.anim.dialog_push_bottom_out);
                }
                break;
            //点赞
            case R.id.zan_layout:
                // Both branches send the same praiseTopic request, and praiseState alone decides
                // whether the result is shown as a like or an unlike. The new state is applied
                // only in dataEmpty; the other three callbacks leave it unchanged.
                if (praiseState == 0) {
                    if (BaseApplication.loginInfo == null) {
                        UIDefine.ComeToLoginClass.setLoginRoute(TopicDetailActivity.class
                                .getName());
                        Intent intent = new Intent(
                                TopicDetailActivity.this,
                                UserLoginActivity.class);
                        startActivity(intent);
                    } else {
                        // The blocking progress is dismissed in each of the four callbacks below.
                        showNormalProgress(TopicDetailActivity.this);
                        HttpCircleHelper.getInstance().praiseTopic("CircleFragment", TopicDetailActivity.this, topicId, new HttpUICallback() {
                            @Override
                            public void dataEmpty(int responseCode) {
                                dismissNormalProgress();
                                praiseState = 1;
                                TopicDetailActivity.this.zanimage.setImageResource(R.drawable.favor_icon_selected);
                                TopicDetailActivity.this.zanTv.setText("已点赞");
                                TopicDetailActivity.this.zanTv.setTextColor(
                                        TopicDetailActivity.this.getResources().getColor(R.color.foreground_redDF3031));


                                // 通知列表更新点赞状态
                                Intent intent = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                                // The second broadcast goes to the circle screen only when this
                                // screen was opened from it.
                                Intent intentCircle = null;

                                if ("CircleActivity".equals(getIntent().getStringExtra("fromView"))) {
                                    intentCircle = new Intent("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
                                }

                                if (intent != null) {
                                    // updateType 102 marks a like change. updateValue carries the
                                    // new state.
                                    intent.putExtra("updateType", 102);
                                    intent.putExtra("updateValue", praiseState);
                                    intent.putExtra("topicId", topicId);
                                    sendBroadcast(intent);
                                }
                                if (intentCircle != null) {
                                    intentCircle.putExtra("updateType", 102);
                                    intentCircle.putExtra("updateValue", praiseState);
                                    intentCircle.putExtra("topicId", topicId);
                                    sendBroadcast(intentCircle);
                                }
                                showToast("点赞成功");
                            }

                            @Override
                            public void exception(String errorMsg) {
                                dismissNormalProgress();
                                if(! TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                } else {
                                    showToast("点赞失败");
                                }
                            }

                            @Override
                            public void failure(int errorCode, String errorMsg) {
                                dismissNormalProgress();
                                if(! TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                } else {
                                    showToast("点赞失败");
                                }
                            }

                            @Override
                            public void success(String response, int responseCode) {
                                dismissNormalProgress();
                                showToast("点赞失败");
                            }
                        });

                    }
                }
                //点赞状态
                else if (praiseState == 1) {

                    if (BaseApplication.loginInfo == null) {
                        UIDefine.ComeToLoginClass.setLoginRoute(TopicDetailActivity.class
                                .getName());
                        Intent intent = new Intent(
                                TopicDetailActivity.this,
                                UserLoginActivity.class);
                        startActivity(intent);
                    } else {
                        showNormalProgress(TopicDetailActivity.this);
                        HttpCircleHelper.getInstance().praiseTopic("CircleFragment", TopicDetailActivity.this, topicId, new HttpUICallback() {
                            @Override
                            public void dataEmpty(int responseCode) {
                                dismissNormalProgress();
                                // Mirrors the like branch with state 0, the grey label and the
                                // normal icon, so both broadcasts carry updateValue 0.
                                praiseState = 0;
                                TopicDetailActivity.this.zanTv.setText("点赞");
                                TopicDetailActivity.this.zanTv.setTextColor(
                                        TopicDetailActivity.this.getResources().getColor(R.color.gray999999));
                                TopicDetailActivity.this.zanimage.setImageResource(R.drawable.favor_icon_normal);

                                Intent intent = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                                Intent intentCircle = null;
                                if ("CircleActivity".equals(getIntent().getStringExtra("fromView"))) {
                                    intentCircle = new Intent("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
                                }

                                if (intent != null) {
                                    intent.putExtra("updateType", 102);
                                    intent.putExtra("updateValue", praiseState);
                                    intent.putExtra("topicId", topicId);
                                    sendBroadcast(intent);
                                }
                                if (intentCircle != null) {
                                    intentCircle.putExtra("updateType", 102);
                                    intentCircle.putExtra("updateValue", praiseState);
                                    intentCircle.putExtra("topicId", topicId);
                                    sendBroadcast(intentCircle);
                                }
                                showToast("取消点赞成功");
                            }

                            @Override
                            public void exception(String errorMsg) {
                                dismissNormalProgress();
                                if(! TextUtil.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                } else {
                                    showToast("取消点赞失败");
                                }
                            }

                            @Override
                            public void failure(int errorCode, String errorMsg) {
                                dismissNormalProgress();
                                if(! TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                } else {
                                    showToast("取消点赞失败");
                                }
                            }

                            @Override
                            public void success(String response, int responseCode) {
                                dismissNormalProgress();
                                showToast("取消点赞失败");
                            }
                        });
                    }
                }
                break;

            // Commenting is handed to WriteCommentActivity with updateType 101 and this class's
            // simple name as updateView; a login is required first.
            case R.id.repeat_layout:
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute(TopicDetailActivity.class
                            .getName());
                    Intent intent = new Intent(
                            TopicDetailActivity.this,
                            UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TopicDetailActivity.this, WriteCommentActivity.class);
                    intent.putExtra("isFromCricle", true);
                    intent.putExtra("topicId",
                            topicId);
                    intent.putExtra("updateType", 101);
                    intent.putExtra("updateView", TopicDetailActivity.class.getSimpleName());
                    if ("CircleActivity".equals(getIntent().getStringExtra("fromView"))) {
                        intent.putExtra("fromView", "CircleActivity");
                    } else if ("CircleFragment".equals(getIntent().getStringExtra("fromView"))) {
                        intent.putExtra("fromView", "CircleFragment");
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.dialog_push_bottom_in, R.anim.dialog_push_bottom_out);
                }
                break;
        }
    }

    /**
     * Any non-null intent reloads comments from page 0 in pull-down mode, which also refreshes the
     * topic detail.
     */
    class RefreshCommentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {

            if (intent != null) {
                page = 0;
                loadComments(page, -1);
            }
        }
    }

    /**
     * Set by registerRefreshReceiver and nulled by unregisterRefreshReceiver.
     */
    private RefreshCommentBroadcastReceiver refreshReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and the findViewById calls can find any
        // views.
        setContentView(R.layout.activity_gather_topicdatails);
        avatarOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.user_default_head);
        ButterKnife.bind(this);
        // The title bar is built before initView, because the detail callback started there makes
        // rightButton visible.
        initTitleBar();

        Intent intent = getIntent();
        // An explicit topicId extra takes priority over a deep link. For a link with scheme lndspd
        // whose data string contains topic/42, the substring from topic/ is topic/42, and removing
        // topic/ leaves 42. That value becomes topicId if NumberUtils accepts it; otherwise
        // topicId stays 0. replace removes every occurrence of topic/, not only the first.
        if(intent.hasExtra("topicId")) {
            topicId = getIntent().getLongExtra("topicId", 0);
        }else if("lndspd".equals(intent.getScheme())) {
            String uri = intent.getDataString();
            if(uri.contains("topic/")) {
                uri = uri.substring(uri.indexOf("topic/")).replace("topic/", "");
                if(NumberUtils.isNumber(uri)) {
                    topicId = Long.valueOf(uri);
                }
            }
        }
        // initView starts both network loads, so topicId must be final by this point.
        initView();
        registerRefreshReceiver();
    }

    @Override
    protected void onDestroy() {
        // Passes the simple class name that most HttpCircleHelper calls here receive as their
        // first argument; the two praiseTopic calls pass CircleFragment instead.
        OkHttpUtils.a().a(TopicDetailActivity.class.getSimpleName());
        super.onDestroy();
        unregisterRefreshReceiver();
    }

    private int unusedCount = 0;

    /**
     * 举报、拉黑
     */
    public void showMenu(View view) {
        // Builds the popup menu: report and block for other users' topics, plus delete when the
        // topic allows it. In this class it is called only from the title-bar button, which
        // requires a login and appears only after a topic loads, so loginInfo and topicDetail are
        // set here.
        View contentView = LayoutInflater.from(TopicDetailActivity.this).inflate(R.layout.home_more_pop_window, null);
        LinearLayout functionAllLayout = (LinearLayout) contentView.findViewById(R.id.function_all_layout);
        RelativeLayout layout1 = (RelativeLayout) contentView.findViewById(R.id.function_one_layout);
        ImageView imageView1 = (ImageView) contentView.findViewById(R.id.function_one_imageview);
        imageView1.setImageResource(R.drawable.popup_menu_report);
        TextView textView1 = (TextView) contentView.findViewById(R.id.function_one_textview);
        textView1.setText("举报");
        View dividerView1 = contentView.findViewById(R.id.function_divider_view1);
        dividerView1.setVisibility(View.VISIBLE);

        RelativeLayout layout2 = (RelativeLayout) contentView.findViewById(R.id.function_two_layout);
        ImageView imageView2 = (ImageView) contentView.findViewById(R.id.function_two_imageview);
        imageView2.setImageResource(R.drawable.popup_menu_black);
        TextView textView2 = (TextView) contentView.findViewById(R.id.function_two_textview);
        textView2.setText("拉黑");
        layout2.setVisibility(View.VISIBLE);
        View dividerView2 = contentView.findViewById(R.id.function_divider_view2);

        RelativeLayout layout3 = (RelativeLayout) contentView.findViewById(R.id.function_three_layout);

        // A getCanDelete value of 1 adds the third row and its divider; any other value hides
        // both.
        if (topicDetail.getCanDelete() == 1) {
            dividerView2.setVisibility(View.VISIBLE);
            ImageView imageView3 = (ImageView) contentView.findViewById(R.id.function_three_imageview);
            imageView3.setImageResource(R.drawable.popup_menu_delete);
            TextView textView3 = (TextView) contentView.findViewById(R.id.function_three_textview);
            textView3.setText("删除");

            layout3.setVisibility(View.VISIBLE);
        } else {
            dividerView2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
        }

        // On the user's own topic, the report and block rows and both dividers are hidden, leaving
        // at most the delete row. The panel is resized to 140 by 60 dp to fit that single row.
        if (topicDetail.getUserId().equals(BaseApplication.loginInfo.getUserId())) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            dividerView1.setVisibility(View.GONE);
            dividerView2.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) functionAllLayout.getLayoutParams();
            layoutParams.width = UiUtils.dipToPx(context, 140);
            layoutParams.height = UiUtils.dipToPx(context, 60);
            functionAllLayout.setLayoutParams(layoutParams);
        }

        // The popup is 140 dp wide and drops 10 dp left and 8 dp up from the anchor. The
        // background drawable, outside touch and focus let a tap outside or Back close it; older
        // Android versions need the background drawable for outside taps to dismiss.
        final PopupWindow popupWindow = new PopupWindow(contentView, UiUtils.dipToPx(TopicDetailActivity.this, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, -UiUtils.dipToPx(TopicDetailActivity.this, 10), -UiUtils.dipToPx(TopicDetailActivity.this, 8));

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row closes the popup first and then checks login again before acting.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute(TopicDetailActivity.class
                            .getName());
                    Intent intent = new Intent(TopicDetailActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                } else {
                        mReportDialog = new EditDialog(context, R.style.CustomDialog, 6, "举报原因", "提交", "取消", null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A blank reason keeps the dialog open with a prompt.
                                        // Otherwise the report is sent and the dialog is closed at
                                        // once, without waiting for the response.
                                        if (!TextUtils.isEmpty(mReportDialog.getEditContent())) {
                                            showNormalProgress(context);
                                            HttpCircleHelper.getInstance().reportTopic(TopicDetailActivity.class.getSimpleName(),
                                                    context,
                                                    topicDetail.getId(),
                                                    mReportDialog.getEditContent(),
                                                    new HttpUICallback() {
                                                        @Override
                                                        public void dataEmpty(int responseCode) {
                                                            dismissNormalProgress();
                                                            showToast("举报成功");
                                                        }

                                                        @Override
                                                        public void exception(String errorMsg) {
                                                            dismissNormalProgress();
                                                            showToast(errorMsg);
                                                        }

                                                        @Override
                                                        public void failure(int errorCode, String errorMsg) {
                                                            dismissNormalProgress();
                                                            if(! TextUtils.isEmpty(errorMsg)) {
                                                                showToast(errorMsg);
                                                            }
                                                        }

                                                        @Override
                                                        public void success(String response, int responseCode) {
                                                            dismissNormalProgress();
                                                        }
                                                    });
                                            mReportDialog.dismiss();
                                            mReportDialog = null;
                                        } else {
                                            showToast("请输入举报理由");
                                        }
                                    }
                                }, null);
                        mReportDialog.show();
                }
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute(TopicDetailActivity.class.getName());
                    Intent intent = new Intent(TopicDetailActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    showNormalProgress(TopicDetailActivity.this);
                    // Sends the current user's id and the author's id. On dataEmpty it broadcasts
                    // updateType 105 with topicId and the author's id, and then closes this
                    // screen.
                    HttpCircleHelper.getInstance().blackUser(TopicDetailActivity.class.getSimpleName(), TopicDetailActivity.this,
                            BaseApplication.loginInfo.getUserId(), topicDetail.getUserId(),
                            new HttpUICallback() {
                                @Override
                                public void dataEmpty(int responseCode) {
                                    dismissNormalProgress();
                                    showToast("拉黑成功");
                                    Intent intent = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                                    intent.putExtra("updateType", 105);
                                    intent.putExtra("topicId", topicId);
                                    intent.putExtra("userId", topicDetail.getUserId());
                                    sendBroadcast(intent);
                                    if ("CircleActivity".equals(getIntent().getStringExtra("fromView"))) {
                                        Intent intent1 = new Intent("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
                                        intent1.putExtra("updateType", 105);
                                        intent1.putExtra("topicId", topicId);
                                        intent1.putExtra("userId", topicDetail.getUserId());
                                        sendBroadcast(intent1);
                                    }
                                    TopicDetailActivity.this.finish();
                                }

                                @Override
                                public void exception(String errorMsg) {
                                    dismissNormalProgress();
                                    showToast(errorMsg);
                                }

                                @Override
                                public void failure(int errorCode, String errorMsg) {
                                    dismissNormalProgress();
                                    if(! TextUtils.isEmpty(errorMsg)) {
                                        showToast(errorMsg);
                                    }
                                }

                                @Override
                                public void success(String response, int responseCode) {
                                    dismissNormalProgress();
                                    showToast("拉黑成功");
                                }
                            });
                }
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute(TopicDetailActivity.class.getName());
                    Intent intent = new Intent(TopicDetailActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    showNormalProgress(TopicDetailActivity.this);
                    // Deletes by the loaded topic's own id. On dataEmpty it broadcasts updateType
                    // 103 with topicId, adds the circle broadcast when opened from CircleActivity,
                    // and then closes this screen.
                    HttpCircleHelper.getInstance().deleteTopic(TopicDetailActivity.class.getSimpleName(), TopicDetailActivity.this, topicDetail.getId(),
                            new HttpUICallback() {
                                @Override
                                public void dataEmpty(int responseCode) {
                                    dismissNormalProgress();
                                    showToast("删除成功");
                                    Intent intent = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                                    intent.putExtra("updateType", 103);
                                    intent.putExtra("topicId", topicId);
                                    sendBroadcast(intent);
                                    if ("CircleActivity".equals(getIntent().getStringExtra("fromView"))) {
                                        Intent intent1 = new Intent("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
                                        intent1.putExtra("updateType", 103);
                                        intent1.putExtra("topicId", topicId);
                                        context.sendBroadcast(intent1);
                                    }
                                    TopicDetailActivity.this.finish();
                                }

                                @Override
                                public void exception(String errorMsg) {
                                    showToast(errorMsg);
                                    dismissNormalProgress();
                                }

                                @Override
                                public void failure(int errorCode, String errorMsg) {
                                    dismissNormalProgress();
                                    if(! TextUtils.isEmpty(errorMsg)) {
                                        showToast(errorMsg);
                                    }
                                }

                                @Override
                                public void success(String response, int responseCode) {
                                    dismissNormalProgress();
                                }
                            });
                }
            }
        });
    }
}
