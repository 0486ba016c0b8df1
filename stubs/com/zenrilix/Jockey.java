/* Stand-in for the jockeyjs web-view bridge (under com.zenrilix), which no package registry serves: only the members this app calls. */
package com.zenrilix;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface Jockey {
    void on(String type, JockeyHandler handler);

    void configure(WebView webView);

    void setWebViewClient(WebViewClient client);
}
