/*
 * Issues the app-level configuration requests as OkHttpUtils builder chains. Each chain passes
 * BaseApplication's authorization header name and token, and all but loadConfig and registerDevice
 * also pass the sid header name and sid. Results either go to an optional HttpUICallback or are
 * written into shared static fields (Constants.ConfigInfo links, BaseApplication.sid and the two
 * job lists) and SharedPreferences. For splash screens, results are mirrored into a local database
 * table and an image folder on external storage. registerDevice stores the returned sid before
 * calling loadJobInfo, so that request uses the new sid. Error bodies usually go to
 * HttpResponseParser.handleFailure, but loadJobInfo, loadSplashes and registerDevice ignore errors
 * and exceptions.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.ConfigBean;
import net.velnetro.lndspd.app.beans.DeviceInfoBean;
import net.velnetro.lndspd.app.beans.JobInfoListBean;
import net.velnetro.lndspd.app.beans.SplashesInfoBean;
import net.velnetro.lndspd.app.beans.SplashesListInfoBean;
import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.DownLoadImageHelperUntils;
import net.velnetro.lndspd.app.utils.FileUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序接口API
 */
public class HttpApplicationHelper {

    /**
     * Created on the first call to getInstance and then shared by every caller.
     */
    private static HttpApplicationHelper instance = null;

    public static HttpApplicationHelper getInstance() {
        if (instance == null) {
            instance = new HttpApplicationHelper();
        }
        return instance;
    }

    private HttpApplicationHelper() {

    }

    /**
     * 通用系统级设置
     */
    public void loadConfig(final Context context, final HttpUICallback callback) {
        // Only the authorization pair is passed here, with no sid and no tag.
        OkHttpUtils
                .d()
                .a(APIContacts.appApiUrl + "/config")
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int httpCode, String jsonResponse) {
                        // An empty body does nothing at all: no fields are set, no preferences are
                        // written and no callback is made.
                        if (!TextUtils.isEmpty(jsonResponse)) {
                            ConfigBean configBean = null;
                            try {
                                // A parse failure is only printed, so configBean stays null; the
                                // stored links keep their old values, yet the callback below is
                                // still told success.
                                configBean = JSONConvertHelper.parseJson(jsonResponse, ConfigBean.class);
                            } catch (JSONConvertException e) {
                                e.printStackTrace();
                            }

                            if (configBean != null) {
                                //赋值全局链接
                                Constants.ConfigInfo.agreementLink = configBean.getAgreementLink();

                                Constants.ConfigInfo.aboutLink = configBean.getAboutLink();

                                Constants.ConfigInfo.userActivityLink = configBean.getUserActivityLink();

                                Constants.ConfigInfo.checkInLink = configBean.getCheckInLink();

                                Constants.ConfigInfo.integralExchange = configBean.getIntegralExchange();

                                //存储链接信息
                                SharedPreferences linkInfoPreferences = context.getSharedPreferences("linkInfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = linkInfoPreferences.edit();
                                // The keys match the link field names, except integralExchange,
                                // which is stored under "integralExchangeLink".
                                editor.putString("agreementLink", Constants.ConfigInfo.agreementLink);
                                editor.putString("aboutLink", Constants.ConfigInfo.aboutLink);
                                editor.putString("userActivityLink", Constants.ConfigInfo.userActivityLink);
                                editor.putString("checkInLink", Constants.ConfigInfo.checkInLink);
                                editor.putString("integralExchangeLink", Constants.ConfigInfo.integralExchange);
                                // commit writes synchronously on the calling thread and returns
                                // whether it succeeded; that result is ignored.
                                editor.commit();
                            }

                            /*通知调用处返回结果*/
                            if (callback != null) {
                                // Forwards the raw JSON, not the parsed bean, along with the HTTP
                                // code.
                                callback.success(jsonResponse, httpCode);
                            }
                        }
                    }

                    @Override
                    public void a(int httpCode, String error_msg, String errorJsonResponse) {
                        // Error bodies go to the shared parser together with the callback, which
                        // may be null here.
                        HttpResponseParser.getInstance().handleFailure(context, httpCode, errorJsonResponse, callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            // Passes the exception's own message, and Throwable.getMessage can
                            // return null.
                            callback.exception(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 取得岗位一览
     */
    public void loadJobInfo(String httpAPITag) {
        // The only result is the static BaseApplication.jobInfoList, and errors and exceptions are
        // dropped, so callers get no signal when the request ends.
        OkHttpUtils
                .d()
                .a(APIContacts.appApiUrl + "/config/code/job")
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) httpAPITag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int httpCode, String jsonResponse) {
                        if (!TextUtils.isEmpty(jsonResponse)) {
                            try {
                                // On a parse error the previous job list is kept.
                                BaseApplication.jobInfoList = JSONConvertHelper.parseJson(jsonResponse, JobInfoListBean.class);
                            } catch (JSONConvertException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void a(int httpCode, String error_msg, String errorJsonResponse) {
                    }

                    @Override
                    public void a(Call call, Exception e) {
                    }
                });
    }

    /**
     * 获取应用程序版本信息
     */
    public void loadAppVersion(String httpAPITag, final Context context, final int versionNumber, final HttpUICallback callback) {
        OkHttpUtils
                .d()
                .a(APIContacts.appApiUrl + "/config/version/" + versionNumber)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a((Object) httpAPITag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int httpCode, String jsonResponse) {
                        if (!TextUtils.isEmpty(jsonResponse)) {
                            if (callback != null) {
                                callback.success(jsonResponse, httpCode);
                            }
                        }
                    }

                    @Override
                    public void a(int httpCode, String error_msg, String errorJsonResponse) {
                        HttpResponseParser.getInstance().handleFailure(context, httpCode, errorJsonResponse, callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            // A network exception reports the localized network_exception string,
                            // not the exception's message.
                            callback.exception(context.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 启动页
     *
     * @param notiflyOnDownloaded 是否通知更新
     */
    public void loadSplashes(String httpAPITag, final Context context, final Boolean notiflyOnDownloaded) {
        // Brings the local splash table and image folder in line with today's list, keeping only
        // entries of type "image" that have a non-empty src.
        OkHttpUtils
                .d()
                .a(APIContacts.appApiUrl + "/splashes/today")
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a((Object) httpAPITag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int httpCode, String jsonResponse) {
                        try {
                            if (!TextUtils.isEmpty(jsonResponse)) {
                                SplashesListInfoBean splashesListInfoBean = JSONConvertHelper.parseJson(jsonResponse, SplashesListInfoBean.class);
                                // getItemCount, not the size of the list, bounds the loop below,
                                // so it must not exceed getItemList().size(); a count of 0 takes
                                // the else branch, which clears the table and the folder.
                                if (splashesListInfoBean != null && splashesListInfoBean.getItemCount() != 0) {
                                    //存储的启动页数据集合
                                    DbUtils dbUtils = DbUtils.create(context);
                                    dbUtils.createTableIfNotExist(SplashesInfoBean.class);
                                    // The old rows are read before they are deleted so that their
                                    // image files can be compared with the new set afterwards.
                                    List<SplashesInfoBean> splashesInfoBeanList = dbUtils.findAll(SplashesInfoBean.class);
                                    //删除数据，重新从json中写入启动页数据
                                    dbUtils.deleteAll(SplashesInfoBean.class);
                                    dbUtils.createTableIfNotExist(SplashesInfoBean.class);
                                    // count numbers only the images that have to be downloaded.
                                    // For entries A (file missing), B (file present) and C
                                    // (missing), A downloads with 0, B's broadcast carries 1, and
                                    // C downloads with 1.
                                    int count = 0;
                                    for (int i = 0; i < splashesListInfoBean.getItemCount(); i++) {
                                        SplashesInfoBean splashesInfoBean = splashesListInfoBean.getItemList().get(i);
                                        // Null entries, entries not of type "image" and entries
                                        // with no src are skipped and never saved, so their old
                                        // files become candidates for deletion below.
                                        if (null != splashesInfoBean &&
                                                "image".equals(splashesInfoBean.getType()) &&
                                                !TextUtils.isEmpty(splashesInfoBean.getSrc())) {
                                            //设置本地路径
                                            splashesInfoBean.setPath(Environment.getExternalStorageDirectory().getPath() +
                                                    "/lnds/splashesImage/" + splashesInfoBean.getId() + ".png");
                                            //创建文件路径，如果存在不创建
                                            FileUtils.createDirectory(Environment.getExternalStorageDirectory() + "/lnds/splashesImage/");
                                            //判断文件是否存在，如果不存在，下载图片，如果存在，通知更新
                                            String filePath = Environment.getExternalStorageDirectory() + "/lnds/splashesImage/" + splashesInfoBean.getId() + ".png";
                                            // A file that already exists is not downloaded again.
                                            // notiflyOnDownloaded is a Boolean, so a null value
                                            // throws when unboxed here, and the catch below
                                            // abandons the rest of the sync.
                                            if (!FileUtils.fileExists(filePath)) {
                                                //下载图片
                                                DownLoadImageHelperUntils.getInstance().downloadImage(context,
                                                        splashesInfoBean.getSrc(),
                                                        Environment.getExternalStorageDirectory().getPath() + "/lnds/splashesImage",
                                                        splashesInfoBean.getId() + ".png", count,
                                                        splashesInfoBean.getLink());
                                                // Raised only after a download is started, so the
                                                // broadcasts for files that already exist carry the
                                                // number of downloads started so far.
                                                count++;
                                            } else if (notiflyOnDownloaded) {
                                                //通知更新广播
                                                Intent intent = new Intent();
                                                intent.putExtra("path", splashesInfoBean.getPath());
                                                intent.putExtra("count", count);
                                                intent.putExtra("link", splashesInfoBean.getLink());
                                                intent.setAction("DOWNLOAD_COMPLETE_ACTION");
                                                context.sendBroadcast(intent);
                                            }
                                            // Saved whether the image was downloaded or already
                                            // present, so the table ends up holding the kept
                                            // entries from this response.
                                            dbUtils.save(splashesInfoBean);
                                        }
                                    }
                                    //比较数据库中的启动页集合，删除不在新的启动页集合中的数据
                                    for (int i = 0; i < splashesInfoBeanList.size(); i++) {
                                        String id = splashesInfoBeanList.get(i).getId();
                                        if (dbUtils.findById(SplashesInfoBean.class, id) == null &&
                                                !TextUtils.isEmpty(splashesInfoBeanList.get(i).getPath())) {
                                            File file = new File(splashesInfoBeanList.get(i).getPath());
                                            file.delete();
                                        }
                                    }
                                } else {
                                    //删除数据库中的启动页数据
                                    DbUtils.create(context).deleteAll(SplashesInfoBean.class);
                                    //删除本地图片
                                    FileUtils.deleteDirectory(Environment.getExternalStorageDirectory() + "/lnds/splashesImage/");
                                }
                            } else {
                                //删除数据库中的启动页数据
                                DbUtils.create(context).deleteAll(SplashesInfoBean.class);
                                //删除本地图片
                                FileUtils.deleteDirectory(Environment.getExternalStorageDirectory() + "/lnds/splashesImage/");
                            }
                        } catch (Exception e) {
                            // Any failure, a parse error included, stops the sync where it is, and
                            // rows already deleted are not restored.
                            e.printStackTrace();
                        }
                    }

                    // Errors and exceptions leave the stored splash rows and images untouched.
                    @Override
                    public void a(int httpCode, String error_msg, String errorJsonResponse) {
                    }

                    @Override
                    public void a(Call call, Exception e) {
                    }
                });
    }

    /**
     * 注册设备获取SID
     */
    public void registerDevice(final String httpAPITag, final Context context, final String mac_address, final String equipment,
                               final String screenFormat, final String platform, final String systemVersion) {
        // Builds the request body; a JSONException from put is only printed, and the remaining
        // keys are then not set.
        JSONObject jsonObject = new JSONObject();
        try {
            // The mac_address parameter is sent under the key "device_id".
            jsonObject.put("device_id", mac_address);
            jsonObject.put("model", equipment);
            jsonObject.put("resolutions", screenFormat);
            jsonObject.put("platform", platform);
            jsonObject.put("os_version", systemVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No sid pair is passed, because the sid is what the response supplies; the JSON media
        // type with UTF-8 charset is passed along with the body.
        OkHttpUtils
                .e()
                .b(jsonObject.toString())
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(APIContacts.appApiUrl + "/devices")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) httpAPITag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int httpCode, String jsonResponse) {
                        try {
                            // If parsing throws, the catch skips loadJobInfo; if the bean is null
                            // or its SID is empty, the old sid stays and loadJobInfo still runs
                            // with it.
                            DeviceInfoBean deviceInfoBean = JSONConvertHelper.parseJson(jsonResponse, DeviceInfoBean.class);
                            if (deviceInfoBean != null && !TextUtils.isEmpty(deviceInfoBean.getSID())) {
                                // Set in memory before loadJobInfo runs, so that request carries
                                // the new sid, which is also saved under "sid" in the "deviceInfo"
                                // preferences.
                                BaseApplication.sid = deviceInfoBean.getSID();
                                //存储获取到的SID
                                SharedPreferences preferences = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("sid", deviceInfoBean.getSID());
                                editor.commit();
                            }

                            // Chains the job list request onto device registration and passes the
                            // same tag.
                            loadJobInfo(httpAPITag);
                        } catch (JSONConvertException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void a(int httpCode, String error_msg, String errorJsonResponse) {
                    }

                    @Override
                    public void a(Call call, Exception e) {
                    }
                });
    }

    /**
     * 获取视频广告数据
     */
    public void loadVideoAd(String httpAPITag, final Context context, String videoType, final HttpUICallback callback) {
        // videoType becomes the last path segment of the request.
        OkHttpUtils.d().a(APIContacts.appApiUrl + "/ads/video/" + videoType)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a((Object) httpAPITag)
                .a().b(new StringCallback() {
            @Override
            public void a(int httpCode, String jsonResponse) {
                // An empty body or a null callback results in no call at all.
                if (callback != null && !TextUtils.isEmpty(jsonResponse)) {
                    callback.success(jsonResponse, httpCode);
                }
            }

            @Override
            public void a(int httpCode, String error_msg, String errorJsonResponse) {
                HttpResponseParser.getInstance().handleFailure(context, httpCode, errorJsonResponse, callback);
            }

            @Override
            public void a(Call call, Exception e) {
                // A null callback throws here, so any caller that can get a network exception must
                // pass a non-null callback.
                callback.exception(e.getMessage());
            }
        });
    }

    /**
     * 获取地区码
     */
    public void loadCityCodes(String httpAPITag, final Context context, final HttpUICallback callback) {
        OkHttpUtils.d().a(APIContacts.appApiUrl + "/config/code/city")
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) httpAPITag)
                .a().b(new StringCallback() {
            @Override
            public void a(int httpCode, String jsonResponse) {
                if (!TextUtils.isEmpty(jsonResponse)) {
                    try {
                        // The city-code response is parsed as JobInfoListBean into
                        // BaseApplication.jobInfoHistoryList; after a parse error the callback is
                        // still told success with the raw JSON.
                        BaseApplication.jobInfoHistoryList = JSONConvertHelper.parseJson(jsonResponse, JobInfoListBean.class);
                    } catch (JSONConvertException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.success(jsonResponse, httpCode);
                    }
                }
            }

            @Override
            public void a(int httpCode, String error_msg, String errorJsonResponse) {
                HttpResponseParser.getInstance().handleFailure(context, httpCode, errorJsonResponse, callback);
            }

            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }
        });
    }

    /*弹窗式广告*/
    public void loadPopupAd(final String httpAPITag, final Context context, final HttpUICallback callback) {
        // Passes the same header pairs and tag as loadVideoAd with the fixed path /ads/popupFull,
        // and hands the raw body to the callback only when it is non-empty.
        OkHttpUtils
                .d()
                .a(APIContacts.appApiUrl + "/ads/popupFull")
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a((Object) httpAPITag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int httpCode, String jsonResponse) {
                        if (callback != null && !TextUtils.isEmpty(jsonResponse)) {
                            callback.success(jsonResponse, httpCode);
                        }
                    }

                    @Override
                    public void a(int httpCode, String error_msg, String errorJsonResponse) {
                        HttpResponseParser.getInstance().handleFailure(context, httpCode, errorJsonResponse, callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        // As in loadVideoAd, a null callback throws when an exception is reported.
                        callback.exception(e.getMessage());
                    }
                });
    }

    /*悬浮式广告*/
    public void loadFloatAd(final String httpAPITag, final Context context, final HttpUICallback callback) {
        // Identical to loadPopupAd except for the path /ads/float.
        OkHttpUtils
                .d()
                .a(APIContacts.appApiUrl + "/ads/float")
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a((Object) httpAPITag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int httpCode, String jsonResponse) {
                        if (callback != null && !TextUtils.isEmpty(jsonResponse)) {
                            callback.success(jsonResponse, httpCode);
                        }
                    }

                    @Override
                    public void a(int httpCode, String error_msg, String errorJsonResponse) {
                        HttpResponseParser.getInstance().handleFailure(context, httpCode, errorJsonResponse, callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        // A null callback throws here as well.
                        callback.exception(e.getMessage());
                    }
                });
    }
}
