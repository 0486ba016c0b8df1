package net.velnetro.lndspd.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.http.okhttp.OkHttpUtils;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.ChannelActivity;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.activitys.NewsDetailActivity;
import net.velnetro.lndspd.app.activitys.PersonalActivity;
import net.velnetro.lndspd.app.activitys.SpecialActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.activitys.VideoDetailActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;
import net.velnetro.lndspd.app.adapters.VideoListAdapter;
import net.velnetro.lndspd.app.beans.CacheDataBean;
import net.velnetro.lndspd.app.beans.CategoriesInfoBean;
import net.velnetro.lndspd.app.beans.CategoriesListBean;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.beans.HomeImageBean;
import net.velnetro.lndspd.app.beans.HomeListBean;
import net.velnetro.lndspd.app.beans.MyMessageNoReadBean;
import net.velnetro.lndspd.app.beans.VideoAdBroadcastInfo;
import net.velnetro.lndspd.app.beans.VideoAdInfo;
import net.velnetro.lndspd.app.beans.VideoAdItemInfo;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.db.sqlite.WhereBuilder;
import net.velnetro.lndspd.app.http.HttpApplicationHelper;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.HttpVideoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.DataBaseHelper;
import net.velnetro.lndspd.app.utils.DownloadUtils;
import net.velnetro.lndspd.app.utils.FileUtils;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NetWorkUtils;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.utils.WebViewHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.LoopViewPager;
import net.velnetro.lndspd.app.widgets.MyWebView;
import net.velnetro.lndspd.app.widgets.NoTitleListDialog;
import net.velnetro.lndspd.app.widgets.RGBLuminanceSource;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;
import net.velnetro.lndspd.app.widgets.roundedimageview.RoundedImageView;

/**
 * The public view fields belong to the row that is currently playing and are assigned in this
 * class only by initJockey, which rebinds them each time a new row is prepared.
 */
public class VideoFragment extends BaseFragment {

    /**
     * Pixel width of the current window, refreshed by measureScreen on prepare and on every
     * configuration change; updatePlayerLayout and the landscape list size read it.
     */
    private int screenWidth;

    /**
     * Backs videoAdapter and is replaced by a new list whenever a new adapter is made; while a
     * video plays, currentIndex points into it.
     */
    private List<HomeBean> videoList;  //视频专栏列表
    private VideoListAdapter videoAdapter;

    private int screenHeight;

    public SurfaceHolder surfaceHolder;

    public RelativeLayout videoViewLayout;

    /**
     * Playback position in milliseconds: updated by the progress thread and by releasePlayer, used
     * by onPrepared to seek back when a surface is recreated, and set to zero by initJockey for
     * each new video.
     */
    private int savedPosition;

    /**
     * Y coordinate of the last ACTION_DOWN seen by shouldInterceptTouch in landscape, the base for
     * its 10 pixel move check.
     */
    private int touchDownY;

    private LinearLayout rootLayout;

    private LinearLayout columnLayout;  //视频专栏布局

    public ProgressBar loadingBar;

    /**
     * Pull-to-refresh wrapper; its refreshable view is the listView that every list operation here
     * works on.
     */
    private PullToRefreshListView refreshListView;

    /**
     * Banner header currently built for the list, either a paging banner or a single image;
     * setupTopBanner replaces it and loadVideoList removes it before each request.
     */
    private View headerView;

    public ImageView adImageView;

    public SeekBar seekBar;

    private RelativeLayout columnTitleLayout;

    private RelativeLayout leftLayout; //用户登录按钮布局

    private RelativeLayout titleLayout; //标题栏布局

    private ListView listView;

    /**
     * Row view of the playing video; resetPlayerView reads its tags to restore the thumbnail, so
     * it has to be set whenever currentIndex is 0 or more.
     */
    private View currentItemView = null;

    private TextView redDotView;       //个人中心按钮上面的红色布点

    private RoundedImageView avatarView;  //用户头像

    /**
     * Index into BaseApplication.categoriesListFive of the selected tab; buildColumnTabs resets it
     * to 0, and handleBackKey reads it to decide whether the web column can navigate back.
     */
    private int currentColumn = 0;  //当前视频专栏索引

    private RelativeLayout mediaAreaLayout; //mediaPlayer包含布局

    public RelativeLayout bottomButtonLayout;

    public int videoHeight = 0;

    public int videoWidth = 0;

    private ImageView closeVideoView = null;

    public ImageView fullScreenButton;

    private LinearLayout moreColumnsLayout;  //更多视频专栏按钮布局

    private VideoColumnBroadcastReceiver columnReceiver; //视频专栏自定义广播

    /**
     * -1 means nothing is playing. While full screen is on and a banner exists, toggleFullScreen
     * adds one so the value matches the list position that counts the header, and the portrait
     * branch of onConfigurationChanged subtracts it again.
     */
    public int currentIndex = -1;  //记录当前播放视频的索引

    public boolean fullScreen = false;  //是否全屏

    public SurfaceView surfaceView;

    public MediaPlayer mediaPlayer;

    private DisplayImageOptions imageOptions;  //图片加载属性

    private DisplayImageOptions avatarOptions;  //设置头像 图片加载属性

    /**
     * True while playback is meant to run: set on bind and on reset, cleared by the pause button,
     * and read by onConfigurationChanged and toggleFullScreen to decide whether to restart or
     * pause the player.
     */
    private boolean playing = false;  //视频是否在播放

    /**
     * -1 means no choice has been made yet; onPrepared pauses right after seeking only when the
     * value is 1, so a video the user paused stays paused when its surface is recreated.
     */
    private int resumeAction = -1;  //继续播放的时候判断播放"0"或者暂停"1"

    public ImageView playPauseButton;

    /**
     * Length in milliseconds taken from MediaPlayer.getDuration in onPrepared; the seek bar
     * maximum is set from the same call.
     */
    public long duration;

    public String durationText;

    /**
     * startAutoSlide and stopAutoSlide both do nothing while this is false, so stopAutoSlide has
     * to run before the flag is cleared.
     */
    private Boolean autoSlideEnabled = false;// 开启禁用自动滑动

    private Boolean autoSlideFlag = false;

    /**
     * Shown instead of the list for columns whose urlType is "1"; its bridge events are handled in
     * registerJockeyEvents.
     */
    private MyWebView columnWebView;  //自定义专栏使用webview

    private Jockey jockey;

    //type of category json data
    private String siteCode = "";
    /**
     * posCode and columnCode, together with siteCode, are copied as strings from the selected
     * column and sent with every list request.
     */
    private String posCode = "";
    /**
     * Banner position code of the selected column; an empty value or "0" means the column has no
     * banner, which both loadVideoList and loadTopBanner check.
     */
    private String hotPosCode = "";
    private String columnCode = "";

    /**
     * finishRefresh(1) scrolls to reveal new rows only when this is true.
     */
    private boolean appendedItems = false;   //上拉添加数据，判断是否有新的数据添加

    public TextView timeTextView;  //视频播放时间

    /**
     * Created only when the user picks the save option in the image dialog; the receiver
     * unregisters itself after the first download completion it sees.
     */
    private PicDownloadCompleteReceiver downloadReceiver = null;

    private NoTitleListDialog optionsDialog = null;
    /**
     * Entries of the image options dialog: index 0 saves the image, index 1 is added only after
     * decodeQrCode finds text, and the click handler dispatches on those positions.
     */
    private List<String> optionItems = null;
    private String qrText = "";

    /**
     * Ad response for the current video; the progress thread and the seek bar listener read its
     * playing items, and resetPlayerView clears it.
     */
    private VideoAdInfo adInfo = null;  //视频小广告信息
    /**
     * Start and end times in milliseconds for each ad of the current video, built in prepareVideo
     * and searched by findAdIndex when the user drags the seek bar.
     */
    private ArrayList<VideoAdBroadcastInfo> adBroadcasts = null;  //插播时间数组

    /**
     * True when the selected column has a banner; it decides whether the list has a header row,
     * which shifts row positions by one in onScroll, toggleFullScreen and onConfigurationChanged.
     */
    private boolean hasItems = false;  //是否有轮播

    /**
     * Tracks whether headerView is currently in the list; toggleFullScreen removes it before
     * rotating to landscape, and the portrait branch of onConfigurationChanged puts it back.
     */
    private boolean headerAdded = false;  //是否添加headerView

    /**
     * Pixel top of the playing row, captured when entering full screen and used to put the row
     * back at the same offset after returning to portrait.
     */
    private int savedTop = 0;

    /**
     * Activity received in onAttach, used instead of getActivity when inflating banner views.
     */
    private Activity attachedActivity;  //fragment关联Activity

    /**
     * Set when full screen is requested and cleared when it is left; the landscape branch of
     * onConfigurationChanged also clears it once the rotation has happened.
     */
    public boolean landscapeMode = false;

    /**
     * Follows the actual orientation reported to onConfigurationChanged; shouldInterceptTouch acts
     * only while it is true.
     */
    public boolean landscape = false;

    /**
     * Paging banner, present only when more than one banner item exists; handler message 1
     * advances it.
     */
    private LoopViewPager topViewPager;

    /**
     * Timer behind the banner auto slide; startAutoSlide replaces it and stopAutoSlide cancels it.
     */
    private Timer autoSlideTimer;//自动滑动定时器

    private TimerTask slideTask;

    /**
     * onHiddenChanged releases and resets the player only once this is true.
     */
    private boolean initialized = false;    //onActivityCreated赋值true

    /**
     * Starts true and is updated only by onHiddenChanged; onResume loads the badge and avatar only
     * while it is false.
     */
    private Boolean hidden = true;  //fragment是否hide

    /**
     * Set once onResume has run while the fragment is visible; after that, onHiddenChanged(false)
     * refreshes the badge and avatar on its own.
     */
    private boolean resumedOnce = false; //显示状态下调用onResume后为true

    /**
     * Holds one dot per banner page; TopPageChangeListener resizes the dots as pages change.
     */
    private LinearLayout pageDotsContainer;

    /**
     * Loop flag shared by every progress thread; stopProgressThread clears it, and a running loop
     * notices after its current 200 ms sleep.
     */
    public boolean threadRunning = false;

    /**
     * Non-null while a progress thread counts as running; the play button uses null to detect that
     * an ad click stopped the thread and that a new one must be started.
     */
    public Thread progressThread = null;

    /**
     * Items shown in the banner header; loadVideoList clears the list before each request and
     * loadTopBanner replaces it with the fetched items.
     */
    private List<HomeBean> topItems = new ArrayList<HomeBean>();

    /**
     * Bound to the thread that constructs the fragment. It takes code 1000 to hide the controls,
     * 1001 to show an ad icon from the bundle keys layout, src and link, 1002 to hide the ad icon,
     * and 1 to move the banner forward by one page.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {  //隐藏控制板
                bottomButtonLayout.setVisibility(View.GONE);
                // The ad icon drops to the bottom edge because the controls it sat above are now
                // gone.
                layoutAdButton(false);
            } else if (msg.what == 1001) { //显示视频小广告
                Bundle b = msg.getData();
                String layout = b.getString("layout");
                String src = b.getString("src");
                String link = b.getString("link");
                // The ad icon's bottom margin follows the controls: raised above them while they
                // show, flush with the bottom while they are hidden.
                if (bottomButtonLayout.getVisibility() == View.GONE) {
                    showAdButton(false, layout, src, link);
                } else if (bottomButtonLayout.getVisibility() == View.VISIBLE) {
                    showAdButton(true, layout, src, link);
                }
            } else if (msg.what == 1002) {  //关闭视频小广告
                hideAdImage();
            } else if (msg.what == 1) {  //轮播
                if (topViewPager != null) {
                    try {
                        // Any exception from the pager is printed and dropped, so a timer tick
                        // cannot break the handler.
                        topViewPager.setCurrentItem(topViewPager.getCurrentItem() + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * 视频广告图加载监听
     */

    private ImageLoadingListener adImageListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            //暂不处理
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            //暂不处理
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The icon becomes visible only after its image has finished loading; failed or
            // cancelled loads leave its visibility unchanged.
            adImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            //暂不处理
        }
    };

    /**
     * 播放完毕监听
     */

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Moves the bar to its end, because the progress thread stops updating it once the
            // player is no longer playing.
            seekBar.setProgress(Integer.parseInt(String.valueOf(duration)));
            // Leaving full screen first requests portrait, so the list returns to its normal
            // layout before the row is reset.
            if (fullScreen) {
                toggleFullScreen(fullScreenButton);
            }
            // Release has to come before resetPlayerView, which sets currentIndex to -1 and
            // restores the row's thumbnail.
            releasePlayer();
            resetPlayerView();
        }
    };

    /**
     * 视频缓冲更新监听
     */

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mp != null && mp.isPlaying()) {
                if (percent > 0) {
                    seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
                }
            }
        }
    };

    /**
     * 视频错误监听
     */

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    // Only the unknown and server-died codes show a toast; every error, whatever
                    // its code, still tears down playback below.
                    showToast("视频加载错误");
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    showToast("视频加载错误");
                    break;
            }
            // Same teardown as on completion: leave full screen, release the player, then restore
            // the row.
            if (fullScreen) {
                toggleFullScreen(fullScreenButton);
            }
            releasePlayer();
            resetPlayerView();
            return false;
        }
    };

    /**
     * 视频加载监听
     */

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Setup is skipped when releasePlayer has already cleared mediaPlayer.
            if (mediaPlayer != null) {
                // Reports one view for the item at currentIndex each time preparation completes,
                // including the re-preparation that follows a recreated surface.
                reportVideoPlay(videoList.get(currentIndex).getId());
                loadingBar.setVisibility(View.GONE);
                // Controls and the close button appear only on a fresh start; when savedPosition
                // is above zero, the video is resuming after its surface was recreated and the
                // controls stay hidden.
                if (savedPosition == 0) {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    closeVideoView.setVisibility(View.VISIBLE);
                }
                videoViewLayout.setVisibility(View.VISIBLE);
                // Message 1000 hides the controls three seconds after the video starts.
                handler.sendEmptyMessageDelayed(1000, 3000L);
                // The screen is measured first because updatePlayerLayout derives the player
                // height and side margins from it.
                measureScreen();
                updatePlayerLayout();
                // A tap on either the row's media area or the player itself toggles the controls.
                mediaAreaLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleControls();
                    }
                });
                videoViewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleControls();
                    }
                });
                // Seek bar units are milliseconds, so values from the progress thread and from
                // dragging go straight into seekTo and formatTime.
                seekBar.setMax(mediaPlayer.getDuration());
                duration = mediaPlayer.getDuration();
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();
                durationText = formatTime(duration);
                // Example: resuming at 65,000 ms in a 600,000 ms video shows 01:05/10:00.
                if (savedPosition > 0) {
                    timeTextView.setText(formatTime((long) savedPosition) + "/" + durationText);
                } else {
                    timeTextView.setText("00:00" + "/" + durationText);
                }
                seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
                // Pausing leaves the progress thread looping idle; resuming starts a new thread
                // only when progressThread is null, which happens after an ad click has called
                // stopProgressThread.
                playPauseButton.setOnClickListener(new View.OnClickListener() {  //播放暂停按钮监听
                    @Override
                    public void onClick(View view) {
                        if (mediaPlayer != null) {
                            if (playing && mediaPlayer.isPlaying()) { //正在播放
                                mediaPlayer.pause();//暂停播放
                                playing = false;//播放状态为暂停
                                playPauseButton.setImageResource(net.velnetro.lndspd.app.R.drawable.player_play);
                                resumeAction = 1;//继续播放时设置播放值为1
                            } else {
                                mediaPlayer.start();//开始播放
                                if (progressThread == null) { //点广告暂停时已停止
                                    startProgressThread();
                                }
                                playing = true;//播放状态为正在播放
                                playPauseButton.setImageResource(net.velnetro.lndspd.app.R.drawable.player_pause);
                                resumeAction = 0;//继续播放时设置播放值为0
                            }
                        }
                    }
                });
                fullScreenButton.setOnClickListener(new View.OnClickListener() {  //全屏按钮监听
                    @Override
                    public void onClick(View view) {
                        toggleFullScreen(view);
                    }
                });
                // Playback starts, the surface is attached, and then the player seeks to
                // savedPosition, which is 0 for a fresh video and the last polled position after
                // the surface was recreated.
                mediaPlayer.start();
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.seekTo(savedPosition);
                startProgressThread();
                // A video the user had paused (resumeAction 1) is paused again right after the
                // seek, so it stays paused when its surface is recreated.
                if (mediaPlayer != null && resumeAction == 1) {
                    mediaPlayer.pause();
                }
                // Keeps the display on during playback, through both the player and the surface
                // holder.
                mediaPlayer.setScreenOnWhilePlaying(true);
                surfaceHolder.setKeepScreenOn(true);
            }
        }
    };

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int lastPosition = -1; //上次检查时的播放位置，广告在越过显示/隐藏时间点时切换
            try {
                while (threadRunning) {
                    // Polls every 200 ms; the loop ends when threadRunning turns false, at most
                    // one sleep later.
                    Thread.sleep(200);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {//当播放的时候
                        // The position is captured only while playing, so after a pause
                        // savedPosition keeps the last playing position.
                        savedPosition = mediaPlayer.getCurrentPosition();
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        // Ad checks run only when the ad response has at least one playing item.
                        if (mediaPlayer != null && adInfo != null && adInfo.getPlaying() != null && adInfo.getPlaying().getVideoAdItemCount() > 0) {
                            ArrayList<VideoAdItemInfo> tempAdItemInfos = adInfo.getPlaying().getVideoAdItemInfos();
                            for (int m = 0; m <= adInfo.getPlaying().getVideoAdItemCount() - 1; m++) {
                                // An ad fires once, when the position crosses its show time
                                // between two polls: with a show time of 5000, polls at 4900 and
                                // 5100 send message 1001. On the first poll lastPosition is -1, so
                                // an ad with show time 0 fires immediately.
                                if (lastPosition < tempAdItemInfos.get(m).getShowTime() && savedPosition >= tempAdItemInfos.get(m).getShowTime()) { //显示广告
                                    Message msg = new Message();
                                    msg.what = 1001;
                                    Bundle b = new Bundle();
                                    b.putString("layout", tempAdItemInfos.get(m).getLayout());
                                    b.putString("src", tempAdItemInfos.get(m).getSrc());
                                    b.putString("link", tempAdItemInfos.get(m).getLink());
                                    b.putInt("showAdIndex", m);
                                    msg.setData(b);
                                    handler.sendMessage(msg);
                                } else { //隐藏广告
                                    int timePos = mediaPlayer.getCurrentPosition();
                                    int hideTime = tempAdItemInfos.get(m).getShowTime() + tempAdItemInfos.get(m).getDuration();
                                    // A duration of -1 keeps the ad until playback ends; otherwise
                                    // the ad hides once the position crosses show time plus
                                    // duration, so 5000 + 3000 hides it after a poll passes 8000.
                                    if (tempAdItemInfos.get(m).getDuration() != -1 && lastPosition < hideTime && timePos >= hideTime) {
                                        handler.sendEmptyMessage(1002);
                                    }
                                }
                            }
                        }
                        // Updated only while playing, so crossings are measured between
                        // consecutive playing polls; seeking back below a show time lets that ad
                        // fire again when the time is crossed later.
                        lastPosition = savedPosition;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 加载视频列表
     */
    private void loadVideoList(final int mode, String startPos, String offset, int size) {
        // mode selects the flow: 0 is the first load and shows a blocking progress indicator, -1
        // is pull-down refresh, and 1 is load-more, which appends after startPos. All three report
        // back through finishRefresh(mode).
        if (getActivity() != null && mode == 0) {
            showNormalProgress(getActivity());  //显示进度条
        }
        // Banner items and the header are dropped before the request, so the banner is rebuilt
        // from scratch after every list load that succeeds.
        if (topItems != null) {
            topItems.removeAll(topItems);
        }
        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }
        HttpVideoHelper.getInstance().fetchVideos("VideoFragment",
                getActivity(),
                siteCode,
                posCode,
                columnCode,
                startPos,
                offset,
                size,
                new HttpUICallback() {
                    @Override
                    public void dataEmpty(int code) {
                        // appendedItems is reset on every outcome, so a failed load-more never
                        // scrolls the list.
                        appendedItems = false;
                        finishRefresh(mode);
                    }

                    @Override
                    public void exception(String info) {
                        appendedItems = false;
                        finishRefresh(mode);
                    }

                    @Override
                    public void failure(int code, String info) {
                        appendedItems = false;
                        finishRefresh(mode);
                    }

                    @Override
                    public void success(String info, int code) {
                        appendedItems = false;
                        try {
                            HomeListBean listBean = JSONConvertHelper.parseJson(info, HomeListBean.class);
                            // A null or empty item list keeps the current rows and shows the
                            // no-more-videos toast.
                            if (listBean != null && listBean.getItemList() != null && listBean.getItemList().size() > 0) {
                                switch (mode) {
                                    // Pull-down refresh replaces the rows and stores the raw
                                    // response text in the cache row with id 1, which
                                    // loadVideoListData reads when offline.
                                    case -1:
                                        if (videoList != null) {
                                            videoList.removeAll(videoList);
                                        }
                                        videoList.addAll(listBean.getItemList());

                                        DbUtils db = DbUtils.create(getActivity());
                                        CacheDataBean cacheDataBean = new CacheDataBean();
                                        cacheDataBean.setVideoData(info);
                                        try {
                                            db.update(cacheDataBean, WhereBuilder.b("id", "=", 1));
                                        } catch (DbException e) {
                                            // A cache write failure is printed and ignored; the
                                            // rows on screen are already updated.
                                            e.printStackTrace();
                                        }
                                        break;
                                    // Load-more appends without touching the cache, so the offline
                                    // copy holds the first page of the latest refresh or first
                                    // load.
                                    case 1:
                                        videoList.addAll(listBean.getItemList());
                                        appendedItems = true;
                                        break;
                                    // Mode 0, and any value other than -1 and 1, behaves like a
                                    // refresh: the rows are replaced and the cache is rewritten.
                                    default:
                                        if (videoList != null && videoList.size() != 0) {
                                            videoList.removeAll(videoList);
                                        }
                                        videoList.addAll(listBean.getItemList());

                                        DbUtils db1 = DbUtils.create(getActivity());
                                        CacheDataBean cacheDataBean1 = new CacheDataBean();
                                        cacheDataBean1.setVideoData(info);
                                        try {
                                            db1.update(cacheDataBean1, WhereBuilder.b("id", "=", 1));
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                                if (videoList != null) {
                                    videoAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(net.velnetro.lndspd.app.R.string.no_more_videos), Toast.LENGTH_SHORT).show();
                            }
                            // finishRefresh runs on both the parsed path and the exception path,
                            // as it does in every failure callback, so the pull indicators and the
                            // progress dialog close after any response.
                            finishRefresh(mode);
                        } catch (Exception e) {
                            finishRefresh(mode);
                            e.printStackTrace();
                        }
                        // Auto slide is stopped while still enabled, because stopAutoSlide ignores
                        // the timer once autoSlideEnabled is false.
                        stopAutoSlide();
                        autoSlideEnabled = false;
                        // The banner request is asynchronous, so auto slide starts here before the
                        // new banner is built; the handler's null check and try/catch cover ticks
                        // that arrive early.
                        if (!TextUtils.isEmpty(hotPosCode) && !("0").equals(hotPosCode)) {
                            loadTopBanner(mode);
                            hasItems = true;
                            autoSlideEnabled = true;
                            startAutoSlide();
                        } else {
                            // Without a banner code, leftover items are cleared and hasItems turns
                            // false, so row positions are treated as having no header.
                            if (topItems != null && topItems.size() > 0) {
                                topItems.removeAll(topItems);
                            }
                            hasItems = false;
                            stopAutoSlide();
                        }
                    }
                });
    }

    /**
     * Formats a millisecond duration as mm:ss, or as HH:mm:ss from one hour on: 754,000 ms gives
     * 12:34 and 3,725,000 ms gives 01:02:05.
     */
    @SuppressLint("SimpleDateFormat")
    public String formatTime(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        DateFormat df = null;
        long minutes = ms / (60 * 1000);
        if (minutes >= 60) {
            df = new SimpleDateFormat("HH:mm:ss");
        } else {
            df = new SimpleDateFormat("mm:ss");
        }
        df.setTimeZone(TimeZone.getTimeZone("UTC")); //按时长而非时刻格式化
        return df.format(c.getTime());
    }

    /**
     * Creates a fresh player for the item at currentIndex, wires the four listeners and starts
     * asynchronous preparation; playback begins, and the surface is attached, only in
     * preparedListener.
     */
    public void startPlayer() {
        String url;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(completionListener);//视频播放完毕监听
        mediaPlayer.setOnPreparedListener(preparedListener);//视频加载监听
        mediaPlayer.setOnErrorListener(errorListener);//视频错误监听
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        // Needs currentIndex to point at an item that has video info; initJockey sets the index
        // from the row tag before the surface callback calls this method.
        url = videoList.get(currentIndex).getVideoInfo().getVideoSrc();
        Uri myUri = Uri.parse(url);
        try {
            mediaPlayer.setDataSource(getActivity(), myUri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            showToast("视频加载错误");
            releasePlayer();
            resetPlayerView();
        }
    }

    /**
     * Does nothing when no player exists; otherwise it stops the progress loop, saves the position
     * only if the player is still playing, then stops and releases it and clears the field.
     * Exceptions are printed.
     */
    public void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                stopProgressThread();
                // Only a playing player is stopped and has its position saved; a paused one keeps
                // the savedPosition from the last poll.
                if (mediaPlayer.isPlaying()) {
                    savedPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the playing row to its thumbnail state and clears all per-video state; with
     * currentIndex at -1, as on every scroll event while nothing plays, it has no effect.
     */
    public void resetPlayerView() {
        if (currentIndex >= 0) {
            // Zero margins undo the side margins set by updatePlayerLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            videoViewLayout.setLayoutParams(params);
            surfaceView.setVisibility(View.GONE);
            currentItemView.setVisibility(View.VISIBLE);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            loadingBar.setVisibility(View.VISIBLE);
            // playing is left true and the icon shows pause, so the next video starts in the
            // playing state.
            playing = true;
            playPauseButton.setImageResource(net.velnetro.lndspd.app.R.drawable.player_pause);
            timeTextView.setText("");
            fullScreen = false;
            ImageView pictureImageView = (ImageView) currentItemView.getTag(net.velnetro.lndspd.app.R.string.picture_image_view);
            pictureImageView.setVisibility(View.VISIBLE);
            pictureImageView.setBackgroundResource(net.velnetro.lndspd.app.R.drawable.image_default_background);
            // This local reads the row's own layout from its tag and shadows the field of the same
            // name.
            RelativeLayout videoViewLayout = (RelativeLayout) currentItemView.getTag(net.velnetro.lndspd.app.R.string.my_video_view);
            videoViewLayout.setVisibility(View.GONE);
            ImageView closeVideo = (ImageView) currentItemView.getTag(net.velnetro.lndspd.app.R.string.close_video_image_view);
            closeVideo.setVisibility(View.VISIBLE);
            adImageView.setVisibility(View.GONE);
            // Ad data belongs to one video and is dropped, so the next video fetches its own.
            adBroadcasts = null;
            adInfo = null;
            currentIndex = -1;
            resumeAction = -1;
            // Redraws the rows so the adapter can show the thumbnails again.
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull-down refresh: mode -1, no start position, page size 20.
     */
    public void refreshList() {
        loadVideoList(-1, "", "", 20);
    }

    /**
     * Load-more passes the last item's order value as the start position; with no rows it only
     * closes the pull-up indicator.
     */
    public void loadMore() {
        if (videoList != null && videoList.size() > 0) {
            loadVideoList(1, videoList.get(videoList.size() - 1).getOrder(), "", 20);
        } else {
            finishRefresh(1);
        }
    }

    //视频小广告列表
    public void prepareVideo(final View view, int currentIndex) {
        // Each video's ad configuration id comes from its video info; without one, the row is
        // bound right away. The currentIndex parameter shadows the field, which initJockey later
        // sets from the row's tag.
        String videoAD = videoList.get(currentIndex).getVideoInfo().getVideoAD();
        if (!TextUtils.isEmpty(videoAD)) {
            // initJockey runs on every outcome, so the player starts whether or not the ad request
            // succeeds; only a successful parse leaves adInfo set.
            HttpApplicationHelper.getInstance().loadVideoAd("VideoFragment",
                    getActivity(),
                    videoAD,
                    new HttpUICallback() {
                        @Override
                        public void dataEmpty(int code) {
                            adInfo = null;
                            initJockey(view);
                        }

                        @Override
                        public void exception(String info) {
                            adInfo = null;
                            initJockey(view);
                        }

                        @Override
                        public void failure(int code, String info) {
                            adInfo = null;
                            initJockey(view);
                        }

                        @Override
                        public void success(String info, int code) {
                            try {
                                adInfo = (VideoAdInfo) JSONConvertHelper.parseJson(info, VideoAdInfo.class);
                                // Windows are in milliseconds: a show time of 5000 with a duration
                                // of 3000 gives [5000, 8000].
                                adBroadcasts = new ArrayList<VideoAdBroadcastInfo>();
                                if (adInfo != null && adInfo.getPlaying() != null && adInfo.getPlaying().getVideoAdItemCount() > 0) {
                                    ArrayList<VideoAdItemInfo> tempAdItemInfos = adInfo.getPlaying().getVideoAdItemInfos();
                                    for (int m = 0; m <= adInfo.getPlaying().getVideoAdItemCount() - 1; m++) {
                                        VideoAdBroadcastInfo adBroadcastInfo = new VideoAdBroadcastInfo();
                                        adBroadcastInfo.setStartTime(tempAdItemInfos.get(m).getShowTime());
                                        // A duration of -1 gets the fixed end 100000000, so any
                                        // seek position below that value counts as inside this
                                        // ad's window.
                                        if (-1 != tempAdItemInfos.get(m).getDuration()) {
                                            int start = tempAdItemInfos.get(m).getShowTime();
                                            adBroadcastInfo.setEndTime(start + tempAdItemInfos.get(m).getDuration());
                                        } else {
                                            adBroadcastInfo.setEndTime(100000000);
                                        }
                                        adBroadcasts.add(adBroadcastInfo);
                                    }
                                }
                                initJockey(view);
                            } catch (JSONConvertException e) {
                                adInfo = null;
                                initJockey(view);
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            initJockey(view);
        }
    }

    //加载最新数据
    private void loadVideoListData() {
        // With a network, the list is recreated empty and fetched; without one, the last cached
        // response is shown and no request is made.
        if (NetWorkUtils.getActiveNetworkInfo(getActivity()) != null) {
            videoList = new ArrayList<HomeBean>();
            videoAdapter = new VideoListAdapter(this, videoList);
            listView.setAdapter(videoAdapter);
            loadVideoList(0, "", "", 20);
        } else {
            videoList = new ArrayList<>();
            // The offline branch reads the raw JSON of the first cached row, the same text
            // loadVideoList stores after a refresh.
            DbUtils db = DbUtils.create(getActivity());
            try {
                db.createTableIfNotExist(CacheDataBean.class);
                List<CacheDataBean> cacheVideoDataList = db.findAll(CacheDataBean.class);
                if (cacheVideoDataList != null && cacheVideoDataList.size() > 0) {
                    try {
                        if (!TextUtils.isEmpty(cacheVideoDataList.get(0).getVideoData())) {
                            HomeListBean listBean = JSONConvertHelper.parseJson(cacheVideoDataList.get(0).getVideoData(), HomeListBean.class);
                            videoList = listBean.getItemList();
                        }
                    } catch (JSONConvertException e) {
                        e.printStackTrace();
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The adapter is set even when nothing was cached, leaving the list empty.
            videoAdapter = new VideoListAdapter(VideoFragment.this, videoList);
            listView.setAdapter(videoAdapter);
        }
    }

    /**
     * Load video column
     */
    private void loadColumnConfig() {
        // The response body is not read here: on success, the column list comes from
        // BaseApplication.categoriesListFour, reordered by any order the user saved under the
        // videoColumn preferences.
        HttpInfoHelper.getInstance().getVideoCategories(
                getActivity(),
                "VideoFragment",
                new HttpUICallback() {
                    @Override
                    public void dataEmpty(int code) {
                    }

                    @Override
                    public void exception(String info) {
                        // Errors cover the list with the error view; an empty response leaves the
                        // screen as it is.
                        showErrorView(listView);
                    }

                    @Override
                    public void failure(int code, String info) {
                        showErrorView(listView);
                    }

                    @Override
                    public void success(String info, int code) {
                        dismissErrorView();
                        SharedPreferences videoColumnSharedPreferences = getActivity().getSharedPreferences("videoColumn", Context.MODE_PRIVATE);
                        // Without a saved custom order, the server list object itself becomes
                        // categoriesListFive; otherwise the saved lists are parsed and reconciled
                        // with the server list in saveColumnOrder.
                        if (TextUtils.isEmpty(videoColumnSharedPreferences.getString("customVideoColumn", ""))) {
                            BaseApplication.categoriesListFive = BaseApplication.categoriesListFour;
                        } else {
                            try {
                                BaseApplication.categoriesListFive = JSONConvertHelper.parseJson(videoColumnSharedPreferences.getString("customVideoColumn", ""), CategoriesListBean.class);
                                if (!TextUtils.isEmpty(videoColumnSharedPreferences.getString("uncustomVideoColumn", ""))) {
                                    BaseApplication.categoriesListSix = JSONConvertHelper.parseJson(videoColumnSharedPreferences.getString("uncustomVideoColumn", ""), CategoriesListBean.class);
                                }
                                saveColumnOrder();
                            } catch (JSONConvertException e) {
                                e.printStackTrace();
                            }
                        }
                        // The first column becomes the selected one and supplies the codes for the
                        // first list request.
                        if (BaseApplication.categoriesListFive != null && BaseApplication.categoriesListFive.getItemList() != null && BaseApplication.categoriesListFive.getItemList().size() > 0) {
                            siteCode = "" + BaseApplication.categoriesListFive.getItemList().get(0).getSiteCode();
                            posCode = "" + BaseApplication.categoriesListFive.getItemList().get(0).getPosCode();
                            hotPosCode = "" + BaseApplication.categoriesListFive.getItemList().get(0).getHotPosCode();
                            columnCode = "" + BaseApplication.categoriesListFive.getItemList().get(0).getCode();
                        }
                        buildColumnTabs();
                        loadVideoListData();
                        // The more-columns button stays disabled until the columns have loaded
                        // once.
                        moreColumnsLayout.setEnabled(true);
                    }
                }
        );
    }

    /**
     * Reconciles the saved column lists with the current server list by id and saves the result.
     * Example: server A, B, C, D with saved custom C, A and saved uncustom B gives custom C, A, D
     * and uncustom B; columns no longer on the server are dropped, and new ones are appended to
     * the custom list.
     */
    private void saveColumnOrder() {
        // Needs categoriesListFour, categoriesListFive and categoriesListSix to be set; the last
        // two are overwritten with the reconciled lists.
        List<CategoriesInfoBean> columnItems = BaseApplication.categoriesListFour.getItemList();
        List<CategoriesInfoBean> allColumnItems = new ArrayList<CategoriesInfoBean>();
        List<CategoriesInfoBean> customColumnItems = new ArrayList<CategoriesInfoBean>();
        List<CategoriesInfoBean> uncustomColumnItems = new ArrayList<>();
        List<CategoriesInfoBean> resultCustomColumns = new ArrayList<>();
        List<CategoriesInfoBean> resultUncustomColumns = new ArrayList<>();
        for (int i = 0; i < columnItems.size(); i++) {
            allColumnItems.add(columnItems.get(i));
        }
        if (BaseApplication.categoriesListFive != null && BaseApplication.categoriesListFive.getItemList() != null) {
            for (int i = 0; i < BaseApplication.categoriesListFive.getItemCount(); i++) {
                customColumnItems.add(BaseApplication.categoriesListFive.getItemList().get(i));
            }
        }
        if (BaseApplication.categoriesListSix != null && BaseApplication.categoriesListSix.getItemList() != null) {
            for (int i = 0; i < BaseApplication.categoriesListSix.getItemCount(); i++) {
                uncustomColumnItems.add(BaseApplication.categoriesListSix.getItemList().get(i));
            }
        }
        if (customColumnItems.size() > 0) {
            for (int i = 0; i < customColumnItems.size(); i++) {
                // Matched entries are the server's own objects, so the result carries fresh column
                // data, and removeAll below finds them as the same references.
                for (int j = 0; j < columnItems.size(); j++) {
                    if (customColumnItems.get(i).getId().equals(columnItems.get(j).getId())) {
                        resultCustomColumns.add(columnItems.get(j));
                        break;
                    }
                }
            }
        }
        if (uncustomColumnItems.size() > 0) {
            for (int i = 0; i < uncustomColumnItems.size(); i++) {
                for (int j = 0; j < columnItems.size(); j++) {
                    if (uncustomColumnItems.get(i).getId().equals(columnItems.get(j).getId())) {
                        resultUncustomColumns.add(columnItems.get(j));
                        break;
                    }
                }
            }
        }
        // What remains are the server columns found in neither saved list.
        allColumnItems.removeAll(resultCustomColumns);
        allColumnItems.removeAll(resultUncustomColumns);
        resultCustomColumns.addAll(allColumnItems);
        BaseApplication.categoriesListFive.setItemList(resultCustomColumns);
        BaseApplication.categoriesListFive.setItemCount(resultCustomColumns.size());
        BaseApplication.categoriesListSix.setItemList(resultUncustomColumns);
        BaseApplication.categoriesListSix.setItemCount(resultUncustomColumns.size());
        //保存当前视频专栏的顺序及自定义顺序
        SharedPreferences sp = this.getActivity().getSharedPreferences("videoColumn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putString("customVideoColumn", JSONConvertHelper.toJson(BaseApplication.categoriesListFive));
            editor.putString("uncustomVideoColumn", JSONConvertHelper.toJson(BaseApplication.categoriesListSix));
        } catch (JSONConvertException e) {
            e.printStackTrace();
        }
        // commit writes the preferences synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Builds one tab per column and selects the first; each tab's text view gets its index as its
     * id, and the tab keeps its text and underline views as tags for the click handler.
     */
    private void buildColumnTabs() {
        currentColumn = 0;
        columnLayout.removeAllViews();
        int size = BaseApplication.categoriesListFive.getItemList().size();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.video_column_item, null);
            TextView columnTextView = (TextView) view.findViewById(net.velnetro.lndspd.app.R.id.video_column_name_textview);
            View indexView = view.findViewById(R.id.video_column_index_view);
            columnTextView.setId(i);
            columnTextView.setText(BaseApplication.categoriesListFive.getItemList().get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            if (currentColumn == i) {
                columnTextView.setSelected(true);
                columnTextView.setTextColor(getResources().getColor(R.color.text_redED2823));
                indexView.setBackgroundColor(getResources().getColor(R.color.text_redED2823));
            }
            view.setTag(net.velnetro.lndspd.app.R.string.video_column_textview, columnTextView);
            view.setTag(net.velnetro.lndspd.app.R.string.video_column_index_view, indexView);
            // A click walks every tab: the others lose their highlight, and the clicked one, if
            // not already selected, updates the codes and loads its column's list or web page.
            // Clicking the selected tab again changes nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int j = 0; j < columnLayout.getChildCount(); j++) {
                        View innerView = columnLayout.getChildAt(j);
                        if (innerView != view) {
                            ((TextView) innerView.getTag(R.string.video_column_textview)).setSelected(false);
                            ((TextView) innerView.getTag(R.string.video_column_textview)).setTextColor(getResources().getColor(R.color.text_black_color));
                            ((View) innerView.getTag(R.string.video_column_index_view)).setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            if (currentColumn != j) {
                                currentColumn = j;
                                siteCode = "" + BaseApplication.categoriesListFive.getItemList().get(j).getSiteCode();
                                posCode = "" + BaseApplication.categoriesListFive.getItemList().get(j).getPosCode();
                                hotPosCode = "" + BaseApplication.categoriesListFive.getItemList().get(j).getHotPosCode();
                                columnCode = "" + BaseApplication.categoriesListFive.getItemList().get(j).getCode();
                                // urlType "0" is a list column and reloads through
                                // loadVideoListData; "1" shows the web view and empties the list;
                                // any other value only updates the codes.
                                if (BaseApplication.categoriesListFive.getItemList().get(j).getUrlType().equals("0")) {  //非自定义专栏
                                    columnWebView.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    loadVideoListData();
                                } else if (BaseApplication.categoriesListFive.getItemList().get(j).getUrlType().equals("1")) {  //自定义专栏
                                    listView.setVisibility(View.GONE);
                                    columnWebView.setVisibility(View.VISIBLE);
                                    videoList = new ArrayList<HomeBean>();
                                    videoAdapter = new VideoListAdapter(VideoFragment.this, videoList);
                                    listView.setAdapter(videoAdapter);
                                    columnWebView.loadUrlWithHeaders(BaseApplication.categoriesListFive.getItemList().get(j).getUrl());
                                }
                                columnTextView.setSelected(true);
                                ((TextView) innerView.getTag(R.string.video_column_textview)).setTextColor(getResources().getColor(R.color.text_redED2823));
                                ((View) view.getTag(R.string.video_column_index_view)).setBackgroundColor(getResources().getColor(R.color.text_redED2823));
                            }
                        }
                    }
                }
            });
            columnLayout.addView(view, i);
        }
    }

    /**
     * Reconfigure list style
     */
    private void setupListStyle() {
        // Applies the list look once the refreshable list has been obtained; a missing list is
        // skipped.
        if (listView != null) {
            listView.setSelector(getResources().getDrawable(R.drawable.home_listview_selector));
            listView.setDivider(null);
            listView.setCacheColorHint(getResources().getColor(R.color.transparency));
            listView.setVerticalScrollBarEnabled(false);
        }
    }

    private void initListViews() {
        // Views come from the activity's hierarchy, so this has to run after onCreateView has
        // inflated the fragment layout.
        moreColumnsLayout = (LinearLayout) getActivity().findViewById(net.velnetro.lndspd.app.R.id.video_more_columns_layout);
        moreColumnsLayout.setEnabled(false);  //默认为不可用状态
        moreColumnsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                intent.putExtra("isHomeColumn", false);
                getActivity().startActivity(intent);
            }
        });
        columnTitleLayout = (RelativeLayout) getActivity().findViewById(net.velnetro.lndspd.app.R.id.video_column_title_layout);
        columnLayout = (LinearLayout) getActivity().findViewById(net.velnetro.lndspd.app.R.id.video_column_layout);
        refreshListView = (PullToRefreshListView) getActivity().findViewById(net.velnetro.lndspd.app.R.id.pull_to_refresh_mylistview);
        columnWebView = (MyWebView) getActivity().findViewById(net.velnetro.lndspd.app.R.id.video_webview);
        // The web view's bridge handlers are registered once here, before any column page is
        // loaded.
        bindJockeyHandler(columnWebView);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {  //下拉刷新数据
                refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {  //上拉加载更多数据
                loadMore();
            }
        });
        listView = refreshListView.getRefreshableView();
        setupListStyle();
        // A playing row that scrolls out of view is released and reset.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // c is the last visible list position. With the banner header in the list,
                // positions are one higher than video indices, so the bounds shift down by one:
                // first 3 with 4 visible gives c = 6 and keeps indices 2 to 5, while without a
                // header 3 to 6 are kept.
                int c = firstVisibleItem + visibleItemCount - 1;
                if (hasItems && headerAdded) {
                    if (currentIndex < firstVisibleItem - 1 || currentIndex > c - 1) {
                        if (mediaPlayer != null) {
                            releasePlayer();
                        }
                        resetPlayerView();
                    }
                } else if (currentIndex < firstVisibleItem || currentIndex > c) {
                    if (mediaPlayer != null) {
                        releasePlayer();
                    }
                    resetPlayerView();
                }
            }
        });
    }

    /**
     * Logged-in users get their avatar from a local file named by user id when it exists;
     * otherwise the cached file is refreshed and the remote head image is shown. Without a current
     * user, the user info is requested first.
     */
    private void loadUserAvatar() {
        if (BaseApplication.currentUser != null) {
            File file = new File(Constants.USER_IMAGE_PATH + BaseApplication.currentUser.getId() + ".png");
            if (file.exists()) {
                ImageLoader.getInstance().displayImage("file://" + file.getPath(), avatarView);
            } else {
                DataBaseHelper.refreshUserImage(getActivity(), BaseApplication.currentUser);
                ImageLoader.getInstance().displayImage(BaseApplication.currentUser.getHeadImg(), avatarView, avatarOptions);
            }
        } else {
            HttpUserHelper.getInstance().refreshUserInfo("VideoFragment", getActivity(), new HttpUICallback() {
                @Override
                public void exception(String info) {
                    avatarView.setImageResource(net.velnetro.lndspd.app.R.drawable.user_default_head);
                }

                @Override
                public void failure(int code, String info) {
                    avatarView.setImageResource(net.velnetro.lndspd.app.R.drawable.user_default_head);
                }

                @Override
                public void dataEmpty(int code) {
                    avatarView.setImageResource(net.velnetro.lndspd.app.R.drawable.user_default_head);
                }

                @Override
                public void success(String info, int code) {
                    if (BaseApplication.currentUser != null) {
                        ImageLoader.getInstance().displayImage(BaseApplication.currentUser.getHeadImg(), avatarView, avatarOptions);
                    } else {
                        avatarView.setImageResource(net.velnetro.lndspd.app.R.drawable.user_default_head);
                    }
                }
            });
        }
    }

    private void loadUnreadBadge() {
        HttpMallHelper.getInstance().fetchUnreadMessageCounts("VideoFragment", getContext(), new HttpUICallback() {
            @Override
            public void exception(String info) {
                //Ignore
            }

            @Override
            public void failure(int code, String info) {

            }

            @Override
            public void dataEmpty(int code) {
                //Ignore
            }

            @Override
            public void success(String info, int code) {
                // Gson maps the response straight onto the unread-count bean.
                MyMessageNoReadBean unreadBean = new Gson().fromJson(info, MyMessageNoReadBean.class);
                if (unreadBean != null && unreadBean.getRows() != null && unreadBean.getRows().size() > 0) {
                    for (int i = 0; i < unreadBean.getRows().size(); i++) {
                        // Only message type "1" drives the red dot: shown for a count above zero,
                        // hidden otherwise; other types and failures leave it as it was.
                        if (unreadBean.getRows().get(i).getMessageType().equals("1")) {
                            if (unreadBean.getRows().get(i).getCount() > 0) {
                                redDotView.setVisibility(View.VISIBLE);
                            } else {
                                redDotView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Title bar views are found in the activity's hierarchy; the left button opens login when
        // there is no login info and the personal page otherwise.
        titleLayout = (RelativeLayout) getActivity().findViewById(net.velnetro.lndspd.app.R.id.video_title_layout);
        TextView title = (TextView) titleLayout.findViewById(R.id.title_name);
        title.setText(getResources().getString(R.string.video));
        leftLayout = (RelativeLayout) titleLayout.findViewById(R.id.left_layout);
        avatarView = (RoundedImageView) titleLayout.findViewById(R.id.left_button);
        redDotView = (TextView) titleLayout.findViewById(R.id.red_dot_image_view);
        leftLayout.setOnClickListener(new View.OnClickListener() {  //跳转到个人中心界面
            @Override
            public void onClick(View v) {
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute("GO_PERSION_LOGIN");
                    Intent intent1 = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent(getActivity(), PersonalActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Listens for the VideoColumnBroadcast action, which reloads the columns; the receiver is
     * registered on the activity and removed in onDestroyView.
     */
    private void registerColumnReceiver() {
        columnReceiver = new VideoColumnBroadcastReceiver();
        IntentFilter filter = new IntentFilter("VideoColumnBroadcast");
        getActivity().registerReceiver(columnReceiver, filter);
    }

    /**
     * Setup order matters: image options are created before any banner or avatar load uses them,
     * views are bound before the column request whose callback fills them, and the receiver is
     * registered before columns can change.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(net.velnetro.lndspd.app.R.drawable.plane);
        avatarOptions = ImageLoaderHelper.getDisplayImageOptions(net.velnetro.lndspd.app.R.drawable.user_default_head);
        initialized = true;
        initTitleBar();
        initListViews();
        registerColumnReceiver();
        loadColumnConfig();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }

    /**
     * Runs on every rotation: playback paused by toggleFullScreen resumes, the screen is measured
     * again, and the activity is told the new orientation before the layout switches.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mediaPlayer != null && playing) {
            mediaPlayer.start();
        }
        measureScreen();
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setFullScreen(newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {   //竖屏配置
            // rootLayout is bound only by initJockey, so the portrait branch does nothing until a
            // video has been prepared.
            if (rootLayout != null) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
                titleLayout.setVisibility(View.VISIBLE);
                columnTitleLayout.setVisibility(View.VISIBLE);
                updatePlayerLayout();
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.width = screenWidth;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                listView.setLayoutParams(params);
                // Restores the 10 dp padding on three sides that landscape removed.
                rootLayout.setPadding(UiUtils.dipToPx(getActivity(), 10.0f), UiUtils.dipToPx(getActivity(), 10.0f), UiUtils.dipToPx(getActivity(), 10.0f), 0);
                landscape = false;
                // Waits 500 ms for the portrait layout, then re-adds the header and scrolls back
                // to the playing row at savedTop; currentIndex then drops by one to undo the
                // header offset added on entering full screen.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasItems) {
                            if (headerView != null) {
                                listView.addHeaderView(headerView);
                                headerAdded = true;
                            }
                            listView.setSelectionFromTop(currentIndex, savedTop);
                            currentIndex = currentIndex - 1;
                        } else {
                            listView.setSelectionFromTop(currentIndex, savedTop);
                        }
                    }
                }, 500L);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏配置
            // Landscape shows only the player: black background, title and tab bars hidden, list
            // sized to the full screen, and no padding.
            rootLayout.setBackgroundColor(getResources().getColor(R.color.black));
            titleLayout.setVisibility(View.GONE);
            columnTitleLayout.setVisibility(View.GONE);
            updatePlayerLayout();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.width = screenWidth;
            params.height = screenHeight;
            listView.setLayoutParams(params);
            rootLayout.setPadding(0, 0, 0, 0);
            landscape = true;
            landscapeMode = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(net.velnetro.lndspd.app.R.layout.fragment_video, container, false);
    }


    /**
     * Frees the player if the fragment is destroyed while a video is loaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    //返回前，处理返回键
    public boolean handleBackKey(int key_code, KeyEvent key_event) {
        // Returns true when the key was used: back first leaves full screen, and otherwise
        // navigates back inside the web page of a column with urlType "1"; everything else,
        // including key-up events, returns false.
        boolean ret = false;
        if (key_event.getAction() == KeyEvent.ACTION_DOWN) {
            if (key_code == KeyEvent.KEYCODE_BACK) {  //返回键
                if (fullScreen) {  //全屏时关闭全屏
                    toggleFullScreen(fullScreenButton);
                    ret = true;
                } else if (!fullScreen && BaseApplication.categoriesListFive != null && BaseApplication.categoriesListFive.getItemList() != null
                        && BaseApplication.categoriesListFive.getItemList().get(currentColumn) != null
                        && BaseApplication.categoriesListFive.getItemList().get(currentColumn).getUrlType().equals("1")
                        && columnWebView.canGoBack()) {
                    columnWebView.goBack();
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkHttpUtils.a().a("VideoFragment");
        unregisterColumnReceiver();
    }

    /**
     * A second call does nothing, because the field is cleared after unregistering.
     */
    private void unregisterColumnReceiver() {    //注销视频专栏广播
        if (columnReceiver != null) {
            getActivity().unregisterReceiver(columnReceiver);
            columnReceiver = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Showing the fragment after it has resumed once refreshes the badge and avatar, hiding it
     * ends playback, and the banner timer follows visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (resumedOnce && !this.hidden) {
            if (BaseApplication.loginInfo != null) {
                loadUnreadBadge();
                loadUserAvatar();
            } else {
                redDotView.setVisibility(View.GONE);
                avatarView.setImageResource(net.velnetro.lndspd.app.R.drawable.user_default_head);
            }
        }
        // Hiding before onActivityCreated skips the teardown.
        if (initialized && hidden) {
            releasePlayer();
            resetPlayerView();
        }
        if (hasItems) {
            if (hidden) {
                stopAutoSlide();
            } else {
                startAutoSlide();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started under the same page name; playback is not
        // touched here.
        MobclickAgent.onPageEnd("MainScreen");
        if (hasItems) {
            stopAutoSlide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner timer and, only while visible, refreshes the login-dependent title
        // bar.
        MobclickAgent.onPageStart("MainScreen");
        if (hasItems) {
            startAutoSlide();
        }
        if (!hidden) {
            if (BaseApplication.loginInfo != null) {
                loadUnreadBadge();
                loadUserAvatar();
            } else {
                redDotView.setVisibility(View.GONE);
                avatarView.setImageResource(net.velnetro.lndspd.app.R.drawable.user_default_head);
            }
            resumedOnce = true;
        }
    }

    /**
     * 视频专栏自定义广播接收器
     */
    class VideoColumnBroadcastReceiver extends BroadcastReceiver {
        /**
         * Reloads columns only when some already exist, so a broadcast that arrives before the
         * first load is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BaseApplication.categoriesListFive != null && BaseApplication.categoriesListFive.getItemCount() > 0) {
                loadColumnConfig();
            }
        }
    }

    /**
     * Seek bar values are milliseconds of the current video.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //开始拖拽
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //停止拖拽
        }

        /**
         * Only user drags seek and recheck the ad; programmatic updates from the progress thread
         * only refresh the time label.
         */
        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromtouch) {
            if (progress >= 0) { //进度条改变
                if (fromtouch) {  //触摸进度条
                    // Each change during a drag seeks at once, not only when the drag ends.
                    mediaPlayer.seekTo(progress);
                    if (mediaPlayer != null && adInfo != null && adInfo.getPlaying() != null && adInfo.getPlaying().getVideoAdItemCount() > 0) {
                        // After a seek, the ad shown is the last window containing the new
                        // position, or none.
                        int adItemIndex = findAdIndex(progress);
                        if (-1 == adItemIndex) { //进度条不在广告时间段
                            handler.sendEmptyMessage(1002);
                        } else {
                            ArrayList<VideoAdItemInfo> tempAdItemInfos = adInfo.getPlaying().getVideoAdItemInfos();
                            Message msg = new Message();
                            msg.what = 1001;
                            Bundle b = new Bundle();
                            b.putString("layout", tempAdItemInfos.get(adItemIndex).getLayout());
                            b.putString("src", tempAdItemInfos.get(adItemIndex).getSrc());
                            b.putString("link", tempAdItemInfos.get(adItemIndex).getLink());
                            b.putInt("showAdIndex", adItemIndex);
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }
                    }
                }
                timeTextView.setText(formatTime((long) progress) + "/" + durationText);
            }
        }
    }

    /**
     * Ties the player to the surface's life: a new surface starts a player unless one exists, and
     * a destroyed surface releases it and saves the position, so the next surface resumes there.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer == null) {
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);  //进度条显示可见
                }
                startPlayer();  //开始播放视频
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            releasePlayer();
        }
    }

    //下载图片完成接收器
    public class PicDownloadCompleteReceiver extends BroadcastReceiver {
        /**
         * Shows the save location toast for the first completed download and unregisters itself,
         * so each save registers a new receiver.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            showToast("图片已保存至：" + Environment.getExternalStorageDirectory() + "/lnds/saveImage/");
            getActivity().unregisterReceiver(this);
        }
    }

    /**
     * Pages the banner items; widthOffset is the width reserved for the dot indicators and is
     * subtracted from each caption's width.
     */
    public class TopViewPagerAdapter extends PagerAdapter {
        private int widthOffset;

        public TopViewPagerAdapter(int widthOffset) {
            this.widthOffset = widthOffset;
        }

        @Override
        public int getCount() {
            // Reads topItems live; setupTopBanner creates a new adapter after each replacement of
            // that list.
            return topItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {//销毁Item
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {//实例化Item
            // Inflation uses attachedActivity; without it no page view is created and null is
            // returned.
            LayoutInflater inflater = null;
            if (attachedActivity != null) {
                inflater = LayoutInflater.from(attachedActivity);
            }
            View view = null;
            if (inflater != null) {
                view = inflater.inflate(R.layout.viewpager_home_top_item, null);
            }
            ImageView bannnerImg = null;
            TextView bannerText = null;

            try {
                if (view != null) {
                    bannnerImg = (ImageView) view.findViewById(R.id.viewpager_top_item_imageview);
                    bannerText = (TextView) view.findViewById(R.id.viewpager_top_item_textview);
                    RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) bannerText.getLayoutParams();
                    // Caption width is the stored screen width minus the dots area, so captions
                    // end before the dots.
                    parames.width = Constants.screenWidth - widthOffset;
                    bannerText.setLayoutParams(parames);
                }
                if (bannerText != null) {
                    if (topItems != null && topItems.get(position) != null) {
                        if (!TextUtils.isEmpty(topItems.get(position).getTitle())) {
                            bannerText.setText(topItems.get(position).getTitle());
                        }
                    }
                }
                if (bannnerImg != null) {
                    if (topItems.get(position).getImageContent() != null && topItems.get(position).getImageContent().size() > 0) {
                        ImageLoader.getInstance().displayImage(topItems.get(position).getImageContent().get(0).getSrc(), bannnerImg, imageOptions, scaleListener);
                    } else {
                        bannnerImg.setImageResource(net.velnetro.lndspd.app.R.drawable.plane);
                        bannnerImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannnerImg.getLayoutParams();
                    params.width = Constants.screenWidth;
                    // Banner height keeps a 182:375 ratio to the screen width: 1080 px wide gives
                    // 1080 * 182 / 375 = 524 px.
                    params.height = params.width * 182 / 375;
                    bannnerImg.setLayoutParams(params);

                    // The page position is stored as the tag so the click handler opens the right
                    // item.
                    bannnerImg.setTag(position);
                    bannnerImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routing follows the video info's viewType web, news, special or
                            // video, and any other non-empty viewType opens nothing; without a
                            // viewType, items of type ad open their link and all others open as
                            // news.
                            int currentPos = (Integer) v.getTag();
                            if (topItems.get(currentPos).getVideoInfo() != null && !TextUtils.isEmpty(topItems.get(currentPos).getVideoInfo().getViewType())) {
                                if (topItems.get(currentPos).getVideoInfo().getViewType().equals("web")) {
                                    openPermaLinkWeb(topItems, currentPos);
                                } else if (topItems.get(currentPos).getVideoInfo().getViewType().equals("news")) {
                                    openNewsDetail(topItems, currentPos);
                                } else if (topItems.get(currentPos).getVideoInfo().getViewType().equals("special")) {
                                    openSpecial(topItems, currentPos);
                                } else if (topItems.get(currentPos).getVideoInfo().getViewType().equals("video")) {
                                    openVideoDetail(topItems, currentPos);
                                }
                            } else {
                                if ("ad".equals(topItems.get(currentPos).getType())) {
                                    openPermaLinkWeb(topItems, currentPos);
                                } else {
                                    openNewsDetail(topItems, currentPos);
                                }
                            }
                        }
                    });
                }
                if (container != null) {
                    if (view != null) {
                        ((ViewPager) container).addView(view, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Enlarges the selected page's dot to 10 dp and shrinks the rest to 7 dp, all with 3 dp side
     * margins; a single dot is left as it is.
     */
    class TopPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {   //当前选中的page
            if (pageDotsContainer != null && pageDotsContainer.getChildCount() > 1) {
                for (int i = 0; i < pageDotsContainer.getChildCount(); i++) {
                    pageDotsContainer.getChildAt(i).setSelected(false);
                    LinearLayout.LayoutParams parames1 = new LinearLayout.LayoutParams(UiUtils.dipToPx(getActivity(), 7.0f), UiUtils.dipToPx(getActivity(), 7.0f));
                    parames1.leftMargin = UiUtils.dipToPx(getActivity(), 3.0f);
                    parames1.rightMargin = UiUtils.dipToPx(getActivity(), 3.0f);
                    pageDotsContainer.getChildAt(i).setLayoutParams(parames1);
                }
                if (pageDotsContainer.getChildAt(position) != null) {
                    pageDotsContainer.getChildAt(position).setSelected(true);
                    LinearLayout.LayoutParams parames2 = new LinearLayout.LayoutParams(UiUtils.dipToPx(getActivity(), 10.0f), UiUtils.dipToPx(getActivity(), 10.0f));
                    parames2.leftMargin = UiUtils.dipToPx(getActivity(), 3.0f);
                    parames2.rightMargin = UiUtils.dipToPx(getActivity(), 3.0f);
                    pageDotsContainer.getChildAt(position).setLayoutParams(parames2);
                }
            }
        }
    }

    /**
     * 轮播图片加载监听
     */
    private ImageLoadingListener scaleListener = new ImageLoadingListener() {
        // Placeholders show centred without scaling while loading and on failure or cancel; a
        // loaded image switches to centre crop to fill the banner.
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

    //开始滑动
    public void startAutoSlide() {
        // Replaces any existing timer, so repeated calls keep a single timer: the first tick comes
        // after 3 s, then one every 5 s, each posting message 1 so the page change runs on the
        // handler's thread.
        if (autoSlideEnabled) {
            if (autoSlideTimer != null) {
                autoSlideTimer.cancel();
                autoSlideTimer.purge();
                autoSlideTimer = null;
            }
            autoSlideTimer = new Timer();
            slideTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            autoSlideTimer.schedule(slideTask, 3000, 5000);
        }
    }

    //停止滑动
    public void stopAutoSlide() {
        // Has no effect while autoSlideEnabled is false, even when a timer is still scheduled.
        if (autoSlideEnabled) {
            if (autoSlideTimer != null) {
                autoSlideTimer.cancel();
                autoSlideTimer.purge();
                autoSlideTimer = null;
            }
        }
    }

    /**
     * Passes id and title, plus the video source, ad id and comment switch when video info is
     * present, to the video detail screen.
     */
    private void openVideoDetail(List<HomeBean> homeBeanList, int position) {
        HomeBean homeBean = homeBeanList.get(position);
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
     * Needs video info, since the special image and position code are read from it.
     */
    private void openSpecial(List<HomeBean> homeBeanList, int position) {
        Intent intent = new Intent(getActivity(), SpecialActivity.class);
        intent.putExtra("specialTitle", homeBeanList.get(position).getTitle());
        intent.putExtra("specialImgSrc", homeBeanList.get(position).getVideoInfo().getSpecialImgSrc());
        intent.putExtra("specialPosCode", homeBeanList.get(position).getVideoInfo().getSpecialPosCode());
        intent.putExtra("siteCode", homeBeanList.get(position).getSiteCode());
        getActivity().startActivity(intent);
    }

    /**
     * Tries the permalink as an in-app link first and falls back to the in-app web page screen.
     */
    private void openPermaLinkWeb(List<HomeBean> homeBeanList, int position) {
        String permalink = homeBeanList.get(position).getPermaLink();
        if (!WebViewHelper.openAppLink(getActivity(), permalink)) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("type", 1009);
            intent.putExtra("url", homeBeanList.get(position).getPermaLink());
            getActivity().startActivity(intent);
        }
    }

    private void openNewsDetail(List<HomeBean> homeBeanList, int position) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("infoId", homeBeanList.get(position).getId());
        intent.putExtra("url", homeBeanList.get(position).getPermaLink());
        // The comment switch is forwarded only when video info carries a non-empty value.
        if (homeBeanList.get(position).getVideoInfo() != null && !TextUtils.isEmpty(homeBeanList.get(position).getVideoInfo().getDisableComment())) {
            intent.putExtra("disableComment", homeBeanList.get(position).getVideoInfo().getDisableComment());
        }
        getActivity().startActivity(intent);
    }

    /**
     * 刷新结束处理
     */

    private void finishRefresh(int pos) {
        // Closes whichever indicator loadVideoList opened for this mode: -1 closes pull-down and
        // sets a new last-updated label, 1 closes pull-up, and anything else dismisses the
        // progress dialog.
        switch (pos) {
            case -1:
                refreshListView.onPullDownRefreshComplete();
                refreshListView.setLastUpdatedLabel(NumberUtils.formatTime(System.currentTimeMillis()));
                break;
            case 1:
                refreshListView.onPullUpRefreshComplete();
                // After rows were appended, the list moves so the previous last visible row sits
                // 100 px above its current top, bringing the new rows into view below it.
                if (appendedItems) {
                    View targetView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
                    int t = targetView.getTop();
                    listView.setSelectionFromTop(listView.getLastVisiblePosition(), t - 100);
                }
                break;
            default:
                dismissNormalProgress();
                break;
        }
    }

    /**
     * 轮播数据加载完成，开启自动滑动
     */

    private void onTopLoaded(int pos) {
        // Enables auto slide and starts it for pull-down refresh; other modes start it only when
        // autoSlideFlag is set.
        autoSlideEnabled = true;
        if (pos == -1) {
            startAutoSlide();
        } else if (autoSlideFlag) {
            startAutoSlide();//开始滑动
        }
    }

    private void setupTopBanner(int pos) {
        // The scroll position is captured before the header changes, so load-more can keep the
        // rows in place.
        int headersBefore = listView.getHeaderViewsCount();
        int firstPos = listView.getFirstVisiblePosition();
        View firstChild = listView.getChildAt(0);
        int firstTop = firstChild != null ? firstChild.getTop() : 0;
        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }
        // More than one item gets a paging banner with dots; a single item becomes a static header
        // image.
        if (topItems.size() > 1) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_top_viewpager, null);
            topViewPager = (LoopViewPager) headerView.findViewById(R.id.home_top_viewpager);
            RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) topViewPager.getLayoutParams();
            parames.width = Constants.screenWidth;
            parames.height = parames.width * 182 / 375;
            topViewPager.setLayoutParams(parames);
            pageDotsContainer = (LinearLayout) headerView.findViewById(R.id.page_dots_container);
            if (pageDotsContainer != null && pageDotsContainer.getChildCount() > 0) {
                pageDotsContainer.removeAllViews();
            }
            for (int i = 0; i < topItems.size(); i++) {
                LinearLayout.LayoutParams parames1 = new LinearLayout.LayoutParams(UiUtils.dipToPx(getActivity(), 7.0f), UiUtils.dipToPx(getActivity(), 7.0f));
                parames1.leftMargin = UiUtils.dipToPx(getActivity(), 3.0f);
                parames1.rightMargin = UiUtils.dipToPx(getActivity(), 3.0f);
                pageDotsContainer.addView(createDotIndicator(i), parames1);
            }
            pageDotsContainer.getChildAt(0).setSelected(true);
            LinearLayout.LayoutParams parames2 = new LinearLayout.LayoutParams(UiUtils.dipToPx(getActivity(), 10.0f), UiUtils.dipToPx(getActivity(), 10.0f));
            parames2.leftMargin = UiUtils.dipToPx(getActivity(), 3.0f);
            parames2.rightMargin = UiUtils.dipToPx(getActivity(), 3.0f);
            pageDotsContainer.getChildAt(0).setLayoutParams(parames2);
            // Dots area width in dp: 7 per dot, 6 between neighbours and 23 extra; three items
            // give 21 + 12 + 23 = 56 dp.
            int dotsLayoutWidth = UiUtils.dipToPx(getActivity(), topItems.size() * 7 + (topItems.size() - 1) * 3 * 2 + 20 + 3);
            TopViewPagerAdapter topViewPagerAdapter = new TopViewPagerAdapter(dotsLayoutWidth);
            topViewPager.setAdapter(topViewPagerAdapter);
            topViewPager.setCurrentItem(0);
            topViewPager.setOnPageChangeListener(new TopPageChangeListener());
            onTopLoaded(pos);
        } else {
            if (attachedActivity != null) {
                headerView = LayoutInflater.from(attachedActivity).inflate(R.layout.viewpager_home_top_item, null);
                try {
                    ImageView headerImageView = (ImageView) headerView.findViewById(R.id.viewpager_top_item_imageview);
                    TextView bannnerText = (TextView) headerView.findViewById(R.id.viewpager_top_item_textview);
                    bannnerText.setText(topItems.get(0).getTitle());
                    bannnerText.setGravity(Gravity.CENTER_VERTICAL);
                    bannnerText.setPadding(UiUtils.dipToPx(getActivity(), 10.0f), 0, UiUtils.dipToPx(getActivity(), 10.0f), 0);
                    // In the single-item header, special items use their special image and others
                    // use their first image, or the placeholder when they have none; a missing
                    // video info ends in the catch below.
                    if (topItems.get(0).getVideoInfo().getViewType().equals("special")) { //专栏
                        ImageLoader.getInstance().displayImage(topItems.get(0).getVideoInfo().getSpecialImgSrc(), headerImageView, imageOptions, scaleListener);//加载图片
                    } else if (topItems.get(0).getImageContent() != null && topItems.get(0).getImageContent().size() > 0) {   //图片数量大于0
                        ImageLoader.getInstance().displayImage(topItems.get(0).getImageContent().get(0).getSrc(), headerImageView, imageOptions, scaleListener);//加载图片
                    } else {
                        headerImageView.setImageResource(net.velnetro.lndspd.app.R.drawable.plane);
                        headerImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerImageView.getLayoutParams();
                    params.width = Constants.screenWidth;
                    params.height = params.width * 182 / 375;
                    headerImageView.setLayoutParams(params);
                    headerImageView.setTag(0);
                    // Same click routing as the paging banner, fixed to item 0 through the tag.
                    headerImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentPos = (Integer) v.getTag();
                            if (topItems.get(currentPos).getVideoInfo() != null && !TextUtils.isEmpty(topItems.get(currentPos).getVideoInfo().getViewType())) {
                                if (topItems.get(currentPos).getVideoInfo().getViewType().equals("web")) {
                                    openPermaLinkWeb(topItems, currentPos);
                                } else if (topItems.get(currentPos).getVideoInfo().getViewType().equals("news")) {
                                    openNewsDetail(topItems, currentPos);
                                } else if (topItems.get(currentPos).getVideoInfo().getViewType().equals("special")) {
                                    openSpecial(topItems, currentPos);
                                } else if (topItems.get(currentPos).getVideoInfo().getViewType().equals("video")) {
                                    openVideoDetail(topItems, currentPos);
                                }
                            } else {
                                if ("ad".equals(topItems.get(currentPos).getType())) {
                                    openPermaLinkWeb(topItems, currentPos);
                                } else {
                                    openNewsDetail(topItems, currentPos);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
            ListAdapter adapter;
            // The adapter is detached and set again around addHeaderView, since older Android
            // versions accept headers only before an adapter is set; a header wrapper is unwrapped
            // first so it is not wrapped twice.
            if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
            } else {
                adapter = listView.getAdapter();
            }
            listView.setAdapter(null);
            listView.addHeaderView(headerView); headerAdded = true;
            listView.setAdapter(adapter);
            // Load-more keeps the view steady by shifting the saved position by the change in
            // header count: first position 10 at top -35, with one header added, becomes position
            // 11 at -35.
            if (pos == 1) {
                listView.setSelectionFromTop(firstPos + listView.getHeaderViewsCount() - headersBefore, firstTop);
            }
    }

    /**
     * Fetches banner items for the selected column's hot position code; success with items builds
     * the header, and any other outcome marks hasItems false.
     */
    private void loadTopBanner(final int pos) {
        if (!("0").equals(hotPosCode)) {
            HttpInfoHelper.getInstance().getPosInfo(
                    "VideoFragment",
                    getActivity(),
                    siteCode,
                    hotPosCode,
                    new HttpUICallback() {
                        @Override
                        public void dataEmpty(int code) {
                            hasItems = false;
                        }

                        @Override
                        public void exception(String info) {
                            hasItems = false;
                        }

                        @Override
                        public void failure(int code, String info) {
                            hasItems = false;
                        }

                        @Override
                        public void success(String info, int code) {
                            topItems.removeAll(topItems);
                            try {
                                HomeListBean posInfo = JSONConvertHelper.parseJson(info, HomeListBean.class);
                                // A null parse result becomes an empty list, which counts as no
                                // banner.
                                topItems = (posInfo != null && posInfo.getItemList() != null) ? posInfo.getItemList() : new ArrayList<HomeBean>();
                                if (topItems != null && topItems.size() > 0) {
                                    hasItems = true;
                                    setupTopBanner(pos);
                                } else {
                                    hasItems = false;
                                }
                            } catch (JSONConvertException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Inflates one indicator dot and returns the image view itself, with its index as the view id.
     */
    private ImageView createDotIndicator(int index) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.home_hot_circle_indicator_imageview, null);
        ImageView cimg = (ImageView) layout.findViewById(R.id.hot_circle_indicator_imageview);
        cimg.setId(index);
        return cimg;
    }

    //二维码识别
    private void decodeQrCode(Bitmap bitmap) {
        // Runs in the image loader's completion callback; text that is found adds the second
        // dialog option, and any decode failure leaves the dialog with the save option only.
        Hashtable hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result result;
        try {
            result = reader.decode(binaryBitmap, hints);
            qrText = result.getText();
            if (!TextUtils.isEmpty(qrText)) {
                // The option is appended to the list the open dialog shows, and the dialog is then
                // told to redraw it.
                if (optionItems != null) {
                    optionItems.add("识别图中二维码");
                }
                if (optionsDialog != null) {
                    optionsDialog.notifyListData();
                }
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
     * Example: a down at y 400 and a move to 412 differ by 12 pixels, so that move is intercepted;
     * down and all other actions return false.
     */
    public boolean shouldInterceptTouch(MotionEvent event) {  //横屏时竖向滑动超过10像素则拦截touch事件
        boolean ret = false;
        if (landscape) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currentY = (int) event.getY();
                    int deltaY = currentY - touchDownY;
                    if (Math.abs(deltaY) >= 10) {
                        ret = true;
                    }
                    break;
            }
        }
        return ret;
    }

    /**
     * Hides the icon but keeps the ad data, so a later crossing or seek can show it again.
     */
    public void hideAdImage() {
        adImageView.setVisibility(View.GONE);
    }

    /**
     * Moves the ad icon above the controls when shown is true and to the bottom edge otherwise,
     * but only while the icon is visible.
     */
    public void layoutAdButton(boolean shown) {
        if (adImageView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiUtils.dipToPx(getActivity(), 48.0f), UiUtils.dipToPx(getActivity(), 48.0f));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (shown) {
                params.bottomMargin = UiUtils.dipToPx(getActivity(), 50.0f);
            } else {
                params.bottomMargin = UiUtils.dipToPx(getActivity(), 0.0f);
            }
            adImageView.setLayoutParams(params);
        }
    }

    /**
     * Places a 48 dp ad icon at the bottom right, raised 50 dp when the controls are visible, and
     * loads src into it; adImageListener makes it visible once loaded.
     */
    public void showAdButton(boolean shown, String layout, String src, final String link) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiUtils.dipToPx(getActivity(), 48.0f), UiUtils.dipToPx(getActivity(), 48.0f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (shown) {
            params.bottomMargin = UiUtils.dipToPx(getActivity(), 50.0f);
        } else {
            params.bottomMargin = UiUtils.dipToPx(getActivity(), 0.0f);
        }
        adImageView.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(src, adImageView, imageOptions, adImageListener);  //显示图片
        // A click pauses playback and stops the progress thread, so the play button has to start a
        // new thread on resume; a non-empty link opens as an in-app link or in the web page
        // screen.
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    stopProgressThread();
                }
                if (!TextUtils.isEmpty(link)) {
                    if (!WebViewHelper.openAppLink(getActivity(), link)) {
                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        intent.putExtra("type", 1009);
                        intent.putExtra("url", link);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Returns the last window containing progress, so later windows win where they overlap, or -1
     * when none match or no windows were built. Windows [5000, 8000] and [7000, 100000000] with
     * progress 7500 give 1.
     */
    private int findAdIndex(int progress) {
        int index = -1;
        if (adBroadcasts != null) {
            for (int k = 0; k < adBroadcasts.size(); k++) {
                VideoAdBroadcastInfo buf = adBroadcasts.get(k);
                if (progress >= buf.getStartTime() && progress <= buf.getEndTime()) {
                    index = k;
                }
            }
        }
        return index;
    }

    /**
     * Every call starts a new thread running progressRunnable, with threadRunning set to true.
     */
    private void startProgressThread() {
        threadRunning = true;
        progressThread = new Thread(progressRunnable);
        progressThread.start();
    }


    /**
     * Only signals the loop to end; the thread is neither interrupted nor joined.
     */
    private void stopProgressThread() {
        if (progressThread != null) {
            threadRunning = false;
            progressThread = null;
        }
    }

    /**
     * Binds the fragment's player fields to the views stored as tags on the given row, resets
     * per-video state and then waits for the row's surface; surfaceCreated starts the player.
     */
    private void initJockey(View view) {
        savedPosition = 0;
        currentItemView = view;
        // currentIndex comes from the row's tag, not from the prepareVideo argument.
        currentIndex = (Integer) view.getTag(net.velnetro.lndspd.app.R.string.video_position);
        rootLayout = (LinearLayout) view.getTag(net.velnetro.lndspd.app.R.string.root_layout);
        mediaAreaLayout = (RelativeLayout) view.getTag(net.velnetro.lndspd.app.R.string.media_show_area_layout);
        videoViewLayout = (RelativeLayout) view.getTag(net.velnetro.lndspd.app.R.string.my_video_view);
        surfaceView = (SurfaceView) view.getTag(net.velnetro.lndspd.app.R.string.surface_view);
        surfaceView.setVisibility(View.VISIBLE);
        closeVideoView = (ImageView) view.getTag(net.velnetro.lndspd.app.R.string.close_video_image_view);
        loadingBar = (ProgressBar) view.getTag(net.velnetro.lndspd.app.R.string.progress_bar);
        adImageView = (ImageView) view.getTag(net.velnetro.lndspd.app.R.string.video_ad_image_view);
        bottomButtonLayout = (RelativeLayout) view.getTag(net.velnetro.lndspd.app.R.string.bottom_button_layout);
        bottomButtonLayout.setVisibility(View.GONE);
        closeVideoView.setVisibility(View.GONE);
        seekBar = (SeekBar) view.getTag(net.velnetro.lndspd.app.R.string.seek_bar);
        playPauseButton = (ImageView) view.getTag(net.velnetro.lndspd.app.R.string.play_and_pause_button);
        playing = true;
        fullScreenButton = (ImageView) view.getTag(net.velnetro.lndspd.app.R.string.full_screen_button);
        fullScreen = false;
        timeTextView = (TextView) view.getTag(net.velnetro.lndspd.app.R.string.video_time_textview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // A callback is added on each call; surfaceCreated starts a player only when none exists.
        surfaceHolder.addCallback(new SurfaceCallback());
    }

    /**
     * Sends a view report and ignores every outcome.
     */
    private void reportVideoPlay(String id) {
        HttpInfoHelper.getInstance().addView(
                "VideoFragment",
                getActivity(),
                id,
                new HttpUICallback() {
                    @Override
                    public void exception(String info) {

                    }

                    @Override
                    public void failure(int code, String info) {

                    }

                    @Override
                    public void dataEmpty(int code) {

                    }

                    @Override
                    public void success(String info, int code) {

                    }
                }
        );
    }

    /**
     * Takes the web view's Jockey instance and registers the dspd_event handler on it.
     */
    private void bindJockeyHandler(MyWebView webView) {
        jockey = webView.getJockey();
        registerJockeyEvents(webView);
    }

    /**
     * Entering full screen first redraws the list, scrolls it to the playing row and sleeps 100 ms
     * on the calling thread, then pauses playback and forces landscape; leaving forces portrait.
     * onConfigurationChanged completes both switches.
     */
    public void toggleFullScreen(View view) {
        if (!fullScreen) {
            videoAdapter.notifyDataSetChanged();
            listView.setSelection(currentIndex);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The pause is undone by onConfigurationChanged, which restarts the player while playing
        // is still true.
        if (playing && mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (fullScreen) {  //关闭全屏
            fullScreen = false;
            landscapeMode = false;
            fullScreenButton.setImageResource(net.velnetro.lndspd.app.R.drawable.player_fullscreen);
            closeVideoView.setVisibility(View.VISIBLE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (!fullScreen) { //打开全屏
            fullScreen = true;
            landscapeMode = true;
            fullScreenButton.setImageResource(net.velnetro.lndspd.app.R.drawable.player_normal);
            closeVideoView.setVisibility(View.GONE);
            // With a banner, the index moves to the list position that counts the header, the
            // row's top is saved and the header is removed before rotating; the portrait branch of
            // onConfigurationChanged re-adds it and subtracts the one again.
            if (hasItems) {
                currentIndex += 1;
                View targetView = listView.getChildAt(currentIndex - listView.getFirstVisiblePosition());
                savedTop = targetView.getTop();
                if (headerView != null) {
                    listView.removeHeaderView(headerView);
                    headerAdded = false;
                }
                listView.setSelection(currentIndex);
            } else {
                View targetView = listView.getChildAt(currentIndex - listView.getFirstVisiblePosition());
                savedTop = targetView.getTop();
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * target this loads the URL in the same web view, blank opens it in the web page screen with
     * an optional title model, and native hands it to the system as a browsable view intent; an
     * empty target or URL does nothing.
     */
    private void handleOpenAction(MyWebView webview, String target, String url, String model) {
        if (!TextUtils.isEmpty(target)) {
            if ("this".equals(target)) { //当前
                if (!TextUtils.isEmpty(url)) {
                    webview.loadUrlWithHeaders(url);
                }
            } else if ("blank".equals(target)) { //打开
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("type", 1004);
                    intent.putExtra("url", url);
                    if (!TextUtils.isEmpty(model)) {
                        intent.putExtra("titleModel", model);
                    }
                    getActivity().startActivity(intent);
                }
            } else if ("native".equals(target)) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        }
    }

    public void registerJockeyEvents(MyWebView webview) {
        // Handles the open, image_handle and share_settings events sent by column pages, told
        // apart by the type key; data has to be a JSON object, which arrives as a Gson
        // LinkedTreeMap.
        webview.setJockeyEvents(jockey, "dspd_event", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> map) {
                String event_type = map.get("type").toString();//获取json数据中的type
                LinkedTreeMap data = (LinkedTreeMap) map.get("data");//获取json数据中的data
                if (!TextUtils.isEmpty(event_type)) {
                    if ("open".equals(event_type)) {
                        // open needs the target, auth and url keys; model is optional.
                        String target = data.get("target").toString();//获取json数据中的target,如target是this\native\blank
                        String auth = data.get("auth").toString();//获取json数据中的auth,如auth是true\false
                        String url = data.get("url").toString();//获取json数据中的url
                        String model = "";
                        if (data.containsKey("model")) {
                            model = data.get("model").toString();
                        }
                        if (!TextUtils.isEmpty(auth)) {
                            // auth "true" without login goes to the login screen and the open
                            // request is not carried out; any other auth value opens directly.
                            if ("true".equals(auth)) {
                                if (BaseApplication.loginInfo == null) {
                                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.WebviewActivity");
                                    Intent intent1 = new Intent(getActivity(), UserLoginActivity.class);
                                    startActivity(intent1);

                                } else {
                                    handleOpenAction(webview, target, url, model);
                                }
                            } else {
                                handleOpenAction(webview, target, url, model);
                            }
                        } else {
                            handleOpenAction(webview, target, url, model);
                        }

                    } else if ("image_handle".equals(event_type)) {
                        final String src = data.get("src").toString();//获取json数据中的src
                        // Each image event builds a fresh dialog with only the save option;
                        // decodeQrCode appends the QR option later if the image holds a code.
                        optionItems = new ArrayList<String>();
                        optionItems.add("保存到手机");
                        optionsDialog = new NoTitleListDialog(getActivity(), net.velnetro.lndspd.app.R.style.CustomDialog,
                                optionItems, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (position == 0) {  //保存到手机
                                    // The completion receiver is registered before the download
                                    // starts, so the completion broadcast reaches it.
                                    IntentFilter intentFilter = new IntentFilter();
                                    downloadReceiver = new PicDownloadCompleteReceiver();
                                    intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                    getActivity().registerReceiver(downloadReceiver, intentFilter);
                                    if (!TextUtils.isEmpty(src)) {
                                        FileUtils.createDirectory(Environment.getExternalStorageDirectory() + "/lnds/saveImage/");
                                        // File names follow the pattern dspd, then
                                        // yyyyMMdd-HHmmss, then .png, inside the saveImage
                                        // directory.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
                                        Date curDate = new Date(System.currentTimeMillis());
                                        String curTimeStr = format.format(curDate);
                                        DownloadUtils.getInstance().downloadFile(getActivity(), src, "saveImage", "dspd" + curTimeStr + ".png");
                                    }
                                } else if (position == 1) {  //识别图中二维码
                                    // Only http and https results are opened; any other decoded
                                    // text is ignored.
                                    if (!TextUtils.isEmpty(qrText) && (qrText.startsWith("http://") || qrText.startsWith("https://"))) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(qrText);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                                // The dialog is closed and dropped after any selection.
                                optionsDialog.dismiss();
                                optionsDialog = null;
                            }
                        });
                        optionsDialog.show();
                        // The image is fetched after the dialog is shown, and decoding happens
                        // when that load completes.
                        ImageLoader.getInstance().loadImage(src, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                decodeQrCode(loadedImage);
                            }
                        });
                    } else if ("share_settings".equals(event_type)) {
                        // title and link are required keys here; type, desc and img_url are read
                        // only when present.
                        String share_type;
                        if (data.containsKey("type")) {
                            share_type = data.get("type").toString();//获取json数据中的type
                        }
                        String share_title = data.get("title").toString();//获取json数据中的title
                        String share_desc = "";
                        if (data.containsKey("desc")) {//获取json数据中的desc
                            share_desc = data.get("desc").toString();
                        }
                        String share_link = data.get("link").toString();//获取json数据中的link
                        String share_img_url;
                        if (data.containsKey("img_url")) {
                            share_img_url = data.get("img_url").toString();//获取json数据中的img_url
                        }
                    }
                }
            }
        });
    }

    /**
     * Showing the controls restarts the 3 s auto-hide by first removing any pending message 1000;
     * both paths reposition a visible ad icon.
     */
    private void toggleControls() {  //切换控制器
        if (bottomButtonLayout.getVisibility() == View.VISIBLE) {
            layoutAdButton(false);
            bottomButtonLayout.setVisibility(View.GONE);
        } else {
            layoutAdButton(true);
            handler.removeMessages(1000);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(1000, 3000L);
        }
    }

    /**
     * Reads the window metrics in pixels, which follow the current orientation.
     */
    private void measureScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Portrait height is 9/16 of the screen width minus 20 dp, and full screen uses the whole
     * screen height; the side margins then centre a 4:3 box. Example at 1080 px width and density
     * 3: (1080 - 60) * 9 / 16 = 573 px high, 573 * 4 / 3 = 764 px wide, margins (1080 - 764) / 2 =
     * 158 px.
     */
    private void updatePlayerLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
        if (!fullScreen) {
            params.height = (screenWidth - UiUtils.dipToPx(getActivity(), 20.0f)) * 9 / 16;
        } else {
            params.height = screenHeight;
        }
        params.setMargins((screenWidth - params.height * 4 / 3) / 2, 0, (screenWidth - params.height * 4 / 3) / 2, 0);
        videoViewLayout.setLayoutParams(params);
    }
}
