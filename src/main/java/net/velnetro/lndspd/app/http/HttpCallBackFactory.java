/*
 * Builds StringCallback objects for requests. Each callback sends a response body to
 * HttpResponseParser.handleResponse and turns error responses and exceptions into localized
 * messages on the given HttpUICallback. The factory itself holds no state besides its single
 * shared instance.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;

import com.http.okhttp.callback.Callback;
import com.http.okhttp.callback.StringCallback;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

import okhttp3.Call;

/**
 * OKhttp的回调工厂类
 */

public class HttpCallBackFactory {

    private static HttpCallBackFactory instance = null;

    public static HttpCallBackFactory getInstance() {
        if (instance == null) {
            instance = new HttpCallBackFactory();
        }
        return instance;
    }

    private HttpCallBackFactory() {

    }

    public Callback createCallback(String tag, final Context context, final HttpUICallback callback, final boolean nodify) {
        return new StringCallback() {
            @Override
            public void a(int httpCode, String jsonResponse) {
                HttpResponseParser.getInstance().handleResponse(context, httpCode, jsonResponse, callback);
            }

            @Override
            public void a(int httpCode, String error_msg, String errorJsonResponse) {
                // Error responses are reported only when nodify is true and both callback and
                // context exist; otherwise they are dropped. The error body is not passed on, only
                // the generic network_error string.
                if (callback != null && context != null && nodify) {
                    callback.failure(httpCode, context.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void a(Call call, Exception e) {
                // Exceptions are reported whatever the value of nodify, using the
                // network_exception string instead of the exception's text.
                if (callback != null && context != null) {
                    callback.exception(context.getResources().getString(R.string.network_exception));
                }
            }
        };
    }
}
