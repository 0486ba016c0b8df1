/*
 * Drives the account settings screen: on resume it loads the signed-in user from the local
 * database, or from the server when no row exists, into currentUser, and refreshBindStatus paints
 * the phone and social-binding rows from it. Click listeners built as fields are attached in
 * initViews; they open web pages, password and phone flows, check for updates, or start bind,
 * unbind and logout requests. Binding first runs the social SDK's OAuth through socialService,
 * then sends the returned ids to the server, and on success writes the flag back to the local user
 * row. The processing flag is shared by bind, unbind and logout so only one of them runs at a
 * time, and onActivityResult hands results to the SDK so OAuth can finish.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.AppVersionBean;
import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.db.sqlite.Selector;
import net.velnetro.lndspd.app.http.HttpApplicationHelper;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.AppHelper;
import net.velnetro.lndspd.app.utils.DataBaseHelper;
import net.velnetro.lndspd.app.utils.DownApkUtils;
import net.velnetro.lndspd.app.utils.FindApkUtils;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.TextDialog;
import net.velnetro.lndspd.app.widgets.UpdateVersionDialog;

/**
 * Progress, toast and finish helpers used by every request callback below are inherited from
 * BaseActivity.
 */
public class SettingActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate; nothing in this class resets it.
     */
    public static SettingActivity instance;
    private RelativeLayout serviceDeclareLayout;
    private RelativeLayout modifyPasswordLayout;
    private RelativeLayout bindQqLayout;
    private RelativeLayout bindWechatLayout;
    private RelativeLayout bindSinaLayout;
    private View phoneView;
    private RelativeLayout bindPhoneLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout checkUpdateLayout;
    private RelativeLayout aboutUsLayout;
    private Button logoutButton;
    private TextView versionCodeTextView;
    private TextView bindQqStatusTextView;
    private TextView bindWechatStatusTextView;
    private TextView bindSinaStatusTextView;
    private TextView bindPhoneTextView;
    private TextView bindQqTextView;
    private TextView bindWechatTextView;
    private TextView bindSinaTextView;
    private TextDialog logoutDialog;
    /**
     * The user row the screen renders. It is filled in onResume from the local database or by
     * loadUserInfo, and replaced by the row DataBaseHelper.updateUserField returns after each bind
     * or unbind. Listeners that read it do nothing while it is null.
     */
    private UserBean currentUser = null;
    private UMWXHandler wxHandler;
    private UMQQSsoHandler qqHandler;
    /**
     * Social SDK service created in onCreate; it must exist before initShareSdk configures it and
     * before any listener starts OAuth or removes an authorization.
     */
    private UMSocialService socialService;
    /**
     * Set while an OAuth flow or a bind, unbind or logout request is in flight; the social rows
     * and the logout button ignore clicks while it is true. Request callbacks reset it, and
     * onResume clears it on every return to the screen.
     */
    private boolean processing = false;
    /**
     * Kept in a field so the confirm listener inside it can dismiss the very dialog it belongs to;
     * the same field is reused for all three platforms.
     */
    private TextDialog unbindDialog;
    /**
     * Time of the last tap on the hidden title-bar button, paired with the run of quick taps
     * counted so far; both are read and reset only by handleDebugTap.
     */
    private long lastDebugTapTime = 0;
    private int debugTapCount = 0;
    /**
     * Held in a field so the dialog's own confirm listener can dismiss it before the download
     * starts.
     */
    private UpdateVersionDialog updateVersionDialog = null;

    private View.OnClickListener serviceDeclareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The agreement link comes from shared config; when it is still empty the config is
            // fetched first, and the page opens only if that fetch filled the link. A failed,
            // empty or throwing fetch leaves the click with no visible effect.
            if (TextUtils.isEmpty(Constants.ConfigInfo.agreementLink)) {
                HttpApplicationHelper.getInstance().loadConfig(getApplicationContext(), new HttpUICallback() {
                    @Override
                    public void success(String result, int resultCode) {
                        if (!TextUtils.isEmpty(Constants.ConfigInfo.agreementLink)) {
                            Intent intent = new Intent(SettingActivity.this, WebviewActivity.class);
                            intent.putExtra("type", 1015);
                            intent.putExtra("url", Constants.ConfigInfo.agreementLink);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void failure(int result, String message) {

                    }

                    @Override
                    public void dataEmpty(int resultCode) {

                    }

                    @Override
                    public void exception(String message) {

                    }
                });
            } else {
                // Builds the same intent as the success path above, so the page is identical
                // whether or not config had to be loaded first.
                Intent intent = new Intent(SettingActivity.this, WebviewActivity.class);
                intent.putExtra("type", 1015);
                intent.putExtra("url", Constants.ConfigInfo.agreementLink);
                startActivity(intent);
            }
        }
    };


    /**
     * 跳转找回密码的第二步
     */
    private View.OnClickListener findPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a loaded user there is no phone number to pass, so the tap is ignored; the
            // tag extra names this screen as the caller of the second step.
            if (currentUser != null) {
                Intent intent = new Intent(SettingActivity.this, FindPasswordStep2Activity.class);
                intent.putExtra("phoneNumber", currentUser.getMobile());
                intent.putExtra("tag", "SettingActivity");
                startActivity(intent);
            }
        }
    };

    /**
     * 清除缓存
     */
    private View.OnClickListener clearCacheListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIHelper.clearAppCache(SettingActivity.this);
        }
    };

    /**
     * 检查更新
     */
    private View.OnClickListener checkUpdateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The spinner shown here is dismissed on every one of the four callback outcomes.
            showNormalProgress(SettingActivity.this);
            // The installed version code is parsed to an int and sent, and the server's answer
            // decides whether a newer version exists.
            HttpApplicationHelper.getInstance().loadAppVersion("SettingActivity", SettingActivity.this, Integer.parseInt(AppHelper.getVersionCode(SettingActivity.this)), new HttpUICallback() {
                @Override
                public void success(String result, int resultCode) {
                    dismissNormalProgress();
                    AppVersionBean versionBean = new Gson().fromJson(result, AppVersionBean.class);
                    // A null parse result or a true check result both mean no update, so the user
                    // sees the up-to-date toast.
                    if (versionBean == null || versionBean.isCheckResult()) {
                        showToast("当前已是最新版本");
                    } else {
                        // These default to empty strings so the dialog text never contains null;
                        // the dialog only appears when a download link is present, otherwise a
                        // newer version produces no message at all.
                        String size = "";
                        String log = "";
                        String version = "";
                        if (!TextUtils.isEmpty(versionBean.getVersionInfo().getSize() + "")) {
                            size = versionBean.getVersionInfo().getSize() + "";
                        }
                        if (!TextUtils.isEmpty(versionBean.getVersionInfo().getLog())) {
                            log = versionBean.getVersionInfo().getLog() + "";
                        }
                        if (!TextUtils.isEmpty(versionBean.getVersionInfo().getVersion())) {
                            version = versionBean.getVersionInfo().getVersion() + "";
                        }
                        if (!TextUtils.isEmpty(versionBean.getVersionInfo().getLink())) {
                            showUpdateDialog(versionBean.getVersionInfo().getLink(), size, log, version);
                        }
                    }
                }

                @Override
                public void failure(int result, String message) {
                    // Only a non-empty server message is shown; the other outcomes just close the
                    // spinner.
                    dismissNormalProgress();
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }
                }

                @Override
                public void dataEmpty(int resultCode) {
                    dismissNormalProgress();
                }

                @Override
                public void exception(String message) {
                    dismissNormalProgress();
                }
            });
        }
    };


    /**
     * 关于我们
     */
    private View.OnClickListener aboutUsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same lazy config fetch as the agreement row, but for the about page with its own
            // type code.
            if (TextUtils.isEmpty(Constants.ConfigInfo.aboutLink)) {
                HttpApplicationHelper.getInstance().loadConfig(getApplicationContext(), new HttpUICallback() {
                    @Override
                    public void success(String result, int resultCode) {
                        if (!TextUtils.isEmpty(Constants.ConfigInfo.aboutLink)) {
                            Intent intent = new Intent(SettingActivity.this, WebviewActivity.class);
                            intent.putExtra("type", 1001);
                            intent.putExtra("url", Constants.ConfigInfo.aboutLink);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void failure(int result, String message) {

                    }

                    @Override
                    public void dataEmpty(int resultCode) {

                    }

                    @Override
                    public void exception(String message) {

                    }
                });
            } else {
                Intent intent = new Intent(SettingActivity.this, WebviewActivity.class);
                intent.putExtra("type", 1001);
                intent.putExtra("url", Constants.ConfigInfo.aboutLink);
                startActivity(intent);
            }
        }
    };


    /**
     * 确认退出
     */
    private View.OnClickListener logoutListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks during a running bind, unbind or logout are ignored; otherwise a fresh
            // confirmation dialog is built on each tap.
            if (!processing) {
                logoutDialog = new TextDialog(SettingActivity.this, R.style.CustomDialog,
                        getResources().getString(R.string.dialog_title_hint),
                        getResources().getString(R.string.logout_sure_hint_content),
                        getResources().getString(R.string.sure_button_text),
                        getResources().getString(R.string.cancel_button_text),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logout runs only for a logged-in user, but the dialog closes
                                // either way; the cancel button has no listener.
                                if (BaseApplication.loginInfo != null) {
                                    logout();
                                }
                                logoutDialog.dismiss();
                            }
                        }, null);
                logoutDialog.show();
            }
        }
    };

    /**
     * 手机号码绑定
     */
    private View.OnClickListener bindPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current number is passed only when mobileBind is 1; otherwise an empty string is
            // sent under the same key.
            if (currentUser != null) {
                Intent intent = new Intent(SettingActivity.this, BindPhoneStep1Activity.class);
                if (currentUser.getMobileBind() == 1) {
                    intent.putExtra("mobile", currentUser.getMobile());
                } else {
                    intent.putExtra("mobile", "");
                }
                startActivity(intent);
            }
        }
    };

    /**
     * QQ
     */
    private View.OnClickListener bindQqListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When qqBind is 1 the tap offers unbinding, otherwise it starts OAuth. Code 2 is how
            // this class identifies QQ in getUnbindHint, bindPlatform and unbindPlatform.
            if (!processing && currentUser != null) {
                if (currentUser.getQqBind() == 1) {
                    if (canUnbind()) {
                        unbindDialog = new TextDialog(SettingActivity.this, R.style.CustomDialog,
                                getResources().getString(R.string.dialog_title_hint),
                                getUnbindHint(2),
                                getResources().getString(R.string.sure_button_text),
                                getResources().getString(R.string.cancel_button_text),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The local SDK authorization is dropped before the server
                                        // unbind is sent; removePlatformAuth has empty callbacks,
                                        // so the two steps do not wait on each other.
                                        unbindDialog.dismiss();
                                        removePlatformAuth(SHARE_MEDIA.QQ);
                                        unbindPlatform(2);
                                    }
                                }, null);
                        unbindDialog.show();
                    }
                } else {
                    // Binding needs the platform's app installed; initViews already hides the row
                    // when it is missing, so this toast covers an app removed after the screen was
                    // built.
                    if (FindApkUtils.isQqInstalled(SettingActivity.this)) {
                        bindPlatform(2, SHARE_MEDIA.QQ);
                    } else {
                        showToast("您还没有安装QQ");
                    }
                }
            }
        }
    };

    /**
     * Wechat
     */
    private View.OnClickListener bindWechatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!processing && currentUser != null) {
                // Same flow as QQ, with wxBind as the flag and code 1 for WeChat.
                if (currentUser.getWxBind() == 1) {
                    if (canUnbind()) {
                        unbindDialog = new TextDialog(SettingActivity.this, R.style.CustomDialog,
                                getResources().getString(R.string.dialog_title_hint),
                                getUnbindHint(1),
                                getResources().getString(R.string.sure_button_text),
                                getResources().getString(R.string.cancel_button_text),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unbindDialog.dismiss();
                                        removePlatformAuth(SHARE_MEDIA.WEIXIN);
                                        unbindPlatform(1);
                                    }
                                }, null);
                        unbindDialog.show();
                    }
                } else {
                    if (FindApkUtils.isWechatInstalled(SettingActivity.this)) {
                        bindPlatform(1, SHARE_MEDIA.WEIXIN);
                    } else {
                        showToast("您还没有安装微信");
                    }
                }
            }
        }
    };

    /**
     * Picks the confirmation text for unbinding the platform coded by sign (1 WeChat, 2 QQ, 3
     * Sina); any other sign starts from an empty string.
     */
    private String getUnbindHint(int sign) {
        String unbindTag = "";
        switch (sign) {
            case 1:
                unbindTag = getResources().getString(R.string.unbind_wechat_hint);
                break;
            case 2:
                unbindTag = getResources().getString(R.string.unbind_qq_hint);
                break;
            case 3:
                unbindTag = getResources().getString(R.string.unbind_sina_hint);
                break;
            default:
                break;
        }
        // The phone is not counted here, unlike canUnbind: with QQ plus phone bound, canUnbind
        // sees 2 and allows the unbind, but this sum is 1, so the only-account warning replaces
        // the platform text.
        if (currentUser.getWbBind() + currentUser.getWxBind() + currentUser.getQqBind() < 2) {
            unbindTag = getResources().getString(R.string.unbind_only_account_hint);
        }
        return unbindTag;
    }

    /**
     * Sina
     */
    private View.OnClickListener bindSinaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!processing && currentUser != null) {
                // Same flow as QQ, with wbBind as the flag and code 3 for Sina.
                if (currentUser.getWbBind() == 1) {
                    if (canUnbind()) {
                        unbindDialog = new TextDialog(SettingActivity.this, R.style.CustomDialog,
                                getResources().getString(R.string.dialog_title_hint),
                                getUnbindHint(3),
                                getResources().getString(R.string.sure_button_text),
                                getResources().getString(R.string.cancel_button_text),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unbindDialog.dismiss();
                                        removePlatformAuth(SHARE_MEDIA.SINA);
                                        unbindPlatform(3);
                                    }
                                }, null);
                        unbindDialog.show();
                    }
                } else {
                    if (FindApkUtils.isSinaWeiboInstalled(SettingActivity.this)) {
                        bindPlatform(3, SHARE_MEDIA.SINA);
                    } else {
                        showToast("您还没有安装新浪微博");
                    }
                }
            }
        }
    };

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The shared title layout holds three controls: the left button closes the screen, the
        // title is set to the settings text, and the right button becomes a hidden tap target.
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.setting_title_layout);
        ImageView backButton = (ImageView) titleLayout.findViewById(R.id.left_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) titleLayout.findViewById(R.id.title_name);
        titleView.setText(getResources().getString(R.string.setting));
        ImageView actionButton = (ImageView) titleLayout.findViewById(R.id.right_button);
        actionButton.setVisibility(View.VISIBLE);
        // Background resource 0 removes any background, leaving a visible-state but blank,
        // clickable area.
        actionButton.setBackgroundResource(0);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users whose isDeveloper is 1 have their taps counted toward opening
                // DebugActivity.
                if (currentUser != null && currentUser.getIsDeveloper() == 1) {
                    handleDebugTap();
                }
            }
        });
    }

    /**
     * 绑定第三方，只负责向第三方获取uid、openId、unionId、accessToken，具体的绑定操作需要服务器中转
     *
     * @param type        1 Wechat, 2 QQ, 3 Sina
     * @param shareMedia 授权服务器的平台
     */
    private void bindPlatform(final int type, final SHARE_MEDIA shareMedia) {
        // onStart marks processing before the platform UI appears; onError and onCancel clear it
        // after a toast.
        socialService.doOauthVerify(SettingActivity.this, shareMedia, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                processing = true;
            }

            @Override
            public void onComplete(final Bundle bundle, SHARE_MEDIA share_media) {
                // With a null bundle there are no ids to send, so no server request is made.
                if (bundle != null) {
                    // This second SDK call supplies the user map that unionid is read from; the
                    // other ids come from the OAuth bundle.
                    socialService.getPlatformInfo(SettingActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int i, Map<String, Object> map) {
                            if (BaseApplication.loginInfo != null) {
                                String accountId = "";
                                String openId = "";
                                String wxId = "";
                                String accessToken = "";
                                // Every id defaults to an empty string, so a missing key still
                                // sends a value; a bundle holding only uid and access_token, for
                                // example, sends empty openId and wxId.
                                if (bundle.containsKey("uid")) {
                                    accountId = bundle.getString("uid");
                                }
                                if (bundle.containsKey("openid")) {
                                    openId = bundle.getString("openid");
                                }
                                if (map != null && map.containsKey("unionid")) {
                                    wxId = map.get("unionid").toString();
                                }
                                if (bundle.containsKey("access_token")) {
                                    accessToken = bundle.getString("access_token");
                                }
                                showNormalProgress(SettingActivity.this);
                                // type tells the request which platform (1 WeChat, 2 QQ, 3 Sina)
                                // these ids belong to, alongside the logged-in user id.
                                HttpUserHelper.getInstance().bindSocialAccount("SettingActivity", SettingActivity.this, type, BaseApplication.loginInfo.getUserId(), null, accountId, openId, wxId, accessToken, new HttpUICallback() {
                                    @Override
                                    public void success(String result, int resultCode) {
                                        dismissNormalProgress();
                                        showToast(getResources().getString(R.string.bind_success));
                                        processing = false;
                                        // The local field index is type + 9, so QQ (2) updates
                                        // field 11 and Sina (3) field 12; the returned row
                                        // replaces currentUser before the rows are repainted.
                                        currentUser = DataBaseHelper.updateUserField(SettingActivity.this, type + 9, "1");
                                        refreshBindStatus();
                                    }

                                    @Override
                                    public void failure(int result, String message) {
                                        dismissNormalProgress();
                                        processing = false;
                                        // Status 400 maps to a per-platform message saying this
                                        // social account is bound to another account; any other
                                        // failure shows the server message when one exists.
                                        if (400 == result) {
                                            switch (type) {
                                                case 1:
                                                    showToast(getResources().getString(R.string.this_wechat_number_binded_other_account));
                                                    break;
                                                case 2:
                                                    showToast(getResources().getString(R.string.this_qq_number_binded_other_account));
                                                    break;
                                                case 3:
                                                    showToast(getResources().getString(R.string.this_sina_number_binded_other_account));
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(message)) {
                                                showToast(message);
                                            }
                                        }
                                    }

                                    @Override
                                    public void dataEmpty(int resultCode) {
                                        dismissNormalProgress();
                                        processing = false;
                                    }

                                    @Override
                                    public void exception(String message) {
                                        dismissNormalProgress();
                                        processing = false;
                                    }
                                });
                            }
                        }
                    });

                }
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                showToast(getResources().getString(R.string.auth_failed));
                processing = false;
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                showToast(getResources().getString(R.string.auth_canceled));
                processing = false;
            }
        });
    }

    /**
     * 移除授权
     *
     * @param shareMedia 授权服务器的平台
     */
    private void removePlatformAuth(SHARE_MEDIA shareMedia) {
        // Clears the SDK's stored authorization for the platform; both callbacks are empty, so
        // callers neither wait for nor learn the outcome.
        socialService.deleteOauth(SettingActivity.this, shareMedia, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int i, SocializeEntity socializeEntity) {

            }
        });
    }


    /**
     * size is shown in megabytes and comment as the change log; the confirm button closes the
     * dialog and downloads from apkUrl as lndspd.apk, while the second button has no listener.
     */
    private void showUpdateDialog(final String apkUrl, String size, String comment, String version) {
        updateVersionDialog = new UpdateVersionDialog(this, R.style.CustomDialog,
                "发现新版本：" + version + "\n新版本大小：" + size + "M",
                "更新内容:\n" + comment,
                "立即更新",
                "以后再说",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateVersionDialog.dismiss();
                        DownApkUtils.getInstance().download(SettingActivity.this, apkUrl, "", "lndspd.apk", true);
                    }
                }, null);
        updateVersionDialog.show();
    }

    /**
     * 处理点击了tag数次
     */
    private void handleDebugTap() {
        long now = System.currentTimeMillis();
        // 如果距离上次点击大于2秒钟，则重新计数
        if (now - lastDebugTapTime > 2000) {
            lastDebugTapTime = System.currentTimeMillis();
            debugTapCount = 0;
        } else {
            lastDebugTapTime = System.currentTimeMillis();
            debugTapCount++;
        }

        // The first tap finds a gap over 2000 ms from lastDebugTapTime 0 and leaves the count at
        // 0, so taps at 0, 300, 600 up to 1800 ms reach 6 on the seventh and open DebugActivity.
        // Both counters then reset, so seven new taps are needed next time.
        if (debugTapCount == 6) {
            lastDebugTapTime = 0;
            debugTapCount = 0;
            startActivity(new Intent(this,DebugActivity.class));
        }
    }

    /**
     * 解绑第三方账户
     *
     * @param type 1 Wechat, 2 QQ, 3 Sina
     */
    private void unbindPlatform(final int type) {
        // Without a login there is no user id to send, so nothing happens and processing stays
        // untouched.
        if (BaseApplication.loginInfo != null) {
            showNormalProgress(SettingActivity.this);
            processing = true;
            HttpUserHelper.getInstance().unbindAccount("SettingActivity", SettingActivity.this, type, BaseApplication.loginInfo.getUserId(), new HttpUICallback() {
                @Override
                public void success(String result, int resultCode) {
                    dismissNormalProgress();
                    showToast(getResources().getString(R.string.unbind_success));
                    processing = false;
                    // Writes 0 into field type + 9, for example field 10 for WeChat (1), mirroring
                    // the 1 written on a successful bind.
                    currentUser = DataBaseHelper.updateUserField(SettingActivity.this, type + 9, "0");
                    refreshBindStatus();
                }

                @Override
                public void failure(int result, String message) {
                    dismissNormalProgress();
                    processing = false;
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }
                }

                @Override
                public void dataEmpty(int resultCode) {
                    dismissNormalProgress();
                    processing = false;
                }

                @Override
                public void exception(String message) {
                    dismissNormalProgress();
                    processing = false;
                }
            });
        }
    }

    /**
     * Must run after setContentView, since every view is looked up in activity_setting; the field
     * listeners already exist because field initializers run before onCreate.
     */
    private void initViews() {
        initTitleBar();
        serviceDeclareLayout = (RelativeLayout) findViewById(R.id.service_declare_layout);
        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.modify_password_layout);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.bind_phone_layout);
        LinearLayout toolBar = (LinearLayout) findViewById(R.id.tools_layout);
        bindQqLayout = (RelativeLayout) findViewById(R.id.bind_qq_layout);
        bindWechatLayout = (RelativeLayout) findViewById(R.id.bind_wechat_layout);
        bindSinaLayout = (RelativeLayout) findViewById(R.id.bind_sina_layout);
        View bindQqDivider = findViewById(R.id.bind_qq_divider);
        View bindWechatDivider = findViewById(R.id.bind_wechat_divider);
        // Each social row is shown only when its app is installed, and these flags then decide the
        // dividers and the surrounding tool block.
        Boolean wechat = false, qq = false, sina = false;
        if (!FindApkUtils.isWechatInstalled(this)) {
            bindWechatLayout.setVisibility(View.GONE);
        } else {
            bindWechatLayout.setVisibility(View.VISIBLE);
            wechat = true;
        }
        if (!FindApkUtils.isQqInstalled(this)) {
            bindQqLayout.setVisibility(View.GONE);
        } else {
            bindQqLayout.setVisibility(View.VISIBLE);
            qq = true;
        }
        if (!FindApkUtils.isSinaWeiboInstalled(this)) {
            bindSinaLayout.setVisibility(View.GONE);
        } else {
            bindSinaLayout.setVisibility(View.VISIBLE);
            sina = true;
        }
        // The WeChat divider needs both WeChat and QQ shown, and the QQ divider needs Sina plus at
        // least one of the others; with only QQ and Sina installed, the first is hidden and the
        // second shown.
        if (wechat && qq) {
            bindWechatDivider.setVisibility(View.VISIBLE);
        } else {
            bindWechatDivider.setVisibility(View.GONE);
        }
        if (sina && (wechat || qq)) {
            bindQqDivider.setVisibility(View.VISIBLE);
        } else {
            bindQqDivider.setVisibility(View.GONE);
        }
        // With none of the three apps installed the whole tool block is hidden.
        if (!sina && !wechat && !qq) {
            toolBar.setVisibility(View.GONE);
        } else {
            toolBar.setVisibility(View.VISIBLE);
        }
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.check_update_layout);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.about_us_layout);
        logoutButton = (Button) findViewById(R.id.logout_button);
        bindQqStatusTextView = (TextView) findViewById(R.id.bind_qq_status_textview);
        bindWechatStatusTextView = (TextView) findViewById(R.id.bind_wechat_status_textview);
        bindSinaStatusTextView = (TextView) findViewById(R.id.bind_sina_status_textview);
        bindPhoneTextView = (TextView) findViewById(R.id.bind_phone_textview);
        phoneView = findViewById(R.id.phone_view);
        bindQqTextView = (TextView) findViewById(R.id.bind_qq_textview);
        bindWechatTextView = (TextView) findViewById(R.id.bind_wechat_textview);
        bindSinaTextView = (TextView) findViewById(R.id.bind_sina_textview);
        versionCodeTextView = (TextView) findViewById(R.id.version_code_textview);
        // Everything from the first underscore on is dropped, so a versionName of 1.2_x displays
        // as V 1.2.
        String versionCode = AppHelper.getPackageInfo(this).versionName;
        if (versionCode.contains("_")) {
            versionCode = versionCode.substring(0, versionCode.indexOf("_"));
        }
        versionCodeTextView.setText("V " + versionCode);
        modifyPasswordLayout.setOnClickListener(findPasswordListener);
        clearCacheLayout.setOnClickListener(clearCacheListener);
        checkUpdateLayout.setOnClickListener(checkUpdateListener);
        aboutUsLayout.setOnClickListener(aboutUsListener);
        serviceDeclareLayout.setOnClickListener(serviceDeclareListener);
        logoutButton.setOnClickListener(logoutListener);
        bindPhoneLayout.setOnClickListener(bindPhoneListener);
        bindQqLayout.setOnClickListener(bindQqListener);
        bindWechatLayout.setOnClickListener(bindWechatListener);
        bindSinaLayout.setOnClickListener(bindSinaListener);
    }

    private Boolean canUnbind() {
        Boolean result = false;
        // Counts every bound sign-in, phone included, and requires at least two so one remains
        // after unbinding; with only WeChat bound the sum is 1 and a toast refuses.
        if (currentUser.getQqBind() + currentUser.getMobileBind() + currentUser.getWxBind() + currentUser.getWbBind() > 1) {
            result = true;
        } else {
            showToast("不能解除唯一的绑定");
        }
        return result;
    }

    private void initShareSdk() {
        // Registers the QQ, QZone and WeChat handlers with the SDK and sets the Sina SSO handler
        // and callback on socialService's config, so it must run after socialService is created.
        qqHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
        wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.setRefreshTokenAvailable(false);
        wxHandler.addToSocialSDK();
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        socialService.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");
    }

    /**
     * 退出登录
     */
    private void logout() {
        if (BaseApplication.loginInfo != null) {
            // The user type picks which platform authorization to drop locally, using the same 1
            // WeChat, 2 QQ, 3 Sina codes; other types skip this step.
            switch (BaseApplication.loginInfo.getUserType()) {
                case 1:
                    removePlatformAuth(SHARE_MEDIA.WEIXIN);
                    break;
                case 2:
                    removePlatformAuth(SHARE_MEDIA.QQ);
                    break;
                case 3:
                    removePlatformAuth(SHARE_MEDIA.SINA);
                    break;
                default:
                    break;
            }
            showNormalProgress(this);
            processing = true;
            // On success this screen closes and finishActivityTo is given PersonalActivity; on
            // failure the server message, or a fallback text, is shown and the user stays here.
            HttpUserHelper.getInstance().logout("SettingActivity", this, new HttpUICallback() {
                @Override
                public void success(String result, int resultCode) {
                    dismissNormalProgress();
                    processing = false;
                    finish();
                    finishActivityTo(PersonalActivity.class);
                }

                @Override
                public void failure(int result, String message) {
                    dismissNormalProgress();
                    processing = false;
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    } else {
                        showToast(getResources().getString(R.string.logout_failed));
                    }
                }

                @Override
                public void dataEmpty(int resultCode) {
                    dismissNormalProgress();
                    processing = false;
                }

                @Override
                public void exception(String message) {
                    dismissNormalProgress();
                    processing = false;
                }
            });
        }
    }

    /**
     * 刷新绑定信息
     */
    private void refreshBindStatus() {
        // Paints rows only from currentUser, so a null user leaves earlier text in place. A mobile
        // number is shown formatted and reveals the change-password row and phone view; without
        // one both are hidden.
        if (currentUser != null) {
            if (!TextUtils.isEmpty(currentUser.getMobile())) {
                bindPhoneTextView.setText(NumberUtils.formatPhoneNumber(currentUser.getMobile()));
                modifyPasswordLayout.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.VISIBLE);
            } else {
                bindPhoneTextView.setText(getResources().getString(R.string.sex_unselect));
                modifyPasswordLayout.setVisibility(View.GONE);
                phoneView.setVisibility(View.GONE);
            }
            // Bound rows use the bound text in red and unbound rows the not-bound text in gray;
            // the QQ and Sina blocks repeat this with their own flags.
            if (currentUser.getWxBind() == 1) {
                bindWechatStatusTextView.setText(getResources().getString(R.string.bind_already));
                bindWechatStatusTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
            } else {
                bindWechatStatusTextView.setText(getResources().getString(R.string.not_bind));
                bindWechatStatusTextView.setTextColor(getResources().getColor(R.color.gray999999));
            }
            if (currentUser.getQqBind() == 1) {
                bindQqStatusTextView.setText(getResources().getString(R.string.bind_already));
                bindQqStatusTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
            } else {
                bindQqStatusTextView.setText(getResources().getString(R.string.not_bind));
                bindQqStatusTextView.setTextColor(getResources().getColor(R.color.gray999999));
            }
            if (currentUser.getWbBind() == 1) {
                bindSinaStatusTextView.setText(getResources().getString(R.string.bind_already));
                bindSinaStatusTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
            } else {
                bindSinaStatusTextView.setText(getResources().getString(R.string.not_bind));
                bindSinaStatusTextView.setTextColor(getResources().getColor(R.color.gray999999));
            }
        }
    }

    private void loadUserInfo() {
        showNormalProgress(this);
        // Used when the local database has no row for the user: the server response is parsed into
        // currentUser and painted. A parse error is only logged and the rows are not updated.
        HttpUserHelper.getInstance().refreshUserInfo("SettingActivity", this, new HttpUICallback() {
            @Override
            public void success(String result, int resultCode) {
                dismissNormalProgress();
                try {
                    currentUser = JSONConvertHelper.parseJson(result, UserBean.class);
                    if (currentUser != null) {
                        refreshBindStatus();
                    }
                } catch (JSONConvertException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int result, String message) {
                dismissNormalProgress();
            }

            @Override
            public void dataEmpty(int resultCode) {
                dismissNormalProgress();
            }

            @Override
            public void exception(String message) {
                dismissNormalProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the SDK handler registered for this requestCode so it can complete
        // authorization; request codes with no handler are ignored.
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // instance is set before the views and the SDK are set up.
        instance = this;
        initViews();
        // Created after initViews because listeners only use it on click; initShareSdk needs it,
        // so it must follow.
        socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
        initShareSdk();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same tag string every request in this class is sent with.
        OkHttpUtils.a().a("SettingActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each return to the screen, whatever an earlier flow left behind.
        processing = false;
        if (BaseApplication.loginInfo != null) {
            // Reads the cached user row matching the logged-in user id, creating the table first
            // so the query does not hit a missing table; only a missing row triggers a server
            // fetch. Database errors are logged and the screen keeps its previous state.
            DbUtils db = DbUtils.create(this);
            try {
                db.createTableIfNotExist(UserBean.class);
                currentUser = db.findFirst(Selector.from(UserBean.class).where("userDataBaseId", "=", BaseApplication.loginInfo.getUserId()));
                if (currentUser == null) {
                    loadUserInfo();
                } else {
                    refreshBindStatus();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
