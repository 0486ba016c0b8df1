/* Stand-in for the com.http.okhttp HTTP wrapper library, which no package registry serves: only the members this app calls. */
package com.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** POST with a string body; plain text unless a(MediaType) says otherwise. */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content = "";
    private MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");

    /** The body. */
    public PostStringBuilder b(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    /** The body's media type. */
    public PostStringBuilder a(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        return builder.post(RequestBody.create(mediaType, content));
    }
}
