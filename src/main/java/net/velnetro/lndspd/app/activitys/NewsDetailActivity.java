/*
 * Shows one news item as a web page on top of its comment list, with a bottom bar for writing
 * comments, starring, liking and sharing. The page view and a "recent comments" title are added as
 * the list's two header rows, so comment row N sits at list position N+2, and every handler that
 * indexes commentList subtracts 2. Page content talks to the activity through Jockey "dspd_event"
 * messages, which open links, offer an image save or QR-code action dialog, or replace the share
 * data. Network requests go through HttpInfoHelper with the tag "NewsDetailActivity". Their
 * callbacks update the count fields and icons. Full-screen video and file picking come through the
 * inner WebChromeClient.
 */
package net.velnetro.lndspd.app.activitys;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.http.okhttp.OkHttpUtils;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.NewsCommentListAdapter;
import net.velnetro.lndspd.app.beans.CommentListBean;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.beans.UserCommentItemBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.CountStyleHelper;
import net.velnetro.lndspd.app.utils.DownloadUtils;
import net.velnetro.lndspd.app.utils.FileUtils;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.EditDialog;
import net.velnetro.lndspd.app.widgets.MyWebView;
import net.velnetro.lndspd.app.widgets.NoTitleListDialog;
import net.velnetro.lndspd.app.widgets.RGBLuminanceSource;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * 新闻详情页
 */
public class NewsDetailActivity extends BaseActivity {

    /**
     * Backing list shared with commentAdapter. It is only appended to by loadComments and emptied
     * before a reload in onActivityResult. Index i here is list position i+2 because of the two
     * header views.
     */
    private List<UserCommentItemBean>   commentList     = new ArrayList<UserCommentItemBean>();
    private RelativeLayout              titleLayout;// 标题栏
    private NewsCommentListAdapter      commentAdapter; // 评论列表适配器
    private PullToRefreshListView       commentListView; // 评论列表控件
    private ListView                    listView; // 评论列表
    private TextView                    writeCommentView; // 写评论
    private RelativeLayout              commentCountLayout; // 评论数布局
    private TextView                    commentCountView; // 评论数
    private RelativeLayout              collectionLayout; // 收藏布局
    private ImageView                   collectionIcon; // 收藏图标
    private TextView                    collectionCountView; // 收藏数
    private RelativeLayout              favourLayout; // 点赞布局
    private ImageView                   favourIcon; // 点赞图标
    private TextView                    favourCountView; // 点赞数
    private View                        webViewHeader;// webview头布局
    private View                        recentTitleHeader;// 最新评论标题头布局
    private MyWebView                   webView; // 新闻详情webview
    private ProgressBar                 progressBar; // 详情页面加载进度条
    private FrameLayout                 videoViewContainer; // 视频布局
    private View                        customView; // 视频
    private WebChromeClient.CustomViewCallback customViewCallback; // 视频回调事件
    private ImageView                   shareButton; // 分享按钮
    private View                        bottomDividerView; // 底部分割线
    private RelativeLayout              bottomButtonLayout; // 底部按钮布局
    private Jockey                      jockey; // jockey对象
    private String                      newsId; // 新闻id
    private String                      newsUrl; // 新闻链接
    private TextView                    emptyHintView; // 显示评论空View
    /**
     * The three counts are kept as decimal strings from the server. They are parsed with
     * Integer.valueOf whenever they are shown or changed by one, so each must hold a plain
     * integer.
     */
    private String                      likeCount       = "0"; // 点赞数
    private String                      starCount       = "0"; // 收藏数
    /**
     * Chooses what the star button does: true sends removeStar, false sends addStar. It is set
     * from isStar in loadNewsDetail and flipped only by a 204 answer.
     */
    private boolean                     collected       = false; // 是否已收藏
    private String                      commentCount    = "0"; // 评论数
    private String                      newsTitle       = ""; // 新闻标题
    private String                      newsIntro       = ""; // 新闻简介
    private String                      shareLink       = ""; // 新闻链接
    private String                      sharePic        = ""; // 分享图片
    /**
     * Null means no comment popup is open. commentItemClickListener relies on dismissPopup
     * resetting it to null so that one tap opens the popup and the next tap closes it.
     */
    private PopupWindow                 commentPopup    = null; // 评论操作面板
    private EditDialog                  reportDialog    = null; // 举报dialog
    private NoTitleListDialog           imageActionDialog = null; // 图片操作dialog
    /**
     * The list backing imageActionDialog. It starts with the single "save" entry, and decodeQrCode
     * appends a second entry when it finds a QR code, so dialog position 1 exists only after a
     * successful decode.
     */
    private List<String>                imageActionItems = null; //图片操作项
    /**
     * Text found by the last successful QR decode. It is never cleared, so it keeps the previous
     * image's value until another decode succeeds.
     */
    private String                      qrCodeText      = ""; // 二维码内容
    /**
     * A new receiver is created and registered each time "save to phone" is picked. Each one
     * unregisters itself on the first download-complete broadcast it gets.
     */
    private PicDownloadCompleteReceiver picDownloadReceiver = null; // 图片下载完成动态广播
    private ValueCallback<Uri>          fileUploadCallback; // 上传回调（低版本）
    private ValueCallback<Uri[]>        fileUploadCallbackLollipop; //上传回调（5.0以上）
    /**
     * Request code for the gallery chooser. It must differ from 1000, which onActivityResult uses
     * for the write-comment and reply screens.
     */
    private int                         fileChooserRequestCode = 1001; //文件选择请求码
    private WebChromeClient             chromeClient = null; // WebChromeClient对象
    /**
     * Comment writing is allowed only when this is exactly "0". If the intent has no such extra it
     * is null, "0".equals(null) is false, and the button shows the "comments disabled" toast.
     */
    private String disableComment = "";//禁用评论标识（"0"时允许评论）

    //分享操作
    private boolean shareSettingsSet = false; //是否设置新闻单独的分享
    /**
     * These fields stay empty until the page sends a "share_settings" event. That event sets
     * shareSettingsSet, and from then on shareNews reads these values instead of the values from
     * loadNewsDetail.
     */
    private String shareType            = ""; // 分享类型
    private String singleShareTitle     = ""; // 新闻标题
    private String singleShareContent   = ""; // 新闻简介
    private String singleShareUrl       = ""; // 新闻链接
    private String singleSharePic       = ""; // 分享图片


    /**
     * 写评论点击事件
     */
    private View.OnClickListener writeCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissPopup();
            // Uses a constant-first equals, so a null disableComment simply counts as "disabled"
            // and does not throw.
            if("0".equals(disableComment)) {
                Intent intent = new Intent(NewsDetailActivity.this, WriteCommentActivity.class);
                intent.putExtra("infoId", newsId);
                // Turned off so a quick second tap cannot start a second WriteCommentActivity.
                // onResume turns it back on when this screen returns.
                writeCommentView.setEnabled(false);
                // Code 1000 is shared with the reply action in the comment popup. onActivityResult
                // treats both the same and reloads the list on "commentSuccess".
                startActivityForResult(intent, 1000);
            }else{
                showToast("此新闻禁止评论");
            }
        }
    };

    /**
     * 收藏点击事件
     */
    private View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissPopup();

            // Toggles based on the server-confirmed state. Both branches go to the login screen
            // first if no one is logged in.
            if(collected)
                cancelCollectNews();
            else
                collectNews();
        }
    };

    /**
     * 评论数点击事件
     */
    private View.OnClickListener commentCountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissPopup();
            // Toggles between the article and the comments. Position 0 is the web header and 1 is
            // the "recent comments" header. Example: if the first visible position is 3, the view
            // jumps back to 0 (the article top); if it is 0, it jumps to 1, the comment title.
            int firstVisibleItem = listView.getFirstVisiblePosition();
            if(firstVisibleItem > 0)
                listView.setSelection(0);
            else
                listView.setSelection(1);
        }
    };

    /**
     * 点赞点击事件
     */
    private View.OnClickListener favourClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissPopup();
            favourNews();
        }
    };

    /**
     * 点击评论列表项，可操作评论
     */
    private AdapterView.OnItemClickListener commentItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // Positions 0 and 1 are the two header views, so only real comment rows (position 2
            // and up) open the popup.
            if(position > 1){
                // A tap while a popup is open only closes it and does not open a new one for the
                // tapped row.
                if(commentPopup == null)
                    showCommentPopup(view, position);
                else
                    dismissPopup();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initViews();
        // This full-screen loading state is cleared only in MyChromeClient.onProgressChanged at
        // 100 percent.
        showEmptyProgress(this);
        newsUrl = getIntent().getStringExtra("url");
        newsId = getIntent().getStringExtra("infoId");
        disableComment = getIntent().getStringExtra("disableComment");
        // Both the page URL and the news id are required. Without either one, nothing is loaded, a
        // toast is shown and the activity closes, so initWebView and initAdapter never run.
        if(!TextUtils.isEmpty(newsUrl) && !TextUtils.isEmpty(newsId)) {
            // initWebView must run before the page loads so the Jockey handlers are ready.
            // initAdapter adds the headers that the comment position arithmetic depends on.
            initWebView();
            initAdapter();
            loadNewsStat(newsId);
            loadNewsDetail(newsId);
            // First page of recent comments. requestType 0 means no pull-up footer is waiting to
            // be closed, and the empty order string starts from the newest comment.
            loadComments(0, "recent", "", "", 20);
        }else{
            showToast(getResources().getString(R.string.get_info_failed));
            finish();
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // 初始化标题栏
        initTitleBar();

        videoViewContainer = (FrameLayout) findViewById(R.id.video_view);
        bottomDividerView = findViewById(R.id.bottom_button_divider_view);
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.bottom_button_layout);
        // The two headers are inflated with no parent. They only become attached later through
        // addHeaderView in initAdapter.
        webViewHeader = getLayoutInflater().inflate(R.layout.news_detail_webview_header, null);
        recentTitleHeader = getLayoutInflater().inflate(R.layout.news_detail_recent_listview_title_header, null);
        // The empty-comments hint is inside the title header. It is hidden only once a page of
        // comments arrives and is never shown again.
        emptyHintView = (TextView) recentTitleHeader.findViewById(R.id.listview_empty_hint_textview);
        writeCommentView = (TextView) findViewById(R.id.write_comment_tv);
        commentCountLayout = (RelativeLayout) findViewById(R.id.comment_count_layout);
        collectionLayout = (RelativeLayout) findViewById(R.id.news_collection_layout);
        favourLayout = (RelativeLayout) findViewById(R.id.news_favour_layout);
        writeCommentView.setOnClickListener(writeCommentClickListener);
        commentCountView = (TextView) findViewById(R.id.comment_count_textview);
        commentCountLayout.setOnClickListener(commentCountClickListener);
        collectionIcon = (ImageView)findViewById(R.id.collection_imageview);
        collectionCountView = (TextView) findViewById(R.id.collection_count_textview);
        collectionLayout.setOnClickListener(collectClickListener);
        favourIcon = (ImageView) findViewById(R.id.favor_imageview);
        favourCountView = (TextView) findViewById(R.id.favour_count_textview);
        favourLayout.setOnClickListener(favourClickListener);
        // The progress bar and the web view both live inside the list header, so the article
        // scrolls together with the comments.
        progressBar = (ProgressBar) webViewHeader.findViewById(R.id.webview_progressbar);
        webView = (MyWebView) webViewHeader.findViewById(R.id.news_detail_webview);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the web view still handle the touch after any comment popup
                // is closed.
                dismissPopup();
                return false;
            }
        });
        commentListView = (PullToRefreshListView) findViewById(R.id.news_comment_listview);
        listView = commentListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(this, listView, 0, true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                dismissPopup();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(commentItemClickListener);
        // The whole list, including the article header, stays hidden until the page reaches 100
        // percent progress.
        listView.setVisibility(View.GONE);
        // Both pull gestures start turned off. Only the pull-up listener below has any behaviour.
        commentListView.setPullRefreshEnabled(false);
        commentListView.setPullLoadEnabled(false);
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging is keyed on the order value of the last loaded comment. For example, if
                // 20 comments are loaded, the next request passes commentList.get(19).getOrder().
                // With an empty list, no request is sent.
                if (commentList != null && commentList.size() > 0)
                    loadComments(1, "recent", commentList.get(commentList.size()-1).getOrder(), "", 20);
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleLayout = (RelativeLayout) findViewById(R.id.news_detail_title_layout);
        ((ImageView)titleLayout.findViewById(R.id.left_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title-bar back steps back through the page history first and closes the screen
                // only when there is no history left. Unlike onKeyDown, it does not check for a
                // full-screen video.
                if(webView != null && webView.canGoBack()) {
                    webView.goBack();
                }else {
                    finish();
                }
            }
        });
        shareButton = (ImageView) titleLayout.findViewById(R.id.right_button);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)shareButton.getLayoutParams();
        // The share button is forced to a 40dp square. It becomes visible only after
        // loadNewsDetail parses the news data, because sharing needs the title and link.
        params.width = UiUtils.dipToPx(this, 40);
        params.height = params.width;
        shareButton.setLayoutParams(params);
        shareButton.setImageResource(R.drawable.title_share_icon);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareNews();
            }
        });
    }

    /**
     * 初始化评论列表适配器
     */
    private void initAdapter() {
        // The tag and newsId are passed so the adapter can make its own calls for this news item.
        commentAdapter = new NewsCommentListAdapter("NewsDetailActivity", this, commentList, newsId);
        // The order of addHeaderView matters: the web header becomes position 0 and the title
        // header position 1. The headers are added before setAdapter, which older ListView
        // versions require.
        listView.addHeaderView(webViewHeader);
        listView.addHeaderView(recentTitleHeader);
        listView.setAdapter(commentAdapter);
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        // The Jockey instance comes from the custom web view and must be set before
        // setupJockeyEvents registers its handler on it.
        jockey = webView.getJockey();
        setupJockeyEvents();

        chromeClient = new MyChromeClient();
        webView.setWebChromeClient(chromeClient);
        // The custom loader is used instead of plain loadUrl, and the same call is reused for
        // "open" events with target "this".
        webView.loadUrlWithHeaders(newsUrl);
    }

    /**
     * 请求新闻统计
     */
    private void loadNewsStat(String id){
        // Only records a view of the item. No callback is given, so the reply is not used.
        HttpInfoHelper.getInstance().addView("NewsDetailActivity", this, id, null);
    }

    /**
     * 请求新闻详情
     */
    private void loadNewsDetail(String id) {
        // On a parsed reply, fills the share fields and the three counters. Failures, empty data
        // and exceptions are all ignored, so the bar keeps its default "0" counts and the share
        // button stays hidden.
        HttpInfoHelper.getInstance().getInfo("NewsDetailActivity", this, id, new HttpUICallback() {
            @Override
            public void success(String json, int id) {
                try {
                    HomeBean homeBean = JSONConvertHelper.parseJson(json, HomeBean.class);
                    if (homeBean != null) {
                        shareButton.setVisibility(View.VISIBLE);
                        newsTitle = homeBean.getTitle();
                        newsIntro = homeBean.getIntro();
                        shareLink = homeBean.getShareLink();
                        // Only the first image in the content becomes the share picture. With no
                        // images, sharePic stays "".
                        if (homeBean.getImageContent() != null && homeBean.getImageContent().size() > 0)
                            sharePic = homeBean.getImageContent().get(0).getSrc();
                        likeCount = homeBean.getLike();
                        starCount = homeBean.getStar();
                        commentCount = homeBean.getComment();
                        // Only an isStar of exactly "1" marks the item as starred. collected is
                        // never set back to false here.
                        if (!TextUtils.isEmpty(homeBean.getIsStar()) && "1".equals(homeBean.getIsStar()))
                            collected = true;
                        if (collected)
                            collectionIcon.setImageResource(R.drawable.news_collectioned_icon);
                        else
                            collectionIcon.setImageResource(R.drawable.news_uncollection_icon);
                        // Each count string must parse as an integer. For example, a comment value
                        // of "12" shows as 12 through CountStyleHelper.
                        CountStyleHelper.setCountText(commentCountView, Integer.valueOf(commentCount), true);
                        CountStyleHelper.setCountText(collectionCountView, Integer.valueOf(starCount), true);
                        CountStyleHelper.setCountText(favourCountView, Integer.valueOf(likeCount), true);
                    }
                } catch (JSONConvertException e) {
                    // A parse failure is only logged, and every view keeps its previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int code, String errorMessage) {

            }

            @Override
            public void dataEmpty(int code) {

            }

            @Override
            public void exception(String errorMessage) {

            }
        });
    }

    /**
     * 加载评论
     * @param requestType   请求类型
     * @param type          查询类型
     * @param order         滚动加载条件
     * @param topicId       话题id
     * @param pageSize      每页数量
     */
    private void loadComments(final int requestType, String type, String order, String topicId, int pageSize) {
        // The request uses the newsId field, not a parameter. type, order, topicId and pageSize
        // are passed through unchanged.
        HttpInfoHelper.getInstance().getComments("NewsDetailActivity", this, newsId, type, order, topicId, pageSize, new HttpUICallback() {
            @Override
            public void success(String json, int id) {
                // Only a pull-up (requestType 1) has a loading footer to close, and every callback
                // branch closes it so the footer cannot get stuck.
                if(1 == requestType)
                    commentListView.onPullUpRefreshComplete();

                try {
                    CommentListBean commentListBean = JSONConvertHelper.parseJson(json, CommentListBean.class);
                    // Pages are appended, never replaced. An empty or unparsable page leaves the
                    // list and the empty hint as they were.
                    if(commentListBean != null && commentListBean.getItemList() != null && commentListBean.getItemList().size() > 0) {
                        emptyHintView.setVisibility(View.GONE);
                        commentList.addAll(commentListBean.getItemList());
                        commentAdapter.notifyDataSetChanged();
                        // Passes the new total size so the list widget can decide whether more
                        // pages may follow.
                        commentListView.setNeedLoadMore(commentList.size());
                    }
                } catch (JSONConvertException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int code, String errorMessage) {
                if(1 == requestType)
                    commentListView.onPullUpRefreshComplete();
            }

            @Override
            public void dataEmpty(int code) {
                if(1 == requestType)
                    commentListView.onPullUpRefreshComplete();
            }

            @Override
            public void exception(String errorMessage) {
                if(1 == requestType)
                    commentListView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * 收藏新闻
     */
    private void collectNews(){
        //检查登录状态
        if(BaseApplication.loginInfo == null){
            // Records this screen as the place to come back to after login, then opens the login
            // screen without starring.
            UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.NewsDetailActivity");
            startActivity(new Intent(NewsDetailActivity.this, UserLoginActivity.class));
        }else {
            showNormalProgress(this);
            // The server answers a new star with the empty-data callback and code 204, so that
            // branch holds the real update. success() only closes the progress dialog.
            HttpInfoHelper.getInstance().addStar("NewsDetailActivity", this, newsId, new HttpUICallback() {
                @Override
                public void success(String json, int id) {
                    dismissNormalProgress();
                }

                @Override
                public void failure(int code, String errorMessage) {
                    dismissNormalProgress();
                    // Code 304 means the item is already starred. Other failure codes only close
                    // the progress dialog.
                    switch (code) {
                        case 304:
                            showToast("已收藏");
                            break;
                    }
                }

                @Override
                public void dataEmpty(int code) {
                    dismissNormalProgress();
                    if (204 == code) {
                        collected = true;
                        collectionIcon.setImageResource(R.drawable.news_collectioned_icon);
                        // Counts up locally instead of reloading. For example, starCount "12"
                        // becomes "13" and the label shows 13.
                        starCount = String.valueOf(Integer.valueOf(starCount) + 1);
                        CountStyleHelper.setCountText(collectionCountView, Integer.valueOf(starCount), true);
                        showToast(getResources().getString(R.string.collection_success));
                    }
                }

                @Override
                public void exception(String errorMessage) {
                    dismissNormalProgress();
                }
            });
        }
    }

    /**
     * 取消收藏新闻
     */
    private void cancelCollectNews() {
        //检查登录状态
        if(BaseApplication.loginInfo == null){
            UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.NewsDetailActivity");
            startActivity(new Intent(NewsDetailActivity.this, UserLoginActivity.class));
        }else {
            showNormalProgress(this);
            // Mirrors collectNews: 204 in dataEmpty means the star was removed, and 304 in failure
            // shows the "already removed" toast.
            HttpInfoHelper.getInstance().removeStar("NewsDetailActivity", this, newsId, new HttpUICallback() {
                @Override
                public void success(String json, int id) {
                    dismissNormalProgress();
                }

                @Override
                public void failure(int code, String errorMessage) {
                    dismissNormalProgress();
                    switch (code) {
                        case 304:
                            showToast("已取消收藏");
                            break;
                    }
                }

                @Override
                public void dataEmpty(int code) {
                    dismissNormalProgress();
                    if (204 == code) {
                        collected = false;
                        collectionIcon.setImageResource(R.drawable.news_uncollection_icon);
                        // Counts down locally. For example, "13" becomes "12". Nothing stops it
                        // going below zero if the local count was already 0.
                        starCount = String.valueOf(Integer.valueOf(starCount) - 1);
                        CountStyleHelper.setCountText(collectionCountView, Integer.valueOf(starCount), true);
                        showToast(getResources().getString(R.string.cancel_collection));
                    }
                }

                @Override
                public void exception(String errorMessage) {
                    dismissNormalProgress();
                }
            });
        }
    }

    /**
     * 点赞新闻
     */
    private void favourNews() {
        // Unlike starring, liking checks for no login before sending.
        showNormalProgress(this);
        HttpInfoHelper.getInstance().likeInfo("NewsDetailActivity", this, newsId, new HttpUICallback() {
            @Override
            public void success(String json, int id) {
                dismissNormalProgress();
            }

            @Override
            public void failure(int code, String errorMessage) {
                dismissNormalProgress();
                switch (code) {
                    case 304:
                        showToast(getResources().getString(R.string.favored_already));
                        break;
                }
            }

            @Override
            public void dataEmpty(int code) {
                dismissNormalProgress();
                // Only a 204 changes the icon and count. For example, likeCount "7" becomes "8". A
                // 304 shows the "already liked" toast and leaves the count as it is.
                if (204 == code) {
                    favourIcon.setImageResource(R.drawable.news_favoured_icon);
                    likeCount = String.valueOf(Integer.valueOf(likeCount) + 1);
                    CountStyleHelper.setCountText(favourCountView, Integer.valueOf(likeCount), true);
                }
            }

            @Override
            public void exception(String errorMessage) {
                dismissNormalProgress();
            }
        });
    }

    /**
     * 分享新闻
     */
    private void shareNews() {
        Intent intent = new Intent(NewsDetailActivity.this, ShareActivity.class);
        intent.putExtra("infoId", newsId);
        // Without page share settings, the data from loadNewsDetail is sent with shareType "all".
        // With them, a non-empty type other than "all" sends both the news data and the
        // single-share data, and ShareActivity gets both sets. "all" or an empty type sends only
        // the page's values under the plain share keys.
        if(shareSettingsSet) {
            intent.putExtra("shareType", shareType);
            if(!TextUtils.isEmpty(shareType) && !"all".equals(shareType)) {
                intent.putExtra("shareTitle", newsTitle);
                intent.putExtra("shareContent", newsIntro);
                intent.putExtra("shareUrl", shareLink);
                intent.putExtra("sharePic", sharePic);

                intent.putExtra("singleShareTitle", singleShareTitle);
                intent.putExtra("singleShareContent", singleShareContent);
                intent.putExtra("singleShareUrl", singleShareUrl);
                // If the page gave no image, the news's first content image is used as the
                // single-share picture instead.
                if(!TextUtils.isEmpty(singleSharePic))
                    intent.putExtra("singleSharePic", singleSharePic);
                else
                    intent.putExtra("singleSharePic", sharePic);
            }else{
                intent.putExtra("shareTitle", singleShareTitle);
                intent.putExtra("shareContent", singleShareContent);
                intent.putExtra("shareUrl", singleShareUrl);
                intent.putExtra("sharePic", singleSharePic);
            }
        }else{
            intent.putExtra("shareType", "all");
            intent.putExtra("shareTitle", newsTitle);
            intent.putExtra("shareContent", newsIntro);
            intent.putExtra("shareUrl", shareLink);
            intent.putExtra("sharePic", sharePic);
        }
        startActivity(intent);
        // Animates the share screen in from the bottom with no exit animation for this screen.
        overridePendingTransition(R.anim.dialog_push_bottom_in, 0);
    }

    /**
     * True while a full-screen video view from onShowCustomView is attached.
     */
    public boolean inCustomView() {
        return customView != null;
    }

    public void hideCustomView() {
        // Goes through the same client method as onBackPressed so leaving video always restores
        // portrait and the web view.
        chromeClient.onHideCustomView();
    }

    /**
     * 设置jockey事件
     */
    public void setupJockeyEvents() {
        // Every page message arrives as one "dspd_event". payload "type" picks the action and
        // payload "data" is a map of that action's string fields. An unknown type does nothing.
        webView.setJockeyEvents(jockey, "dspd_event", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> payload) {
                // "type" and "data" are read before the empty check, so a message must contain
                // both keys.
                String actionType = payload.get("type").toString();
                LinkedTreeMap dataMap = (LinkedTreeMap) payload.get("data");
                if(TextUtils.isEmpty(actionType))
                    return;

                // "open" needs target, auth and url; model is optional. If auth is "true" and no
                // one is logged in, the login screen opens and the link is dropped. In every other
                // case, including an empty auth, the link is opened at once.
                if ("open".equals(actionType)) {
                    String target = dataMap.get("target").toString();
                    String authority = dataMap.get("auth").toString();
                    String linkUrl = dataMap.get("url").toString();
                    String titleModel = "";
                    if(dataMap.containsKey("model"))
                        titleModel = dataMap.get("model").toString();
                    if (!TextUtils.isEmpty(authority)) {
                        if ("true".equals(authority)) {
                            if (BaseApplication.loginInfo == null) {
                                UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.NewsDetailActivity");
                                Intent intent = new Intent(NewsDetailActivity.this, UserLoginActivity.class);
                                startActivity(intent);
                            } else
                                handleOpenAction(target, linkUrl, titleModel);
                        } else
                            handleOpenAction(target, linkUrl, titleModel);
                    } else
                        handleOpenAction(target, linkUrl, titleModel);
                }else if("image_handle".equals(actionType)){
                    // Opens a dialog with only the save entry, then loads the image in the
                    // background. If a QR code is found in it, decodeQrCode adds the second entry
                    // to the dialog that is already showing.
                    final String imageSrc = dataMap.get("src").toString();
                    imageActionItems = new ArrayList<String>();
                    imageActionItems.add("保存到手机");
                    imageActionDialog = new NoTitleListDialog(NewsDetailActivity.this, R.style.CustomDialog, imageActionItems, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if(position == 0){
                                // The receiver is registered before the download starts so it
                                // cannot miss the completion broadcast. It is registered even when
                                // imageSrc turns out to be empty.
                                IntentFilter filter = new IntentFilter();
                                picDownloadReceiver = new PicDownloadCompleteReceiver();
                                filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                registerReceiver(picDownloadReceiver, filter);

                                if(!TextUtils.isEmpty(imageSrc)) {
                                    // Saved images go to lnds/saveImage under external storage.
                                    // The file name is "dspd", the current time as yyyyMMdd-HHmmss
                                    // and ".png", so saves within the same second get the same
                                    // name.
                                    FileUtils.createDirectory(Environment.getExternalStorageDirectory() + "/lnds/saveImage/");
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
                                    Date curDate = new Date(System.currentTimeMillis());
                                    DownloadUtils.getInstance().downloadFile(NewsDetailActivity.this, imageSrc, "saveImage", "dspd"+formatter.format(curDate)+".png");
                                }
                            }else if(position == 1){
                                // Only http and https results are opened, and they go to any app
                                // that can view the URL. Any other QR text does nothing.
                                if(!TextUtils.isEmpty(qrCodeText) && (qrCodeText.startsWith("http://") || qrCodeText.startsWith("https://"))){
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(qrCodeText));
                                    startActivity(intent);
                                }
                            }
                            // The dialog is dismissed and set to null after any choice, so a late
                            // decodeQrCode for this image can no longer refresh it.
                            imageActionDialog.dismiss();
                            imageActionDialog = null;
                        }
                    });
                    imageActionDialog.show();

                    // Runs asynchronously, so the dialog is already showing. If loading fails, no
                    // decode happens and the dialog keeps its single entry.
                    ImageLoader.getInstance().loadImage(imageSrc, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            decodeQrCode(loadedImage);
                        }
                    });
                }else if("share_settings".equals(actionType)){
                    //分享设置
                    shareSettingsSet = true;
                    // "title" and "link" must be present. "type", "desc" and "img_url" are
                    // optional and default to "". shareSettingsSet stays true for the rest of this
                    // screen.
                    if(dataMap.containsKey("type"))
                        shareType = dataMap.get("type").toString();
                    else
                        shareType = "";
                    singleShareTitle = dataMap.get("title").toString();
                    if(dataMap.containsKey("desc"))
                        singleShareContent = dataMap.get("desc").toString();
                    else
                        singleShareContent = "";
                    singleShareUrl = dataMap.get("link").toString();
                    if(dataMap.containsKey("img_url"))
                        singleSharePic = dataMap.get("img_url").toString();
                    else
                        singleSharePic = "";
                }
            }
        });
    }

    /**
     * 解析二维码图片
     * @param bitmap    二维码图片
     */
    private void decodeQrCode(Bitmap bitmap) {
        // The character-set hint is passed in the hint table for decoding the QR text.
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Wraps the bitmap's pixels as a luminance source. HybridBinarizer turns that into the
        // black-and-white matrix QRCodeReader reads.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            com.google.zxing.Result result = reader.decode(binaryBitmap, hints);
            qrCodeText = result.getText();
            if(!TextUtils.isEmpty(qrCodeText)) {
                // Adds the "scan QR code" action as dialog entry 1, which matches the position ==
                // 1 branch in the image dialog. notifyListData makes an already open dialog show
                // it.
                if(imageActionItems != null)
                    imageActionItems.add("识别图中二维码");
                if(imageActionDialog != null)
                    imageActionDialog.notifyListData();
            }
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据webview的跳转方式执行相关操作
     * @param target        跳转方式（当前页面跳转this，新开页面跳转blank，原生跳转native）
     * @param url           链接地址
     * @param titleModel    标题内容
     */
    private void handleOpenAction(String target, String url, String titleModel) {
        // "this" loads the URL in the current web view, "blank" opens WebviewActivity, and
        // "native" hands the URL to any app through ACTION_VIEW. An empty target, an unknown
        // target or an empty URL does nothing.
        if(!TextUtils.isEmpty(target)) {
            if ("this".equals(target)) {
                if(!TextUtils.isEmpty(url))
                    webView.loadUrlWithHeaders(url);
            } else if ("blank".equals(target)) {
                if(!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(NewsDetailActivity.this, WebviewActivity.class);
                    // Passes type 1005 to WebviewActivity along with the URL. titleModel is added
                    // only when the page supplied one.
                    intent.putExtra("type", 1005);
                    intent.putExtra("url", url);
                    if (!TextUtils.isEmpty(titleModel))
                        intent.putExtra("titleModel", titleModel);
                    startActivity(intent);
                }
            } else if ("native".equals(target)) {
                if(!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 弹出评论操作框
     */
    private void showCommentPopup(View anchor, final int position) {
        // A fresh content view is inflated on every call. Callers reach this only while
        // commentPopup is null, so the popup is always new and the measure below always runs.
        View contentView = LayoutInflater.from(this).inflate(R.layout.comment_operation_popup_window, null);
        if (commentPopup == null) {
            commentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentPopup.setOutsideTouchable(true);
            // Measured with no size limit so getMeasuredWidth can center the popup before it has
            // been drawn.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }

        // 点击项为首个可见项时贴于标题栏下方弹出，否则弹在点击项上方
        if (listView.getFirstVisiblePosition() == position) {
            // x centers the popup: for example, a 1080 px screen and a 600 px popup give
            // (1080-600)/2 = 240. When the tapped row is the top visible row, the popup hangs from
            // the title bar raised by 40dp. Otherwise it sits above the row, raised by the row
            // height plus 40dp.
            commentPopup.showAsDropDown(titleLayout, (Constants.screenWidth - contentView.getMeasuredWidth()) / 2, -(UiUtils.dipToPx(this, 40)));
        } else {
            commentPopup.showAsDropDown(anchor, (Constants.screenWidth - contentView.getMeasuredWidth()) / 2, -(anchor.getHeight() + UiUtils.dipToPx(this, 40)));
        }

        TextView praiseView  = (TextView)contentView.findViewById(R.id.praise_comment_textview);
        TextView replyView  = (TextView)contentView.findViewById(R.id.reply_comment_textview);
        TextView reportView  = (TextView)contentView.findViewById(R.id.report_comment_textview);
        TextView copyView  = (TextView)contentView.findViewById(R.id.copy_comment_textview);
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                // Turns the list position into a commentList index. For example, position 2 is the
                // first comment, index 0.
                praiseComment(position-2);
            }
        });

        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                Intent intent = new Intent(NewsDetailActivity.this, WriteCommentActivity.class);
                intent.putExtra("infoId", newsId);
                // A reply uses the same request code 1000 as a new comment. It is marked with the
                // tapped comment's id, using the same position-2 mapping.
                intent.putExtra("replyId", commentList.get(position-2).getId());
                startActivityForResult(intent, 1000);
            }
        });

        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting needs a login. If there is none, the login screen opens and the popup
                // is left open.
                if(BaseApplication.loginInfo == null){
                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.NewsDetailActivity");
                    Intent intent = new Intent(NewsDetailActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                }else {
                    dismissPopup();
                    reportDialog = new EditDialog(NewsDetailActivity.this, R.style.CustomDialog, 3, getResources().getString(R.string.report_comment_reason), null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String content = reportDialog.getEditContent();
                            // An empty reason only shows a toast and keeps the dialog open.
                            // Otherwise the report is sent and the dialog closes right away,
                            // without waiting for the answer.
                            if (!TextUtils.isEmpty(content)) {
                                HttpInfoHelper.getInstance().reportComment("NewsDetailActivity", NewsDetailActivity.this, content, commentList.get(position - 2).getId(), BaseApplication.loginInfo.getUserId(), new HttpUICallback() {
                                    @Override
                                    public void success(String json, int id) {
                                        showToast(getResources().getString(R.string.report_success));
                                    }

                                    @Override
                                    public void failure(int code, String errorMessage) {
                                        // A 404 gets its own message. Other failures show the
                                        // server's message when there is one, and show nothing
                                        // otherwise.
                                        if(code == 404)
                                            showToast(getResources().getString(R.string.report_no_object_id));
                                        else if(!TextUtils.isEmpty(errorMessage))
                                            showToast(errorMessage);
                                    }

                                    @Override
                                    public void dataEmpty(int code) {
                                        showToast(getResources().getString(R.string.report_failed));
                                    }

                                    @Override
                                    public void exception(String errorMessage) {
                                        showToast(getResources().getString(R.string.report_failed));
                                    }
                                });
                                reportDialog.dismiss();
                                reportDialog = null;
                            } else
                                showToast(getResources().getString(R.string.please_input_report_reason));
                        }
                    }, null);
                    reportDialog.show();
                }
            }
        });

        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                // Devices above API 11 use the content ClipboardManager with ClipData. Older ones
                // fall back to the deprecated text clipboard.
                if (android.os.Build.VERSION.SDK_INT > 11) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText(null, commentList.get(position - 2).getComment());
                    clipboard.setPrimaryClip(mClipData);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(commentList.get(position - 2).getComment());  // 复制功能
                }
                showToast(getResources().getString(R.string.copy_comment_content_success));
            }
        });
    }

    /**
     * 关闭评论操作弹出框
     */
    public void dismissPopup() {
        // Resetting to null matters as well as dismissing: the item click and showCommentPopup
        // treat null as "no popup", so the next tap opens a new one.
        if (commentPopup != null && commentPopup.isShowing()){
            commentPopup.dismiss();
            commentPopup = null;
        }
    }

    /**
     * 评论点赞
     * @param index     评论索引
     */
    private void praiseComment(final int index) {
        // index is already a commentList index (position - 2). The comment id is read when the
        // request is sent.
        showNormalProgress(this);
        HttpInfoHelper.getInstance().likeComment("NewsDetailActivity", NewsDetailActivity.this, commentList.get(index).getId(), new HttpUICallback() {
            @Override
            public void success(String json, int id) {
                dismissNormalProgress();
            }

            @Override
            public void failure(int code, String errorMessage) {
                dismissNormalProgress();
                switch (code) {
                    case 304:
                        showToast(getResources().getString(R.string.favored_already));
                        break;
                }
            }

            @Override
            public void dataEmpty(int code) {
                dismissNormalProgress();
                // A 204 counts as a new like. For example, like "5" becomes "6", the item is
                // marked as liked, and the adapter redraws. A 304 only shows the "already liked"
                // toast.
                if (204 == code) {
                    UserCommentItemBean itemBean = commentList.get(index);
                    itemBean.setLike(""+(Integer.valueOf(itemBean.getLike())+1));
                    itemBean.setFavoured(true);
                    commentList.set(index, itemBean);
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void exception(String errorMessage) {
                dismissNormalProgress();
            }
        });
    }


    /**
     * webview表现处理类
     */
    public class MyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shows the header progress bar on every update and hides it again at 100.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            // The first time progress reaches 100, the loading state is dismissed and the list,
            // with the article header, becomes visible. Later pages loaded in the same view repeat
            // this.
            if(newProgress == 100){
                dismissEmptyProgress();
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                webView.requestFocus();
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback){
            // Switches to landscape, which makes onConfigurationChanged hide the title bar, list
            // and bottom bar, leaving only the video container.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // if a view already exists then immediately terminate the new one
            webView.setVisibility(View.GONE);
            // Only one custom view is kept. A second request is refused at once through its own
            // callback, while the existing view stays shown.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                videoViewContainer.addView(view);
                customView = view;
                customViewCallback = callback;
                videoViewContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 退出全屏视频播放
         */
        @Override
        public void onHideCustomView() {
            // A hide call with no custom view showing, such as from hideCustomView, returns
            // without changing the orientation.
            if (customView == null)// 不是全屏播放状态
                return;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            videoViewContainer.removeView(customView);
            customView = null;
            videoViewContainer.setVisibility(View.GONE);
            // Tells the web page the full-screen view has closed, after the view has been removed
            // and the container hidden.
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Keeps the callback until onActivityResult gets the chooser's result. The accept
            // types in fileChooserParams are not read; the image picker always opens.
            fileUploadCallbackLollipop = filePathCallback;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "浏览相册"), fileChooserRequestCode);
            // Returning true tells the web view that the callback will be answered.
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with commentSuccess true changes anything. It adds one to the
        // comment count and reloads the first page from scratch.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    if (data.getBooleanExtra("commentSuccess", false)) {
                        // For example, commentCount "4" becomes "5". This happens for both new
                        // comments and replies.
                        commentCount = String.valueOf(Integer.valueOf(commentCount) + 1);
                        CountStyleHelper.setCountText(commentCountView, Integer.valueOf(commentCount), true);

                        if (null != commentList && commentList.size() > 0) {
                            // Removing the list from itself empties it in place, so the adapter,
                            // which holds the same list, sees the cleared data before the reload
                            // appends the first page.
                            commentList.removeAll(commentList);
                        }
                        loadComments(0, "recent", "", "", 20);
                    }
                }
            }
        }else if(requestCode == fileChooserRequestCode){
            // Works out the single-URI result for the older callback. It is null when the chooser
            // was cancelled or returned no data.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            // The newer callback, set by onShowFileChooser, takes priority. The older single-URI
            // callback is used only if that one is absent, and it is cleared after one use.
            if(fileUploadCallbackLollipop != null)
                handleFileChooserResult(requestCode, resultCode, data);
            else if(fileUploadCallback != null){
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;
            }
        }
    }

    /**
     * 处理文件选择结果（5.0以上）
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Both guards repeat checks made by the caller, so this method is a no-op unless a newer
        // callback is waiting for the chooser code.
        if (requestCode != fileChooserRequestCode) {
            return;
        }
        if (fileUploadCallbackLollipop == null) {
            return;
        }
        Uri[] resultUris = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // When several items come back through ClipData, each item's URI fills the array.
                // A non-null data string then replaces the array with a single URI, so for example
                // two clip items plus a data string end up as one URI.
                if (null != clipData) {
                    resultUris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        resultUris[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (null != dataString) {
                    resultUris = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // 取消选择时回传null
        fileUploadCallbackLollipop.onReceiveValue(resultUris);
        fileUploadCallbackLollipop = null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes a full-screen video. Only when no video is showing does back reach the
        // normal activity handling.
        if (customView == null){
            super.onBackPressed();
        }else{
            chromeClient.onHideCustomView();
        }
    }

    /**
     * 响应屏幕旋转事件
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs only when the activity handles orientation changes itself. Landscape, which
        // onShowCustomView requests, hides everything but the video area, and portrait brings the
        // title bar, list and bottom bar back.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            bottomDividerView.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.VISIBLE);
        }else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            bottomDividerView.setVisibility(View.GONE);
            bottomButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 图片下载完成广播接收器
     */
    public class PicDownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the save folder for any download-complete broadcast, without checking which
            // download finished, then unregisters so the toast appears once per save.
            showToast("图片已保存至：" + Environment.getExternalStorageDirectory() + "/lnds/saveImage/");
            unregisterReceiver(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called with the same tag string every HttpInfoHelper request here uses.
        OkHttpUtils.a().a("NewsDetailActivity");
        // Loading a blank page stops the article's running content once the screen is destroyed.
        webView.loadUrl("about:blank");
        dismissPopup();
    }

    /**
     * 设置返回键动作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back key-down is handled here. A full-screen video is closed first, then the page
        // goes back through its history. Any other case falls through to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (inCustomView()){
                        hideCustomView();
                        return true;
                    }
                    else if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the write-comment button back on after it was disabled in
        // writeCommentClickListener, whether the comment screen finished or was cancelled.
        writeCommentView.setEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view handles also close an open comment popup before the normal
        // handling.
        dismissPopup();
        return super.onTouchEvent(event);
    }
}
