/*
 * Shows a splash screen, then moves on to the guide page, the main page or a web page. initSplash
 * sets up the views, stores the version check, asks for popup ad data and builds
 * navigationHandler, then calls startSplash. startSplash reads the first-launch flag and calls
 * loadSplashFromDb, which either shows a cached splash row or clears the cache, and sets
 * BaseApplication.enabledFlag. A true flag starts a polling wait of up to 5 seconds; a false flag
 * waits for splashDuration. The skip button and both timers send message 1001 (guide) or 1000
 * (main or full-screen ad), and navigationSent stops repeat sends.
 */
package net.velnetro.lndspd.app.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.PopupAdInfo;
import net.velnetro.lndspd.app.beans.SplashesInfoBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.http.HttpApplicationHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.AppHelper;
import net.velnetro.lndspd.app.utils.BitmapHelper;
import net.velnetro.lndspd.app.utils.DataBaseHelper;
import net.velnetro.lndspd.app.utils.FileUtils;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

public class SplashActivity extends Activity {
	private ImageView splashImageView = null;
	private ImageView bottomImageView = null;
	private Timer timer = null;
	private String linkUrl = "";
	/**
	 * Display time in milliseconds used by scheduleSplashTimeout; a cached row's duration replaces
	 * it, and a value that fails to parse falls back to 1000.
	 */
	private long splashDuration = 1000;
	private Button skipButton = null;
	boolean firstIn = false;
	private DbUtils dbUtils = null;
	private Bitmap splashBitmap = null;
	private Bitmap backgroundBitmap = null;
	/**
	 * Set in initSplash; the polling task measures its 5 second limit from this moment.
	 */
	private long resumeTime = 0L;
	private long currentTime = 0L;
	/**
	 * Loop condition of the polling task in startSplash; the splash click, scheduleSplashTimeout
	 * and onDestroy clear it so the loop exits.
	 */
	private boolean keepWaiting = true;
	private SplashDownloadCompleteReceiver downloadReceiver = null;
	/**
	 * Cleared by the receiver on its first usable broadcast, so only one downloaded image replaces
	 * the splash per activity.
	 */
	private boolean canUpdateSplash = true;

	/**
	 * 每次安装新的版本，需要刷新firstIn字段(更新后的第一次启动展示启动引导页)
	 */
	private void checkVersionChange() {
		// 将SharePeference中记录的字段与当前版本的versionCode进行比较，
		// 若不同，则表示是第一次安装新版本。此时需要刷新SharePeference中的firstIn字段
		PackageInfo packageInfo = AppHelper.getPackageInfo(this);
		int versionCode = packageInfo.versionCode;
		SharedPreferences sharedPreferences = getSharedPreferences(
				"versionInfo", MODE_PRIVATE);
		int sharedVersionCode = sharedPreferences.getInt("versionCode", 0);

		// The stored code is 0 before anything is saved, so the first run after install also takes
		// this branch and marks the guide as due.
		if (versionCode != sharedVersionCode) {
			SharedPreferences sharedPreference = getSharedPreferences(
					"AppFirstIn", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreference.edit();
			editor.putBoolean("isFirstIn", true);
			editor.commit();

			// 记录当前版本号
			SharedPreferences versionSharedPrint = getSharedPreferences(
					"versionInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor2 = versionSharedPrint.edit();
			editor2.putInt("versionCode", packageInfo.versionCode);
			editor2.commit();
		}
	}

	private Handler navigationHandler = null;
	private boolean navigationSent = false;
	/**
	 * Acts only when a link was loaded with the splash image. The timer is cancelled and
	 * keepWaiting cleared first, so the polling task cannot also navigate. Links starting with
	 * lndspd: go to MainActivity as a scheme extra; any other link opens WebviewActivity with type
	 * 1007.
	 */
	private View.OnClickListener splashClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(linkUrl)) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				keepWaiting = false;
				if (linkUrl.startsWith("lndspd:")) {
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					intent.putExtra("scheme", linkUrl);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SplashActivity.this,
							WebviewActivity.class);
					intent.putExtra("type", 1007);
					intent.putExtra("url", linkUrl);
					startActivity(intent);
				}
				finish();
			}
		}
	};

	/**
	 * Does not cancel the timer; the timer tasks check navigationSent, so they send nothing once
	 * this has sent a message.
	 */
	private View.OnClickListener skipClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (firstIn) {
				if (!navigationSent && navigationHandler != null) {
					navigationHandler
							.sendEmptyMessage(1001);
					navigationSent = true;
				}
			} else {
				if (!navigationSent && navigationHandler != null) {
					navigationHandler
							.sendEmptyMessage(1000);
					navigationSent = true;
				}
			}
		}
	};

	/**
	 * Replaces any running timer with a one-shot task that navigates after splashDuration.
	 * Clearing keepWaiting also ends a polling loop still held by the old timer.
	 */
	@SuppressWarnings("deprecation")
	private void scheduleSplashTimeout() {
		// 计时器处理，当等待时间过长，执行页面跳转
		if (timer != null) {
			timer.cancel();
			keepWaiting = false;
			timer = null;
		}

		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (navigationHandler != null) {
					if (firstIn) {
						if (!navigationSent) {
							navigationHandler
									.sendEmptyMessage(1001);
							navigationSent = true;
						}
					} else {
						if (!navigationSent) {
							navigationHandler
									.sendEmptyMessage(1000);
							navigationSent = true;
						}
					}
				}
			}
		}, splashDuration);
	}

	/**
	 * The stored date is a yyMMdd day stamp. On a new day, or on first run when the stored date is
	 * empty, it resets the launch count, deletes all cached rows and the image folder, and sets
	 * enabledFlag true. Otherwise it rotates through cached rows by launch count. Every branch
	 * except a DbException ends in applySplashFlag.
	 */
	private void loadSplashFromDb() {
		try {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"launchApplicaton", MODE_PRIVATE);
			// 启动次数
			int launch = sharedPreferences.getInt("launch", 0);
			// 记录启动日期
			String date = sharedPreferences.getString("date", "");
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String currentDate = new SimpleDateFormat("yyMMdd").format(new Date());
			if (!date.equals(currentDate)) {
				editor.putString("date",
						new SimpleDateFormat("yyMMdd").format(new Date()));
				editor.putInt("launch", 0);
				editor.commit();
				// 需要删除表SplashesInfoBean的所有数据(过期)
				dbUtils.deleteAll(SplashesInfoBean.class);
				// 并删除对应路径文件夹下对应的启动图片
				String rootDir = Environment
						.getExternalStorageDirectory().toString();
				String splashesImageDir = rootDir + "/lnds/splashesImage/";
				FileUtils.deleteDirectory(splashesImageDir);
				// 图片显示
				splashImageView.setBackgroundResource(0);
				BaseApplication.enabledFlag = true;
				// 发送请求，加载启动页
				applySplashFlag();
			} else {
				dbUtils.createTableIfNotExist(SplashesInfoBean.class);
				List<SplashesInfoBean> dbList = dbUtils
						.findAll(SplashesInfoBean.class);
				// An empty table is treated like a new day, except that rows and files are left in
				// place.
				if (dbList.size() != 0) {

					// Rotation by count: with 3 rows and launch 4, row 4 % 3 = 1 is shown, and
					// launch is then stored as 5.
					SplashesInfoBean splashesInfoBean = dbList
							.get(launch % dbList.size());
					if (!TextUtils.isEmpty(splashesInfoBean.getDuration())) {
						try {
							splashDuration = Long.parseLong(splashesInfoBean
									.getDuration());
						} catch (Exception e) {
							splashDuration = 1000;
						}
					}

					String path = splashesInfoBean.getPath();
					File file = new File(path);
					if (file.exists()) {
						// Height is capped at 84 percent of the screen; for a 1920 pixel screen,
						// 84 * 1920 / 100 = 1612 in integer division.
						splashBitmap = BitmapHelper.decodeFileScaled(path,
								Constants.screenWidth, (84 * Constants.screenHeight) / 100);
						splashImageView.setImageBitmap(splashBitmap);
						linkUrl = splashesInfoBean.getLink();
						++launch;
						editor.putInt("launch", launch);
						editor.commit();
						// False marks that a cached image is on screen, so startSplash uses the
						// fixed splashDuration and the download receiver ignores broadcasts.
						BaseApplication.enabledFlag = false;
						// 发送请求，加载启动页
						applySplashFlag();
					} else {
						// The row points to a missing file, so the rotation restarts at 0 and the
						// flag asks for new splash data.
						splashImageView.setBackgroundResource(0);
						editor.putInt("launch", 0);
						editor.commit();
						BaseApplication.enabledFlag = true;
						// 发送请求，加载启动页
						applySplashFlag();
					}
				} else {
					splashImageView.setBackgroundResource(0);
					editor.putInt("launch", 0);
					editor.commit();
					BaseApplication.enabledFlag = true;
					// 发送请求，加载启动页
					applySplashFlag();
				}
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 加载启动页
	 */
	private void applySplashFlag() {
		// 发送接口请求
		BaseApplication.sendHttpRequest(BaseApplication.enabledFlag);
	}

	/**
	 * 启动页开始计时
	 */
	protected void startSplash() {
		// 判断是否是第一次
		SharedPreferences sharedPreference = getSharedPreferences("AppFirstIn",
				MODE_PRIVATE);
		// A missing key counts as a first launch, so the guide also shows when checkVersionChange
		// has not stored a flag.
		firstIn = sharedPreference.getBoolean("isFirstIn", true);
		// 从数据库加载
		loadSplashFromDb();
		// 广告加载逻辑
		if (BaseApplication.enabledFlag) {
			// 最长等待5秒后跳转
			timer = new Timer();
			// Wakes every second until at least 5000 ms have passed since resumeTime. For example,
			// if resumeTime was just set, the send happens after about five one-second sleeps. It
			// then sends once unless a click has already navigated, and clears keepWaiting to end
			// the loop.
			timer.schedule(new TimerTask() {
				public void run() {
					while (keepWaiting) {
						try {
							currentTime = System.currentTimeMillis();
							if (!(currentTime - resumeTime >= 5000)) {
								Thread.sleep(1000);
								continue;
							}
							if (navigationHandler != null) {
								if (firstIn) {
									if (keepWaiting && !navigationSent) {
										navigationHandler
												.sendEmptyMessage(1001);
										navigationSent = true;
									}
								} else {
									if (keepWaiting && !navigationSent) {
										navigationHandler
												.sendEmptyMessage(1000);
										navigationSent = true;
									}
								}
							}
							keepWaiting = false;
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}, 0);
		} else {
			// A cached image is showing, so the wait uses that row's duration instead of the 5
			// second poll.
			scheduleSplashTimeout();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar so the splash fills the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		initSplash();
	}

	/**
	 * Clearing keepWaiting and nulling navigationHandler stops a pending timer task from starting
	 * a page after the activity is gone, because the tasks check the handler for null first.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (splashBitmap != null && !splashBitmap.isRecycled()) {
			splashBitmap.recycle();
		}
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
		}
		if (linkUrl != null) {
			linkUrl = null;
		}
		keepWaiting = false;

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (navigationHandler != null) {
			navigationHandler = null;
		}

		if (splashImageView != null) {
			splashImageView = null;
		}
		if (bottomImageView != null) {
			bottomImageView = null;
		}

		if (skipButton != null) {
			skipButton = null;
		}

		if (dbUtils != null) {
			dbUtils = null;
		}

		// Pairs with the registration at the end of initSplash.
		unregisterReceiver(downloadReceiver);
	}

	// 监听返回按钮处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back means the user can leave the splash only through a click, skip or
		// timeout.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;// return true;拦截事件传递
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	private void initSplash() {
		// Taken before any loading, so time spent decoding and querying counts toward the 5 second
		// limit.
		resumeTime = System.currentTimeMillis();
		splashImageView = (ImageView) findViewById(R.id.splash_imageview);
		bottomImageView = (ImageView) findViewById(R.id.bottom_imageview);
		splashImageView.setOnClickListener(splashClickListener);
		skipButton = (Button) findViewById(R.id.skip_button);
		skipButton.setOnClickListener(skipClickListener);

		// 获取屏幕分辨率
		UiUtils.measureScreen(this);

		// 加载背景图片
		backgroundBitmap = BitmapHelper.loadScaledResource(getResources(),
				R.drawable.splash_background, Constants.screenWidth / 2);
		bottomImageView.setImageBitmap(backgroundBitmap);

		/** 确认数据库是否存在 */
		dbUtils = DbUtils.create(this);

		// 判断是否有改动，第一次启动向导页
		checkVersionChange();

		// 请求广告弹窗数据
		HttpApplicationHelper.getInstance().loadPopupAd("SplashActivity", this,
				new HttpUICallback() {
					@Override
					public void success(String d, int typeSign) {
						try {
							// The result is stored globally and read by navigationHandler; it
							// affects navigation only if it arrives before the message is handled.
							PopupAdInfo popupAdInfo = (PopupAdInfo) JSONConvertHelper
									.parseJson(d, PopupAdInfo.class);
							Constants.popupAdInfo = popupAdInfo;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failure(int errCode, String errDesc) {
					}

					@Override
					public void exception(String error) {
					}

					@Override
					public void dataEmpty(int typeSign) {
					}
				});

		// 页面跳转处理
		navigationHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The guide path drops the user table before opening GuideActivity; every other
				// message goes to the full-screen ad web page (type 1013) or to MainActivity.
				if (msg.what == 1001) {
					DataBaseHelper.dropUserTable(SplashActivity.this);
					startActivity(new Intent(SplashActivity.this, GuideActivity.class));
					finish();
					return;
				}
				// 全屏广告
				if (Constants.popupAdInfo != null
						&& "full".equals(Constants.popupAdInfo.getPopupType())) {
					Intent intent = new Intent(getApplicationContext(),
							WebviewActivity.class);
					intent.putExtra("type", 1013);
					intent.putExtra("url", Constants.popupAdInfo.getLink());
					startActivity(intent);
				} else {
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		};

		// 开始计时
		startSplash();

		IntentFilter intentFilter = new IntentFilter();
		downloadReceiver = new SplashDownloadCompleteReceiver();
		intentFilter.addAction("DOWNLOAD_COMPLETE_ACTION");
		// From API 33 the non-exported flag keeps the receiver to this app's own broadcasts; older
		// versions rely on a permission string for the same purpose.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(downloadReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(downloadReceiver, intentFilter, Constants.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}

		// 关闭默认的Activity停留时间统计
		MobclickAgent.openActivityDurationTrack(false);
		// 同步远程配置
		MobclickAgent.updateOnlineConfig(this);
		// Runs after the analytics online configuration has been requested.
		AnalyticsConfig.enableEncrypt(true);
	}

	/**
	 * Handles download completion only while the view still exists, only the first time, and only
	 * when no cached image was shown (enabledFlag true). It shows the file from the broadcast
	 * path, adopts its link, and stores count + 1 as the launch count, so count 0 becomes 1.
	 */
	public class SplashDownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (splashImageView != null && canUpdateSplash
					&& BaseApplication.enabledFlag) {
				String path = intent.getStringExtra("path");
				int launch = intent.getIntExtra("count", 0);
				if (!TextUtils.isEmpty(path)) {
					canUpdateSplash = false;
					File file = new File(path);
					if (file.exists()) {
						++launch;
						splashBitmap = BitmapHelper.decodeFileScaled(path,
								Constants.screenWidth, (84 * Constants.screenHeight) / 100);
						splashImageView.setImageBitmap(splashBitmap);
						linkUrl = intent.getStringExtra("link");
						SharedPreferences sharedPreferences = getSharedPreferences(
								"launchApplicaton", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("launch", launch);
						editor.commit();
					}
				}
			}
		}

	}

}
