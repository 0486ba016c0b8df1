/* Stand-in for the com.http.okhttp HTTP wrapper library, which no package registry serves: only the members this app calls. */
package com.http.okhttp.callback;

import okhttp3.Call;

/** What a sent request tells, always on the main thread. */
public abstract class Callback {

    /** A 2xx answer with its body ("" when empty). */
    public abstract void a(int httpCode, String body);

    /** A non-2xx answer: the status message, then the body. */
    public abstract void a(int httpCode, String errorMessage, String errorBody);

    /** No answer: the call failed in transport. */
    public abstract void a(Call call, Exception e);
}
