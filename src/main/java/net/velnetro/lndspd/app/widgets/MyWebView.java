/*
 * A WebView that sets up scripting, DOM storage, user agent and cache mode, and sends every link
 * the page follows through loadUrlWithHeaders so that extra request headers go along with it. A
 * fixed list of hosts gets a session id header and, when login info is found, an authorization
 * header; the login info is read from shared preferences and then kept in BaseApplication. The
 * back key is passed to an attached SlidingDetailsLayout, and a Jockey bridge can be bound to this
 * view.
 */
package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;
import com.jockeyjs.JockeyImpl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.velnetro.lndspd.app.beans.UserLoginBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.utils.NetWorkUtils;
import net.velnetro.lndspd.app.utils.WebViewHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

/**
 * 重写Webview加载时自动带authorization.
 */
public class MyWebView extends WebView {

    private Context context;
    /**
     * Stays null until setSlidingDetailsLayout is called; while null, back keys get the default
     * WebView handling.
     */
    private SlidingDetailsLayout layout = null;

    public MyWebView(Context context) {
        super(context);
        this.context = context;
        setWebView();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWebView();
    }

    /**
     * Called from both constructors, so every instance has the same settings and clients before it
     * loads anything.
     */
    private void setWebView() {
        WebSettings webSettings = this.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The mixed content mode is set only on API levels above 21.
        if(android.os.Build.VERSION.SDK_INT>21){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //增加UA
        String userAgent = webSettings.getUserAgentString();
        // The app's marker is appended to the default user agent rather than replacing it.
        webSettings.setUserAgentString(userAgent + BaseApplication.userAgent);

        // The cache mode is chosen once, when the view is built: with no active network, cached
        // pages are preferred, and otherwise the cache is bypassed.
        if(NetWorkUtils.getActiveNetworkInfo(context) == null){
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        this.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Returning true stops the WebView's own load; the URL is loaded again through
            // loadUrlWithHeaders so the headers go with each followed link.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyWebView.this.loadUrlWithHeaders(url);
                return true;
            }
        });

        this.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Sets a new WebViewClient on the default Jockey instance each time it is called, so repeated
     * calls replace that client.
     */
    public Jockey getJockey(){
        Jockey jockey = JockeyImpl.getDefault();
        jockey.configure(this);
        jockey.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When WebViewHelper.openAppLink handles the URL the navigation is consumed;
                // otherwise the default WebViewClient decision applies.
                return WebViewHelper.openAppLink(context, url) != true ? super.shouldOverrideUrlLoading(view, url) : true;
            }
        });
        return jockey;
    }

    public void loadUrlWithHeaders(String url){
        Map<String,String> headers = new HashMap<String, String>();
        if(isTokenHost(url)){
            headers.put(BaseApplication.sidHeader, BaseApplication.sid);
        }
        // Login info is restored lazily: on the first call after a restart it is parsed from
        // preferences and stored in BaseApplication, so later calls skip the read.
        if(BaseApplication.loginInfo == null){
            SharedPreferences preferences = context.getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE);
            String info = preferences.getString("loginInfo", "");
            if(!TextUtils.isEmpty(info)){
                try {
                    BaseApplication.loginInfo = JSONConvertHelper.parseJson(preferences.getString("loginInfo", ""), UserLoginBean.class);
                    if(BaseApplication.loginInfo != null && isTokenHost(url)){
                        headers.put(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
                    }
                } catch (JSONConvertException e) {
                    // If parsing fails, the page still loads, with only the session id header for
                    // token hosts.
                    e.printStackTrace();
                }
            }
        } else {
            if(isTokenHost(url)){
                headers.put(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
            }
        }
        this.loadUrl(url, headers);
    }

    /**
     * Matches a listed domain or any subdomain of it. For example, m.shop-host.example ends with
     * ".shop-host.example" and passes, while xshop-host.example neither equals a domain nor has
     * the dot boundary, so it fails.
     */
    private static boolean isTokenHost(String url) {
        if (url == null) {
            return false;
        }
        // URLs with no host, such as opaque or malformed ones, get no headers.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String domain : new String[]{"cms-host.example", "app-host.example", "shop-host.example"}) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as loadUrlWithHeaders, except that the authorization header is never added.
     */
    public void loadUrlWithoutToken(String url){
        Map<String,String> headers = new HashMap<String, String>();
        if(isTokenHost(url)){
            headers.put(BaseApplication.sidHeader, BaseApplication.sid);
        }
        this.loadUrl(url, headers);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by the sliding layout when one is set; other keys always take the
        // default path.
        if(keyCode == KeyEvent.KEYCODE_BACK && layout != null){
            return layout.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setJockeyEvents(Jockey jockey, String tag, JockeyHandler jockeyHandler){
        jockey.on(tag, jockeyHandler);
    }

    public void setSlidingDetailsLayout(SlidingDetailsLayout layout){
        this.layout = layout;
    }
}
