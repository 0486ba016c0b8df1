package net.velnetro.lndspd.app.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.http.okhttp.builder.GetBuilder;
import com.http.okhttp.builder.OtherRequestBuilder;
import com.http.okhttp.builder.PostStringBuilder;
import com.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.velnetro.lndspd.app.beans.JobInfoBean;
import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.beans.UserLoginBean;
import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.db.sqlite.Selector;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.CartHelper;
import net.velnetro.lndspd.app.utils.DataBaseHelper;
import net.velnetro.lndspd.app.utils.JPushHelper;
import net.velnetro.lndspd.app.utils.QiYuHelper;
import net.velnetro.lndspd.app.utils.WebViewHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the singleton reference; the login state it reads and writes
 * lives in BaseApplication statics, the "userLoginInfo" SharedPreferences, the user table managed
 * by DataBaseHelper and DbUtils, and the JPushHelper alias and tags.
 */
public class HttpUserHelper {

    /**
     * Stays null until the first getInstance call creates the instance; nothing resets it
     * afterwards.
     */
    private static HttpUserHelper ourInstance = null;

    private HttpUserHelper() {

    }

    public static HttpUserHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new HttpUserHelper();
        }
        return ourInstance;
    }

    /**
     * Persists the raw login response JSON under "loginInfo" and the login kind under "userType"
     * in the private "userLoginInfo" file. The kinds passed by this class are 0 from login, 1 from
     * requestWeixinLogin, 2 from requestQqLogin and 3 from requestWeiboLogin. The type is stored
     * beside the JSON rather than inside it because setUserType is applied to the parsed bean, not
     * to the string that is saved.
     */
    private void saveLoginInfo(Context context, String info, int type) {
        SharedPreferences preferences = context.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("loginInfo", info);
        editor.putInt("userType", type);
        // commit writes synchronously on the calling thread and returns a boolean, which is not
        // checked here.
        editor.commit();
    }

    /**
     * Overwrites both keys instead of removing them, so a later read finds an empty string and
     * type 0. Type 0 is also the value saved for password logins, so code reading these
     * preferences has to test whether "loginInfo" is empty rather than rely on "userType" to tell
     * a logged-out state apart.
     */
    private void clearLoginInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("loginInfo", "");
        editor.putInt("userType", 0);
        editor.commit();
    }

    /**
     * Drops every piece of local login state in one place: web cookies, the stored user table, the
     * in-memory loginInfo and currentUser, the cart count, the saved preferences, the push alias
     * and tags, and the customer-service session. logout calls it only after the server accepts
     * the logout, and it can also be called on its own, since it sends no request.
     */
    public void clearSession(Context context) {
        WebViewHelper.clearCookies(context);
        DataBaseHelper.dropUserTable(context);
        BaseApplication.loginInfo = null;
        BaseApplication.currentUser = null;
        CartHelper.cartCount = -1;
        clearLoginInfo(context);
        Set<String> set = new HashSet<>();
        // Passes an empty alias and an empty tag set, replacing the user-id alias and optional
        // "dev" tag that refreshUserInfo hands to the same helper.
        JPushHelper.setAliasAndTags(context, "", set);
        QiYuHelper.clearServiceSession();
    }

    /**
     * Links another identity to the account at /users/{userId}/binds. bindType 0 appends /mobile
     * and sends only "mobile"; 1 appends /weixin with uid, openid, unionid and access_token under
     * social_identity.weixin; 2 appends /qq with the same fields but no unionid; 3 appends /weibo
     * with only uid and access_token. Arguments the chosen type does not read are ignored. Any
     * other bindType leaves the bare binds URL and an empty "{}" body.
     */
    public void bindSocialAccount(String tag, final Context context, int bindType, String userId, String mobile, String uid, String openid,
                                  String unionid, String accessToken, final HttpUICallback callback) {
        JSONObject jsonParent = new JSONObject();
        JSONObject social = new JSONObject();
        JSONObject ls = new JSONObject();
        String url = APIContacts.appApiUrl + "/users/" + userId + "/binds";

        // Worked case: userId "42" with bindType 2 yields appApiUrl + "/users/42/binds/qq" and a
        // body of the form {"social_identity":{"qq":{"uid":…,"openid":…,"access_token":…}}}. On
        // Android, putting a null value into a JSONObject removes that key, so a null argument is
        // simply left out of the body.
        switch (bindType) {
            case 0://mobile

                url += "/mobile";
                try {
                    jsonParent.put("mobile", mobile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1://weixin
                url += "/weixin";
                try {
                    ls.put("uid", uid);
                    ls.put("openid", openid);
                    ls.put("unionid", unionid);
                    ls.put("access_token", accessToken);
                    social.put("weixin", ls);
                    jsonParent.put("social_identity", social);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2://qq
                url += "/qq";
                try {
                    ls.put("uid", uid);
                    ls.put("openid", openid);
                    ls.put("access_token", accessToken);
                    social.put("qq", ls);
                    jsonParent.put("social_identity", social);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3://weibo
                url += "/weibo";
                try {
                    ls.put("uid", uid);
                    ls.put("access_token", accessToken);
                    social.put("weibo", ls);
                    jsonParent.put("social_identity", social);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        // The authorization pair is chained on separately below, so without a loginInfo the
        // request carries the sid pair but no authorization pair.
        PostStringBuilder postStringBuilder = com.http.okhttp.OkHttpUtils.e().b(jsonParent.toString())
                .a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null) {
            postStringBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postStringBuilder.a(url)
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag)
                .a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            // The response body is dropped and success is reported with an empty string; callers
            // get only the status code.
            @Override
            public void a(int i, String s) {
                if (callback != null) {
                    callback.success("", i);
                }
            }

            // The override that carries an error string passes the status and that text to
            // HttpResponseParser.handleFailure together with the Context captured from the call.
            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Creates an account at /users using the basic token, since the caller has no user token yet.
     * registerType 1 sends loginName as "mobile" and 2 as "email"; any other value sends only the
     * password. Nothing is stored locally, so the caller still has to log in afterwards.
     */
    public void register(String tag, final Context context, int registerType, String loginName, String password, final HttpUICallback callback) {
        JSONObject jsonParent = new JSONObject();
        try {
            switch (registerType) {
                case 1: {   //mobile
                    jsonParent.put("mobile", loginName);
                    break;
                }
                case 2: { //email
                    jsonParent.put("email", loginName);
                    break;
                }
            }
            jsonParent.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.http.okhttp.OkHttpUtils.e().b(jsonParent.toString())
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(APIContacts.appApiUrl + "/users")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag)
                .a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        // The parsed bean is used only to check that the body is a user; the
                        // caller receives the raw JSON string, and a parse error is reported
                        // through callback.exception by the catch below.
                        UserBean userBean = JSONConvertHelper.parseJson(s, UserBean.class);
                        if (userBean != null) {
                            callback.success(s, i);
                        } else {
                            callback.dataEmpty(i);
                        }
                    }
                } catch (Exception e) {
                    callback.exception(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Same bindType mapping as bindSocialAccount; any other value deletes at the bare binds URL.
     */
    public void unbindAccount(String tag, Context context, int bindType, String userId, final HttpUICallback callback) {
        // The mapping keeps the unbind URL identical to the one bindSocialAccount builds for the
        // same bindType, so that a bind and an unbind of the same identity address the same
        // resource.
        String url = APIContacts.appApiUrl + "/users/" + userId + "/binds";

        switch (bindType) {
            case 0://mobile
                url += "/mobile";
                break;
            case 1://weixin
                url += "/weixin";
                break;
            case 2://qq
                url += "/qq";
                break;
            case 3://weibo
                url += "/weibo";
                break;
        }

        // No body is given in this chain; the identity to remove is carried entirely by the URL.
        OtherRequestBuilder otherRequestBuilder = com.http.okhttp.OkHttpUtils.h()
                .a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null) {
            otherRequestBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        otherRequestBuilder.a(url).a((Object) tag)
                .a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                // As with binding, success is reported with an empty string and only the status
                // code reaches the caller.
                if (callback != null) {
                    callback.success("", i);
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Changes one profile field of the logged-in user and then mirrors the change locally. param
     * must hold at least as many values as the chosen type reads: three for 8, two for 2, 14 and
     * 15, one otherwise. When loginInfo is null nothing is sent and no callback fires. A type
     * outside the listed cases sends "{}".
     */
    public void updateUserInfo(String tag, final Context context, final int updateType, final HttpUICallback callback, final String ... param) {
        if (BaseApplication.loginInfo != null) {
            JSONObject json = new JSONObject();
            try {
                switch (updateType) {
                    case 0: //email
                        // Types 0 to 8 and 13 to 15 are the codes DataBaseHelper.updateUserField
                        // receives in the success branch, so a new field needs a matching case
                        // there as well.
                        json.put("email", param[0]);
                        break;
                    case 1: //mobile
                        json.put("mobile", param[0]);
                        break;
                    case 2: //password
                        // The current password travels as "orig_password" next to the new
                        // "password", so the caller passes {current, new} in that order.
                        json.put("orig_password", param[0]);
                        json.put("password", param[1]);
                        break;
                    case 3: //name
                        json.put("name", param[0]);
                        break;
                    case 4: //nickname
                        json.put("nickname", param[0]);
                        break;
                    case 5: //headimg
                        json.put("headimg", param[0]);
                        break;
                    case 6: //sex
                        json.put("sex", param[0]);
                        break;
                    case 7: //address
                        json.put("address", param[0]);
                        break;
                    case 8: //收货人信息
                        json.put("name", param[0]);
                        json.put("contact_number", param[1]);
                        json.put("address", param[2]);
                        break;
                    case 13: //birthday
                        json.put("birthday", param[0]);
                        break;
                    case 14: //job
                        json.put("job", param[0]);
                        break;
                    case 15: //city
                        json.put("city", param[0]);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The JSON is wrapped in a RequestBody with the UTF-8 JSON media type because this
            // builder chain is given a RequestBody rather than a string.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            OtherRequestBuilder otherRequestBuilder = com.http.okhttp.OkHttpUtils.g().a(requestBody)
                    .a(BaseApplication.sidHeader, BaseApplication.sid);
            otherRequestBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());

            // The target user comes from loginInfo rather than from an argument, so this call can
            // only change the account that is logged in.
            otherRequestBuilder.a(APIContacts.appApiUrl + "/users/" + BaseApplication.loginInfo.getUserId()).a((Object) tag).a()
                    .b(new StringCallback() {
                        @Override
                        public void a(Call call, Exception e) {
                            if (callback != null) {
                                callback.exception(e.getMessage());
                            }
                        }

                        @Override
                        public void a(int i, String s) {
                            // For job (14) and city (15) the local copy receives param[1] while
                            // the request sent param[0], so these two types need two values; every
                            // other type hands the whole param array to updateUserField.
                            if (14 != updateType && 15 != updateType) {
                                DataBaseHelper.updateUserField(context, updateType, param);
                            } else {
                                DataBaseHelper.updateUserField(context, updateType, param[1]);
                            }
                            // After the local field is updated, currentUser is reloaded from the
                            // user table so the in-memory copy matches the stored row.
                            // createTableIfNotExist keeps findFirst from failing when the table
                            // was dropped, for example by clearSession. A database error is only
                            // printed, and success is still reported.
                            DbUtils db = DbUtils.create(context);
                            try {
                                db.createTableIfNotExist(UserBean.class);
                                // loginInfo is checked again because the response arrives later,
                                // and a logout in between clears it.
                                if (BaseApplication.loginInfo != null) {
                                    BaseApplication.currentUser = db.findFirst(Selector.from(UserBean.class)
                                            .where("userDataBaseId", "=", BaseApplication.loginInfo.getUserId()));
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            if (callback != null) {
                                callback.success("", i);
                            }
                        }

                        @Override
                        public void a(int i, String s, String error) {
                            HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                        }
                    });
        }
    }

    /**
     * Uploads the image as one multipart form part named "file", using the file's own name and a
     * multipart/form-data content type, to /users/{userId}/headimg.
     */
    public void uploadHeadImage(String tag, final Context context, File file, String userId, final HttpUICallback callback) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        OtherRequestBuilder otherRequestBuilder = com.http.okhttp.OkHttpUtils.g().a(requestBody)
                .a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null) {
            otherRequestBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        otherRequestBuilder.a(APIContacts.appApiUrl + "/users/" + userId + "/headimg")
                .a((Object) tag).a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                // When the body parses into a UserBean it replaces currentUser, its head image
                // value is written to the stored row with field code 5 (the same code
                // updateUserInfo uses for headimg), and the image is refreshed. A parse failure is
                // only printed, and success with an empty string is reported in every case that
                // reaches this override.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        UserBean userBean = JSONConvertHelper.parseJson(s, UserBean.class);

                        if (userBean != null) {
                            BaseApplication.currentUser = userBean;
                            DataBaseHelper.updateUserField(context, 5, userBean.getHeadImg());
                            DataBaseHelper.refreshUserImage(context, userBean);
                        }
                    } catch (JSONConvertException e) {
                        e.printStackTrace();
                    }

                }
                if (callback != null) {
                    callback.success("", i);
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Builds the query by plain concatenation with no URL encoding, so values must already be
     * URL-ready, and a null argument becomes the text "null". Example: userId "7", empty olderThan
     * and newerThan, limit 20 and noUse "0" give
     * "/users/7/tickets?older_than=&newer_than=&limit=20&status=0".
     */
    public void getTickets(final String tag, final Context context, final String userId, String olderThan, String newerThan, int limit, String noUse, final HttpUICallback callback) {
        GetBuilder getBuilder = com.http.okhttp.OkHttpUtils.d().a(APIContacts.appApiUrl + "/users/" + userId + "/tickets?" + "older_than="
                + olderThan + "&newer_than=" + newerThan + "&limit=" + limit + "&status=" + "" + noUse)
                .a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null) {
            getBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        getBuilder.a((Object) tag)
                .a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            // The raw body goes to success unparsed; an empty body is reported as dataEmpty with
            // the same status code.
            @Override
            public void a(int i, String s) {
                if (callback != null) {
                    if (!TextUtils.isEmpty(s)) {
                        callback.success(s, i);
                    } else {
                        callback.dataEmpty(i);
                    }
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Same paging parameters and result handling as getTickets, but with no status filter.
     */
    public void getStars(final String tag, final Context context, final String userId, String olderThan, String newerThan, int limit, final HttpUICallback callback) {
        GetBuilder getBuilder = com.http.okhttp.OkHttpUtils.d().a(APIContacts.appApiUrl + "/users/" + userId + "/stars?" + "older_than="
                + olderThan + "&newer_than=" + newerThan + "&limit=" + limit)
                .a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null) {
            getBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        getBuilder.a((Object) tag)
                .a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                if (callback != null) {
                    if (!TextUtils.isEmpty(s)) {
                        callback.success(s, i);
                    } else {
                        callback.dataEmpty(i);
                    }
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Logs in through a weixin identity in up to three requests: a lookup at /users?wx_unionid=,
     * then, if the lookup returns 404, a user creation at /users with the social identity, then
     * requestWeixinLogin. The lookup and creation use the basic token. unionid is appended to the
     * URL without encoding.
     */
    public void loginByWeixin(final String tag, final Context context, final String uid, final String openid, final String unionid,
                              final String accessToken, final String bindDevice, final HttpUICallback callback) {
        // Built before any request so the creation branch can send it; requestWeixinLogin builds
        // its own copy of the same structure.
        JSONObject json = new JSONObject();
        try {
            JSONObject lsJson = new JSONObject();
            JSONObject social = new JSONObject();
            lsJson.put("uid", uid);
            lsJson.put("openid", openid);
            lsJson.put("unionid", unionid);
            lsJson.put("access_token", accessToken);
            lsJson.put("bind_device", bindDevice);
            social.put("weixin", lsJson);
            json.put("social_identity", social);

        } catch (Exception e) {
            // A failure here is reported, but execution continues and the lookup is still sent.
            if (callback != null) {
                callback.exception(e.getMessage());
            }
            e.printStackTrace();
        }

        com.http.okhttp.OkHttpUtils.d().a(APIContacts.appApiUrl + "/users?wx_unionid=" + unionid)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag).a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                // The lookup body is not examined; any result reaching this override counts as an
                // existing user and goes straight to the login request.
                if (callback != null) {
                    requestWeixinLogin(tag, context, uid, openid, unionid, accessToken, bindDevice, callback);
                }
            }

            @Override
            public void a(int i, String s, String error) {
                // user not registered yet: create it first, then log in
                if (404 == i) {
                    // Posts to the same /users endpoint that register uses, with social_identity
                    // in place of mobile or email and a password.
                    PostStringBuilder postStringBuilder = com.http.okhttp.OkHttpUtils.e().b(json.toString())
                            .a(BaseApplication.sidHeader, BaseApplication.sid)
                            .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                            .a(APIContacts.appApiUrl + "/users")
                            .a(MediaType.parse("application/json; charset=utf-8"))
                            .a((Object) tag);

                    postStringBuilder.a().b(new StringCallback() {
                        @Override
                        public void a(Call call, Exception e) {
                            if (callback != null) {
                                callback.exception(e.getMessage());
                            }
                        }

                        @Override
                        public void a(int i, String s) {
                            // The created user is parsed only to confirm that creation succeeded
                            // before logging in; a null bean gives dataEmpty, and an empty body
                            // gives no callback.
                            try {
                                if (!TextUtils.isEmpty(s)) {
                                    UserBean userBean = JSONConvertHelper.parseJson(s, UserBean.class);
                                    if (callback != null) {
                                        if (userBean != null) {
                                            requestWeixinLogin(tag, context, uid, openid, unionid, accessToken, bindDevice, callback);
                                        } else {
                                            callback.dataEmpty(i);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.exception(e.getMessage());
                                }
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void a(int i, String s, String error) {
                            HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                        }
                    });
                } else {
                    // Statuses other than 404 are not treated as an unknown user and go to the
                    // shared failure handler.
                    HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                }
            }
        });
    }

    /**
     * Same lookup, create-on-404 and login sequence as loginByWeixin, but the lookup key is
     * qqid=uid and the identity has no unionid.
     */
    public void loginByQq(final String tag, final Context context, final String uid, final String openid,
                          final String accessToken, final String bindDevice, final HttpUICallback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONObject lsJson = new JSONObject();
            JSONObject social = new JSONObject();
            lsJson.put("uid", uid);
            lsJson.put("openid", openid);
            lsJson.put("access_token", accessToken);
            lsJson.put("bind_device", bindDevice);
            social.put("qq", lsJson);
            json.put("social_identity", social);

        } catch (Exception e) {
            if (callback != null) {
                callback.exception(e.getMessage());
            }
            e.printStackTrace();
        }

        // The lookup uses uid, not openid, as the qqid value, while both are sent in the creation
        // and login bodies.
        com.http.okhttp.OkHttpUtils.d().a(APIContacts.appApiUrl + "/users?qqid=" + uid)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag).a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                if (callback != null) {
                    requestQqLogin(tag, context, uid, openid, accessToken, bindDevice, callback);
                }
            }

            @Override
            public void a(int i, String s, String error) {
                // user not registered yet: create it first, then log in
                if (404 == i) {
                    // Creation body is the social_identity.qq object with uid, openid,
                    // access_token and bind_device.
                    PostStringBuilder postStringBuilder = com.http.okhttp.OkHttpUtils.e().b(json.toString())
                            .a(BaseApplication.sidHeader, BaseApplication.sid)
                            .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                            .a(APIContacts.appApiUrl + "/users")
                            .a(MediaType.parse("application/json; charset=utf-8"))
                            .a((Object) tag);

                    postStringBuilder.a().b(new StringCallback() {
                        @Override
                        public void a(Call call, Exception e) {
                            if (callback != null) {
                                callback.exception(e.getMessage());
                            }
                        }

                        @Override
                        public void a(int i, String s) {
                            // A parsed user leads on to requestQqLogin with the same arguments; a
                            // null bean gives dataEmpty.
                            try {
                                if (!TextUtils.isEmpty(s)) {
                                    UserBean userBean = JSONConvertHelper.parseJson(s, UserBean.class);
                                    if (callback != null) {
                                        if (userBean != null) {
                                            requestQqLogin(tag, context, uid, openid, accessToken, bindDevice, callback);
                                        } else {
                                            callback.dataEmpty(i);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.exception(e.getMessage());
                                }
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void a(int i, String s, String error) {
                            HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                        }
                    });
                } else {
                    HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                }
            }
        });
    }

    /**
     * Same three-step sequence as loginByWeixin, keyed by wbid=uid, with an identity holding only
     * uid, access_token and bind_device.
     */
    public void loginByWeibo(final String tag, final Context context, final String uid,
                             final String accessToken, final String bindDevice, final HttpUICallback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONObject lsJson = new JSONObject();
            JSONObject social = new JSONObject();
            lsJson.put("uid", uid);
            lsJson.put("access_token", accessToken);
            lsJson.put("bind_device", bindDevice);
            social.put("weibo", lsJson);
            json.put("social_identity", social);

        } catch (Exception e) {
            if (callback != null) {
                callback.exception(e.getMessage());
            }
            e.printStackTrace();
        }

        com.http.okhttp.OkHttpUtils.d().a(APIContacts.appApiUrl + "/users?wbid=" + uid)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag).a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                if (callback != null) {
                    requestWeiboLogin(tag, context, uid, accessToken, bindDevice, callback);
                }
            }

            @Override
            public void a(int i, String s, String error) {
                // user not registered yet: create it first, then log in
                if (404 == i) {
                    // Creation posts the social_identity.weibo object to /users with the basic
                    // token.
                    PostStringBuilder postStringBuilder = com.http.okhttp.OkHttpUtils.e().b(json.toString())
                            .a(BaseApplication.sidHeader, BaseApplication.sid)
                            .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                            .a(APIContacts.appApiUrl + "/users")
                            .a(MediaType.parse("application/json; charset=utf-8"))
                            .a((Object) tag);

                    postStringBuilder.a().b(new StringCallback() {
                        @Override
                        public void a(Call call, Exception e) {
                            if (callback != null) {
                                callback.exception(e.getMessage());
                            }
                        }

                        @Override
                        public void a(int i, String s) {
                            // A parsed user leads on to requestWeiboLogin; a parse error reaches
                            // callback.exception.
                            try {
                                if (!TextUtils.isEmpty(s)) {
                                    UserBean userBean = JSONConvertHelper.parseJson(s, UserBean.class);
                                    if (callback != null) {
                                        if (userBean != null) {
                                            requestWeiboLogin(tag, context, uid, accessToken, bindDevice, callback);
                                        } else {
                                            callback.dataEmpty(i);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.exception(e.getMessage());
                                }
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void a(int i, String s, String error) {
                            HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                        }
                    });
                } else {
                    HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                }
            }
        });
    }

    /**
     * Sets a new password for the account addressed by mobile number, at
     * /users/mob_{mob}/password, using the basic token rather than a user token; the body holds
     * only the new password.
     */
    public void resetPassword(String tag, final Context context, String mob, String password, final HttpUICallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        com.http.okhttp.OkHttpUtils.g().a(requestBody)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(APIContacts.appApiUrl + "/users/mob_" + mob + "/password")
                .a((Object) tag).a()
                .b(new StringCallback() {
                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(e.getMessage());
                        }
                    }

                    @Override
                    public void a(int i, String s) {
                        if (callback != null) {
                            callback.success("", i);
                        }
                    }

                    @Override
                    public void a(int i, String s, String error) {
                        HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                    }
                });
    }

    /**
     * Asks /users/check whether a mobile number is taken; the raw body is forwarded, so reading
     * the answer is left to the caller.
     */
    public void checkMobileExists(String tag, final Context context, String mobile, final HttpUICallback callback) {
        com.http.okhttp.OkHttpUtils.d().a(APIContacts.appApiUrl + "/users/check?mobile=" + mobile)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag).a().b(new StringCallback() {
                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(e.getMessage());
                        }
                    }

                    @Override
                    public void a(int i, String s) {
                        // An empty body is reported as dataEmpty rather than as a negative answer.
                        if (callback != null) {
                            if (!TextUtils.isEmpty(s)) {
                                callback.success(s, i);
                            } else {
                                callback.dataEmpty(i);
                            }
                        }
                    }

                    @Override
                    public void a(int i, String s, String error) {
                        HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                    }
                });
    }

    /**
     * Tells the server to end the session at /users/_logout with an empty body, sending the user
     * token when one is held.
     */
    public void logout(String tag, final Context context, final HttpUICallback callback) {
        PostStringBuilder postStringBuilder = com.http.okhttp.OkHttpUtils.e().b("")
                .a(BaseApplication.sidHeader, BaseApplication.sid);

        if (BaseApplication.loginInfo != null) {
            postStringBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        postStringBuilder.a(APIContacts.appApiUrl + "/users/_logout")
                .a((Object) tag).a()
                .b(new StringCallback() {
                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(e.getMessage());
                        }
                    }

                    @Override
                    public void a(int i, String s) {
                        // Local state is cleared only after the server accepts the logout, and
                        // before the callback, so the UI sees the logged-out state when it is
                        // notified. An exception or failure response leaves the local session
                        // intact.
                        clearSession(context);
                        if (callback != null) {
                            callback.success("", i);
                        }
                    }

                    @Override
                    public void a(int i, String s, String error) {
                        HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                    }
                });
    }

    /**
     * Looks an account up at /users by mobile (type 1) or email (type 2); any other type sends
     * "/users?" with no filter. A parsed user means the account exists and is reported as success
     * with an empty string, a null bean as dataEmpty. A 404 or other failure status goes to
     * handleFailure, so callers handle "not found" there.
     */
    public void checkUserExists(String tag, final Context context, int type, String loginName, String password, final HttpUICallback callback) {
        String params = "";
        switch (type) {
            case 1: //mobile
                params = "mobile=" + loginName;
                break;
            case 2: //email
                params = "email=" + loginName;
                break;
        }
        com.http.okhttp.OkHttpUtils.d().a(APIContacts.appApiUrl + "/users?" + params)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag).a().b(new StringCallback() {
                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(e.getMessage());
                        }
                    }

                    @Override
                    public void a(int i, String s) {
                        try {
                            if (callback != null) {
                                if (!TextUtils.isEmpty(s)) {
                                    UserBean userBean = JSONConvertHelper.parseJson(s, UserBean.class);
                                    if (userBean == null) {
                                        callback.dataEmpty(i);
                                    } else {
                                        callback.success("", i);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.exception(e.getMessage());
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void a(int i, String s, String error) {
                        HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                    }
                });
    }

    /**
     * Lists the user's comments with the same concatenated paging query as getStars; the body is
     * forwarded raw and an empty body gives dataEmpty.
     */
    public void getComments(final String tag, final Context context, final String userId, String olderThan, String newerThan, int limit,
                            final HttpUICallback callback) {
        GetBuilder getBuilder = com.http.okhttp.OkHttpUtils.d().a(APIContacts.appApiUrl + "/users/" + userId + "/comments?" +
                "older_than=" + olderThan + "&newer_than=" + newerThan + "&limit=" + limit)
                .a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null) {
            getBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        getBuilder.a((Object) tag).a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                if (callback != null) {
                    if (!TextUtils.isEmpty(s)) {
                        callback.success(s, i);
                    } else {
                        callback.dataEmpty(i);
                    }
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Performs the actual login at /users/login with the weixin social identity and the basic
     * token; it is called by loginByWeixin once the user is known or created, and can be called
     * directly.
     */
    public void requestWeixinLogin(String tag, final Context context, final String uid, final String openid, final String unionid,
                                   final String accessToken, final String bindDevice, final HttpUICallback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONObject lsJson = new JSONObject();
            JSONObject social = new JSONObject();
            lsJson.put("uid", uid);
            lsJson.put("openid", openid);
            lsJson.put("unionid", unionid);
            lsJson.put("access_token", accessToken);
            lsJson.put("bind_device", bindDevice);
            social.put("weixin", lsJson);
            json.put("social_identity", social);
        } catch (Exception e) {
            callback.exception(e.getMessage());
            e.printStackTrace();
        }

        com.http.okhttp.OkHttpUtils.e().b(json.toString())
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(APIContacts.appApiUrl + "/users/login")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag)
                .a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        // A parsed bean is tagged with user type 1, made the global loginInfo and
                        // saved as the raw string s with type 1. That order means any receiver of
                        // the broadcast and the success callback already find loginInfo set and
                        // persisted.
                        UserLoginBean loginBean = JSONConvertHelper.parseJson(s, UserLoginBean.class);
                        if (loginBean != null) {
                            loginBean.setUserType(1); //1代表weixin用户
                            BaseApplication.loginInfo = loginBean;
                            saveLoginInfo(context, s, 1);
                            // An implicit broadcast with the action "LoginSuccessBroadcast" and no
                            // extras; receivers have to read the new state from
                            // BaseApplication.loginInfo.
                            Intent mIntent = new Intent("LoginSuccessBroadcast");
                            context.sendBroadcast(mIntent);
                            if (callback != null) {
                                callback.success("", i);
                            }
                        } else {
                            if (callback != null) {
                                callback.dataEmpty(i);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.exception(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Same login as requestWeixinLogin for the qq identity, which carries no unionid, and records
     * user type 2.
     */
    public void requestQqLogin(String tag, final Context context, final String uid, final String openid, final String accessToken,
                               final String bindDevice, final HttpUICallback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONObject lsJson = new JSONObject();
            JSONObject social = new JSONObject();
            lsJson.put("uid", uid);
            lsJson.put("openid", openid);
            lsJson.put("access_token", accessToken);
            lsJson.put("bind_device", bindDevice);
            social.put("qq", lsJson);
            json.put("social_identity", social);
        } catch (Exception e) {
            callback.exception(e.getMessage());
            e.printStackTrace();
        }

        com.http.okhttp.OkHttpUtils.e().b(json.toString())
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(APIContacts.appApiUrl + "/users/login")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag)
                .a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        // A parsed bean becomes loginInfo with type 2 and is saved with type 2
                        // before the broadcast and the success callback.
                        UserLoginBean loginBean = JSONConvertHelper.parseJson(s, UserLoginBean.class);
                        if (loginBean != null) {
                            loginBean.setUserType(2); //2代表qq用户
                            BaseApplication.loginInfo = loginBean;
                            saveLoginInfo(context, s, 2);
                            Intent mIntent = new Intent("LoginSuccessBroadcast");
                            context.sendBroadcast(mIntent);
                            if (callback != null) {
                                callback.success("", i);
                            }
                        } else {
                            if (callback != null) {
                                callback.dataEmpty(i);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.exception(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Same login as requestWeixinLogin for the weibo identity, which carries only uid,
     * access_token and bind_device, and records user type 3.
     */
    public void requestWeiboLogin(String tag, final Context context, final String uid, final String accessToken,
                                  final String bindDevice, final HttpUICallback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONObject lsJson = new JSONObject();
            JSONObject social = new JSONObject();
            lsJson.put("uid", uid);
            lsJson.put("access_token", accessToken);
            lsJson.put("bind_device", bindDevice);
            social.put("weibo", lsJson);
            json.put("social_identity", social);
        } catch (Exception e) {
            callback.exception(e.getMessage());
            e.printStackTrace();
        }

        com.http.okhttp.OkHttpUtils.e().b(json.toString())
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(APIContacts.appApiUrl + "/users/login")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag)
                .a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        // A parsed bean becomes loginInfo with type 3 and is saved with type 3
                        // before the broadcast and the success callback.
                        UserLoginBean loginBean = JSONConvertHelper.parseJson(s, UserLoginBean.class);
                        if (loginBean != null) {
                            loginBean.setUserType(3); //3代表weibo用户
                            BaseApplication.loginInfo = loginBean;
                            saveLoginInfo(context, s, 3);
                            Intent mIntent = new Intent("LoginSuccessBroadcast");
                            context.sendBroadcast(mIntent);
                            if (callback != null) {
                                callback.success("", i);
                            }
                        } else {
                            if (callback != null) {
                                callback.dataEmpty(i);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.exception(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Deletes one comment at /users/{userId}/comments/{commentId}. An empty response body is
     * reported as dataEmpty, not success, so a caller that treats a body-less delete as done must
     * handle dataEmpty too.
     */
    public void deleteComment(String tag, final Context context, String userId, String commentId, final HttpUICallback callback) {
        OtherRequestBuilder otherRequestBuilder = com.http.okhttp.OkHttpUtils.h().a(APIContacts.appApiUrl + "/users/" + userId + "/comments/" + commentId)
                .a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null) {
            otherRequestBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        otherRequestBuilder.a((Object) tag).a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                if (callback != null) {
                    if (!TextUtils.isEmpty(s)) {
                        callback.success(s, i);
                    } else {
                        callback.dataEmpty(i);
                    }
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Password login at /users/login: identity, password and bind_device are sent with the basic
     * token. On a parsed response the same steps as the social logins run, with user type 0.
     */
    public void login(String tag, final Context context, String identity, String password, String bindDevice, final HttpUICallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("identity", identity);
            json.put("password", password);
            json.put("bind_device", bindDevice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.http.okhttp.OkHttpUtils.e().b(json.toString())
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(APIContacts.appApiUrl + "/users/login")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag)
                .a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        // The bean is tagged type 0 and stored in memory, and the raw response is
                        // persisted with type 0 before the broadcast, so a later restore from
                        // preferences has to reapply the type from "userType".
                        UserLoginBean loginBean = JSONConvertHelper.parseJson(s, UserLoginBean.class);
                        if (loginBean != null) {
                            loginBean.setUserType(0); //0代表账号密码用户
                            BaseApplication.loginInfo = loginBean;
                            saveLoginInfo(context, s, 0);
                            Intent mIntent = new Intent("LoginSuccessBroadcast");
                            context.sendBroadcast(mIntent);
                            if (callback != null) {
                                callback.success("", i);
                            }
                        } else {
                            if (callback != null) {
                                callback.dataEmpty(i);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.exception(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Fetches one ticket at /users/{userId}/tickets/{vcode}; vcode is inserted into the path
     * unencoded, and the body is forwarded raw.
     */
    public void getTicket(String tag, final Context context, String userId, String vcode, final HttpUICallback callback) {
        GetBuilder getBuilder = com.http.okhttp.OkHttpUtils.d().a(APIContacts.appApiUrl + "/users/" + userId + "/tickets/" + vcode)
                .a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null) {
            getBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        getBuilder.a((Object) tag).a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                if (callback != null) {
                    if (!TextUtils.isEmpty(s)) {
                        callback.success(s, i);
                    } else {
                        callback.dataEmpty(i);
                    }
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Checks a captcha answer at /captcha/validate with only the sid pair and no authorization
     * pair, so it does not depend on login state.
     */
    public void validateCaptcha(String tag, Context context, String captchaToken, String captchaCode, final HttpUICallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("captcha_token", captchaToken);
            json.put("captcha_code", captchaCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.http.okhttp.OkHttpUtils.e().b(json.toString())
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(APIContacts.appApiUrl + "/captcha/validate")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag)
                .a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                // Success is reported only for status 204, with an empty string.
                if (callback != null && 204 == i) {
                    callback.success("", i);
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Requests an SMS captcha for a mobile number at /captcha/sms, again with the sid pair and no
     * authorization pair.
     */
    public void sendSmsCaptcha(String tag, Context context, String mob, final HttpUICallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mob);
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.http.okhttp.OkHttpUtils.e().b(json.toString())
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(APIContacts.appApiUrl + "/captcha/sms")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag)
                .a().b(new StringCallback() {
            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(e.getMessage());
                }
            }

            @Override
            public void a(int i, String s) {
                // Success requires a non-empty body, which is passed on as is.
                if (callback != null && !TextUtils.isEmpty(s)) {
                    callback.success(s, i);
                }
            }

            @Override
            public void a(int i, String s, String error) {
                HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
            }
        });
    }

    /**
     * Reloads the logged-in user's profile, turns job and city codes into display names, rewrites
     * the stored user row, refreshes the head image and updates the push alias and tags. With no
     * loginInfo it sends nothing and calls nothing back.
     */
    public void refreshUserInfo(String tag, final Context context, final HttpUICallback callback) {
        if (BaseApplication.loginInfo != null) {
            GetBuilder getBuilder = com.http.okhttp.OkHttpUtils.d().a(APIContacts.appApiUrl + "/users/" + BaseApplication.loginInfo.getUserId())
                    .a(BaseApplication.sidHeader, BaseApplication.sid);
            getBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());

            getBuilder.a((Object) tag).a().b(new StringCallback() {
                @Override
                public void a(Call call, Exception e) {
                    if (callback != null) {
                        callback.exception(e.getMessage());
                    }
                }

                @Override
                public void a(int i, String s) {
                    // An empty body gives dataEmpty, handled in the else branch at the end.
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            UserBean userBean = JSONConvertHelper.parseJson(s, UserBean.class);

                            // currentUser is set before the null check and may become null.
                            BaseApplication.currentUser = userBean;

                            // Example: if the server sends job "2" and jobInfoList holds entries
                            // with values "1" and "2", the job becomes the name of the "2" entry;
                            // with no match the code is kept. The loop runs to getItemCount, so
                            // that count must not exceed the size of getItemList.
                            if (userBean != null && BaseApplication.jobInfoList != null) {
                                List<JobInfoBean> jobList = BaseApplication.jobInfoList.getItemList();

                                for (int k = 0; k < BaseApplication.jobInfoList.getItemCount(); k++) {
                                    // The server returns the job as a value code; it is swapped
                                    // for the display name of the first matching entry.
                                    if (userBean.getJob() != null && userBean.getJob().equals(jobList.get(k).getValue())) {
                                        userBean.setJob(jobList.get(k).getName());
                                        break;
                                    }
                                }
                            }

                            // Runs the same replacement for the city field, using
                            // BaseApplication.jobInfoHistoryList as the lookup list and the same
                            // count-based bound.
                            if (userBean != null && BaseApplication.jobInfoHistoryList != null) {
                                List<JobInfoBean> cityList = BaseApplication.jobInfoHistoryList.getItemList();

                                for (int k = 0; k < BaseApplication.jobInfoHistoryList.getItemCount(); k++) {
                                    // The city code is replaced by the display name from the same
                                    // kind of list; a user without a city keeps none.
                                    if (cityList.get(k).getValue().equals(userBean.getCity())) {
                                        userBean.setCity(cityList.get(k).getName());
                                        break;
                                    }
                                }
                            }

                            // The table is dropped before saving so it holds only this user's row,
                            // which is the row updateUserInfo later reads back by userDataBaseId.
                            if (userBean != null) {
                                DataBaseHelper.dropUserTable(context);
                                DataBaseHelper.saveUser(context, userBean);
                                // The head image is fetched after the drop, which clears the
                                // image folder.
                                DataBaseHelper.refreshUserImage(context, userBean);
                                if (callback != null) {
                                    callback.success(s, i);
                                }
                                //处理jpush tag状态
                                Set<String> set = new HashSet<>();
                                // Only getIsDeveloper() == 1 adds the "dev" tag; the alias is the
                                // user id as text, and clearSession later replaces both with empty
                                // values.
                                if (userBean.getIsDeveloper() == 1) {
                                    set.add("dev");
                                }
                                JPushHelper.setAliasAndTags(context, String.valueOf(userBean.getId()), set);
                            } else {
                                if (callback != null) {
                                    callback.dataEmpty(i);
                                }
                            }
                        } catch (JSONConvertException e) {
                            // A parse failure is reported as an exception; currentUser is left
                            // unchanged because the assignment above is never reached.
                            if (callback != null) {
                                callback.exception(e.getMessage());
                            }
                            e.printStackTrace();
                        }
                    } else {
                        if (callback != null) {
                            callback.dataEmpty(i);
                        }
                    }
                }

                @Override
                public void a(int i, String s, String error) {
                    HttpResponseParser.getInstance().handleFailure(context, i, error, callback);
                }
            });
        }
    }
}
