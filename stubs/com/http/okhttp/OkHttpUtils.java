/* Stand-in for the com.http.okhttp HTTP wrapper library, which no package registry serves: only the members this app calls. */
package com.http.okhttp;

import com.http.okhttp.builder.GetBuilder;
import com.http.okhttp.builder.OtherRequestBuilder;
import com.http.okhttp.builder.PostFormBuilder;
import com.http.okhttp.builder.PostStringBuilder;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Entry point: request builders and cancel-by-tag, all on one shared okhttp3 client. */
public class OkHttpUtils {

    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    /** The one client every request goes out through. */
    static OkHttpClient CLIENT = new OkHttpClient();

    private OkHttpUtils() {
    }

    /** Sends every later request through this client, so that its interceptors see each request and answer. */
    public static void initClient(OkHttpClient client) {
        CLIENT = client;
    }

    /** The shared instance. */
    public static OkHttpUtils a() {
        return INSTANCE;
    }

    /** GET. */
    public static GetBuilder d() {
        return new GetBuilder();
    }

    /** POST with a string body. */
    public static PostStringBuilder e() {
        return new PostStringBuilder();
    }

    /** POST with a form body. */
    public static PostFormBuilder f() {
        return new PostFormBuilder();
    }

    /** PUT with the body given through a(RequestBody). */
    public static OtherRequestBuilder g() {
        return new OtherRequestBuilder("PUT");
    }

    /** DELETE. */
    public static OtherRequestBuilder h() {
        return new OtherRequestBuilder("DELETE");
    }

    /** Cancels every queued or running call whose request tag equals the given tag. */
    public void a(Object tag) {
        if (tag == null) {
            return;
        }
        Dispatcher dispatcher = CLIENT.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
