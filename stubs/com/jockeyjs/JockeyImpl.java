/* Stand-in for the jockeyjs web-view bridge (under com.jockeyjs), which no package registry serves: only the members this app calls. */
package com.jockeyjs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The page sends an event by navigating to "jockey://TYPE?PAYLOAD", PAYLOAD being URL-encoded
 * JSON. The bridge takes such a navigation, parses the payload with Gson (objects become Gson's
 * LinkedTreeMap) and hands it to the handler registered for TYPE. Every other navigation and
 * page event goes to the client given to {@link #setWebViewClient}.
 */
public class JockeyImpl implements Jockey {
    public static final String SCHEME = "jockey";

    private final Map<String, JockeyHandler> handlers = new HashMap<>();
    private WebViewClient client = new WebViewClient();

    /** A new bridge; each web view configures its own. */
    public static Jockey getDefault() {
        return new JockeyImpl();
    }

    @Override
    public void on(String type, JockeyHandler handler) {
        handlers.put(type, handler);
    }

    @Override
    public void configure(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handle(url) || client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    private boolean handle(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !SCHEME.equals(uri.getScheme())) {
            return false;
        }
        JockeyHandler handler = handlers.get(uri.getHost());
        String json = uri.getEncodedQuery();
        if (handler != null) {
            Map<Object, Object> payload = json == null ? new HashMap<Object, Object>()
                    : new Gson().fromJson(Uri.decode(json), Map.class);
            // After a handler runs, this stub never calls back into the page, so a page-side
            // callback waiting on the event never fires; the jockeyjs bridge does trigger that
            // callback.
            handler.doPerform(payload);
        }
        return true;
    }
}
