/* Stand-in for the com.http.okhttp HTTP wrapper library, which no package registry serves: only the members this app calls. */
package com.http.okhttp.callback;

/** A callback that takes the answer body as a String. */
public abstract class StringCallback extends Callback {
}
