/* Stand-in for the com.http.okhttp HTTP wrapper library, which no package registry serves: only the members this app calls. */
package com.http.okhttp.builder;

import okhttp3.Request;

/** GET. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    Request.Builder method(Request.Builder builder) {
        return builder.get();
    }
}
