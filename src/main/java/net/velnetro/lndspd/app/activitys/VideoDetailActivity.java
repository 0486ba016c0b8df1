/*
 * Plays a video from a path passed in the launching Intent on a SurfaceView, shows image ads at
 * set times over the video, and lists the item's comments with collect, like, reply, report and
 * copy actions. onCreate reads the extras and builds the views. onResume either restarts an
 * existing player or requests the ad schedule; every outcome of that request, and also the
 * surface's creation, leads to preparePlayer, and onPrepared then wires the controls and starts
 * playback. A polling thread tracks the play position and posts messages 1000, 1001 and 1002 to
 * the main-thread handler to hide the control bar, show an ad and hide an ad. Play and window
 * state live in tag strings on playButton and fullScreenButton, and in playPosition, playState and
 * playbackEnded, which survive the player being released and rebuilt.
 */
package net.velnetro.lndspd.app.activitys;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.http.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.NewsCommentListAdapter;
import net.velnetro.lndspd.app.beans.CommentListBean;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.beans.UserCommentItemBean;
import net.velnetro.lndspd.app.beans.VideoAdBroadcastInfo;
import net.velnetro.lndspd.app.beans.VideoAdInfo;
import net.velnetro.lndspd.app.beans.VideoAdItemInfo;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpApplicationHelper;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.CountStyleHelper;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.utils.WebViewHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.EditDialog;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase.OnRefreshListener;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * Screen for one video item. The player's life follows the SurfaceView's surface, while the
 * comment list, counters and share fields follow the activity.
 */
public class VideoDetailActivity extends BaseActivity {
	
    private RelativeLayout titleLayout;

    private TextView titleView;
    
    private RelativeLayout videoLayout;
    
    private SurfaceView surfaceView;
    
    /**
     * Taken from surfaceView in initViews. The SurfaceCallback added to it creates and releases
     * the player, and onPrepared attaches it to the player with setDisplay.
     */
    private SurfaceHolder surfaceHolder;  
    
    private ProgressBar loadingView;
    
    private RelativeLayout videoBottomLayout;
    
    private SeekBar seekBar; // 视频进度条
    private ImageView playButton;
    private ImageView fullScreenButton;
    private TextView timeView;
    
    /**
     * Null until preparePlayer runs, and set back to null by surfaceDestroyed and onDestroy. That
     * is why so many callbacks here check it for null before use.
     */
    private MediaPlayer mediaPlayer;
    
    /**
     * Screen size in pixels, refreshed by updateScreenSize in onCreate, on video size changes and
     * on configuration changes. Width and height swap roles between portrait and landscape.
     */
    private int screenWidth, screenHeight; // 屏幕宽、高
    private String durationText; // 总时间字符串
    /**
     * Set in onPrepared from getDuration. It is in milliseconds, the same unit the seek bar uses.
     */
    private long durationMillis; // 总时间，毫秒
    
    public ImageView adImageView;
    private DisplayImageOptions imageOptions; // 图片显示选项
    
    /**
     * Milliseconds into the video. The progress thread writes it every 200 ms and onPause saves
     * it. onPrepared seeks back to it, and a value of 0 there means a first load, so the control
     * bar is shown.
     */
    private int playPosition; // 播放位置
    private ImageView shareButton;
    private String infoId;
    
    private PullToRefreshListView pullRefreshListView ;
    private ListView commentListView;
    private NewsCommentListAdapter commentAdapter;
    private View bottomDivider;
    private RelativeLayout bottomButtonLayout;
    private TextView writeCommentView; // 输入框
    private RelativeLayout commentCountLayout; // 评论数布局
    private RelativeLayout collectionLayout; // 收藏布局
    private RelativeLayout favourLayout; // 点赞布局
    private TextView commentCountView; // 评论数
    private TextView collectionCountView; // 收藏数
    private TextView favourCountView; // 点赞数
    private ImageView collectionIcon; // 收藏图标
    private ImageView favourIcon; // 点赞图标
    private LinearLayout latestCommentLayout; // 最新评论布局
    private TextView emptyHintView;
    
	/**
	 * The same list instance is handed to the adapter, so it is only changed in place (addAll,
	 * removeAll, set) and never reassigned. Popup positions index into this list.
	 */
	private List<UserCommentItemBean> comments = new ArrayList<UserCommentItemBean>();

	/**
	 * Counters are kept as the server's strings and parsed with Integer.valueOf on every change,
	 * so they must hold decimal integers.
	 */
	private String likeCount = "0"; // 点赞数
	private String starCount = "0"; // 收藏数
	private boolean collected = false;

    private String commentCount = "0"; // 评论数
    
    /**
     * Non-null while a comment popup object exists. dismissCommentPopup and the item click
     * listener set it back to null.
     */
    private PopupWindow commentPopup = null;
    private EditDialog reportDialog=null;
    
    /**
     * Loop condition of progressRunnable. Clearing it makes the running thread leave its loop
     * after its current sleep.
     */
    private boolean progressRunning = false; // 进度线程标志
	private Thread progressThread = null; // 进度线程
    
    // 传递进来的视频路径
    private String videoPath = "";
    private String videoAdId = ""; // 广告ID
    private String shareTitle = ""; // 分享标题
    private String shareContent = ""; // 分享内容
    private String shareUrl = ""; // 分享链接
    private String sharePic = ""; // 分享图片
    
    private VideoAdInfo videoAdInfo = null;
    /**
     * One start/end window per ad item, in the same order as the ad items, so an index found by
     * findAdIndex also selects the matching VideoAdItemInfo.
     */
    private ArrayList<VideoAdBroadcastInfo> adBroadcasts = null;
    
    /**
     * Stays -1 until the user first toggles play. A value of 1 means the user paused, and
     * onPrepared and onResume use it to pause again right after starting.
     */
    private int playState = -1; // 视频播放状态（0-开始，1-暂停）
    /**
     * Comes from the launching Intent. Only the exact value "0" allows writing a comment; any
     * other value, including null, shows the disabled toast.
     */
    private String disableComment = ""; // 是否禁止评论
    /**
     * Set when playback completes. The next play click then resets the seek bar and the time text
     * to zero before starting.
     */
    private boolean playbackEnded = false; // 说明是否播放完毕
    
    /**
     * 初始化标题栏
     */
    private void initTitleBar(){
    	titleLayout = (RelativeLayout) findViewById(R.id.video_detail_title_layout);
    	titleView = (TextView) titleLayout.findViewById(R.id.title_name);
    	titleView.setText(getResources().getString(R.string.video));
    	ImageView leftButton = (ImageView) titleLayout.findViewById(R.id.left_button);
    	leftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	shareButton = (ImageView) titleLayout.findViewById(R.id.right_button);
    	// Forces the share button into a 40dp square, for example 120 by 120 px at a density of 3.
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
    	params.width = UiUtils.dipToPx(this, 40);
    	params.height = params.width;
    	shareButton.setLayoutParams(params);
    	shareButton.setImageResource(R.drawable.title_share_icon);
    	shareButton.setVisibility(View.VISIBLE);
    	shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes any comment popup before leaving, so it is not left anchored over the
				// list.
				dismissCommentPopup();
				// The share fields keep their initial values until loadVideoDetail succeeds.
				// shareTitle is always the app name set in onCreate.
				Intent intent = new Intent(VideoDetailActivity.this, ShareActivity.class);
				intent.putExtra("infoId", infoId);
				intent.putExtra("shareTitle", shareTitle);
				intent.putExtra("shareContent", shareContent);
				intent.putExtra("shareUrl", shareUrl);
				intent.putExtra("sharePic", sharePic);
				startActivity(intent);
				// The share screen slides in from the bottom, with no exit animation for this
				// screen.
				overridePendingTransition(R.anim.dialog_push_bottom_in, 0);
			}
		});
        

    }
    
    /**
     * 初始化界面
     */
    private void initViews() {
    	// Relies on screenWidth and screenHeight having been set by updateScreenSize beforehand,
    	// because the video container is sized from them below.
    	initTitleBar(); // 初始化标题栏
    	latestCommentLayout = (LinearLayout) findViewById(R.id.lastest_comment_layout);
    	emptyHintView = (TextView) findViewById(R.id.listview_empty_hint_textview);
    	bottomDivider = findViewById(R.id.bottom_button_divider_view);
    	bottomButtonLayout = (RelativeLayout) findViewById(R.id.bottom_button_layout);
    	// 广告图
    	adImageView = (ImageView) findViewById(R.id.video_ad_imageview);
    	// 写评论
    	writeCommentView = (TextView) findViewById(R.id.write_comment_tv);
    	commentCountLayout = (RelativeLayout) findViewById(R.id.comment_count_layout);
    	collectionLayout = (RelativeLayout) findViewById(R.id.news_collection_layout);
    	favourLayout = (RelativeLayout) findViewById(R.id.news_favour_layout);
    	writeCommentView.setOnClickListener(writeCommentListener);
    	commentCountView = (TextView) findViewById(R.id.comment_count_textview);
    	
    	collectionIcon = (ImageView) findViewById(R.id.collection_imageview); // 收藏标志
    	collectionCountView = (TextView) findViewById(R.id.collection_count_textview);
    	collectionLayout.setOnClickListener(collectListener);
    	favourIcon = (ImageView) findViewById(R.id.favor_imageview); // 点赞标志
    	favourCountView = (TextView) findViewById(R.id.favour_count_textview);
    	favourLayout.setOnClickListener(favourListener);
    	
    	// 评论列表
    	pullRefreshListView = (PullToRefreshListView)findViewById(R.id.news_comment_listview);
		commentListView = pullRefreshListView.getRefreshableView();
		UIHelper.setupListViewWithDivider(this, commentListView, 1, false);
		// Any change in scroll state closes the popup. The popup is placed at a fixed offset from
		// a row, so it would stay put while the rows move.
		commentListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				dismissCommentPopup();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		commentListView.setOnItemClickListener(itemClickListener);
		// Both pull gestures start disabled. After each non-empty page, loadComments calls
		// setNeedLoadMore with the number of comments loaded.
		pullRefreshListView.setPullRefreshEnabled(false);
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Paging continues from the order value of the last loaded comment. With nothing
				// loaded there is no cursor, so the pull does nothing.
				if(comments == null || comments.size() <= 0) return;
				UserCommentItemBean commentItemBean = comments.get(comments.size()-1);
		    	// Mode 1 tells every callback in loadComments to finish the pull-up state. The
		    	// page size of 20 matches the first page requested in onResume.
		    	loadComments(1, "recent", commentItemBean.getOrder(), "", 20);
			}
		});
		
    	// videoview
    	videoLayout = (RelativeLayout) findViewById(R.id.detail_video_view);
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
    	// The container takes the full width and 38.2% of the height. For a 1920 px tall portrait
    	// screen that is 1920*382/1000 = 733 px.
    	params.width = screenWidth;
    	params.height = screenHeight*382/1000;
    	videoLayout.setLayoutParams(params);
		surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
		loadingView = (ProgressBar) findViewById(R.id.progressBar); // 加载视频的进度图标
		videoBottomLayout = (RelativeLayout) findViewById(R.id.video_bottom_button_layout);
		videoBottomLayout.setVisibility(View.GONE);
		seekBar = (SeekBar) findViewById(R.id.seekbar); // 进度条
		playButton = (ImageView) findViewById(R.id.button_play_and_pause); // 播放按钮
		// The tag strings act as state. "播放状态" means playing, and "窗口模式" means windowed. Other
		// methods compare these exact strings, so they must match character for character.
		playButton.setTag("播放状态");
		fullScreenButton = (ImageView) findViewById(R.id.button_full_screen);
		fullScreenButton.setTag("窗口模式");
		timeView = (TextView) findViewById(R.id.textView_showTime); // 时间（00:00/00:00）
		
		surfaceHolder = surfaceView.getHolder(); // surfaceHolder对象
	    // setType is ignored on API 11 and later, where the system manages surface buffers itself.
	    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// From now on the surface's lifecycle drives creating and releasing the player.
		surfaceHolder.addCallback(new SurfaceCallback()); // 为surfaceHolder对象添加回调函数
    }
    
    /**
     * 调整视频view大小
     */
    private void adjustVideoSize(){
    	RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		// In full-screen mode the height is the whole screen height. Otherwise it is the same
		// 38.2% used for the container.
		if(fullScreenButton.getTag().toString().equals("全屏模式")){
			videoLayoutParams.height = screenHeight;
		} else {
			videoLayoutParams.height = 382 * screenHeight / 1000;
		}
		// The width always follows a 4:3 ratio from the height, whatever the video's own size. For
		// example, a height of 733 gives 733*4/3 = 977, and a landscape height of 1080 gives 1440.
		videoLayoutParams.width = videoLayoutParams.height * 4 / 3;
		surfaceView.setLayoutParams(videoLayoutParams);
    }
    
    /**
     * 初始化评论列表
     */
    private void initCommentAdapter(){
		// The adapter shares the comments list, so notifyDataSetChanged is enough after that list
		// changes.
		commentAdapter = new NewsCommentListAdapter("VideoDetailActivity",this, comments, infoId);
		commentListView.setAdapter(commentAdapter);
    }

	/**
	 * 收藏视频
	 */
	private void collectVideo(){
		// Collecting requires a user who is logged in. This class's name is recorded as the login
		// route before the login screen opens.
		if(BaseApplication.loginInfo == null){ // 未登录
			UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.VideoDetailActivity");
		    Intent intent = new Intent(VideoDetailActivity.this, UserLoginActivity.class);
		    startActivity(intent);
		} else { // 已登录
	    	showNormalProgress(this);
			// The string tag passed first marks this screen's requests, the same value onDestroy
			// passes on. Success arrives only through dataEmpty with status 204.
			HttpInfoHelper.getInstance().addStar("VideoDetailActivity", VideoDetailActivity.this, infoId, new HttpUICallback() {

				@Override
				public void success(String response, int statusCode) {
					dismissNormalProgress();
				}

				@Override
				public void failure(int errorType, String message) {
					dismissNormalProgress();
					// A 304 result means the item was already collected. The app only shows a
					// toast, and the icon and counter stay as they are.
					switch (errorType) {
					case 304:
						showToast("已收藏");
						break;
					default:
						break;
					}
				}

				@Override
				public void exception(String message) {
					dismissNormalProgress();
				}

				@Override
				public void dataEmpty(int statusCode) {
					dismissNormalProgress();
					if(204 == statusCode){ // 说明提交成功
						collected = true;
						collectionIcon.setImageResource(R.drawable.news_collectioned_icon); // 显示收藏图标
						// The counter goes up locally rather than being fetched again. For example
						// "5" becomes "6", and the icon switches to the collected drawable.
						starCount = String.valueOf(Integer.valueOf(starCount).intValue() + 1);
						CountStyleHelper.setCountText(collectionCountView, Integer.valueOf(starCount), true);
							showToast(getResources().getString(R.string.collection_success));
					}
				}
	        });
		}

	}
	
	/**
	 * 取消收藏
	 */
	private void cancelCollect(){
		if(BaseApplication.loginInfo == null){ // 未登录
			UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.VideoDetailActivity");
		    Intent intent = new Intent(VideoDetailActivity.this, UserLoginActivity.class);
		    startActivity(intent);
		} else { // 已登录
	    	showNormalProgress(this);
			// Mirrors collectVideo, but calls removeStar. A 204 result lowers the counter by one
			// and clears collected.
			HttpInfoHelper.getInstance().removeStar("VideoDetailActivity", VideoDetailActivity.this, infoId, new HttpUICallback() {

				@Override
				public void success(String response, int statusCode) {
					dismissNormalProgress();
				}

				@Override
				public void failure(int errorType, String message) {
					dismissNormalProgress();
					switch (errorType) {
					case 304:
						showToast("已取消收藏");
						break;
					default:
						break;
					}
				}

				@Override
				public void exception(String message) {
					dismissNormalProgress();
				}

				@Override
				public void dataEmpty(int statusCode) {
					dismissNormalProgress();
					if(204 == statusCode){ // 说明提交成功
						collected = false;
						 collectionIcon.setImageResource(R.drawable.news_uncollection_icon); // 显示未收藏图标
						starCount = String.valueOf(Integer.valueOf(starCount).intValue() - 1);
						CountStyleHelper.setCountText(collectionCountView, Integer.valueOf(starCount), true);
						showToast(getResources().getString(R.string.cancel_collection));
					}
				}
	        });
		}
	}
	
	/**
	 * 点赞视频
	 */
	private void favourVideo(){
    	// Unlike collecting, liking sends its request without checking for a login.
    	showNormalProgress(this);
		HttpInfoHelper.getInstance().likeInfo("VideoDetailActivity", VideoDetailActivity.this, infoId, new HttpUICallback() {

			@Override
			public void success(String response, int statusCode) {
				dismissNormalProgress();
			}

			@Override
			public void failure(int errorType, String message) {
				dismissNormalProgress();
				switch (errorType) {
				case 304:
					showToast(getResources().getString(R.string.favored_already));
					break;
				default:
					break;
				}
			}

			@Override
			public void exception(String message) {
				dismissNormalProgress();
			}

			@Override
			public void dataEmpty(int statusCode) {
				dismissNormalProgress();
				// A 204 result changes the icon and adds one to likeCount. A 304 result only shows
				// the "already liked" toast.
				if(204 == statusCode){ // 说明提交成功
					favourIcon.setImageResource(R.drawable.news_favoured_icon);
					likeCount = String.valueOf(Integer.valueOf(likeCount).intValue() + 1);
					CountStyleHelper.setCountText(favourCountView, Integer.valueOf(likeCount), true);
				}
			}
        });
	}
    
    /**
     * 写评论
     */
    private OnClickListener writeCommentListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismissCommentPopup();
			if("0".equals(disableComment)) {
				// 跳至写评论页面
				Intent intent = new Intent(VideoDetailActivity.this, WriteCommentActivity.class);
				intent.putExtra("infoId", infoId);
				// The entry stays disabled until onResume enables it again, so a second tap cannot
				// open a second editor.
				writeCommentView.setEnabled(false);
				// Request code 1000 is handled in onActivityResult, which adds one to the comment
				// count when the editor reports success.
				startActivityForResult(intent, 1000);
			}else showToast("此新闻禁止评论");
		}
	};

	/**
	 * 收藏
	 */
	private OnClickListener collectListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
            dismissCommentPopup();
			// collected chooses between removing and adding the star. It only flips after a 204
			// result, so taps made while a request is pending go by the old state.
			if(collected){
				cancelCollect();
			} else {
				collectVideo();
			}
		}
	};

	/**
	 * 点赞
	 */
	private OnClickListener favourListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
            dismissCommentPopup();
            favourVideo();
		}
	};
    
    /**
     * 评论item点击事件
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A touch outside closes the PopupWindow but leaves the field set, so that stale
			// reference is cleared here. The result: a tap with no popup showing opens one, and a
			// tap while one is showing closes it.
			if(commentPopup != null && !commentPopup.isShowing()){
				commentPopup = null;
			}
			if(commentPopup == null){
				showCommentPopup(view,position);
			}else{
				dismissCommentPopup();
			}
		}
	};

	/**
	 * 点赞操作
	 */
	private void likeComment(final int position){
		showNormalProgress(this);
		// position must still index the comments list when this runs. onResume clears and reloads
		// that list.
		HttpInfoHelper.getInstance().likeComment("VideoDetailActivity", this, comments.get(position).getId(), new HttpUICallback() {

			@Override
			public void success(String response, int statusCode) {
				dismissNormalProgress();
			}
			
			@Override
			public void failure(int errorType, String message) {
				dismissNormalProgress();
				switch (errorType) {
				case 304:
					showToast(getResources().getString(R.string.favored_already));
					break;
				default:
					break;
				}
			}

			@Override
			public void exception(String message) {
				dismissNormalProgress();
			}

			@Override
			public void dataEmpty(int statusCode) {
				dismissNormalProgress();
				if(204 == statusCode){ // 说明提交成功
					UserCommentItemBean commentItemBean = comments.get(position);
					// The like count is stored as a string and raised by one, for example "3"
					// becomes "4". The favoured flag lets the adapter draw the liked state.
					commentItemBean.setLike("" + (Integer.valueOf(commentItemBean.getLike()).intValue() + 1));
					commentItemBean.setFavoured(true);
					comments.set(position, commentItemBean);
					commentAdapter.notifyDataSetChanged();
				}
			}
        });
	}
    
    /**
     * 点击评论使弹出窗显示
     * @param view
     * @param position
     */
    private void showCommentPopup(View view,final int position){
    	// 获取contentView
    	View contentView = LayoutInflater.from(this).inflate(R.layout.comment_operation_popup_window, null);
    	// Measures the content with UNSPECIFIED specs so that getMeasuredWidth is valid before the
    	// popup is shown. The item click listener only calls this method while commentPopup is
    	// null, so this block runs every time.
    	if(commentPopup == null){
    		commentPopup = new PopupWindow(contentView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    		commentPopup.setOutsideTouchable(true);
    		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    		contentView.measure(widthSpec, heightSpec);
    	}
    	
		// The first visible row is anchored to latestCommentLayout instead of the row itself. The
		// x offset centres the popup: on a 1080 px screen with a 600 px popup it is (1080-600)/2 =
		// 240.
		if (commentListView.getFirstVisiblePosition() == position) {
			commentPopup.showAsDropDown(latestCommentLayout, (Constants.screenWidth - contentView.getMeasuredWidth()) / 2, -UiUtils.dipToPx(this, 40));
		} else {
			// showAsDropDown places the popup below the anchor. Subtracting the row height plus
			// 40dp lifts its top to 40dp above the row's top. For a 200 px row at a density of 3,
			// the offset is -320.
			commentPopup.showAsDropDown(view, (Constants.screenWidth - contentView.getMeasuredWidth()) / 2, -(view.getHeight() + UiUtils.dipToPx(this, 40)));	
		}
    	 
    	TextView praiseTextView = (TextView) contentView.findViewById(R.id.praise_comment_textview);
    	TextView replyTextView = (TextView) contentView.findViewById(R.id.reply_comment_textview);
    	TextView reportTextView = (TextView) contentView.findViewById(R.id.report_comment_textview);
    	TextView copyTextView = (TextView) contentView.findViewById(R.id.copy_comment_textview);
    	
    	// 点赞
    	praiseTextView.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {
	        	dismissCommentPopup();
	        	// The popup closes before the request starts, so the progress dialog is not drawn
	        	// behind it.
	        	likeComment(position);
			}   
		});
    	
    	// 回复
    	replyTextView.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {
				dismissCommentPopup();
				// 跳至写评论页面
				Intent intent = new Intent(VideoDetailActivity.this, WriteCommentActivity.class);
				intent.putExtra("infoId", infoId);
				// replyId names the comment being answered. The same request code 1000 is used, so
				// a successful reply also raises the comment count.
				intent.putExtra("replyId", comments.get(position).getId());
				startActivityForResult(intent, 1000);
			}   
		});
    	
    	// 举报
    	reportTextView.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {
				// Reporting needs a logged-in user, because the report sends the user id.
				if(null==BaseApplication.loginInfo){
		        	UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.VideoDetailActivity");
	        		Intent intent=new Intent(VideoDetailActivity.this,UserLoginActivity.class);
	        		startActivity(intent);
				}else{
		    		dismissCommentPopup();
	        		reportDialog=new EditDialog(VideoDetailActivity.this, R.style.CustomDialog, 
					3, getResources().getString(R.string.report_comment_reason),
					null, null, null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							String reason=reportDialog.getEditContent();
							// An empty reason keeps the dialog open and shows a hint. A non-empty
							// reason sends the report and closes the dialog at once, without
							// waiting for the reply; the outcome appears only as a toast.
							if(!TextUtils.isEmpty(reason)){
								showNormalProgress(VideoDetailActivity.this);
								HttpInfoHelper.getInstance().reportComment("VideoDetailActivity", VideoDetailActivity.this, reason, comments.get(position).getId(), BaseApplication.loginInfo.getUserId(), new HttpUICallback() {
									@Override
									public void success(String response, int statusCode) {
										dismissNormalProgress();
										showToast(getResources().getString(R.string.report_success));
									}
									@Override
									public void failure(int errorType, String message) {
										dismissNormalProgress();
										// A 404 result means the comment no longer exists. Other
										// failures show the server's message when one is present.
										if(errorType == 404){
											showToast(getResources().getString(R.string.report_no_object_id));
										}else if(!TextUtils.isEmpty(message)){
											showToast(message);
										}
									}
									@Override
									public void exception(String message) {
										dismissNormalProgress();
										showToast(getResources().getString(R.string.report_failed));
									}
									@Override
									public void dataEmpty(int statusCode) {
										dismissNormalProgress();
										showToast(getResources().getString(R.string.report_failed));
									}
								});
								reportDialog.dismiss();
								reportDialog=null;
							}else{
								showToast(getResources().getString(R.string.please_input_report_reason));
							}
						}
					}, null);
					reportDialog.show();
				}
			}   
		});
    	
    	// 复制
    	copyTextView.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {
				dismissCommentPopup();
				// From API 12 the content ClipboardManager stores plain-text ClipData. Older
				// devices use the legacy android.text.ClipboardManager.setText.
				if (Build.VERSION.SDK_INT > 11) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(null, comments.get(position).getComment());
					clipboard.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager  clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);  
					clipboard.setText(comments.get(position).getComment());
				}
				showToast(getResources().getString(R.string.copy_comment_content_success));
			}   
		});  	
    }
    
    /**
     * 读取视频详情
     */
    private void loadVideoDetail(String infoId) {
		// Fills the share fields, counters and collected state from the item's detail. A failure,
		// an exception or an empty reply leaves the current values as they are.
		HttpInfoHelper.getInstance().getInfo("VideoDetailActivity", VideoDetailActivity.this, infoId, new HttpUICallback() {
			
			@Override
			public void success(String response, int statusCode) {
				try{
					HomeBean homeBean = JSONConvertHelper.parseJson(response, HomeBean.class); // 解析
					shareContent = homeBean.getTitle(); // 分享内容
					shareUrl = homeBean.getShareLink(); // 分享链接
					// The first image of the item becomes the share picture. With no images,
					// sharePic stays empty.
					if(homeBean.getImageContent() != null && homeBean.getImageContent().size() > 0) { sharePic = homeBean.getImageContent().get(0).getSrc(); } // 分享图片
					if(homeBean != null){
						likeCount = homeBean.getLike(); // 点赞数
						starCount = homeBean.getStar(); // 收藏数
						commentCount = homeBean.getComment();
						// Only the value "1" marks the item as collected. This code never sets
						// collected back to false.
						if(!TextUtils.isEmpty(homeBean.getIsStar())){ // 收藏标志
							if("1".equals(homeBean.getIsStar())){ // 说明已收藏
								collected = true;
							}
						}
						if(collected){ // 已收藏
							collectionIcon.setImageResource(R.drawable.news_collectioned_icon); // 显示收藏图标
						} else { // 未收藏
							collectionIcon.setImageResource(R.drawable.news_uncollection_icon); // 显示未收藏图标
						}
						
						// 设置评论数
						CountStyleHelper.setCountText(commentCountView, Integer.valueOf(commentCount), true);
						// 设置收藏数
						CountStyleHelper.setCountText(collectionCountView, Integer.valueOf(starCount), true);
						// 设置点赞数
						CountStyleHelper.setCountText(favourCountView, Integer.valueOf(likeCount), true);
					}
				} catch (JSONConvertException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failure(int errorType,String message) {
			}
			
			@Override
			public void exception(String message) {

			}

			@Override
			public void dataEmpty(int statusCode) {
			}
		});
    }
    
    /**
     * 加载视频播放的评论
     */
    private void loadComments(final int mode,String sort,String order,String reply,final int limit){
		// mode 0 is the first page and mode 1 a pull-up. order is the paging cursor, and an empty
		// cursor asks for the newest comments.
		HttpInfoHelper.getInstance().getComments("VideoDetailActivity", this, 
				infoId, sort, order, reply, limit,new HttpUICallback() {
					
					@Override
					public void success(String response, int statusCode) {
						if(1 == mode){ // 上拉刷新
							pullRefreshListView.onPullUpRefreshComplete();
						}
				    	// 评论列表接收成功
						try {
							CommentListBean commentListBean = JSONConvertHelper.parseJson(response, CommentListBean.class);
							// A page with no items leaves the list and the empty hint unchanged. A
							// non-empty page hides the hint and is added after the existing
							// comments.
							if(commentListBean != null && commentListBean.getItemList() != null && commentListBean.getItemList().size()>0){
								emptyHintView.setVisibility(View.GONE);
								comments.addAll(commentListBean.getItemList());
								commentAdapter.notifyDataSetChanged();
								pullRefreshListView.setNeedLoadMore(comments.size());
							}
						} catch (JSONConvertException e) {
							e.printStackTrace();
						}	
					}
					
					@Override
					public void failure(int errorType,String message) {
						if(1 == mode){ // 上拉刷新
							pullRefreshListView.onPullUpRefreshComplete();
						}
					}
					
					@Override
					public void exception(String message) {
						if(1 == mode){ // 上拉刷新
							pullRefreshListView.onPullUpRefreshComplete();
						}
					}

					@Override
					public void dataEmpty(int statusCode) {
						if(1 == mode){ // 上拉刷新
							pullRefreshListView.onPullUpRefreshComplete();
						}
					}
				});
    }
    
	/**
	 * 计算广告在视频时间轴的索引数值
	 * @param position
	 */
	private int findAdIndex(int position){
		// Returns -1 when there are no windows or no window contains the position. Windows include
		// both ends, and the last match wins: with [0,5000] and [4000,9000], position 4500 returns
		// 1.
		int adIndex = -1; // 默认位置值
		if (adBroadcasts != null) {
			for(int i=0;i<adBroadcasts.size();i++){
				VideoAdBroadcastInfo adBroadcastInfo = adBroadcasts.get(i);
				if(position >= adBroadcastInfo.getStartTime() && position <= adBroadcastInfo.getEndTime()){
					adIndex = i;
				}
			}
		}
		
		return adIndex;
	}
	
    /**
     * 上传视频播放成功
     */
	private void reportPlay(String informationId){
		// The callback is null, so the reply is ignored.
		HttpInfoHelper.getInstance().addView("VideoDetailActivity", this, informationId, null);
	}

    private class SurfaceCallback implements SurfaceHolder.Callback{  
        @Override  
        public void surfaceCreated(SurfaceHolder holder) {  
        	if(loadingView != null){
        		// The spinner shows until onPrepared hides it.
        		loadingView.setVisibility(View.VISIBLE);
        	}
            // When the surface comes back after being destroyed, the player is rebuilt here and
            // onPrepared seeks to the saved playPosition.
            if(mediaPlayer == null){
            	preparePlayer();
            }
        }  
  
        @Override  
        public void surfaceChanged(SurfaceHolder holder, int format, int width,  
                int height) {  
  
        }  
  
        @Override  
        public void surfaceDestroyed(SurfaceHolder holder) {  
            // The player cannot outlive its display surface, so it is released here. The null
            // reference lets surfaceCreated and onResume build a new one.
            if(mediaPlayer != null){  
                mediaPlayer.release();  
                mediaPlayer = null;  
            }  
        }   
    }  
    
    /**
     * 如果当前控制条没有显示则显示，否则隐藏
     */
    private void toggleControls() {
    	if(videoBottomLayout.getVisibility() == View.VISIBLE) {
    		// Hiding the bar also moves a visible ad back down to the bottom edge.
    		setTranslucentStatus(false);
    		videoBottomLayout.setVisibility(View.GONE);
    	} else {
    		setTranslucentStatus(true);
    		// Clears any pending hide, so the new 3-second timer is not cut short by an older one.
    		handler.removeMessages(1000);
    		videoBottomLayout.setVisibility(View.VISIBLE);
    		handler.sendEmptyMessageDelayed(1000, 3000);
    	}
    }
    
    /**
     * 开始获取播放进度
     */
    private void startProgress(){
    	progressRunning = true;
    	// Each call starts a new thread running the shared progressRunnable.
    	progressThread = new Thread(progressRunnable);
    	progressThread.start();
    	
    }
    
    /**
     * 停止进度获取
     */
    private void stopProgress(){
    	if(progressThread != null){
    		// Does not wait for the thread. It leaves its loop after its current 200 ms sleep.
    		progressRunning = false;
    		progressThread = null;
    	}
    }
    
    private class SeekBarChangeListener implements OnSeekBarChangeListener{
    	
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
        		boolean fromUser) {
            // This fires both for the user's drags and for setProgress calls from the progress
            // thread. Only drags by the user seek and recheck the ads, but the time text is
            // updated either way.
            if(progress >= 0){
                if(fromUser){
                    mediaPlayer.seekTo(progress);
					if(mediaPlayer != null){
						// After a seek, the ad whose window contains the new position is shown
						// through message 1001. If no window contains it, message 1002 hides the
						// ad.
						if (videoAdInfo != null && videoAdInfo.getPlaying()!= null && videoAdInfo.getPlaying().getVideoAdItemCount() > 0) {
							int activeIndex = findAdIndex(progress);
							// 不在时间之内
							if(-1 == activeIndex){
									handler.sendEmptyMessage(1002);
							} else {
									ArrayList<VideoAdItemInfo> videoAdItemInfos = videoAdInfo.getPlaying().getVideoAdItemInfos();
									Message message = new Message();
									message.what = 1001;
									Bundle b = new Bundle();
									b.putString("layout", videoAdItemInfos.get(activeIndex).getLayout());
									b.putString("src", videoAdItemInfos.get(activeIndex).getSrc());
									b.putString("link", videoAdItemInfos.get(activeIndex).getLink());
									b.putInt("showAdIndex", activeIndex);
									message.setData(b);
									handler.sendMessage(message);
							}
						}
					}
                }
                
                // Shows position over total, for example "01:15/04:30".
                timeView.setText(formatTime(progress)+"/"+durationText);
            }
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
    
    /**
     * 将毫秒转为时分秒
     * @param milliSeconds
     */
    @SuppressLint("SimpleDateFormat")
    public String formatTime(long milliSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        SimpleDateFormat sdf;
        // Durations of 60 minutes or more get an hours field. 75,000 ms is 1 minute, so it formats
        // as "01:15", while 3,725,000 ms is 62 minutes, so it formats as "01:02:05".
        if(milliSeconds/1000/60>=60){
        	sdf=new SimpleDateFormat("HH:mm:ss");
        }else{
        	sdf=new SimpleDateFormat("mm:ss");
        }
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // 按时长而非时刻格式化
        return sdf.format(calendar.getTime());
    }
    
    /**
     * Clearing the reference means the next item click builds a fresh popup.
     */
    public void dismissCommentPopup(){
    	if(commentPopup!=null&&commentPopup.isShowing()){
			commentPopup.dismiss();
			commentPopup=null;
    	}
    }
    
    /**
     * 设置广告图位置
     * @param b
     */
    public void setTranslucentStatus(boolean b){
		// Only a visible ad is moved. With the control bar shown it sits 50dp above the bottom,
		// clear of the bar; without it, it sits at the bottom edge.
		if (adImageView.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(UiUtils.dipToPx(this, 48), UiUtils.dipToPx(this, 48));
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if(b){
				adParams.bottomMargin = UiUtils.dipToPx(this, 50);
			}else{
				adParams.bottomMargin = UiUtils.dipToPx(this, 0);
			}
			adImageView.setLayoutParams(adParams);
		}
    }
    
	/**
	 * 显示广告
	 */
	public void showAd(boolean b,final String src,final String link){
		// Places the 48dp ad at the bottom right, lifted above the control bar when b is true. The
		// view becomes visible only when the image load completes, through adImageLoadingListener.
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(UiUtils.dipToPx(this, 48), UiUtils.dipToPx(this, 48));
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if(b){
			adParams.bottomMargin = UiUtils.dipToPx(this, 50);
		}else{
			adParams.bottomMargin = UiUtils.dipToPx(this, 0);
		}
		adImageView.setLayoutParams(adParams);
		ImageLoader.getInstance().displayImage(src, adImageView, imageOptions, adImageLoadingListener);
		adImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pauses the video and stops the progress thread before leaving for the ad's link.
				if(mediaPlayer != null && mediaPlayer.isPlaying()){ // 正在播放
					mediaPlayer.pause(); // 暂停播放
					stopProgress(); // 停止进度获取
				}
				 // 链接
				if (!TextUtils.isEmpty(link)) {
					// AppLink形式的跳转
					if (!WebViewHelper.openAppLink(VideoDetailActivity.this, link)) {
						Intent intent = new Intent(VideoDetailActivity.this, WebviewActivity.class);
						intent.putExtra("type", 1009);
						intent.putExtra("url", link);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * 隐藏广告
	 */
	public void hideAd(){
		if(adImageView != null & adImageView.getVisibility() == View.VISIBLE){
			adImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * ImageLoader加载监听
	 */
	private ImageLoadingListener adImageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Being shown is tied to a finished load, so an ad whose image fails to load is never
			// made visible by this listener.
			adImageView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};
	
	/**
	 * 视频播放准备
	 */
	public void preparePlayer() {
		if (mediaPlayer != null) return; // 表面创建与广告回调都会调用，只建一个播放器
		mediaPlayer = new MediaPlayer(); // 创建媒体播放器
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置播放类型为音乐播放
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        // prepareAsync returns at once. Playback and attaching the display continue in
        // preparedListener.
        Uri uri = Uri.parse(videoPath);
        try {
            mediaPlayer.setDataSource(VideoDetailActivity.this, uri); // 设置视频源
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
        	e.printStackTrace();
			// Only an IOException from setDataSource is caught here, and it leaves the player
			// created but never prepared.
			showToast("加载视频错误");
        }
	}
    
    // 播放结束监听器
    private OnCompletionListener completionListener = new OnCompletionListener() {
    	
        @Override
        public void onCompletion(MediaPlayer player) {
        	// 如果全屏，先调整为窗口状态
        	if(fullScreenButton.getTag().equals("全屏模式")){
        		// Leaves full screen before showing the ended state, so the screen goes back to
        		// portrait.
        		toggleFullScreen(fullScreenButton);
        	}
        	playButton.setTag("暂停状态");
        	playButton.setImageResource(R.drawable.player_play);
        	playState = 1;
        	playbackEnded = true;
        	// Hides any ad that is showing when the video ends.
        	handler.sendEmptyMessage(1002);
        }
        
    };
    
    // 准备事件监听器
    private OnPreparedListener preparedListener = new OnPreparedListener() {
    	
        @Override
        public void onPrepared(MediaPlayer player) {
        	// Skips the setup if the player was released before preparation finished.
        	if(mediaPlayer != null){
            	// Runs on every preparation, so a player rebuilt after the surface returns reports
            	// a view again.
            	reportPlay(infoId); // 上传视频播放
            	loadingView.setVisibility(View.GONE); // 隐藏进度图标
            	// 第一次加载显示底边栏
            	if(playPosition == 0){
    				videoBottomLayout.setVisibility(View.VISIBLE);
            	}
            	// Hides the control bar automatically after 3 seconds.
            	handler.sendEmptyMessageDelayed(1000, 3000); // 3秒后自动隐藏控制栏
            	
                // 视频区域点击切换控制栏
    			videoLayout.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					 toggleControls();
    				}
                });
            	
            	// surfaceview点击切换控制栏
    			surfaceView.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					 toggleControls();
    				}
                });
            	
            	// The seek bar's maximum is the duration in milliseconds, so its progress maps
            	// directly onto playback position.
            	seekBar.setMax(mediaPlayer.getDuration());
                durationMillis = mediaPlayer.getDuration();
                durationText = formatTime(durationMillis);
                if(playPosition>0){
                	 timeView.setText(formatTime(playPosition)+"/"+durationText);
                }else{
                	 timeView.setText("00:00"+"/"+durationText);
                }
                
                seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());  
                
                playButton.setOnClickListener(new OnClickListener() {  
    				@Override  
    				public void onClick(View v) {  
    					if(mediaPlayer != null){
        					// Pauses only when the tag says playing and the player really is
        					// playing. The paused tag resumes playback; any other combination does
        					// nothing.
        					if((v.getTag().toString().equals("播放状态") && mediaPlayer.isPlaying())){
        						mediaPlayer.pause();
        						v.setTag("暂停状态");
        						playButton.setImageResource(R.drawable.player_play);
        						playState = 1;
        					} else if (v.getTag().toString().equals("暂停状态")){
        						// After the video has ended, start() plays from the beginning, so
        						// the seek bar and time text are reset to zero to match.
        						if (playbackEnded) {
        							playbackEnded = false;
        							playPosition = 0;
        							seekBar.setProgress(0);  
        							timeView.setText("00:00/" + durationText);  
        						}
                				mediaPlayer.start();
	    						v.setTag("播放状态");
	    						playButton.setImageResource(R.drawable.player_pause);
	    						playState = 0;
        					} 
    					}
    				}
    			});  
                
                fullScreenButton.setOnClickListener(new OnClickListener() {
    				@Override  
    				public void onClick(View v) {  
                		toggleFullScreen(v);
    				}   
    			});
                
				// Starts playback, attaches the surface, then seeks to the saved position. If the
				// user had paused (playState 1), it pauses again right away, so the state from
				// before a rebuild is kept.
				mediaPlayer.start();
		        mediaPlayer.setDisplay(surfaceHolder); // 设置显示视频显示在SurfaceView上
		        mediaPlayer.seekTo(playPosition);
		        startProgress(); // 开始进度获取
		        if(mediaPlayer != null && playState==1){
		        	mediaPlayer.pause();
		        }
		        // 保持屏幕常亮
		        mediaPlayer.setScreenOnWhilePlaying(true);
		        surfaceHolder.setKeepScreenOn(true);
            }
        }
    };
    
    /**
     * 切换全屏和小窗口模式
     * @param v
     */
	private void toggleFullScreen(View v){
		// Landscape stands for full screen and portrait for windowed. Resizing the layouts happens
		// in onConfigurationChanged when the orientation change arrives.
		if(v.getTag().toString().equals("窗口模式")){
			fullScreenButton.setImageResource(R.drawable.player_normal);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏(全屏)
			v.setTag("全屏模式"); 
		} else if(v.getTag().toString().equals("全屏模式")){
			fullScreenButton.setImageResource(R.drawable.player_fullscreen);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏(窗口)
			v.setTag("窗口模式");
		}
	}
    
    /**
     * 时间更新线程类
     */
    private Runnable progressRunnable = new Runnable() {
    	
		public void run() {
			// Starting at -1 lets an ad with a show time of 0 trigger on the first poll.
			int lastPosition = -1; // 上次检查时的播放位置，广告在越过显示/隐藏时间点时切换
			try {
				while (progressRunning) {
					// Polls every 200 ms, and only while the player is actually playing.
					Thread.sleep(200);
					if(mediaPlayer != null && mediaPlayer.isPlaying()){
						playPosition = mediaPlayer.getCurrentPosition();
						seekBar.setProgress(mediaPlayer.getCurrentPosition());
						// 假若有广告视频存在
						if( mediaPlayer != null && videoAdInfo != null && videoAdInfo.getPlaying() != null && videoAdInfo.getPlaying().getVideoAdItemCount() > 0){
							ArrayList<VideoAdItemInfo> videoAdItemInfos = videoAdInfo.getPlaying().getVideoAdItemInfos();
							for(int i = 0;i<videoAdInfo.getPlaying().getVideoAdItemCount();i++){
								//显示广告
								if(lastPosition < videoAdItemInfos.get(i).getShowTime() && playPosition >= videoAdItemInfos.get(i).getShowTime()){
									Message message = new Message();
									message.what = 1001;
									Bundle b = new Bundle();
									b.putString("src", videoAdItemInfos.get(i).getSrc());
									b.putString("link", videoAdItemInfos.get(i).getLink());
									message.setData(b);
									handler.sendMessage(message);
								}
								// 隐藏广告
			                    int currentPosition = mediaPlayer.getCurrentPosition();
			                    int showTime = videoAdItemInfos.get(i).getShowTime();
			                    int duration = videoAdItemInfos.get(i).getDuration();
								 // A duration of -1 never hides the ad. Otherwise the ad hides
								 // when playback crosses showTime plus duration, for example 10000
								 // + 5000 = 15000.
								 if (duration != -1 && lastPosition < showTime + duration && currentPosition >= showTime + duration) {
									handler.sendEmptyMessage(1002);
                                }
							}
						}
						lastPosition = playPosition;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
    /**
     * 视频播放错误监听器
     */
    private OnErrorListener errorListener = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			switch (what){
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				Toast.makeText(VideoDetailActivity.this, "视频加载错误", Toast.LENGTH_SHORT).show();
			break;
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED://连接失败
				Toast.makeText(VideoDetailActivity.this, "视频加载错误", Toast.LENGTH_SHORT).show();
			break;
			default:
			break;
			}
			// Returning false makes MediaPlayer also call the completion listener, so the UI moves
			// to its ended state.
			return false;
		}
	};
    
    private OnBufferingUpdateListener bufferingListener = new OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if(mp != null && mp.isPlaying()){
				// Scales the buffered percentage onto the seek bar: a maximum of 200,000 ms at 25%
				// gives 50,000.
				seekBar.setSecondaryProgress(seekBar.getMax()*percent/100);
			}
		}
	};

    private OnVideoSizeChangedListener videoSizeListener = new OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			// A size of 0 means the size is not known yet, so the layout is left alone.
			if (width == 0 || height == 0) {
				return;
			} else {
				updateScreenSize();
				adjustVideoSize();
			}
		}
	};
	
	/**
	 * 获取屏幕宽、高
	 */
	private void updateScreenSize(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	/**
	 * 读取视频广告内容
	 */
	private void loadVideoAd(){
		// Every path, with or without an ad, ends in preparePlayer. The guard there keeps this
		// from creating a second player when the surface has already made one.
		if (!TextUtils.isEmpty(videoAdId)) {
			HttpApplicationHelper.getInstance().loadVideoAd("VideoDetailActivity", this, videoAdId, new HttpUICallback() {
				@Override
				public void success(String response, int statusCode) {
					try {
						videoAdInfo = (VideoAdInfo) JSONConvertHelper.parseJson(response, VideoAdInfo.class);
						// 广播集合
						adBroadcasts = new ArrayList<VideoAdBroadcastInfo>();
						if (videoAdInfo != null && videoAdInfo.getPlaying() != null && videoAdInfo.getPlaying().getVideoAdItemCount() > 0) {
							ArrayList<VideoAdItemInfo> videoAdItemInfos = videoAdInfo.getPlaying().getVideoAdItemInfos();
							for (int i = 0; i < videoAdInfo.getPlaying().getVideoAdItemCount(); i++) {
								VideoAdBroadcastInfo broadcastInfo = new VideoAdBroadcastInfo();
								broadcastInfo.setStartTime(videoAdItemInfos.get(i).getShowTime());
								// A defined duration gives an end of showTime plus duration, for
								// example 10000 + 5000 = 15000.
								if (-1 != videoAdItemInfos.get(i).getDuration()) { // 说明持续时间有定义
									int showTime = videoAdItemInfos.get(i).getShowTime();
									int duration = videoAdItemInfos.get(i).getDuration();
									broadcastInfo.setEndTime(showTime + duration);
								} else { // 无定义时间
									// With no duration, a far end of 100,000,000 ms keeps the
									// window open for the rest of the video.
									broadcastInfo.setEndTime(100000000);
								}
								adBroadcasts.add(broadcastInfo);
							}
						}
						preparePlayer();
					} catch (JSONConvertException e) {
						videoAdInfo = null;
						preparePlayer();
						e.printStackTrace();
					}
				}

				@Override
				public void failure(int errorType, String message) {
					videoAdInfo = null;
					preparePlayer();
				}

				@Override
				public void exception(String message) {
					videoAdInfo = null;
					preparePlayer();
				}

				@Override
				public void dataEmpty(int statusCode) {
					videoAdInfo = null;
					preparePlayer();
				}
			});
		} else {
			preparePlayer();
		}
	}
	
    /**
     * 自定义异步消息处理机制
     */
    private Handler handler = new Handler(){  
        // Built while the activity is constructed on the main thread, so messages from the
        // progress thread and the seek bar are handled on the UI thread.
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);
            if(msg.what == 1000){
            	videoBottomLayout.setVisibility(View.GONE);
            	setTranslucentStatus(false);
            } else if (msg.what == 1001){
            	Bundle bundle = msg.getData();
            	String src = bundle.getString("src");
            	String link = bundle.getString("link");
            	// Places the ad according to whether the control bar is currently showing.
            	if(videoBottomLayout.getVisibility() == View.GONE){
            		showAd(false, src, link);
            	}else if(videoBottomLayout.getVisibility() == View.VISIBLE){
            		showAd(true,src,link);
            	}
            }else if (msg.what == 1002){
            	hideAd();
            }
  
        }  
    };
    
    /**
     * activity请求回调函数
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1000){
			if(resultCode == RESULT_OK){
				if(data != null){
					// Only an OK result from request 1000 that carries commentSuccess=true adds
					// one to the comment count.
					boolean success = data.getBooleanExtra("commentSuccess", false);
					if(success){
						commentCount = String.valueOf(Integer.valueOf(commentCount).intValue() + 1);
						CountStyleHelper.setCountText(commentCountView, Integer.valueOf(commentCount), true);
					}
				}
			}
		}
	}
    
    /**
     * 配置改变时触发监听
     */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateScreenSize(); 
		// Orientation 1 is portrait and 2 is landscape. Portrait brings back the title and bottom
		// bars and the 38.2% video area; landscape hides them and gives the video the full screen.
		if(newConfig.orientation ==1){ //竖屏状态
			titleLayout.setVisibility(View.VISIBLE);
			bottomDivider.setVisibility(View.VISIBLE);
			bottomButtonLayout.setVisibility(View.VISIBLE);
			// 调整视频尺寸
        	adjustVideoSize();
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
			params.width = screenWidth;
			params.height = screenHeight*382/1000;
			videoLayout.setLayoutParams(params);
		}
		if(newConfig.orientation==2){ //横屏状态
			titleLayout.setVisibility(View.GONE);
			bottomDivider.setVisibility(View.GONE);
			bottomButtonLayout.setVisibility(View.GONE);
        	adjustVideoSize();
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
			params.width = screenWidth;
			params.height = screenHeight;
			videoLayout.setLayoutParams(params);
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane); // 图片显示选项
        // Must run before initViews, which sizes the video container from the screen size.
        updateScreenSize(); // 更新宽、高
        Intent intent = getIntent();
        
        shareTitle = getResources().getString(R.string.app_name); // 分享标题

        initViews(); // 初始化界面
        // infoId is read before initCommentAdapter, which passes it on to the adapter.
        infoId = intent.getStringExtra("infoId");
        disableComment = intent.getStringExtra("disableComment"); // 是否禁止评论
        // 添加视频路径
        videoPath = intent.getStringExtra("videoPath");
        videoAdId = intent.getStringExtra("videoAdId");
        if (intent.hasExtra("videoName")) {
        	titleView.setText(intent.getStringExtra("videoName"));
        }
        initCommentAdapter();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }
   
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Passes the same tag string used as the first argument of every request in this class.
    	OkHttpUtils.a().a("VideoDetailActivity");
    	dismissCommentPopup();
        try {
            // The progress thread is stopped before the player is released.
            stopProgress();
            if(mediaPlayer != null){
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// In full screen, Back returns to windowed mode instead of finishing the activity.
    	if(keyCode == KeyEvent.KEYCODE_BACK && fullScreenButton.getTag().equals("全屏模式")){
    		toggleFullScreen(fullScreenButton);
    		return true;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// The position is saved only while playing. If paused, playPosition already holds the
			// last polled value.
			if(mediaPlayer != null && mediaPlayer.isPlaying()){
				mediaPlayer.pause(); // 暂停播放
				stopProgress(); // 停止进度获取
				playPosition = mediaPlayer.getCurrentPosition(); // 保存播放位置
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新启用写评论（避免多次提交）
		writeCommentView.setEnabled(true);
		if(mediaPlayer != null){
			// An existing player resumes, and is paused again if the user had paused it. Without a
			// player, the ad request leads to creating one.
			startProgress();
			mediaPlayer.start();
			if(mediaPlayer != null && playState==1){
	        	mediaPlayer.pause();
	        }
		} else { // 播放器未创建
			loadVideoAd(); // 请求视频广告
		}
    	// The details and the first page of comments are loaded on every resume, so the list is
    	// cleared first to avoid showing comments twice.
    	loadVideoDetail(infoId);
		if(comments!=null&&comments.size()>0){
			comments.removeAll(comments);
			commentAdapter.notifyDataSetChanged();
		}
		loadComments(0, "recent", "", "", 20);	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes close the comment popup.
		dismissCommentPopup();
		return super.onTouchEvent(event);
	}
	
}
