/*
 * Sends the three cart requests (update, list and product count) to the mall API base URL, and
 * each takes the same steps. A PostFormBuilder gets the URL and the caller's tag. An authorization
 * header is added only when BaseApplication.loginInfo is set. The result goes to a callback that
 * HttpCallBackFactory makes from the URL, the context and the UI callback. Login state is read on
 * each call, so a request made before login is sent without the token.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.builder.PostFormBuilder;

import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

/**
 * 购物车接口
 */
public class HttpCartHelper {
    /**
     * Filled by getInstance on its first call and returned on every later call; nothing here
     * clears it.
     */
    private static HttpCartHelper instance = null;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private HttpCartHelper() {

    }

    public static HttpCartHelper getInstance() {
        if (instance == null)
            instance = new HttpCartHelper();
        return instance;
    }

    /**
     * 修改购物车信息
     *
     * @param productCount 大于0时才传递
     */
    public void updateCart(String tag_content, Context main, String productId, int productCount, String action, HttpUICallback callback) {
        String path;
        // A count of zero or below leaves productCount out of the query. For example, productId
        // 12, count 3 and action A give /updCart?productId=12&productCount=3&action=A, while count
        // 0 gives /updCart?productId=12&action=A.
        if (productCount > 0) {
            path = "/updCart?productId=" + productId + "&productCount=" + productCount + "&action=" + action;
        } else {
            path = "/updCart?productId=" + productId + "&action=" + action;
        }
        String url = APIContacts.mallApiUrl + path;
        PostFormBuilder builder = OkHttpUtils
                .f()
                .a(url).a((Object) tag_content);
        // The header value is authTokenPrefix followed by the stored auth token. With no login,
        // the request goes out without this header.
        if (BaseApplication.loginInfo != null) {
            builder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        builder.a().b(HttpCallBackFactory.getInstance().createCallback(url, main, callback, true));

    }

    /**
     * 获取购物车列表
     */
    public void queryCart(String tag_content, Context main, HttpUICallback callback) {
        // Same steps as updateCart but with a fixed path and no query parameters; only the login
        // header varies between calls.
        String url = APIContacts.mallApiUrl + "/queryCart";
        PostFormBuilder builder = OkHttpUtils
                .f()
                .a(url).a((Object) tag_content);
        if (BaseApplication.loginInfo != null) {
            builder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        builder.a().b(HttpCallBackFactory.getInstance().createCallback(url, main, callback, true));
    }

    /**
     * 获取购物车产品数量
     */
    public void getCartProductNum(String tag_content, Context main, HttpUICallback callback) {
        // Fixed path with no parameters; the count itself comes back through the factory-made
        // callback.
        String url = APIContacts.mallApiUrl + "/getCartProductNum";
        PostFormBuilder builder = OkHttpUtils
                .f()
                .a(url).a((Object) tag_content);
        if (BaseApplication.loginInfo != null) {
            builder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        builder.a().b(HttpCallBackFactory.getInstance().createCallback(url, main, callback, true));
    }

}
