/*
 * Builds requests for the mall endpoints and hands their results to an HttpUICallback. Each public
 * method joins APIContacts.mallApiUrl, an endpoint path and any query values into a URL. It then
 * starts a PostFormBuilder from OkHttpUtils with the caller's tag and adds an authorization header
 * only when BaseApplication.loginInfo is set. Last, it gives the builder a callback that
 * HttpCallBackFactory makes from the same URL, context and HttpUICallback. Apart from the lazily
 * created singleton, nothing is kept between calls, and results reach the caller only through that
 * HttpUICallback.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.builder.PostFormBuilder;

import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

/**
 * Login data is read from BaseApplication at call time, so a login or logout between calls changes
 * only the header of the next request.
 */
public class HttpMallHelper {

    /**
     * Created on the first getInstance call and then reused; the private constructor leaves
     * getInstance as the only way to get one.
     */
    private static HttpMallHelper instance = null;

    private HttpMallHelper() {
    }

    /**
     * Creates the instance only while it is still null and returns that same object on every later
     * call.
     */
    public static HttpMallHelper getInstance() {

        if (instance == null) instance = new HttpMallHelper();

        return instance;
    }

    //优惠券
    public void fetchCouponProducts(String tag, Context context, int page, int rows, String couponID, final HttpUICallback httpUICallback) {
        // Query values are appended as given; page=2, rows=10 and couponID "c1" give a URL ending
        // in /getCouponProduct?page=2&rows=10&couponId=c1, and a null couponID becomes the text
        // "null" by Java string concatenation.
        String url = APIContacts.mallApiUrl + "/getCouponProduct?page=" + page + "&rows=" + rows + "&couponId=" + couponID;
        // The cast to Object makes Java pick the a(Object) overload rather than the a(String) one
        // used for the URL just before.
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        // Without a logged-in user the request is still sent, just with no authorization header.
        if (BaseApplication.loginInfo != null) {
            // Header name and prefix come from BaseApplication; the value is authTokenPrefix
            // followed directly by the stored auth token, with no separator added here.
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        // The callback is built from the same url string that was requested, and the last argument
        // is true in every method of this class.
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    //查询会员优惠券信息
    public void fetchMemberCoupons(String tag, Context context, String status, int page, int rows, final HttpUICallback httpUICallback) {
        // status is passed as text, so the caller fixes its exact value; status "1", page 1 and
        // rows 20 give /getMemberCoupon?status=1&page=1&rows=20.
        String url = APIContacts.mallApiUrl + "/getMemberCoupon?status=" + status + "&page=" + page + "&rows=" + rows;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    //修改收货地址
    public void updateAddress(String tag, Context context, String addressId, String receiver, String districtId, String detailAddress, String mobile, String setDefaultAddress, final HttpUICallback httpUICallback) {
        // Unlike the query-string endpoints, the URL here carries only the path, and the address
        // values go to the builder as named pairs.
        String url = APIContacts.mallApiUrl + "/updateAddress";
        // addressId picks the entry to change; the other five keys are the same ones
        // addPostalAddress uses.
        PostFormBuilder postFormBuilder = (PostFormBuilder) OkHttpUtils.f()
                .b("addressId", addressId)
                .b("receiver", receiver)
                .b("districtId", districtId)
                .b("detailAddress", detailAddress)
                .b("mobile", mobile)
                .b("setDefaultAddress", setDefaultAddress).a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    //添加收货地址
    public void addPostalAddress(String tag, Context context, String receiver, String districtId, String detailAddress, String mobile, String setDefaultAddress, final HttpUICallback httpUICallback) {
        // Takes the same named values as updateAddress except addressId.
        String url = APIContacts.mallApiUrl + "/addPostalAddress";
        // setDefaultAddress is a String, so the caller decides the exact text sent for the flag.
        PostFormBuilder postFormBuilder = OkHttpUtils.f()
                .b("receiver", receiver)
                .b("districtId", districtId)
                .b("detailAddress", detailAddress)
                .b("mobile", mobile)
                .b("setDefaultAddress", setDefaultAddress).a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    /**
     * 根据页面数据ID获取页面详情
     */
    public void fetchPageDetailInfo(String tag, Context context, String pageDataId, String cityId, final HttpUICallback httpUICallback) {
        // An empty cityId still produces "&cityId=" with no value; the parameter is never dropped.
        String url = APIContacts.mallApiUrl + "/getPageDetailInfoByPageDataId?pageDataId=" + pageDataId + "&cityId=" + cityId;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }


    /**
     * 根据页面序号获取页面数据ID
     */
    public void fetchPageDataId(String tag, Context context, String pageSequence, final HttpUICallback httpUICallback) {
        // pageSequence is a String and is appended exactly as the caller formats it.
        String url = APIContacts.mallApiUrl + "/getPageDataId?pageSequence=" + pageSequence;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    public void fetchProvinces(String tag, Context context, final HttpUICallback httpUICallback) {
        // There are no parameters, so the URL is fixed and only the header differs between
        // logged-in and anonymous calls.
        String url = APIContacts.mallApiUrl + "/getProvince";
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    /**
     * 获取会员消息
     */
    public void fetchMemberMessages(String tag, Context context, String messageType, int page, int rows, final HttpUICallback httpUICallback) {
        // Uses the same page/rows pattern as the coupon queries; messageType "2", page 3 and rows
        // 15 give /getMemberMessage?messageType=2&page=3&rows=15.
        String url = APIContacts.mallApiUrl + "/getMemberMessage?messageType=" + messageType + "&page=" + page + "&rows=" + rows;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    /**
     * 通过省份ID获取城市信息
     */
    public void fetchCitiesByProvince(String tag, Context context, String provinceId, final HttpUICallback httpUICallback) {
        // provinceId must be URL-safe text because it is appended without encoding; an & inside it
        // would start a new parameter.
        String url = APIContacts.mallApiUrl + "/getCityByProvince?provinceId=" + provinceId;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }


    /**
     * 获得地址列表
     */
    public void fetchPostalAddressList(String tag, Context context, final HttpUICallback httpUICallback) {
        // The URL names no user; only the authorization header, present when loginInfo is set, can
        // tell whose addresses are meant.
        String url = APIContacts.mallApiUrl + "/getPostalAddressList";
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    /**
     * 通过cityId获得区域信息
     */
    public void fetchDistrictsByCity(String tag, Context context, String cityId, final HttpUICallback httpUICallback) {
        // cityId follows the same rule as provinceId: it is appended unencoded.
        String url = APIContacts.mallApiUrl + "/getDistrictByCity?cityId=" + cityId;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    /**
     * 得到默认的邮寄地址
     */
    public void fetchDefaultPostalAddress(String tag, Context context, final HttpUICallback httpUICallback) {
        // Fixed URL like the address list; which address comes back depends only on the header.
        String url = APIContacts.mallApiUrl + "/getDefaultPostalAddress";
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    /**
     * 设置为默认的邮寄地址
     */
    public void setDefaultPostalAddress(String tag, Context context, String addressId, final HttpUICallback httpUICallback) {
        // This call changes data, yet addressId travels in the query string rather than as a named
        // pair like in updateAddress.
        String url = APIContacts.mallApiUrl + "/setDefaultPostalAddress?addressId=" + addressId;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    /**
     * 未读消息数
     */
    public void fetchUnreadMessageCounts(String tag, Context context, final HttpUICallback httpUICallback) {
        String url = APIContacts.mallApiUrl + "/getNoReadMemberMessageCountList";
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    /**
     * 删除收获地址
     */
    public void deletePostalAddress(String tag, Context context, String addressId, final HttpUICallback httpUICallback) {
        // As in setDefaultPostalAddress, the address is chosen only by addressId in the query
        // string.
        String url = APIContacts.mallApiUrl + "/deletePostalAddress?addressId=" + addressId;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    /**
     * 物流信息
     */
    public void fetchLogisticsInfo(String tag, Context context, String orderId, final HttpUICallback httpUICallback) {
        // orderId is the only input; all reply handling is left to the factory-made callback and
        // the caller's HttpUICallback.
        String url = APIContacts.mallApiUrl + "/getWuliuInfo?orderId=" + orderId;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    /**
     * 标记已读
     */
    public void markMessageAsRead(String tag, Context context, String messageId, final HttpUICallback httpUICallback) {
        // Marks a single message by messageId; markAllMessagesAsRead takes a messageType instead.
        String url = APIContacts.mallApiUrl + "/setMemberMessageAlreadyRead?messageId=" + messageId;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }

    /**
     * 全部标记已读
     */
    public void markAllMessagesAsRead(String tag, Context context, String messageType, final HttpUICallback httpUICallback) {
        String url = APIContacts.mallApiUrl + "/setAllMemberMessageAlreadyRead?messageType=" + messageType;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }


    /**
     * 领取优惠券
     */
    public void receiveCoupon(String tag, Context context, String key, final HttpUICallback httpUICallback) {
        // key is appended as given; key "abc" gives /receiveCoupon?key=abc.
        String url = APIContacts.mallApiUrl + "/receiveCoupon?key=" + key;
        PostFormBuilder postFormBuilder = OkHttpUtils.f().a(url).a((Object) tag);
        if (BaseApplication.loginInfo != null) {
            postFormBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        // Like every method here it returns nothing, so the outcome reaches the caller only
        // through httpUICallback.
        postFormBuilder.a().b(HttpCallBackFactory.getInstance().createCallback(url, context, httpUICallback, true));
    }
}
