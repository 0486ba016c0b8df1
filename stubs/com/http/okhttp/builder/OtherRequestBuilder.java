/* Stand-in for the com.http.okhttp HTTP wrapper library, which no package registry serves: only the members this app calls. */
package com.http.okhttp.builder;

import okhttp3.Request;
import okhttp3.RequestBody;

/** A request with another method (PUT, DELETE) and an optional body. */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;
    private RequestBody body;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    /** The body. */
    public OtherRequestBuilder a(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        return builder.method(method, body);
    }
}
