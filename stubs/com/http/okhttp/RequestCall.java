/* Stand-in for the com.http.okhttp HTTP wrapper library, which no package registry serves: only the members this app calls. */
package com.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** A built request, sent by b(callback). */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Sends the request asynchronously. The callback is told on the main thread: a(code, body) for
     * 2xx, a(code, message, body) for other codes, a(call, e) for a transport error. A call cancelled
     * before delivery tells nothing.
     */
    public void b(final Callback callback) {
        OkHttpUtils.CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverFailure(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final int code = response.code();
                final String message = response.message();
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverFailure(call, e, callback);
                    return;
                } finally {
                    response.close();
                }
                deliver(call, callback, new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.a(code, body);
                        } else {
                            callback.a(code, message, body);
                        }
                    }
                });
            }
        });
    }

    private static void deliverFailure(final Call call, final Exception e, final Callback callback) {
        deliver(call, callback, new Runnable() {
            @Override
            public void run() {
                callback.a(call, e);
            }
        });
    }

    private static void deliver(final Call call, Callback callback, final Runnable action) {
        if (callback == null || call.isCanceled()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    action.run();
                }
            }
        });
    }
}
