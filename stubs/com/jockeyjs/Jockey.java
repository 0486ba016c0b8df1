/* Stand-in for the jockeyjs web-view bridge, which no package registry serves: only the members this app calls. */
package com.jockeyjs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface Jockey {
    void on(String type, JockeyHandler handler);

    void configure(WebView webView);

    void setWebViewClient(WebViewClient client);
}
