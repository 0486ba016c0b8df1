/*
 * Application object that holds the app-wide static state: request header constants, the device
 * sid, login data, categories, job lists and the debug float-window fields. onCreate sets up the
 * image loader, the location service and an OkHttp client whose interceptor logs traffic while the
 * debug float view is on. It then restores the device id and saved login, and either registers the
 * device (no saved sid) or loads job info. Helpers provide the debug window's layout parameters,
 * the splash request and cache clearing.
 */
package net.velnetro.lndspd.app.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.http.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

import net.velnetro.lndspd.app.beans.CategoriesListBean;
import net.velnetro.lndspd.app.beans.FaceListInfo;
import net.velnetro.lndspd.app.beans.JobInfoListBean;
import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.beans.UserLoginBean;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpApplicationHelper;
import net.velnetro.lndspd.app.utils.DeviceUtils;
import net.velnetro.lndspd.app.utils.FileUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 应用程序：保存全局共享的数据，启动时恢复设备与登录信息
 */
public class BaseApplication extends Application {

    /* 请求头 */
    public static final String sidHeader = "sid";
    public static final String authorizationHeader = "Authorization";
    public static final String authBasicToken = "Basic bG5kc3BkOmFwcA==";
    public static final String authTokenPrefix = "Bearer ";
    public static final String userAgent = " lndspd/android";

    /* 设备注册得到的sid */
    public static String sid = "";

    /* 登录信息与当前用户 */
    public static UserLoginBean loginInfo;
    public static UserBean currentUser;

    /* 表情 */
    public static FaceListInfo faceListInfo;

    /* 岗位与地区码 */
    public static JobInfoListBean jobInfoList;
    public static JobInfoListBean jobInfoHistoryList;

    /* 新闻栏目：全部、已定制、未定制；视频栏目：全部、已定制、未定制 */
    public static CategoriesListBean categoriesListOne;
    /**
     * Filled elsewhere; HomeFragment rebuilds Two (the user's columns) and Three (the columns left
     * out) from One.
     */
    public static CategoriesListBean categoriesListTwo;
    public static CategoriesListBean categoriesListThree;
    public static CategoriesListBean categoriesListFour;
    public static CategoriesListBean categoriesListFive;
    public static CategoriesListBean categoriesListSix;

    /* 启动页是否通知更新 */
    public static boolean enabledFlag;

    /* 调试悬浮窗 */
    public static boolean floatViewEnabled;
    public static PopupWindow popupWindow;
    public static EditText editText;
    public static Button firstButton;
    public static Button secondButton;
    /**
     * Collects the debug request log; the interceptor appends to it only on the main thread.
     */
    public static StringBuilder sharedBuilder = new StringBuilder();

    /* 定位 */
    public static LocationService locationService;

    /**
     * Set in onCreate; sendHttpRequest passes it on, so it is only meaningful after the
     * application has been created.
     */
    private static Context appContext;

    private WindowManager.LayoutParams floatLayoutParams;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // Must run before any image is loaded, because ImageLoader refuses to display images until
        // it is initialised.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new AuthImageDownloader(this)).build());

        locationService = new LocationService(appContext);

        // 调试悬浮窗打开时，记录每个请求和它的应答
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The request runs first, so the log line can include the status and body of the
                // response.
                Response response = chain.proceed(chain.request());
                if (floatViewEnabled) {
                    final String record = chain.request().method() + " " + chain.request().url() + "\n"
                            + response.code() + " " + response.peekBody(Long.MAX_VALUE).string() + "\n\n";
                    // Interceptors run on OkHttp's worker threads and StringBuilder is not
                    // thread-safe, so the append is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            sharedBuilder.append(record);
                        }
                    });
                }
                return response;
            }
        }).build());

        // Set before the registration call below, which sends it.
        Constants.deviceId = DeviceUtils.getDeviceUuid(this);

        // 恢复登录信息
        SharedPreferences userLoginInfoPref = getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE);
        // The empty default means no login was saved.
        String loginInfoJson = userLoginInfoPref.getString("loginInfo", "");
        if (!TextUtils.isEmpty(loginInfoJson)) {
            try {
                loginInfo = JSONConvertHelper.parseJson(loginInfoJson, UserLoginBean.class);
                // The user type is stored under its own key and defaults to 0 when absent.
                loginInfo.setUserType(userLoginInfoPref.getInt("userType", 0));
            } catch (JSONConvertException e) {
                // On a parse error loginInfo keeps its startup value of null and the app starts
                // logged out.
                e.printStackTrace();
            }
        }

        // 恢复sid，没有时注册设备
        sid = getSharedPreferences("deviceInfo", Context.MODE_PRIVATE).getString("sid", "");
        // An empty sid means the device was never registered, so it is registered with model,
        // screen size (e.g. "1080*1920"), platform and OS release. Otherwise job info is loaded
        // straight away.
        if (TextUtils.isEmpty(sid)) {
            HttpApplicationHelper.getInstance().registerDevice("BaseApplication", appContext, Constants.deviceId,
                    Build.MODEL, Constants.screenWidth + "*" + Constants.screenHeight, "android", Build.VERSION.RELEASE);
        } else {
            HttpApplicationHelper.getInstance().loadJobInfo("BaseApplication");
        }
    }

    /**
     * 请求今日启动页
     *
     * @param notifyOnDownloaded 是否通知更新
     */
    public static void sendHttpRequest(boolean notifyOnDownloaded) {
        // Static so that code without an application instance can trigger it; it relies on
        // appContext from onCreate.
        HttpApplicationHelper.getInstance().loadSplashes("BaseApplication", appContext, notifyOnDownloaded);
    }

    /**
     * 调试悬浮窗的布局参数
     */
    public WindowManager.LayoutParams getFloatLayoutParams() {
        // Built once and shared by every BaseActivity. As a panel the view stays within the app's
        // windows; FLAG_NOT_FOCUSABLE sends key input to the activity beneath. Top-left gravity
        // makes the view's x and y offsets count from the screen's top-left corner.
        if (floatLayoutParams == null) {
            floatLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        }
        return floatLayoutParams;
    }

    /**
     * 清除缓存：图片缓存、网页缓存与缓存目录
     */
    public void clearAppCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // Removes the WebView cache databases by name, along with the image caches above and the
        // cache directories below.
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        FileUtils.deleteDirectory(getCacheDir().getPath());
        // getExternalCacheDir returns null when shared storage is not available, so that directory
        // is skipped then.
        if (getExternalCacheDir() != null) {
            FileUtils.deleteDirectory(getExternalCacheDir().getPath());
        }
    }
}
