/*
 * Runs the account requests used by the profile and password screens. Login, social-account
 * binding, SMS codes, user info and password changes are forwarded to HttpUserHelper with the tag
 * "UserService"; getUserInfo and changePassword first answer dataEmpty(0) without any request when
 * nobody is logged in. updateUserInfo builds its own JSON request to the users address for a given
 * user id, holding only the fields that are not null. Results reach the caller through
 * HttpUICallback.
 */
package net.velnetro.lndspd.app.services;

import android.content.Context;

import com.http.okhttp.builder.OtherRequestBuilder;
import com.http.okhttp.callback.StringCallback;

import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.HttpResponseParser;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户服务：完善资料、设置/修改密码页面使用的账号请求。
 * 与 HttpUserHelper 相同的请求都交给它完成，结果经 HttpUICallback 回到界面。
 */
public class UserService {

    /**
     * Passed as the request tag on every call, so all of this service's requests share it.
     */
    private static final String TAG = "UserService";

    private static UserService instance = null;

    private UserService() {

    }

    /**
     * Created on the first call and shared after that.
     */
    public static UserService getInstance() {
        if (instance == null) {
            instance = new UserService();
        }
        return instance;
    }

    /**
     * 账号密码登录，clientId 作为 bind_device
     */
    public void login(Context context, String userName, String password, String clientId, HttpUICallback callback) {
        HttpUserHelper.getInstance().login(TAG, context, userName, password, clientId, callback);
    }

    /**
     * 微信账号登录
     */
    public void bindWithUnionId(Context context, String uid, String openId, String unionId, String accessToken, String clientId,
                                HttpUICallback callback) {
        HttpUserHelper.getInstance().requestWeixinLogin(TAG, context, uid, openId, unionId, accessToken, clientId, callback);
    }

    /**
     * QQ账号登录
     */
    public void bindWithOpenId(Context context, String uid, String openId, String accessToken, String clientId, HttpUICallback callback) {
        HttpUserHelper.getInstance().requestQqLogin(TAG, context, uid, openId, accessToken, clientId, callback);
    }

    /**
     * 微博账号登录
     */
    public void bindWithAccessToken(Context context, String uid, String accessToken, String clientId, HttpUICallback callback) {
        HttpUserHelper.getInstance().requestWeiboLogin(TAG, context, uid, accessToken, clientId, callback);
    }

    /**
     * 发送短信验证码，成功时返回 SMSInfo 的JSON
     */
    public void sendSmsCode(Context context, String mobile, HttpUICallback callback) {
        HttpUserHelper.getInstance().sendSmsCaptcha(TAG, context, mobile, callback);
    }

    /**
     * 获取当前登录用户的信息，成功时返回 UserBean 的JSON；未登录时回调 dataEmpty
     */
    public void getUserInfo(Context context, HttpUICallback callback) {
        if (BaseApplication.loginInfo == null) {
            // Answers at once on the calling thread; no request is sent.
            callback.dataEmpty(0);
            return;
        }
        HttpUserHelper.getInstance().refreshUserInfo(TAG, context, callback);
    }

    /**
     * 修改用户信息，updateType 与参数同 HttpUserHelper.updateUserInfo（2：原密码、新密码）；未登录时回调 dataEmpty
     */
    public void changePassword(Context context, int updateType, HttpUICallback callback, String... params) {
        if (BaseApplication.loginInfo == null) {
            callback.dataEmpty(0);
            return;
        }
        // updateType and params pass through unchanged; their meaning is fixed by
        // HttpUserHelper.updateUserInfo.
        HttpUserHelper.getInstance().updateUserInfo(TAG, context, updateType, callback, params);
    }

    /**
     * 补充用户资料：只提交不为null的用户名、手机号、密码、城市
     */
    public void updateUserInfo(final Context context, long userId, String userName, String mobile, String password, String city,
                               final HttpUICallback callback) {
        // Null arguments are left out of the body: userName "a" with the rest null gives
        // {"username":"a"}, and all null gives {}.
        JSONObject json = new JSONObject();
        try {
            if (userName != null) {
                json.put("username", userName);
            }
            if (mobile != null) {
                json.put("mobile", mobile);
            }
            if (password != null) {
                json.put("password", password);
            }
            if (city != null) {
                json.put("city", city);
            }
        } catch (JSONException e) {
            // If a put fails, the fields added before it still make up the body.
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        OtherRequestBuilder otherRequestBuilder = com.http.okhttp.OkHttpUtils.g().a(requestBody)
                .a(BaseApplication.sidHeader, BaseApplication.sid);
        // The auth token is used only for a logged-in user, so getAuthtoken is never called on a
        // null loginInfo.
        if (BaseApplication.loginInfo != null) {
            otherRequestBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        // The address ends in the given id: userId 42 gives appApiUrl + "/users/42".
        otherRequestBuilder.a(APIContacts.appApiUrl + "/users/" + userId).a((Object) TAG).a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                // Exception and success results are dropped when no callback was given.
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                if (callback != null) {
                    callback.success(s, i);
                }
            }

            @Override
            public void a(int i, String s, String error) {
                // Failures go, with the context and error text, to
                // HttpResponseParser.handleFailure.
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }
}
