/*
 * Drives a login screen that signs the user in either with a typed account and password or through
 * WeChat, QQ or Sina Weibo authorization, and on success closes itself and may open the personal
 * center. Password login goes from loginClickListener through login() to HttpUserHelper.login.
 * Each social listener runs the social SDK's doOauthVerify, then getPlatformInfo, then the
 * matching HttpUserHelper call. All flows share the loggingIn flag, which blocks a second login
 * while one is pending; every callback outcome clears it, and so does onResume. onCreate builds
 * the views and registers the SSO handlers before any tap can arrive, and onActivityResult hands
 * SSO results to the handler registered for that request code.
 */
package net.velnetro.lndspd.app.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.http.okhttp.OkHttpUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.FindApkUtils;
import net.velnetro.lndspd.app.widgets.LoginNormalProgressDialog;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends BaseActivity {
    // 账号
    private EditText userNameInput;
    // 密码
    private EditText passwordInput;
    // 忘记密码
    private TextView forgetPasswordText;
    // 登录
    private Button loginButton;
    // 注册
    private Button registerButton;
    // 微信登录
    private LinearLayout wechatLoginLayout;
    // QQ登录
    private LinearLayout qqLoginLayout;
    // 新浪微博登录
    private LinearLayout sinaLoginLayout;
    // 是否登录中
    private boolean loggingIn = false;
    // 登录进度条
    private LoginNormalProgressDialog loginProgressDialog = null;

    /**
     * Social SDK service obtained in onCreate; every third-party listener and onActivityResult
     * call it, so it must be set before any of them runs.
     */
    private UMSocialService umSocialService;
    /**
     * Set on the service config in onCreate; onActivityResult looks handlers up on that same
     * config by request code.
     */
    private SinaSsoHandler sinaSsoHandler;
    /**
     * Added to the social SDK in onCreate with the app id and key passed to its constructor.
     */
    private UMQQSsoHandler qqSsoHandler;
    /**
     * Kept as a field, not only added to the SDK, because the WeChat error callback turns its
     * refresh-token option off again.
     */
    private UMWXHandler wechatHandler;

    /**
     * 初始化头部标题栏
     */
    private void initTitleBar() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.user_login_title_layout);
        ImageView leftImageView = (ImageView) titleLayout.findViewById(R.id.left_button);
        // The title bar's left button closes the screen without starting any login.
        leftImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to whatever screen opened this one, with no result set.
                finish();
            }
        });
        TextView titleText = (TextView) titleLayout.findViewById(R.id.title_name);
        titleText.setText(getResources().getString(R.string.login));
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // 显示头部标题
        initTitleBar();
        // All views are looked up here, so initViews must run after setContentView in onCreate;
        // otherwise each findViewById would return null.
        userNameInput = (EditText) findViewById(R.id.user_name_edittext);
        passwordInput = (EditText) findViewById(R.id.user_password_edittext);
        forgetPasswordText = (TextView) findViewById(R.id.forget_password_textview);
        loginButton = (Button) findViewById(R.id.login_button);
        registerButton = (Button) findViewById(R.id.register_button);
        wechatLoginLayout = (LinearLayout) findViewById(R.id.other_login_wechat_layout);
        qqLoginLayout = (LinearLayout) findViewById(R.id.other_login_qq_layout);
        sinaLoginLayout = (LinearLayout) findViewById(R.id.other_login_sina_layout);
        RelativeLayout bottomTopLayout = (RelativeLayout)findViewById(R.id.bottom_top_layout);
        // The listeners are fields initialized when the activity is constructed, so they already
        // exist when they are attached here.
        forgetPasswordText.setOnClickListener(forgetPasswordClickListener);
        loginButton.setOnClickListener(loginClickListener);
        registerButton.setOnClickListener(registerClickListener);
        wechatLoginLayout.setOnClickListener(wechatLoginClickListener);
        qqLoginLayout.setOnClickListener(qqLoginClickListener);
        sinaLoginLayout.setOnClickListener(sinaLoginClickListener);
        // 未安装的第三方平台个数
        int count = 0;
        // Each platform entry is shown only when its app is installed, and count gathers how many
        // entries were hidden.
        if (!FindApkUtils.isSinaWeiboInstalled(this)) {
            sinaLoginLayout.setVisibility(View.GONE);
            count++;
        } else {
            sinaLoginLayout.setVisibility(View.VISIBLE);
        }
        if (!FindApkUtils.isWechatInstalled(this)) {
            wechatLoginLayout.setVisibility(View.GONE);
            count++;
        } else {
            wechatLoginLayout.setVisibility(View.VISIBLE);
        }
        if (!FindApkUtils.isQqInstalled(this)) {
            qqLoginLayout.setVisibility(View.GONE);
            count++;
        } else {
            qqLoginLayout.setVisibility(View.VISIBLE);
        }

        // The block around the social entries is hidden only when all three apps are missing. For
        // example, with only QQ installed count ends at 2, and the block stays visible with just
        // the QQ entry.
        if(count == 3) {
            bottomTopLayout.setVisibility(View.GONE);
        } else {
            bottomTopLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 忘记密码的监听器
     */
    private OnClickListener forgetPasswordClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserLoginActivity.this, FindPasswordStep1Activity.class);
            // Opens the first recovery step on top of this screen, which stays on the back stack.
            startActivity(intent);
        }
    };

    /**
     * 登陆请求
     *
     * @param userName 用户名或手机号
     * @param passWord 密码
     */
    private void login(String userName, String passWord){
        // This is a second guard behind the button's own check: a call made while a request is
        // pending does nothing, so at most one password login is in flight.
        if (!loggingIn) {
            loggingIn = true;
            // The dialog is reused if it still exists; dismissLoginProgress nulls it after hiding
            // it, so a later attempt builds a new one.
            if (loginProgressDialog == null) {
                loginProgressDialog = new LoginNormalProgressDialog(this, R.style.WhiteDialogStyle);
            }
            if (!loginProgressDialog.isShowing()) {
                loginProgressDialog.show();
            }

            // The first argument is a tag that onDestroy also uses. Each of the four callbacks
            // below clears loggingIn, and that is what lets the login button work again.
            HttpUserHelper.getInstance().login("UserLoginActivity", this, userName, passWord, Constants.CLIENT_TYPE, new HttpUICallback() {
                @Override
                public void dataEmpty(int accessConutId) {
                    // Empty data and an exception both end with the generic failure text.
                    dismissLoginProgress();
                    showToast(getResources().getString(R.string.login_failed));
                    loggingIn = false;
                }

                @Override
                public void exception(String value) {
                    dismissLoginProgress();
                    showToast(getResources().getString(R.string.login_failed));
                    loggingIn = false;
                }

                @Override
                public void failure(int code, String errorBody) {
                    dismissLoginProgress();
                    loggingIn = false;
                    // A non-empty error body from the server is shown as it is; an empty or null
                    // body falls back to the generic failure text.
                    if (!TextUtils.isEmpty(errorBody)) {
                        showToast(errorBody);
                    } else {
                        showToast(getResources().getString(R.string.login_failed));
                    }
                }

                @Override
                public void success(String value, int accessConutId) {
                    dismissLoginProgress();
                    // finish() only marks the screen to close, so the startActivity below still
                    // runs from this context and opens the personal screen.
                    finish(); // 登录成功后关闭登录界面

                    // 说明是从个人中心那边过来,需要跳转到个人中心
                    if ("GO_PERSION_LOGIN".equals(UIDefine.ComeToLoginClass.getLoginRoute())) {
                        Intent intent = new Intent(UserLoginActivity.this,
                                PersonalActivity.class);
                        startActivity(intent);

                    }

                    // The flag is cleared last, after the route check and any navigation.
                    loggingIn = false;
                }
            });
        }

    }

    // 登录按钮的监听器
    private OnClickListener loginClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while loggingIn is true, so no second request is sent while the
            // dialog is up.
            if (!loggingIn) {
                String userName = userNameInput.getText().toString();
                String passWord = passwordInput.getText().toString();
                // Only an empty string is rejected; a value made of spaces is passed on to the
                // server. The account is checked before the password, so when both are empty only
                // the account hint shows.
                if ("".equals(userName)) {
                    showToast(getResources().getString(R.string.please_input_user_phone));
                    return;
                }
                if ("".equals(passWord)) {
                    showToast(getResources().getString(R.string.please_input_password));
                    return;
                }
                login(userName, passWord);
            }
        }
    };

    /**
     * 注册的监听器
     */
    private OnClickListener registerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserLoginActivity.this, UserRegisterStep1Activity.class);
            // userType 0 is passed to the first registration step; that step decides what the
            // value selects.
            intent.putExtra("userType", 0);
            startActivity(intent);
        }
    };

    /**
     * 微信的监听器
     */
    private OnClickListener wechatLoginClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {


            // The installed check runs again at tap time, because the app may have been removed
            // since initViews showed this entry.
            boolean isInstallWeiXin = FindApkUtils.isWechatInstalled(UserLoginActivity.this);
            if(!isInstallWeiXin){
                showToast("您还没有安装微信");
                return;
            }
            // Unlike password login, loggingIn is not set here; the auth listener's onStart sets
            // it.
            if (!loggingIn) {
                // A new dialog is built for each tap and captured by the callbacks below. In this
                // flow it is shown only once authorization completes, so onCancel and onError have
                // no dialog to dismiss.
                final ProgressDialog progressDialog = new ProgressDialog(UserLoginActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.progress_dialog_login));
                progressDialog.setCanceledOnTouchOutside(false);
                umSocialService.doOauthVerify(UserLoginActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        showToast(getResources().getString(R.string.auth_canceled));
                        loggingIn = false;
                    }

                    @Override
                    public void onComplete(final Bundle bundle, SHARE_MEDIA platform) {
                        progressDialog.show();
                        // A null bundle carries no authorization data, so the flow stops with only
                        // the dialog and the flag reset.
                        if (bundle != null) {
                            umSocialService.getPlatformInfo(UserLoginActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(int status, Map<String,Object> map) {
                                    // WeChat login needs both a 200 status and the user-info map,
                                    // because unionid comes from that map while uid, openid and
                                    // access_token come from the authorization bundle.
                                    if (status == 200 && map != null) {
                                        // The request results use the same four callbacks as
                                        // password login, but each one dismisses this local dialog
                                        // instead of loginProgressDialog.
                                        HttpUserHelper.getInstance().loginByWeixin("UserLoginActivity", UserLoginActivity.this, bundle.getString("uid"), bundle.getString("openid"), map.get("unionid").toString(), bundle.getString("access_token"), Constants.CLIENT_TYPE, new HttpUICallback() {
                                            @Override
                                            public void dataEmpty(int accessConutId) {
                                                progressDialog.dismiss();
                                                showToast(getResources().getString(R.string.login_failed));
                                                loggingIn = false;
                                            }

                                            @Override
                                            public void exception(String value) {
                                                progressDialog.dismiss();
                                                showToast(getResources().getString(R.string.login_failed));
                                                loggingIn = false;
                                            }

                                            @Override
                                            public void failure(int code, String errorBody) {
                                                progressDialog.dismiss();
                                                loggingIn = false;
                                                if (!TextUtils.isEmpty(errorBody)) {
                                                    showToast(errorBody);
                                                } else {
                                                    showToast(getResources().getString(R.string.login_failed));
                                                }
                                            }

                                            @Override
                                            public void success(String value, int accessConutId) {
                                                progressDialog.dismiss();
                                                finish(); // 登录成功后关闭登录界面

                                                // 说明是从个人中心那边过来,需要跳转到个人中心
                                                if ("GO_PERSION_LOGIN".equals(UIDefine.ComeToLoginClass.getLoginRoute())) {
                                                    Intent intent = new Intent(UserLoginActivity.this,
                                                            PersonalActivity.class);
                                                    startActivity(intent);

                                                }
                                                loggingIn = false;
                                            }
                                        });
                                    } else {
                                        // A non-200 status or a missing map counts as a failed
                                        // login and shows the generic text.
                                        progressDialog.dismiss();
                                        showToast(getResources().getString(R.string.login_failed));
                                        loggingIn = false;
                                    }
                                }
                            });
                        } else {
                            progressDialog.dismiss();
                            loggingIn = false;
                        }
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                        showToast(getResources().getString(R.string.auth_error));
                        // After an authorization error the handler's refresh-token option is set
                        // back to false, the same value onCreate gives it.
                        if (wechatHandler != null) {
                            wechatHandler.setRefreshTokenAvailable(false);
                        }
                        loggingIn = false;
                    }

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        // loggingIn becomes true only once the SDK reports that authorization has
                        // started.
                        loggingIn = true;
                    }
                });
            }
        }
    };

    /**
     * QQ的监听器
     */
    private OnClickListener qqLoginClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The installed check is repeated at tap time, as in the WeChat listener.
            boolean isInstallQQ = FindApkUtils.isQqInstalled(UserLoginActivity.this);
            if(!isInstallQQ){
                showToast("您还没有安装QQ");
                return;
            }
            if (!loggingIn) {
                // Here the dialog is shown in onStart and dismissed in each ending callback,
                // unlike the WeChat flow, which shows it only after authorization.
                final ProgressDialog progressDialog = new ProgressDialog(UserLoginActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.progress_dialog_login));
                progressDialog.setCanceledOnTouchOutside(false);
                umSocialService.doOauthVerify(UserLoginActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        progressDialog.dismiss();
                        showToast(getResources().getString(R.string.auth_canceled));
                        loggingIn = false;
                    }

                    @Override
                    public void onComplete(final Bundle bundle, SHARE_MEDIA platform) {
                        // A null bundle ends the flow with the dialog dismissed and the flag
                        // cleared.
                        if (bundle != null) {
                            umSocialService.getPlatformInfo(UserLoginActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(int status, Map<String,Object> map) {
                                        // The QQ request is sent when the platform-info call
                                        // completes, using uid, openid and access_token from the
                                        // authorization bundle.
                                        HttpUserHelper.getInstance().loginByQq("UserLoginActivity", UserLoginActivity.this, bundle.getString("uid"), bundle.getString("openid"), bundle.getString("access_token"), Constants.CLIENT_TYPE, new HttpUICallback() {
                                            @Override
                                            public void dataEmpty(int accessConutId) {
                                                progressDialog.dismiss();
                                                showToast(getResources().getString(R.string.login_failed));
                                                loggingIn = false;
                                            }

                                            @Override
                                            public void exception(String value) {
                                                progressDialog.dismiss();
                                                showToast(getResources().getString(R.string.login_failed));
                                                loggingIn = false;
                                            }

                                            @Override
                                            public void failure(int code, String errorBody) {
                                                // As with password login, a non-empty server error
                                                // body is shown as it is, and otherwise the generic
                                                // text is shown.
                                                progressDialog.dismiss();
                                                loggingIn = false;
                                                if (!TextUtils.isEmpty(errorBody)) {
                                                    showToast(errorBody);
                                                } else {
                                                    showToast(getResources().getString(R.string.login_failed));
                                                }
                                            }

                                            @Override
                                            public void success(String value, int accessConutId) {
                                                progressDialog.dismiss();
                                                // On success the screen closes first, then opens the
                                                // personal center if that is the recorded route, and
                                                // the flag is cleared last.
                                                finish(); // 登录成功后关闭登录界面

                                                // 说明是从个人中心那边过来,需要跳转到个人中心
                                                if ("GO_PERSION_LOGIN".equals(UIDefine.ComeToLoginClass.getLoginRoute())) {
                                                    Intent intent = new Intent(UserLoginActivity.this,
                                                            PersonalActivity.class);
                                                    startActivity(intent);

                                                }
                                                loggingIn = false;
                                            }
                                        });
                                }
                            });
                        } else {
                            progressDialog.dismiss();
                            loggingIn = false;
                        }
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                        progressDialog.dismiss();
                        showToast(getResources().getString(R.string.auth_error));
                        loggingIn = false;
                    }

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        // From this point until an ending callback, the loggingIn check above
                        // ignores further taps on any login entry.
                        progressDialog.show();
                        loggingIn = true;
                    }
                });
            }
        }
    };

    /**
     * 新浪微博的监听器
     */
    private OnClickListener sinaLoginClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The installed check is repeated at tap time, because the app may have been removed
            // after initViews ran.
            boolean isInstallWeiBo = FindApkUtils.isSinaWeiboInstalled(UserLoginActivity.this);
            if(!isInstallWeiBo){
                showToast("您还没有安装新浪微博");
                return;
            }
            if (!loggingIn) {
                // The dialog is built per tap; onStart shows it, and every ending path below
                // dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(UserLoginActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.progress_dialog_login));
                progressDialog.setCanceledOnTouchOutside(false);
                umSocialService.doOauthVerify(UserLoginActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        progressDialog.dismiss();
                        showToast(getResources().getString(R.string.auth_canceled));
                        loggingIn = false;
                    }

                    @Override
                    public void onComplete(final Bundle bundle, SHARE_MEDIA platform) {
                        if (bundle != null) {
                            umSocialService.getPlatformInfo(UserLoginActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(int status, Map<String,Object> map) {
                                        // The Weibo request takes only uid and access_token from
                                        // the authorization bundle; no openid is passed.
                                        HttpUserHelper.getInstance().loginByWeibo("UserLoginActivity", UserLoginActivity.this, bundle.getString("uid"), bundle.getString("access_token"), Constants.CLIENT_TYPE, new HttpUICallback() {
                                            @Override
                                            public void dataEmpty(int accessConutId) {
                                                progressDialog.dismiss();
                                                showToast(getResources().getString(R.string.login_failed));
                                                loggingIn = false;
                                            }

                                            @Override
                                            public void exception(String value) {
                                                progressDialog.dismiss();
                                                showToast(getResources().getString(R.string.login_failed));
                                                loggingIn = false;
                                            }

                                            @Override
                                            public void failure(int code, String errorBody) {
                                                // A non-empty error body is shown as it is;
                                                // otherwise the generic failure text is shown.
                                                progressDialog.dismiss();
                                                loggingIn = false;
                                                if (!TextUtils.isEmpty(errorBody)) {
                                                    showToast(errorBody);
                                                } else {
                                                    showToast(getResources().getString(R.string.login_failed));
                                                }
                                            }

                                            @Override
                                            public void success(String value, int accessConutId) {
                                                progressDialog.dismiss();
                                                finish(); // 登录成功后关闭登录界面

                                                // 说明是从个人中心那边过来,需要跳转到个人中心
                                                if ("GO_PERSION_LOGIN".equals(UIDefine.ComeToLoginClass.getLoginRoute())) {
                                                    Intent intent = new Intent(UserLoginActivity.this,
                                                            PersonalActivity.class);
                                                    startActivity(intent);

                                                }
                                                loggingIn = false;
                                            }
                                        });
                                }
                            });
                        } else {
                            // A null bundle ends the flow without a request, with the dialog
                            // dismissed and the flag cleared.
                            progressDialog.dismiss();
                            loggingIn = false;
                        }
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                        progressDialog.dismiss();
                        showToast(getResources().getString(R.string.auth_error));
                        loggingIn = false;
                    }

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        loggingIn = true;
                        // The flag is set before the dialog is shown, so a tap arriving during
                        // authorization is ignored.
                        progressDialog.show();
                    }
                });
            }
        }
    };

    /**
     * 取消掉进度条
     */
    private void dismissLoginProgress() {
        // Only a showing dialog is dismissed and dropped; a dialog that exists but is hidden stays
        // referenced and is reused by login().
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
            loginProgressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将SSO授权结果交给对应的handler处理
        UMSsoHandler ssoHandler = umSocialService.getConfig().getSsoHandler(requestCode);
        // Request codes with no registered SSO handler are ignored; a matching handler receives
        // the request code, result code and data unchanged.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews so that its lookups find this screen's views.
        setContentView(R.layout.activity_user_login);

        initViews();

        // The service is created after initViews; this order works because the listeners only
        // reach it on a tap or an activity result, and both come after onCreate.
        umSocialService = UMServiceFactory.getUMSocialService("com.umeng.login");
        // 设置新浪SSO handler
        sinaSsoHandler = new SinaSsoHandler();
        umSocialService.getConfig().setSsoHandler(sinaSsoHandler);
        umSocialService.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");

        // 添加QQ支持
        qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Registers the QQ handler with the social SDK so that doOauthVerify with SHARE_MEDIA.QQ
        // can use it.
        qqSsoHandler.addToSocialSDK();

        // 添加微信平台
        wechatHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Refresh tokens start out disabled; the WeChat onError callback writes the same value
        // again.
        wechatHandler.setRefreshTokenAvailable(false);
        wechatHandler.addToSocialSDK();

    }

    @Override
    protected void onDestroy() {
        // The string passed below matches the tag given as the first argument of every
        // HttpUserHelper call in this class.
        super.onDestroy();
        // 取消该界面的网络请求
        OkHttpUtils.a().a("UserLoginActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag on each return to the foreground lets the buttons work again if a flow
        // ended without reaching any of its callbacks.
        loggingIn = false;
    }
}
