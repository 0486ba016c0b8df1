/* Stand-in for the com.http.okhttp HTTP wrapper library, which no package registry serves: only the members this app calls. */
package com.http.okhttp.builder;

import com.http.okhttp.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/** What every builder has: url, headers (a name set again replaces its value), tag, build. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    private String url;
    private Object tag;
    private final Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** The url. */
    public T a(String url) {
        this.url = url;
        return self();
    }

    /** The request tag, for OkHttpUtils.a().a(tag). */
    public T a(Object tag) {
        this.tag = tag;
        return self();
    }

    /** A header. */
    public T a(String name, String value) {
        headers.put(name, value);
        return self();
    }

    /** Builds the request. */
    public RequestCall a() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return new RequestCall(method(builder).build());
    }

    /** Sets the method and body. */
    abstract Request.Builder method(Request.Builder builder);
}
