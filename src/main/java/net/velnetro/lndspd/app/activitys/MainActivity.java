/*
 * Hosts the app's five-tab main screen: it builds the bottom tab bar and five fragments, and moves
 * between them by hiding every fragment and showing or adding the chosen one. The currentTab field
 * drives both the tab highlight and the back-key and touch routing. At startup it also records
 * screen metrics, makes sure the cache table has a row, starts location updates, and requests job,
 * city-code and app-version data. On each resume it reads intent extras or a "lndspd" link to open
 * a tab, a news item, a mall page or an in-app link. It removes each extra once handled, so a
 * later resume does not repeat the action.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;
import com.umeng.analytics.MobclickAgent;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.AppVersionBean;
import net.velnetro.lndspd.app.beans.CacheDataBean;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.broadcast.BroadcastConstants;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.fragments.CircleFragment;
import net.velnetro.lndspd.app.fragments.HomeFragment;
import net.velnetro.lndspd.app.fragments.InteractionFragment;
import net.velnetro.lndspd.app.fragments.MallFragment;
import net.velnetro.lndspd.app.fragments.VideoFragment;
import net.velnetro.lndspd.app.http.HttpApplicationHelper;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.interfaces.ListenerManager;
import net.velnetro.lndspd.app.interfaces.UpdateUIListener;
import net.velnetro.lndspd.app.utils.AppHelper;
import net.velnetro.lndspd.app.utils.DownApkUtils;
import net.velnetro.lndspd.app.utils.LocationHelper;
import net.velnetro.lndspd.app.utils.ResourcesHelper;
import net.velnetro.lndspd.app.utils.WebViewHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.UpdateVersionDialog;

/**
 * Bottom tab indices 0 to 4 map one-to-one onto the fragments array, the tab layouts and the cases
 * of updateTabSelection.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only when it still points to this activity. This
     * lets other code reach the live screen, for example to call setFullScreen.
     */
    public static MainActivity instance = null;
    /**
     * Created once in initFragments; position i always holds the fragment for tab i, and
     * showFragment relies on all five entries being non-null.
     */
    public Fragment[] fragments;
    private FragmentManager fragmentManager;
    /**
     * Holds the uncommitted transaction that initFragments opens to add the home fragment, until
     * onCreate commits it; showFragment later replaces it with each new tab transaction.
     */
    private FragmentTransaction fragmentTransaction;

    // view
    private LinearLayout bottomButtonLayout;
    /**
     * Hidden together with bottomButtonLayout in landscape and in full screen, and shown again in
     * portrait.
     */
    private View bottomDividerView;

    /**
     * Each tab has a clickable layout plus an image and a text whose selected state
     * updateTabSelection sets, so exactly one pair is selected at a time.
     */
    private LinearLayout bottomHomeLayout;
    private ImageView bottomHomeImageView;
    private TextView bottomHomeTextView;
    private LinearLayout bottomVideoLayout;
    private ImageView bottomVideoImageView;
    private TextView bottomVideoTextView;
    private LinearLayout bottomInteractionLayout;
    private ImageView bottomInteractionImageView;
    private TextView bottomInteractionTextView;
    private LinearLayout bottomCommunityLayout;
    private ImageView bottomCommunityImageView;
    private TextView bottomCommunityTextView;
    private LinearLayout bottomPersonalLayout;
    private ImageView bottomPersonalImageView;
    private TextView bottomPersonalTextView;

    /**
     * last keydown time
     */
    private long lastBackPressTime = 0;

    /**
     * current tab index(0-首页, 1-视频, 2-互动, 3-社区, 4-商城)
     */
    private int currentTab = 0;

    /**
     * Re-read from getIntent in onResume, so it reflects the latest intent delivered through
     * onNewIntent.
     */
    private Intent launchIntent = null;
    /**
     * Kept as a field so the dialog's own click listener can dismiss it before the download
     * starts.
     */
    private UpdateVersionDialog updateDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Assigned right after the layout is set, so code holding the static reference can use the
        // activity's views.
        MainActivity.instance = this;

        // Stored in static fields so other code can read density and pixel size without a Context;
        // for example, a density of 3.0 on a 1080x1920 display stores 3.0, 1920 and 1080.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 为方便获取，保存起来
        Constants.screenDensity = dm.density;
        Constants.screenHeight = dm.heightPixels;
        Constants.screenWidth = dm.widthPixels;

        // Runs before any view or fragment exists, so the cache row is in place before fragments
        // load.
        ensureCacheRow();

        // Views must be bound before initFragments and updateTabSelection, which set the selected
        // state on these widgets.
        initViews();
        initFragments();

        launchIntent = getIntent();
        // The home fragment is committed and highlighted only when no fragmentLabel extra is
        // present. When the extra is there, the pending transaction stays uncommitted here and
        // onResume chooses the tab instead.
        if (launchIntent == null || (launchIntent != null && !launchIntent.hasExtra("fragmentLabel"))) { // 默认选择
            fragmentTransaction.commit();
            updateTabSelection(0);
        }

        // Lets other code switch tabs by index. The index is stored in currentTab first, so
        // back-key and touch routing follow the new tab.
        ListenerManager.addUpdateUIListener(new UpdateUIListener() { // 添加监听
            @Override
            public void onUpdateUI(int i) {
                currentTab = i;
                switchTab(currentTab);
            }
        });

        HttpApplicationHelper.getInstance().loadJobInfo("MainActivity");
        HttpApplicationHelper.getInstance().loadCityCodes("MainActivity", this, null);

        // 加载BaseApplication.faceListInfo
        BaseApplication.faceListInfo = ResourcesHelper.loadFaceList(this, "face/qq/face_qq.json");

        // 请求位置
        if (BaseApplication.locationService != null) {
            // Registered before start so the first fix reaches locationListener; onDestroy
            // unregisters the same listener object.
            BaseApplication.locationService.registerListener(locationListener);
            BaseApplication.locationService.start();
            // Set to 0 here; locationListener later changes it to 1 or -1 when a result arrives.
            LocationHelper.locationState = 0;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is intentionally not saved
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume, which runs after this, reads the new extras
        // through getIntent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        launchIntent = getIntent();
        // Only the "InteractionFragment" label is acted on. The extra is removed after the switch,
        // so returning to this screen later keeps the user's current tab.
        if (launchIntent != null && launchIntent.hasExtra("fragmentLabel")) {
            if ("InteractionFragment".equals(launchIntent.getStringExtra("fragmentLabel"))) {
                currentTab = 2;
                switchTab(currentTab);
                launchIntent.removeExtra("fragmentLabel");
            }
        } else if (launchIntent.hasExtra("infotype") && launchIntent.hasExtra("infovalue")) {
            String type = launchIntent.getStringExtra("infotype");
            String value = launchIntent.getStringExtra("infovalue");
            if (launchIntent.getStringExtra("messagetype").equals("news")) {
                if (type.equals("info")) {
                    openNewsDetail(this, value);
                } else if (type.equals("link")) {
                    // A "link" news message opens the URL in WebviewActivity with type code 1010;
                    // mall activity messages use 1016.
                    Intent it = new Intent(MainActivity.this, WebviewActivity.class);
                    it.putExtra("type", 1010);
                    it.putExtra("url", value);
                    startActivity(it);
                }
            } else if (launchIntent.getStringExtra("messagetype").equals("mall")) {
                if (type.equals("1")) { // 商城系統消息
                    Intent it = new Intent(MainActivity.this, MessageCenterSystemActivity.class);
                    startActivity(it);
                } else if (type.equals("2")) { // 商城活动消息
                    Intent it = new Intent(MainActivity.this, WebviewActivity.class);
                    it.putExtra("type", 1016);
                    it.putExtra("url", value);
                    startActivity(it);
                } else if (type.equals("3")) { // 商城产品消息
                    Intent it = new Intent(MainActivity.this, CommodityActivity.class);
                    it.putExtra("productid", value);
                    startActivity(it);
                }
            }
            // Both extras are removed even when no branch matched, so the same message is never
            // handled twice.
            launchIntent.removeExtra("infotype");
            launchIntent.removeExtra("infovalue");
        }

        // 处理自定义的Scheme
        Intent it = getIntent();
        if (it != null) {
            // A link arrives either as intent data with the "lndspd" scheme or as a "scheme"
            // string extra starting with "lndspd:". Each is cleared after opening, so later
            // resumes do not reopen it.
            if (!TextUtils.isEmpty(it.getScheme()) && "lndspd".equals(it.getScheme()) && it.getData() != null) {
                WebViewHelper.openAppLink(this, it.getDataString());
                it.setData(null);
            } else if (it.hasExtra("scheme")) {
                if (!TextUtils.isEmpty(it.getStringExtra("scheme"))
                        && it.getStringExtra("scheme").startsWith("lndspd:")) {
                    WebViewHelper.openAppLink(this, it.getStringExtra("scheme"));
                    it.removeExtra("scheme");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Called with the same "MainActivity" tag passed to the HTTP helpers in this class.
        OkHttpUtils.a().a("MainActivity");

        super.onDestroy();
        // A newer MainActivity may already have replaced the static reference, so only this
        // activity's own reference is cleared.
        if (instance == this) {
            instance = null;
        }
        // 停止locationService
        if (BaseApplication.locationService != null) {
            // Stops location updates started in onCreate; the listener is removed first so no
            // result arrives after the screen is gone.
            BaseApplication.locationService.unregisterListener(locationListener);
            BaseApplication.locationService.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first down event of the back key; key repeats and other keys go to the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // processing key back
            if (currentTab == 0 && fragments[currentTab] instanceof HomeFragment) {
                // On the home and video tabs the fragment gets the back press first. exitApp runs
                // only when the fragment reports it did not consume the press.
                if (!((HomeFragment) fragments[currentTab]).handleKeyEvent(keyCode, event)) {
                    exitApp();
                }
                return true;
            } else if (currentTab == 1 && fragments[currentTab] instanceof VideoFragment) {
                if (!((VideoFragment) fragments[currentTab]).handleBackKey(keyCode, event)) {
                    exitApp();
                }
                return true;
            } else {
                exitApp();
            }
            // The back key is always consumed on the remaining tabs, so the activity is never
            // closed by the default back behavior.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On the video tab the fragment can claim a touch before any view sees it; returning true
        // stops normal dispatch for that event.
        if (currentTab == 1 && fragments[currentTab] instanceof VideoFragment) {
            if (((VideoFragment) fragments[currentTab]).shouldInterceptTouch(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles orientation changes itself. The tab
        // bar is hidden in landscape, and other orientation values leave visibility unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomDividerView.setVisibility(View.VISIBLE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomButtonLayout.setVisibility(View.GONE);
            bottomDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes sure the cache table exists and holds at least one row
     */
    private void ensureCacheRow() {
        // Creates the table if it is missing, then inserts one default row only when the table is
        // empty, so repeated launches never add duplicates.
        DbUtils db = DbUtils.create(this);
        try {
            db.createTableIfNotExist(CacheDataBean.class);
            if (db.findAll(CacheDataBean.class).size() <= 0) {
                CacheDataBean cacheDataBean = new CacheDataBean();
                db.save(cacheDataBean);
            }
        } catch (DbException e) {
            // A database error is printed and ignored, so startup goes on without the cache row.
            e.printStackTrace();
        }
    }

    /**
     * 打開新聞詳情
     *
     * @param context context
     * @param newsId  newsId
     */
    private void openNewsDetail(final Context context, final String newsId) {
        // Fetches the news item asynchronously; empty, exception and failure callbacks do nothing,
        // so only a successful response opens a screen.
        HttpInfoHelper.getInstance().getInfo("MainActivity", context, newsId, new HttpUICallback() {
            @Override
            public void dataEmpty(int where) {

            }

            @Override
            public void exception(String info) {

            }

            @Override
            public void failure(int code, String mess) {

            }

            // Parses the response into HomeBean and opens NewsDetailActivity with its permalink
            // and the requested id. A parse error is printed and nothing opens.
            @Override
            public void success(String result, int where) {
                try {
                    HomeBean homeBean = JSONConvertHelper.parseJson(result, HomeBean.class);
                    Intent in = new Intent(context, NewsDetailActivity.class);
                    in.putExtra("url", homeBean.getPermaLink());
                    in.putExtra("infoId", newsId);
                    // disableComment is added only for items with video info and a non-empty
                    // value, so plain news carries no such extra.
                    if (homeBean.getVideoInfo() != null) {
                        if (!TextUtils.isEmpty(homeBean.getVideoInfo().getDisableComment())) {
                            in.putExtra("disableComment", homeBean.getVideoInfo().getDisableComment());
                        }
                    }
                    context.startActivity(in);
                } catch (JSONConvertException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the dialog text from the version, the size in megabytes and the change log. Only the
     * confirm button has a listener here.
     */
    private void showUpdateDialog(final String link, String size, String log, String version) {
        updateDialog = new UpdateVersionDialog(MainActivity.this, R.style.CustomDialog,
                "发现新版本：" + version + "\n" + "新版本大小：" + size + "M", "更新内容:\n" + log,
                "立即更新", "以后再说", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the package at link is downloaded as
                // "lndspd.apk".
                updateDialog.dismiss();
                DownApkUtils.getInstance().download(MainActivity.this, link, "", "lndspd.apk", true);
            }
        }, null);

        updateDialog.show();

    }

    private void initViews() {
        bottomButtonLayout = (LinearLayout) findViewById(R.id.bottom_button_layout);
        bottomDividerView = findViewById(R.id.bottom_button_divider_view);
        bottomHomeLayout = (LinearLayout) findViewById(R.id.bottom_home_layout);
        bottomHomeImageView = (ImageView) findViewById(R.id.bottom_home_imageview);
        bottomHomeTextView = (TextView) findViewById(R.id.bottom_home_textview);
        bottomVideoLayout = (LinearLayout) findViewById(R.id.bottom_video_layout);
        bottomVideoImageView = (ImageView) findViewById(R.id.bottom_video_imageview);
        bottomVideoTextView = (TextView) findViewById(R.id.bottom_video_textview);
        bottomInteractionLayout = (LinearLayout) findViewById(R.id.bottom_interaction_layout);
        bottomInteractionImageView = (ImageView) findViewById(R.id.bottom_interaction_imageview);
        bottomInteractionTextView = (TextView) findViewById(R.id.bottom_interaction_textview);
        bottomCommunityLayout = (LinearLayout) findViewById(R.id.bottom_community_layout);
        bottomCommunityImageView = (ImageView) findViewById(R.id.bottom_community_imageview);
        bottomCommunityTextView = (TextView) findViewById(R.id.bottom_community_textview);
        bottomPersonalLayout = (LinearLayout) findViewById(R.id.bottom_personal_layout);
        bottomPersonalImageView = (ImageView) findViewById(R.id.bottom_personal_imageview);
        bottomPersonalTextView = (TextView) findViewById(R.id.bottom_personal_textview);

        // Each tab listener ignores a tap on the tab already shown, so reselecting a tab never
        // re-runs the fragment transaction.
        bottomHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 0) {
                    currentTab = 0;
                    switchTab(currentTab);
                }
            }
        });
        bottomVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 != currentTab) {
                    currentTab = 1;
                    switchTab(currentTab);
                }
            }
        });
        bottomInteractionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 != currentTab) {
                    currentTab = 2;
                    switchTab(currentTab);
                }
            }
        });
        bottomCommunityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (3 != currentTab) {
                    currentTab = 3;
                    switchTab(currentTab);
                }
            }
        });
        bottomPersonalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (4 != currentTab) {
                    currentTab = 4;
                    switchTab(currentTab);
                }
            }
        });

        // 请求版本更新
        HttpApplicationHelper.getInstance().loadAppVersion("MainActivity", this, Integer.parseInt(AppHelper.getVersionCode(this)), new HttpUICallback() {
            @Override
            public void dataEmpty(int where) {

            }

            @Override
            public void exception(String info) {

            }

            @Override
            public void failure(int code, String mess) {

            }

            @Override
            public void success(String result, int tag) {
                // The response is parsed with Gson. The update dialog appears only when the result
                // reports checkResult false, includes version info and has a download link.
                AppVersionBean bean = new Gson().fromJson(result, AppVersionBean.class);
                if (bean != null) {
                    if (!bean.isCheckResult() && bean.getVersionInfo() != null) {
                        String size = "";
                        String log = "";
                        String version = "";
                        // Missing size, log or version leave empty strings in the dialog text
                        // rather than blocking it; only an empty link prevents the dialog.
                        if (!TextUtils.isEmpty(bean.getVersionInfo().getSize() + ""))
                            size = bean.getVersionInfo().getSize() + "";
                        if (!TextUtils.isEmpty(bean.getVersionInfo().getLog()))
                            log = bean.getVersionInfo().getLog() + "";
                        if (!TextUtils.isEmpty(bean.getVersionInfo().getVersion()))
                            version = bean.getVersionInfo().getVersion() + "";
                        if (!TextUtils.isEmpty(bean.getVersionInfo().getLink())) {
                            showUpdateDialog(bean.getVersionInfo().getLink(), size, log, version);
                        }
                    }
                }
            }
        });
    }

    /**
     * switch to the given tab
     *
     * @param index index
     */
    private void switchTab(int index) {
        // The highlight is updated before the fragment transaction. An index outside 0 to 4
        // changes no highlight, and its array error in showFragment is caught and printed.
        updateTabSelection(index);
        showFragment(index);
    }

    private void initFragments() {
        // All five fragments are created up front, but only the home fragment is added now; the
        // rest are added the first time showFragment selects them.
        fragments = new Fragment[5];
        fragmentManager = getSupportFragmentManager();
        fragments[0] = new HomeFragment();
        fragments[1] = new VideoFragment();
        fragments[2] = new InteractionFragment();
        fragments[3] = new CircleFragment();
        fragments[4] = new MallFragment();
        // The transaction is begun and the home fragment added, but not committed; onCreate
        // commits it on the default path.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragments[0]);
    }

    /**
     * update bottom tab
     *
     * @param index index
     */
    private void updateTabSelection(int index) {
        // Every case sets all ten widgets, so the previously selected tab is always cleared,
        // whichever it was.
        switch (index) {
            case 0:
                bottomHomeImageView.setSelected(true);
                bottomHomeTextView.setSelected(true);
                bottomVideoImageView.setSelected(false);
                bottomVideoTextView.setSelected(false);
                bottomInteractionImageView.setSelected(false);
                bottomInteractionTextView.setSelected(false);
                bottomCommunityImageView.setSelected(false);
                bottomCommunityTextView.setSelected(false);
                bottomPersonalImageView.setSelected(false);
                bottomPersonalTextView.setSelected(false);
                break;
            case 1:
                bottomHomeImageView.setSelected(false);
                bottomHomeTextView.setSelected(false);
                bottomVideoImageView.setSelected(true);
                bottomVideoTextView.setSelected(true);
                bottomInteractionImageView.setSelected(false);
                bottomInteractionTextView.setSelected(false);
                bottomCommunityImageView.setSelected(false);
                bottomCommunityTextView.setSelected(false);
                bottomPersonalImageView.setSelected(false);
                bottomPersonalTextView.setSelected(false);
                break;
            case 2:
                bottomHomeImageView.setSelected(false);
                bottomHomeTextView.setSelected(false);
                bottomVideoImageView.setSelected(false);
                bottomVideoTextView.setSelected(false);
                bottomInteractionImageView.setSelected(true);
                bottomInteractionTextView.setSelected(true);
                bottomCommunityImageView.setSelected(false);
                bottomCommunityTextView.setSelected(false);
                bottomPersonalImageView.setSelected(false);
                bottomPersonalTextView.setSelected(false);
                break;
            case 3:
                bottomHomeImageView.setSelected(false);
                bottomHomeTextView.setSelected(false);
                bottomVideoImageView.setSelected(false);
                bottomVideoTextView.setSelected(false);
                bottomInteractionImageView.setSelected(false);
                bottomInteractionTextView.setSelected(false);
                bottomCommunityImageView.setSelected(true);
                bottomCommunityTextView.setSelected(true);
                bottomPersonalImageView.setSelected(false);
                bottomPersonalTextView.setSelected(false);
                break;
            case 4:
                bottomHomeImageView.setSelected(false);
                bottomHomeTextView.setSelected(false);
                bottomVideoImageView.setSelected(false);
                bottomVideoTextView.setSelected(false);
                bottomInteractionImageView.setSelected(false);
                bottomInteractionTextView.setSelected(false);
                bottomCommunityImageView.setSelected(false);
                bottomCommunityTextView.setSelected(false);
                bottomPersonalImageView.setSelected(true);
                bottomPersonalTextView.setSelected(true);
                break;
        }
    }

    private void exitApp() {
        // Back must be pressed twice within 2000 ms to exit. For example, a press at 10000 ms
        // after a start value of 0 shows the hint and stores 10000; a press at 11500 (1500 apart)
        // exits; a press at 13000 (3000 apart) only shows the hint again.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            showToast(getResources().getString(R.string.exit_application_hint));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // The analytics session is closed before System.exit ends the whole process.
            MainActivity.this.finish();
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        }
    }

    private void showFragment(int pos) {
        try {
            // Hides all five fragments in one transaction and then shows the chosen one, so only
            // one is visible whichever tab was shown before.
            fragmentTransaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4]);
            // A fragment is added to the container the first time it is chosen and only shown
            // afterwards, which keeps its state between tab switches.
            if (fragments[pos].isAdded()) {
                fragmentTransaction.show(fragments[pos]).commitAllowingStateLoss();
            } else {
                fragmentTransaction.add(R.id.fragment_container, fragments[pos]).show(fragments[pos]).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any failure, such as an index outside the array, is printed and leaves the current
            // fragment display unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Index 1 leaves full screen and restores the tab bar; index 2 enters full screen and hides
     * it; any other value changes nothing.
     */
    public void setFullScreen(int index) {
        if (index == 1) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Clears only the FLAG_FULLSCREEN bit and keeps the other window flags, the reverse of
            // the OR used for index 2.
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attributes);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomDividerView.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attributes);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            bottomButtonLayout.setVisibility(View.GONE);
            bottomDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Reports each location result through LocationHelper's static fields and then a broadcast, so
     * other screens can read the outcome.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A result with no city or city code counts as a failure (-1), and the previous
            // lastLocation is kept.
            if (location == null || TextUtils.isEmpty(location.getCity()) || TextUtils.isEmpty(location.getCityCode())) {
                LocationHelper.locationState = -1;
            } else {
                // GPS, offline and network fixes set the state to 1; every other location type
                // sets -1.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    LocationHelper.locationState = 1;
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    LocationHelper.locationState = 1;
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    LocationHelper.locationState = 1;
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    LocationHelper.locationState = -1;
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    LocationHelper.locationState = -1;
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    LocationHelper.locationState = -1;
                } else {
                    LocationHelper.locationState = -1;
                }
                // Stored whenever city and city code are present, even when the location type set
                // the state to -1.
                LocationHelper.lastLocation = location;
            }

            // The locate-finish broadcast is sent for every result, success or failure, so
            // receivers must check LocationHelper.locationState.
            Intent it = new Intent(BroadcastConstants.locateFinishBroadcast);
            sendBroadcast(it);
        }
    };
}
