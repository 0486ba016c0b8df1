/*
 * Plays one video, whose address comes from the launching intent, in a SurfaceView with a seek
 * bar, a time label, and play/pause and full-screen buttons. onResume builds a MediaPlayer through
 * preparePlayer and prepares it asynchronously. onPrepared then wires the control listeners,
 * starts playback and starts a background thread that copies the play position into the seek bar
 * every second; the seek bar listener turns each progress change into the time label. The view
 * tags of the two buttons hold the play state and screen mode that toggleFullScreen, onCompletion,
 * onKeyDown and adjustVideoSize read. Pausing while playing stops the progress thread and resuming
 * restarts it, while destroying the surface or the activity releases the player.
 */
package net.velnetro.lndspd.app.activitys;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;

/**
 * Playback state lives in fields shared by the listeners below, so their bodies depend on
 * initViews having run in onCreate.
 */
public class WebViewVideoActivity extends BaseActivity {
	private RelativeLayout titleLayout;
	private TextView titleText;

	private RelativeLayout videoLayout;// 视频播放
	private SurfaceView surfaceView;
	private ProgressBar progressBar;
	private RelativeLayout bottomControls;// 底部按钮
	private ImageView playPauseButton; // 播放按钮
	private ImageView fullScreenButton; // 全屏
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;

	private SeekBar seekBar;
	private TextView timeText;
	/**
	 * Formatted total length, built once in onPrepared and appended to every time label update.
	 */
	private String durationText;
	/**
	 * Total length in milliseconds from getDuration, the same unit as the seek bar range and the
	 * play positions.
	 */
	private long durationMillis;

	/**
	 * Loop flag for the progress thread; once cleared, the thread ends at its next check after the
	 * current one-second sleep.
	 */
	private boolean progressRunning = false;// 进度条进度是否运行
	private Thread progressThread = null;// 进度条线程
	private String videoPath = ""; // 视频路径
	/**
	 * Display size in pixels, refreshed by updateScreenSize at creation, on rotation and on video
	 * size changes.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Message code 1000 means hide the bottom control panel; onPrepared and toggleControls queue
	 * it with a 3000 ms delay.
	 */
	@SuppressWarnings("deprecation")
	private Handler hideControlsHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				// GONE here, like INVISIBLE in toggleControls, counts as not visible, so the next
				// tap shows the panel again.
				bottomControls.setVisibility(View.GONE);
			}
		}
	};

	// 播放结束监听
	private OnCompletionListener completionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Sets the bar to its full range, so the seek bar listener shows the full time; the
			// long goes to the bar's int by way of a string, and it came from an int getDuration
			// so it fits.
			seekBar.setProgress(Integer.parseInt(String.valueOf(durationMillis)));
			// Reaching the end in full-screen mode also switches back to window mode.
			if (fullScreenButton.getTag().equals("全屏模式")) {
				toggleFullScreen(fullScreenButton);
			}
		}
	};

	// 播放准备监听
	private OnPreparedListener preparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The player may have been released and nulled by surfaceDestroyed before preparation
			// finished.
			if (mediaPlayer != null) {
				progressBar.setVisibility(View.GONE);
				bottomControls.setVisibility(View.VISIBLE);
				hideControlsHandler.sendEmptyMessageDelayed(1000, 3000);
				// Taps on the video area toggle the panel only once the video is ready, since
				// these listeners are first set here.
				videoLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleControls();
					}
				});
				surfaceView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleControls();
					}
				});

				// Max and duration are both in milliseconds, e.g. a 125000 ms video gives the
				// label 00:00/02:05.
				seekBar.setMax(mediaPlayer.getDuration());
				durationMillis = mediaPlayer.getDuration();
				durationText = formatTime(durationMillis);
				timeText.setText("00:00/" + durationText);

				seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
				playPauseButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mediaPlayer != null) {
							// Pauses only when the tag says playing and the player really plays;
							// any other combination starts playback, so a stale tag falls back to
							// play.
							if (v.getTag().toString().equals("播放状态") && mediaPlayer.isPlaying()) {
								mediaPlayer.pause();
								v.setTag("暂停状态");
								playPauseButton.setImageResource(R.drawable.player_play);
							} else {
								mediaPlayer.start();
								v.setTag("播放状态");
								playPauseButton.setImageResource(R.drawable.player_pause);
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
				mediaPlayer.start();// 播放视频
				mediaPlayer.setDisplay(surfaceHolder);// 设置显示视频
				startProgressThread();// 开启播放进度线程

				// Keeps the display awake while playing, through both the player and the surface.
				mediaPlayer.setScreenOnWhilePlaying(true);
				surfaceHolder.setKeepScreenOn(true);
			}
		}
	};

	// 进度条线程Runnable
	private Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				while (progressRunning) {
					// Positions are read only while playing, so a paused player leaves the bar
					// where it was.
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						seekBar.setProgress(mediaPlayer.getCurrentPosition());
					}
					Thread.sleep(1000);// 每秒更新一次即可，尽可能少更新
				}
			} catch (Exception e) {
				// An interrupt during the sleep also ends the loop here.
				e.printStackTrace();
			}
		}
	};

	// 播放错误监听
	private OnErrorListener errorListener = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Only unknown and server-died errors show a message; other codes are silent.
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				Toast.makeText(WebViewVideoActivity.this, "视频加载错误", Toast.LENGTH_SHORT).show();
				break;
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				Toast.makeText(WebViewVideoActivity.this, "视频加载错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Returning false tells MediaPlayer the error was not handled, so it goes on to call
			// the completion listener, which fills the bar and leaves full-screen mode.
			return false;
		}
	};

	// 监听视频已缓存的百分比
	private OnBufferingUpdateListener bufferingListener = new OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mp != null && mp.isPlaying()) {
				// Scales the buffered percentage to the bar range in milliseconds, e.g. max 200000
				// at 45 percent gives 90000.
				seekBar.setSecondaryProgress((seekBar.getMax() * percent / 100));
			}
		}
	};

	// 监听视频大小发生改变
	private OnVideoSizeChangedListener videoSizeListener = new OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			// A zero width or height means the size is not known yet, so no resize is done then.
			if (width != 0 && height != 0) {
				updateScreenSize();
				adjustVideoSize();
			}
		}
	};

	// 全屏、缩小
	private void toggleFullScreen(View button) {
		// The tag is the screen-mode state: window mode goes to full screen and full-screen mode
		// goes back; any other tag changes nothing.
		if (button.getTag().toString().equals("窗口模式")) {
			// Orientation value 0 is the platform's landscape request and 1 its portrait request;
			// the tag changes right after the request, and onConfigurationChanged resizes the
			// views when the change reaches it.
			fullScreenButton.setImageResource(R.drawable.player_normal);
			// 进入全屏
			setRequestedOrientation(0);
			button.setTag("全屏模式");
		} else if (button.getTag().toString().equals("全屏模式")) {
			fullScreenButton.setImageResource(R.drawable.player_fullscreen);
			// 进入窗口
			setRequestedOrientation(1);
			button.setTag("窗口模式");
		}
	}

	/**
	 * Fills the title bar with the video label and makes its left button close the activity;
	 * onCreate later replaces the text if the intent carries a video name.
	 */
	private void initTitleBar() {
		titleLayout = (RelativeLayout) findViewById(R.id.video_detail_title_layout);
		titleText = (TextView) titleLayout.findViewById(R.id.title_name);
		titleText.setText(getResources().getString(R.string.video));
		ImageView leftButton = (ImageView) titleLayout.findViewById(R.id.left_button);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		initTitleBar();
		videoLayout = (RelativeLayout) findViewById(R.id.detail_video_view);
		LayoutParams videoLayoutParams = (LayoutParams) videoLayout.getLayoutParams();
		videoLayoutParams.width = screenWidth;
		// In window mode the video area takes 382/1000 of the screen height, e.g. 1920 px gives
		// 733 px.
		videoLayoutParams.height = (screenHeight * 382) / 1000;
		videoLayout.setLayoutParams(videoLayoutParams);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		bottomControls = (RelativeLayout) findViewById(R.id.video_bottom_button_layout);
		// Hidden until onPrepared shows it.
		bottomControls.setVisibility(View.GONE);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		playPauseButton = (ImageView) findViewById(R.id.button_play_and_pause);
		// Initial tags are playing state and window mode, matching the autostart in onPrepared and
		// a portrait start.
		playPauseButton.setTag("播放状态");
		fullScreenButton = (ImageView) findViewById(R.id.button_full_screen);
		fullScreenButton.setTag("窗口模式");
		timeText = (TextView) findViewById(R.id.textView_showTime);
		surfaceHolder = surfaceView.getHolder();
		// The push-buffers type matters only on older platforms; newer ones set it themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The callback hands a new surface to the player and releases the player when the surface
		// goes away.
		surfaceHolder.addCallback(new SurfaceCallback());
	}

	/**
	 * 调整到全屏的Surface大小
	 */
	private void adjustVideoSize() {
		LayoutParams surfacePrams = (LayoutParams) surfaceView.getLayoutParams();
		// Height follows the full-screen tag, not the actual orientation.
		if (fullScreenButton.getTag().toString().equals("全屏模式")) {
			surfacePrams.height = screenHeight;
		} else {
			surfacePrams.height = (screenHeight * 382) / 1000;
		}
		// Width is four thirds of the height whatever the video's own ratio, e.g. 733 px high
		// gives 977 px wide and 1080 gives 1440.
		surfacePrams.width = (surfacePrams.height * 4) / 3;// 比例调整
		surfaceView.setLayoutParams(surfacePrams);
	}

	/**
	 * 重新获取屏幕大小<br/>
	 * 常见于旋转屏幕后调用
	 */
	private void updateScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Reads the default display's pixels, so after a rotation width and height swap.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	/**
	 * 显示或隐藏控制面板
	 */
	private void toggleControls() {
		if (bottomControls.getVisibility() == View.VISIBLE) {
			bottomControls.setVisibility(View.INVISIBLE);
		} else {
			bottomControls.setVisibility(View.VISIBLE);
			// A hide queued earlier is dropped, so the panel stays three seconds from now.
			hideControlsHandler.removeMessages(1000);
			hideControlsHandler.sendEmptyMessageDelayed(1000, 3000);
		}
	}

	/**
	 * 开启进度条线程
	 */
	private void startProgressThread() {
		// The flag is set before the thread starts, so the loop's first check passes.
		progressRunning = true;
		progressThread = new Thread(progressRunnable);
		progressThread.start();
	}

	/**
	 * 停止进度条线程
	 */
	private void stopProgressThread() {
		if (progressThread != null) {
			progressRunning = false;
			// Only the reference is dropped; the thread itself ends when it next reads the cleared
			// flag.
			progressThread = null;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String formatTime(long time) {
		SimpleDateFormat formatter;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// From 60 minutes on the hour field is added.
		long timeInMins = time / (1000 * 60);
		// Under an hour shows minutes and seconds: 125000 ms is 2 minutes, so "02:05", while
		// 3725000 ms is 62 minutes, so "01:02:05".
		if (timeInMins >= 60) {
			formatter = new SimpleDateFormat("HH:mm:ss");
		} else {
			formatter = new SimpleDateFormat("mm:ss");
		}
		// Formatted in UTC so the duration is not shifted by the default time zone.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(calendar.getTime());
	}

	/**
	 * Builds a fresh player and registers every listener before prepareAsync, so the prepared,
	 * error, buffering and size callbacks reach this activity; it returns at once, and playback
	 * begins in onPrepared.
	 */
	public void preparePlayer() {

		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
		mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
		Uri uri = Uri.parse(videoPath);
		try {
			mediaPlayer.setDataSource(WebViewVideoActivity.this, uri);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			// Only a failure to set the source is caught here; preparation errors arrive later
			// through errorListener.
			e.printStackTrace();
			showToast("加载视频错误");
		}

	}

	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
			if (mediaPlayer != null) {
				// The player made in onResume is still preparing; onPrepared starts it and the
				// progress thread, so here it only gets the new surface.
				mediaPlayer.setDisplay(surfaceHolder);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
			if (mediaPlayer != null) {
				// The player is released with the surface; onResume then builds a fresh one
				// through preparePlayer.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private class SeekBarChangeListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Negative progress is ignored.
			if (progress >= 0) {
				if (fromUser) {
					// Only user drags seek; updates from the progress thread and onCompletion just
					// refresh the label, e.g. progress 65000 shows 01:05 before the slash.
					mediaPlayer.seekTo(progress);
				}
				timeText.setText(formatTime(progress) + "/" + durationText);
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
	 * 重写该方法，当手机的横竖屏发生改变的时候，调用该方法
	 */
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Screen size is read first, so both branches use the new orientation's width and height.
		updateScreenSize();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {// 如果是竖屏
			// 取消全屏
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// Clearing full screen and no-limits brings the status bar and title bar back, and the
			// video area returns to 382/1000 of the new height.
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			titleLayout.setVisibility(View.VISIBLE);
			adjustVideoSize(); // 调整viewVideo的大小

			LayoutParams videoLayoutParams = (LayoutParams) videoLayout.getLayoutParams();
			videoLayoutParams.width = screenWidth;
			videoLayoutParams.height = (screenHeight * 382) / 1000;
			videoLayout.setLayoutParams(videoLayoutParams);

		}
		// 如果是横屏显示全屏
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// Landscape hides the title bar and lets the video area cover the whole display.
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			titleLayout.setVisibility(View.GONE);
			adjustVideoSize(); // 调整viewVideo的大小

			LayoutParams videoLayoutParams = (LayoutParams) videoLayout.getLayoutParams();
			videoLayoutParams.width = screenWidth;
			videoLayoutParams.height = screenHeight;
			videoLayout.setLayoutParams(videoLayoutParams);

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_video);
		updateScreenSize(); // 初始化屏幕大小
		initViews();
		// The path is read here but used only when onResume calls preparePlayer, which runs after
		// onCreate.
		videoPath = getIntent().getStringExtra("videoPath");
		// The optional name replaces the label set in initTitleBar.
		if(getIntent().hasExtra("videoName")){
			titleText.setText(getIntent().getStringExtra("videoName"));
		}
	}

	/**
	 * 销毁页面
	 */
	protected void onDestroy() {
		super.onDestroy();
		// 退出页面的时候销毁该线程
		try {
			// Clears the progress loop flag before the player is stopped, released and nulled.
			stopProgressThread();
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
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
	 * 监听退出键
	 */
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean isback = false;
		switch (keyCoder) {
		// Back in full-screen mode returns to window mode and consumes the key; otherwise the
		// default back handling runs.
		case KeyEvent.KEYCODE_BACK:
			// 如果横屏的话首先进入竖屏
			if (fullScreenButton.getTag().equals("全屏模式")) {
				toggleFullScreen(fullScreenButton);
				return true;
			}
			break;
		}
		// 调用父类的该方法
		return isback ? true : super.onKeyDown(keyCoder, event);
	}

	/**
	 * 程序暂停的时候执行
	 */
	protected void onPause() {
		super.onPause();

		try {
			// The progress thread is stopped only if the player was playing when the activity
			// paused.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				stopProgressThread();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds nothing to the platform's restore, so the play position is not restored.
	 */
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
	}

	/**
	 * 程序继续的时候执行
	 */
	protected void onResume() {
		super.onResume();
		// A kept player, such as after a pause where the surface survived, restarts along with its
		// progress thread; without one a new player is prepared, as on first start or after
		// surfaceDestroyed released it.
		if (mediaPlayer != null) {
			startProgressThread();
			mediaPlayer.start();
		} else {
			preparePlayer();
		}
	}

	/**
	 * 保存当前的状态 ， 当应用程序不占前台并且内存不足时回收应用程序所以在重新调用该程序之前调用该方法回复应用程序的状态
	 */
	protected void onSaveInstanceState(Bundle outState) {
		// Saves only what the platform saves itself; no playback state is stored.
		super.onSaveInstanceState(outState);
	}

}
