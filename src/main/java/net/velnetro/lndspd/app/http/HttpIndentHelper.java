/*
 * Builds and sends the member's order requests. These cover listing orders and order products with
 * or without comments, placing orders by buy-now or from the cart, looking up coupons, product
 * info and invoice options, posting a comment, and cancelling, finishing, refunding or paying an
 * order. Every request method follows one pattern: join APIContacts.mallApiUrl, an endpoint path
 * and its query, tag the request, add the authorization header when BaseApplication.loginInfo is
 * set, then pass a callback that HttpCallBackFactory builds from the same URL. The buy-now methods
 * take a products string, while the cart methods send no product list. Results go back only
 * through the HttpUICallback, as every method returns void.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.builder.PostFormBuilder;

import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

/**
 * 
 * 订单Http管理助手
 * 
 * 
 */
public class HttpIndentHelper {
    
    /**
     * Shared helper, null until the first getInstance call.
     */
    private static HttpIndentHelper instance = null;
    
    /**
     * Private so callers must go through getInstance.
     */
    private HttpIndentHelper() {
    }
    
    /**
     * Creates the helper once and returns that same object on every later call. The helper keeps
     * no request state, so sharing it is enough.
     */
    public static HttpIndentHelper getInstance() {
        if (instance == null) {
            instance = new HttpIndentHelper();
        }
        
        return instance;
    }
    
    /**
     * 
     * 获取订单列表
     * 
     */
    public void getMemberOrderList(String tag, Context context, int page, int rows, String orderStateId,
            HttpUICallback callback) {
        // For example, page 1, rows 20 and orderStateId "3" give
        // .../queryMemberOrderList?page=1&rows=20&orderStateId=3. A null orderStateId would be
        // written as the text null by Java string concatenation.
        String apiName = APIContacts.mallApiUrl + "/queryMemberOrderList?page=" + page + "&rows=" + rows
                + "&orderStateId=" + orderStateId;
        
        // The request carries no named pairs, so every parameter travels in the URL above.
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        // Without a logged-in member the request is still sent, just with no header. The header
        // value is authTokenPrefix followed directly by the token held in loginInfo.
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        // apiName is passed with its query, so the factory sees the page, rows and state that were
        // requested.
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * Pages through the order products the member has not yet commented on. page and rows are ints
     * written straight into the query.
     */
    public void getNoCommentOrderProducts(String tag, Context context, int page, int rows, HttpUICallback callback) {
        String apiName = APIContacts.mallApiUrl + "/queryNoCommentOrderProductList?page=" + page + "&rows=" + rows;
        
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * 
     * 提交立即购买商品购买
     * 
     */
    public void commitBuyNowOrder(String tag, Context context, String products, String couponId, String couponKey,
            String marketingChannelCode, String memberAddressId, String invoiceType, String invoiceTitle,
            String invoiceContentId, HttpUICallback callback) {
        // The URL is built in two parts joined by +=. Only invoiceTitle goes through Uri.encode,
        // so a title such as "A & B" becomes A%20%26%20B and its ampersand cannot split the query.
        // products, the coupon fields and the ids are appended as given.
        String apiName = APIContacts.mallApiUrl + "/commitOrderForBuyNow?products=" + products + "&couponId="
                + couponId + "&couponKey=" + couponKey;
        
        apiName += "&marketingChannelCode=" + marketingChannelCode + "&memberAddressId=" + memberAddressId
                + "&invoiceType=" + invoiceType + "&invoiceTitle=" + Uri.encode(invoiceTitle) + "&invoiceContentId="
                + invoiceContentId;
        
        // The whole order, including coupon, channel, address and invoice choices, travels in the
        // URL, and the builder gets no named pairs.
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * 
     * 提交购物车商品购买
     * 
     */
    public void commitCartBalanceOrder(String tag, Context context, String couponId, String couponKey,
            String marketingChannelCode, String memberAddressId, String invoiceType, String invoiceTitle,
            String invoiceContentId, HttpUICallback callback) {
        // This takes the same fields as commitBuyNowOrder except products, so no product list is
        // sent and the cart's contents are not passed from here.
        String apiName = APIContacts.mallApiUrl + "/commitOrderForCartBalance?" + "couponId=" + couponId
                + "&couponKey=" + couponKey;
        
        // As in the buy-now commit, invoiceTitle is the only value passed through Uri.encode.
        apiName += "&marketingChannelCode=" + marketingChannelCode + "&memberAddressId=" + memberAddressId
                + "&invoiceType=" + invoiceType + "&invoiceTitle=" + Uri.encode(invoiceTitle) + "&invoiceContentId="
                + invoiceContentId;
        
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * 
     * 发表评论
     * 
     */
    public void commitProductComment(String tag, Context context, String orderId, String productId,
            String commentText, String commentLevel, HttpUICallback callback) {
        // commentText is user input, so it is URL-encoded before it is placed in the query.
        String apiName = APIContacts.mallApiUrl + "/commitProductComment?orderId=" + orderId + "&productId="
                + productId + "&commentText=" + Uri.encode(commentText) + "&commentLevel=" + commentLevel;
        
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * 
     * 获取立即购买商品信息
     * 
     */
    public void getBuyNowProductInfo(String tag, Context context, String products, String couponId,
            String marketingChannelCode, HttpUICallback callback) {
        // Takes the same products, couponId and marketingChannelCode values that commitBuyNowOrder
        // sends. Unlike that method, it applies no encoding to any of them.
        String apiName = APIContacts.mallApiUrl + "/getBuyNowProductInfo?products=" + products + "&couponId="
                + couponId + "&marketingChannelCode=" + marketingChannelCode;
        
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * 
     * 获取订单详情
     * 
     */
    public void getMemberOrderDetail(String tag, Context context, String orderId, HttpUICallback callback) {
        // Sends only the order id. The member comes from the header when one is logged in.
        String apiName = APIContacts.mallApiUrl + "/queryMemberOrderDetail?orderId=" + orderId;
        
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
        
    }
    
    /**
     * Returns order counts for the member through the callback.
     */
    public void getMemberOrderCount(String tag, Context context, HttpUICallback callback) {
        // There are no query parameters, so with loginInfo null the request carries nothing that
        // names a member.
        String apiName = APIContacts.mallApiUrl + "/queryMemberOrderCount";
        
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
        
    }
    
    /**
     * Paged like getNoCommentOrderProducts, but for products that already have a comment.
     */
    public void getCommentedOrderProducts(String tag, Context context, int page, int rows, HttpUICallback callback) {
        String apiName = APIContacts.mallApiUrl + "/queryCommentedOrderProductList?page=" + page + "&rows=" + rows;
        
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
    
    /**
     * Coupons valid for a buy-now purchase of the given products.
     */
    public void getValidCouponForBuyNow(String tag, Context context, String products, HttpUICallback callback) {
        // products is appended as given. It is the same string that getBuyNowProductInfo and
        // commitBuyNowOrder take.
        String apiName = APIContacts.mallApiUrl + "/getValidCouponForBuyNow?products=" + products;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
        
    }
    
    /**
     * This takes no parameters beyond tag, context and callback. Which cart is meant rests on the
     * header alone.
     */
    public void getValidCouponByCart(String tag, Context context, HttpUICallback callback) {
        String apiName = APIContacts.mallApiUrl + "/getValidCouponByCart";
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
        
    }
    
    public void getCartBalanceProductInfo(String tag, Context context, String couponId, HttpUICallback callback) {
        String apiName = APIContacts.mallApiUrl + "/getCartBalanceProductInfo";
        // TextUtils.isEmpty treats both null and "" as empty, so either one leaves the parameter
        // out. For example, null gives .../getCartBalanceProductInfo, while "7" gives
        // .../getCartBalanceProductInfo?couponId=7.
        if (!TextUtils.isEmpty(couponId)) {
            // The ? is written here because this is the only query parameter on this path.
            apiName += "?couponId=" + couponId;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
        
    }
    
    /**
     * This takes no parameters, and the URL is the bare endpoint.
     */
    public void getInvoiceContentDict(String tag, Context context, HttpUICallback callback) {
        String apiName = APIContacts.mallApiUrl + "/getInvoiceContentDict";
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
        
    }
    
    /**
     * Cancel, finish and refund differ only in their endpoint path. Each sends just orderId, as
     * given.
     */
    public void cancelMemberOrder(String tag, Context context, String orderId, HttpUICallback callback) {
        String apiName = APIContacts.mallApiUrl + "/cancelOrderByMember?orderId=" + orderId;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
        
    }
    
    /**
     * orderId is appended without encoding, as in cancelMemberOrder.
     */
    public void finishMemberOrder(String tag, Context context, String orderId, HttpUICallback callback) {
        String apiName = APIContacts.mallApiUrl + "/finishOrderByMember?orderId=" + orderId;
        
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
        
    }
    
    /**
     * This sends only orderId, and the server's reply reaches the UI callback.
     */
    public void refundMemberOrder(String tag, Context context, String orderId, HttpUICallback callback) {
        String apiName = APIContacts.mallApiUrl + "/refundOrderByMember?orderId=" + orderId;
        
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
        
    }
    
    /**
     * This requests Alipay payment data for one order. Only orderId is sent, and whatever the
     * server returns reaches the HttpUICallback.
     */
    public void payOrderByAlipay(String tag, Context context, String orderId, HttpUICallback callback) {
        String apiName = APIContacts.mallApiUrl + "/payOrderByAlipay?orderId=" + orderId;
        
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
        
    }
    
    /**
     * 
     * 用户微信支付
     * 
     */
    public void payOrderByWxPay(String tag, Context context, String orderId, HttpUICallback callback) {
        // The path is spelled payOrderByWXPay, and that text is what the server receives, whatever
        // the method is named.
        String apiName = APIContacts.mallApiUrl + "/payOrderByWXPay?orderId=" + orderId;
        
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(apiName).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader,
                    BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(apiName, context, callback, true));
    }
}
