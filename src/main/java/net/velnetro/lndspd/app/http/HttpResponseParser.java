/*
 * Turns raw HTTP replies into calls on an HttpUICallback and handles expired logins.
 * handleResponse parses a body into HttpCommonBean and sends it to success or failure by its
 * success value. If the bean's authPassed value is present and not "true", it runs the expiry flow
 * instead. handleFailure runs the same flow for code 401 and otherwise reads an error message from
 * an HttpFailureInfo body. The expiry flow runs only while MainActivity exists: it logs out and
 * clears the session through HttpUserHelper when a user is logged in, and shows a toast and opens
 * UserLoginActivity unless that screen is already present.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.beans.HttpCommonBean;
import net.velnetro.lndspd.app.beans.HttpFailureInfo;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

public class HttpResponseParser {
    private static HttpResponseParser instance = null;

    private HttpResponseParser() {
    }

    /**
     * Creates the parser on first use and returns that same object afterwards.
     */
    public static HttpResponseParser getInstance() {
        if (instance == null) instance = new HttpResponseParser();

        return instance;
    }

    public void handleResponse(Context context, int responseCode, String responseBody, HttpUICallback httpUICallback) {
        // An empty or null body returns with no callback at all, so the UI hears nothing for it.
        if (TextUtils.isEmpty(responseBody)) return;

        HttpCommonBean httpCommonBean = null;
        try {
            // On a parse error the callback gets the network_exception text, and the method then
            // stops below because httpCommonBean stays null.
            httpCommonBean = JSONConvertHelper.parseJson(responseBody, HttpCommonBean.class);
        } catch (JSONConvertException e) {
            if (httpUICallback != null)
                httpUICallback.exception(context.getResources().getString(R.string.network_exception));
            e.printStackTrace();
        }

        if (httpCommonBean == null) return;
        // A null callback also skips the expiry flow below, so the session is cleared only when a
        // callback was given.
        if (httpUICallback == null) return;

        // An absent or empty authPassed means the reply is judged on success alone; authPassed
        // "true" with success "false" goes to failure with the bean's error message.
        if (!TextUtils.isEmpty(httpCommonBean.getAuthPassed())) {
            if (httpCommonBean.getAuthPassed().equals("true")) {
                // A reply lacking success is reported as a failure.
                if ("true".equals(httpCommonBean.getSuccess())) {
                    httpUICallback.success(responseBody, responseCode);
                } else {
                    httpUICallback.failure(responseCode, httpCommonBean.getErrorMessage());
                }
            } else {
                // Any authPassed other than exactly "true" (case-sensitive), such as "false",
                // counts as an expired login; the callback is not invoked in this branch.
                try {
                    // Nothing happens here unless BaseActivity.hasActivity reports MainActivity.
                    if (BaseActivity.hasActivity(MainActivity.class)) {
                        if (BaseApplication.loginInfo != null) {
                            // logout is called first, with an empty tag and no callback, and
                            // clearSession follows it.
                            HttpUserHelper.getInstance().logout("", context, null);
                            HttpUserHelper.getInstance().clearSession(context);
                        }
                        // Checking for UserLoginActivity keeps repeated expired replies from
                        // stacking toasts and login screens.
                        if (!BaseActivity.hasActivity(UserLoginActivity.class)) {
                            Toast.makeText(context, "登录信息过期，请重新登录", Toast.LENGTH_SHORT).show();
                            UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                            //页面跳转
                            context.startActivity(new Intent(context, UserLoginActivity.class));
                        }
                    }

                } catch (Exception e) {
                    // The fallback repeats the flow, adding FLAG_ACTIVITY_NEW_TASK, which Android
                    // requires when starting an activity from a non-Activity context, and
                    // FLAG_ACTIVITY_SINGLE_TOP.
                    e.printStackTrace();

                    if (BaseActivity.hasActivity(MainActivity.class)) {
                        if (BaseApplication.loginInfo != null) {
                            HttpUserHelper.getInstance().logout("", context, null);
                            HttpUserHelper.getInstance().clearSession(context);
                        }
                        if (!BaseActivity.hasActivity(UserLoginActivity.class)) {
                            Toast.makeText(context, "登录信息过期，请重新登录", Toast.LENGTH_SHORT).show();

                            UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                            Intent intent = new Intent(context, UserLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        } else {
            // Same success test as above, for replies that carry no authPassed value.
            if ("true".equals(httpCommonBean.getSuccess())) {
                httpUICallback.success(responseBody, responseCode);
            } else {
                httpUICallback.failure(responseCode, httpCommonBean.getErrorMessage());
            }
        }
    }

    /**
     * responseCode is whatever the caller passes; the search and video helpers pass their callback
     * id here.
     */
    public void handleFailure(Context context, int responseCode, String responseBody, HttpUICallback httpUICallback) {
        // A 401 runs the same expiry flow as a failed authPassed and never calls httpUICallback,
        // even when one was given.
        if (401 == responseCode) {
            try {
                if (BaseActivity.hasActivity(MainActivity.class)) {
                    if (BaseApplication.loginInfo != null) {
                        HttpUserHelper.getInstance().logout("", context, null);
                        HttpUserHelper.getInstance().clearSession(context);
                    }
                    if (!BaseActivity.hasActivity(UserLoginActivity.class)) {
                        Toast.makeText(context, "登录信息过期，请重新登录", Toast.LENGTH_SHORT).show();
                        UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                        //页面跳转
                        context.startActivity(new Intent(context, UserLoginActivity.class));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (BaseActivity.hasActivity(MainActivity.class)) {
                    if (BaseApplication.loginInfo != null) {
                        HttpUserHelper.getInstance().logout("", context, null);
                        HttpUserHelper.getInstance().clearSession(context);
                    }
                    if (!BaseActivity.hasActivity(UserLoginActivity.class)) {
                        Toast.makeText(context, "登录信息过期，请重新登录", Toast.LENGTH_SHORT).show();

                        UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                        Intent intent = new Intent(context, UserLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        } else {
            // Any other code needs a callback; without one nothing happens.
            if (httpUICallback == null) return;
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    // A parsed body supplies its message, a null parse result gives an empty
                    // message, and a parse error becomes an exception callback instead of a
                    // failure.
                    HttpFailureInfo failureInfo = (HttpFailureInfo) JSONConvertHelper.parseJson(responseBody, HttpFailureInfo.class);
                    if (failureInfo != null)
                        httpUICallback.failure(responseCode, failureInfo.getMessage());
                    else httpUICallback.failure(responseCode, "");
                } catch (JSONConvertException e) {
                    httpUICallback.exception(context.getResources().getString(R.string.network_exception));
                    e.printStackTrace();
                }
            } else {
                // An empty body still reports the code, for example failure(500, "").
                httpUICallback.failure(responseCode, "");
            }
        }
    }
}
