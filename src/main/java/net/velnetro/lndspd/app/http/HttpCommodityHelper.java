/*
 * Builds and sends the mall's product requests: comment lists, product search, feature lookups,
 * adding to the cart, and voting on or reporting a comment. Each request method joins
 * APIContacts.mallApiUrl with an endpoint path and query, tags the request with the caller's tag,
 * and ends the OkHttpUtils chain with a callback that HttpCallBackFactory builds from the same
 * URL, context and HttpUICallback. The cart, comment-list, vote and report calls add an
 * authorization header only while BaseApplication.loginInfo is set. Search and the two feature
 * lookups never add it. Every method returns void, so results reach the caller only through the
 * HttpUICallback.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;
import android.net.Uri;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.builder.PostFormBuilder;

import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.LocationHelper;

/**
 * 
 * 商品Http管理助手
 * 
 * 
 */
public class HttpCommodityHelper {
    
    /**
     * Shared helper, left null until getInstance first runs.
     */
    private static HttpCommodityHelper instance = null;
    
    /**
     * Private so getInstance is the only way to obtain a helper.
     */
    private HttpCommodityHelper() {
    }
    
    /**
     * Creates the helper on the first call and returns that same object afterwards. The class has
     * no per-request fields, so one object serves every request.
     */
    public static HttpCommodityHelper getInstance() {
        if (instance == null) {
            instance = new HttpCommodityHelper();
        }
        
        return instance;
    }
    
    /**
     * 
     * 获取商品评论列表
     * 
     */
    public void getProductComments(String tag, Context context, String pro_id, int pn, int rows,
            HttpUICallback callback) {
        // For example, pro_id "88", pn 2 and rows 10 give
        // .../getProComments?productId=88&page=2&rows=10.
        String apiName = APIContacts.mallApiUrl + "/getProComments?productId=" + pro_id + "&page=" + pn + "&rows="
                + rows;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        // With no logged-in member the request still goes out, only without the header. The header
        // value is authTokenPrefix followed directly by the member's token.
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        // The factory receives the full URL, query included, so it sees exactly what was
        // requested.
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * 
     * 搜索商品
     * 
     */
    public void searchProducts(String tag, Context context, String category, String filter, String orderby,
            String sort, int page, int rows, HttpUICallback callback) {
        // This request never gets the auth header, whatever the login state. The filter text is
        // URL-encoded; the other values are placed in the query string as given.
        String apiName = APIContacts.mallApiUrl + "/searchProduct?category=" + category + "&filter=" + Uri.encode(filter)
                + "&orderby=" + orderby + "&sort=" + sort + "&page=" + page + "&rows=" + rows;
        // The region is read from LocationHelper each time a search is built and is appended after
        // rows without encoding.
        apiName += "&region=" + LocationHelper.getInstance().getRegion();
        OkHttpUtils.f().a(apiName).a((Object) tag).a()
                .b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * 
     * 根据隶属关系获得其它商品ID
     * 
     */
    public void getProductIdByFeature(String tag, Context context, String feature, String productId,
            HttpUICallback callback) {
        // Sent without the authorization header. feature and productId go into the query as given.
        String apiName = APIContacts.mallApiUrl + "/getProductIdByFeature?feature=" + feature + "&productId="
                + productId;
        OkHttpUtils.f().a(apiName).a((Object) tag).a()
                .b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * 获取商品子属性
     */
    public void getProductFeatureDetail(String tag, Context context, String productId, HttpUICallback callback) {
        // productId is the only parameter, and no header is added.
        String apiName = APIContacts.mallApiUrl + "/getProductFeatureDetail?productId=" + productId;
        OkHttpUtils.f().a(apiName).a((Object) tag).a()
                .b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * 添加商品到购物车
     */
    public void addProductToCart(String tag, Context context, String productId, String productCount,
            HttpUICallback callback) {
        // productCount is a string placed in the URL as given. For example, productId "5" and
        // count "2" give .../addProductToCart?productId=5&productCount=2.
        String apiName = APIContacts.mallApiUrl + "/addProductToCart?productId=" + productId + "&productCount="
                + productCount;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * 为评论有用投票+1
     */
    public void addCommentUsefulCount(String tag, Context context, String commentId, HttpUICallback callback) {
        // Each call sends one request for the given commentId, so calling twice sends two.
        String apiName = APIContacts.mallApiUrl + "/addProductCommentUsefulCount?commentId=" + commentId;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * 
     * 举报评论
     * 
     */
    public void reportProductComment(String tag, Context context, String commentId, String reportContent,
            HttpUICallback callback) {
        // Unlike the other methods here, commentId and reportContent are handed to the builder as
        // named pairs instead of being joined into the URL. apiName therefore is the bare
        // endpoint, and that bare URL is also what createCallback receives.
        String apiName = APIContacts.mallApiUrl + "/addProductCommentReport";
        PostFormBuilder postFormBuilder = OkHttpUtils.f().b("commentId", commentId)
                .b("reportContent", reportContent).a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
}
