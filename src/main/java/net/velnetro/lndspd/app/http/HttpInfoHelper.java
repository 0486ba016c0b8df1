/*
 * Wraps the app's news and information endpoints in one shared helper. Each request method builds
 * a URL under APIContacts.appApiUrl, adds the session header from BaseApplication.sid and, in most
 * cases, an authorization header. It then passes a StringCallback whose three handlers turn the
 * outcome into calls on the caller's HttpUICallback. Request settings come from BaseApplication at
 * build time: the sid, the shared Basic token and, when present, loginInfo's user token. The two
 * category fetches also write their parsed result back into BaseApplication. postComment, addStar
 * and removeStar send nothing at all when no user is logged in, and postShare reports no result to
 * anyone.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;
import android.text.TextUtils;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.builder.GetBuilder;
import com.http.okhttp.builder.PostStringBuilder;
import com.http.okhttp.callback.StringCallback;

import net.velnetro.lndspd.app.beans.CategoriesListBean;
import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯接口
 */
public class HttpInfoHelper {

    /**
     * Single shared instance, created on the first getInstance call. The class keeps no other
     * state, so every method reads its inputs only from its arguments and from BaseApplication's
     * static fields.
     */
    private static HttpInfoHelper instance = null;

    /**
     * Private, so the only way to obtain the helper is getInstance.
     */
    private HttpInfoHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HttpInfoHelper getInstance() {
        if (instance == null) {
            instance = new HttpInfoHelper();
        }
        return instance;
    }

    /**
     * 获取分类，网络异常时重新请求
     *
     * @param from 调用改方法的界面
     * @param tag  请求标记
     */
    public void getCategories(final Context from, final String tag, final HttpUICallback listener) {
        // The public entry point always allows one retry. The private overload passes false on its
        // recursive call, so one call here sends at most two requests in total.
        getCategories(from, tag, listener, true);
    }

    /**
     * The retry flag is final so the anonymous callback can read it. The shared Basic token is
     * sent whether or not a user is logged in, so categories load before login too.
     */
    private void getCategories(final Context from, final String tag, final HttpUICallback listener, final boolean retry) {
        OkHttpUtils.d()
                .a(APIContacts.appApiUrl + "/categories")
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    // Parses and caches before notifying the listener, so listener code can
                    // already read BaseApplication.categoriesListOne when success runs.
                    @Override
                    public void a(int code, String response) {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                // If parsing fails, the exception is only printed and the
                                // assignment is skipped, so the previously cached list stays in
                                // place. The listener below still receives the raw text through
                                // success.
                                CategoriesListBean categoriesBean = JSONConvertHelper.parseJson(response, CategoriesListBean.class);
                                BaseApplication.categoriesListOne = categoriesBean;
                            }
                        } catch (JSONConvertException e) {
                            e.printStackTrace();
                        }

                        // A null or empty body caches nothing; dataEmpty gets the received code.
                        // The listener check comes after caching, so the cache is filled even when
                        // no listener was given.
                        if (listener != null) {
                            if (!TextUtils.isEmpty(response)) {
                                listener.success(response, code);
                            } else {
                                listener.dataEmpty(code);
                            }

                        }
                    }

                    // Hands the calling Context, the code, the body and the listener to
                    // HttpResponseParser.handleFailure. This is the only use of the from argument
                    // in the method.
                    @Override
                    public void a(int code, String errors, String response) {
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        // On a network exception this reports an empty message, then sends the
                        // same request again at once, a single time only, with no delay.
                        if (listener != null) {
                            listener.exception("");
                            if (retry) {
                                // The repeated request reuses the same context, tag and listener
                                // but cannot retry again. If it also fails, the listener sees
                                // exception a second time.
                                getCategories(from, tag, listener, false);
                            }
                        }
                    }
                });
    }

    /**
     * 查找评论
     */
    public void getComments(String tag, final Context from, String infoId, String sort, String olderThan, String newerThan, int limit, final HttpUICallback listener) {
        // Query values are joined as given, so a null argument appears as the literal text null.
        // For example, sort "hot", olderThan null and limit 20 give
        // ...comments?sort=hot&older_than=null&newer_than=...&limit=20.
        GetBuilder getBuilder = OkHttpUtils.d()
                .a(APIContacts.appApiUrl + "/infos/" + infoId + "/comments?sort=" + sort + "&older_than=" + olderThan + "&newer_than=" + newerThan + "&limit=" + limit);
        getBuilder.a(BaseApplication.sidHeader, BaseApplication.sid);
        // With a logged-in user, authTokenPrefix plus the user's token is sent. Without one, the
        // request goes out with no authorization header at all, unlike the endpoints that always
        // send the Basic token.
        if (BaseApplication.loginInfo != null)
            getBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        // The tag is attached last, after the optional header, so it is set on every path through
        // the method.
        getBuilder.a((Object) tag).a()
                .b(new StringCallback() {
                    @Override
                    public void a(int code, String response) {
                        if (listener != null) {
                            if (!TextUtils.isEmpty(response)) {
                                listener.success(response, code);
                            } else {
                                listener.dataEmpty(code);
                            }
                        }
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                        // Failure handling is shared with every other request here, through the
                        // same HttpResponseParser call.
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (listener != null) {
                            // Unlike the category fetches, this passes the exception's own message
                            // and never retries.
                            listener.exception(e.getMessage());
                        }
                    }
                });
    }


    /**
     * 获取infos
     *
     * @param from    调用改方法的界面
     * @param tag     请求标记
     * @param sitecode 站点代码
     * @param poscode  位置代码
     * @param catcode  分类代码
     * @param olderThan 查询pub_date小于该时间的文章
     * @param newerThan 查询pub_date大于该时间的文章
     * @param limit    一次查询的最大文章数
     */
    public void getInfos(String tag, final Context from, String sitecode, String poscode, String catcode, String olderThan, String newerThan, final int limit, final HttpUICallback listener) {
        // All six query values are joined into the URL as given. The same Basic token is sent
        // regardless of login state, so the feed request looks the same to the server for every
        // user.
        OkHttpUtils.d()
                .a(APIContacts.appApiUrl + "/infos?sitecode=" + sitecode + "&poscode=" + poscode + "&catcode=" + catcode + "&older_than=" + olderThan + "&newer_than=" + newerThan + "&limit=" + limit)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int code, String response) {
                        // This handler reports 0 to both success and dataEmpty instead of the
                        // received code, so listeners of this request cannot tell status codes
                        // apart.
                        if (!TextUtils.isEmpty(response)) {
                            listener.success(response, 0);
                        } else {
                            listener.dataEmpty(0);
                        }
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                        // Error responses still carry their real code into handleFailure, unlike
                        // the success path above.
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (listener != null) {
                            listener.exception(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 发评论
     */
    public void postComment(String tag, final Context from, String infoId, String comment, String replyId, final HttpUICallback listener) {
        // With no logged-in user, the method returns without sending anything and without calling
        // the listener. Any feedback to the user must therefore come from the caller.
        if (BaseApplication.loginInfo != null) {

            // The body is a small JSON object. For a top-level comment it holds only the comment
            // key, for example {"comment":"nice"}.
            JSONObject json = new JSONObject();
            try {
                json.put("comment", comment);
                if (!TextUtils.isEmpty(replyId)) {
                    // reply_id is added only for a non-empty replyId. A null or empty id therefore
                    // posts a plain comment rather than a reply.
                    json.put("reply_id", replyId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.exception(e.getMessage());
                }
            }

            // The JSON text is posted with a UTF-8 JSON media type. The user token below can be
            // read safely because the login check above has already passed.
            PostStringBuilder postStringbuilder = OkHttpUtils.e()
                    .b(json.toString());
            postStringbuilder.a(BaseApplication.sidHeader, BaseApplication.sid)
                    .a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken())
                    .a(APIContacts.appApiUrl + "/infos/" + infoId + "/comments")
                    .a(MediaType.parse("application/json; charset=utf-8"))
                    .a((Object) tag)
                    .a()
                    .b(new StringCallback() {
                        @Override
                        public void a(int code, String response) {
                            if (listener != null) {
                                if (!TextUtils.isEmpty(response)) {
                                    // An empty response body is reported through dataEmpty with
                                    // the real code, not treated as failure.
                                    listener.success(response, code);
                                } else {
                                    listener.dataEmpty(code);
                                }
                            }
                        }

                        @Override
                        public void a(int code, String errors, String response) {
                            HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                        }

                        @Override
                        public void a(Call call, Exception e) {
                            if (listener != null) {
                                listener.exception(e.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 获取位置资讯
     *
     * @param from    调用改方法的界面
     * @param tag     请求标记
     * @param sitecode 站点代码
     * @param poscode  位置代码
     */
    public void getPosInfo(String tag, Context from, String sitecode, String poscode, HttpUICallback listener) {
        // The path segment pos/1 is fixed. Only sitecode and poscode vary, and both are placed in
        // the query string unencoded by this method.
        OkHttpUtils.d()
                .a(APIContacts.appApiUrl + "/infos/pos/1?sitecode=" + sitecode + "&poscode=" + poscode)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int code, String response) {
                        if (listener != null) {
                            if (!TextUtils.isEmpty(response)) {
                                // The from and listener parameters are not declared final but are
                                // never reassigned, so the anonymous callback can still capture
                                // them.
                                listener.success(response, code);
                            } else {
                                listener.dataEmpty(code);
                            }
                        }
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (listener != null) {
                            listener.exception(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取资讯详情
     */
    public void getInfo(String tag, final Context from, String infoId, final HttpUICallback listener) {
        // The URL is the info id appended directly to the infos path, with no query string.
        GetBuilder getBuilder = OkHttpUtils.d()
                .a(APIContacts.appApiUrl + "/infos/" + infoId);
        getBuilder.a(BaseApplication.sidHeader, BaseApplication.sid);
        // The same optional user-token rule as getComments applies: the header is added only while
        // loginInfo is present.
        if (BaseApplication.loginInfo != null)
            getBuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        getBuilder.a((Object) tag).a()
                .b(new StringCallback() {
                    @Override
                    public void a(int code, String response) {
                        if (listener != null) {
                            if (!TextUtils.isEmpty(response)) {
                                listener.success(response, code);
                            } else {
                                listener.dataEmpty(code);
                            }
                        }
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (listener != null) {
                            listener.exception(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 新增分享信息
     */
    public void postShare(String tag, String infoId, String platform, String shareLink, String objType, String objContent) {
        // Builds a four-field JSON body. Android's JSONObject.put removes the key when given a
        // null value, so a null argument simply leaves that field out.
        JSONObject json = new JSONObject();
        try {
            json.put("platform", platform);
            json.put("share_link", shareLink);
            json.put("obj_type", objType);
            json.put("obj_content", objContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostStringBuilder postStringbuilder = OkHttpUtils.e()
                .b(json.toString());
        // The session header is always added, and the user token only when logged in. An anonymous
        // share is still sent.
        postStringbuilder.a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null)
            postStringbuilder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        postStringbuilder.a(APIContacts.appApiUrl + "/infos/" + infoId + "/share")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    // All three handlers are empty and the method takes no listener. The share is
                    // sent and its outcome, success or failure, is discarded.
                    @Override
                    public void a(int code, String response) {
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                    }

                    @Override
                    public void a(Call call, Exception e) {
                    }
                });
    }

    /**
     * 获取视频分类，网络异常时重新请求
     *
     * @param from 调用改方法的界面
     * @param tag  请求标记
     */
    public void getVideoCategories(final Context from, final String tag, final HttpUICallback listener) {
        // Uses the same one-retry scheme as getCategories, pointed at the video category endpoint.
        getVideoCategories(from, tag, listener, true);
    }

    /**
     * This mirrors the private getCategories overload. Only the path and the cache field it fills
     * differ.
     */
    private void getVideoCategories(final Context from, final String tag, final HttpUICallback listener, final boolean retry) {
        OkHttpUtils.d()
                .a(APIContacts.appApiUrl + "/categories/video")
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int code, String response) {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                CategoriesListBean categoriesBean = JSONConvertHelper.parseJson(response, CategoriesListBean.class);
                                // The result is cached in BaseApplication.categoriesListFour, a
                                // slot separate from the general categories filled by
                                // getCategories. The two fetches never overwrite each other.
                                BaseApplication.categoriesListFour = categoriesBean;
                            }
                        } catch (JSONConvertException e) {
                            e.printStackTrace();
                        }

                        if (listener != null) {
                            if (!TextUtils.isEmpty(response)) {
                                listener.success(response, code);
                            } else {
                                listener.dataEmpty(code);
                            }
                        }
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        // It retries once on a network exception, with no delay, but only when
                        // a listener is given.
                        if (listener != null) {
                            listener.exception("");
                            if (retry) {
                                getVideoCategories(from, tag, listener, false);
                            }
                        }
                    }
                });
    }

    /**
     * 评论举报
     */
    public void reportComment(String tag, final Context from, String reason, String objectId, String creatorId, final HttpUICallback listener) {
        // reason and object_id are always put. creator_id is included only when non-empty, so a
        // report can be sent without knowing the comment's author.
        JSONObject json = new JSONObject();
        try {
            json.put("reason", reason);
            json.put("object_id", objectId);
            if (!TextUtils.isEmpty(creatorId)) {
                json.put("creator_id", creatorId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostStringBuilder postStringbuilder = OkHttpUtils.e()
                .b(json.toString());
        // Sent with the Basic token, not the user token, so a report can be made without logging
        // in.
        postStringbuilder.a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(APIContacts.appApiUrl + "/reports/comment")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int code, String response) {
                        if (listener != null) {
                            // Only status 204 counts as success here, and success then receives an
                            // empty string. Any other code reaching this handler, such as 200 with
                            // a body, goes to handleFailure with an empty body instead of the real
                            // response.
                            if (code == 204) {
                                listener.success("", code);
                            } else {
                                HttpResponseParser.getInstance().handleFailure(from, code, "", listener);
                            }
                        }
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (listener != null) {
                            listener.exception(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 添加新闻收藏信息
     */
    public void addStar(String tag, final Context from, String infoId, final HttpUICallback listener) {
        // A logged-in user is required. Otherwise nothing is sent and the listener is never
        // called, the same as postComment.
        if (BaseApplication.loginInfo != null) {
            // An empty string is posted as the body, and no media type is set, unlike the JSON
            // posts above.
            PostStringBuilder postStringbuilder = OkHttpUtils.e()
                    .b("");
            postStringbuilder.a(BaseApplication.sidHeader, BaseApplication.sid)
                    .a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken())
                    .a(APIContacts.appApiUrl + "/infos/" + infoId + "/stars")
                    .a((Object) tag)
                    .a()
                    .b(new StringCallback() {
                        @Override
                        public void a(int code, String response) {
                            if (listener != null) {
                                if (!TextUtils.isEmpty(response)) {
                                    listener.success(response, code);
                                } else {
                                    listener.dataEmpty(code);
                                }
                            }
                        }

                        @Override
                        public void a(int code, String errors, String response) {
                            HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                        }

                        @Override
                        public void a(Call call, Exception e) {
                            if (listener != null) {
                                listener.exception(e.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 删除新闻收藏信息
     */
    public void removeStar(String tag, final Context from, String infoId, final HttpUICallback listener) {
        // Uses the same login requirement and the same /infos/{id}/stars path as addStar. No
        // request body is attached in this chain.
        if (BaseApplication.loginInfo != null) {
            OkHttpUtils.h()
                    .a(BaseApplication.sidHeader, BaseApplication.sid)
                    .a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken())
                    .a(APIContacts.appApiUrl + "/infos/" + infoId + "/stars")
                    .a((Object) tag)
                    .a()
                    .b(new StringCallback() {
                        @Override
                        public void a(int code, String response) {
                            if (listener != null) {
                                if (!TextUtils.isEmpty(response)) {
                                    listener.success(response, code);
                                } else {
                                    listener.dataEmpty(code);
                                }
                            }
                        }

                        @Override
                        public void a(int code, String errors, String response) {
                            HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                        }

                        @Override
                        public void a(Call call, Exception e) {
                            if (listener != null) {
                                listener.exception(e.getMessage());
                            }
                        }
                    });
        }
    }


    /**
     * 添加资讯点赞信息
     */
    public void likeInfo(String tag, final Context from, String infoId, final HttpUICallback listener) {

        // Liking an info needs no login. The Basic token is sent, so this request is always
        // issued, unlike addStar.
        PostStringBuilder postStringbuilder = OkHttpUtils.e()
                .b("");
        postStringbuilder.a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(APIContacts.appApiUrl + "/infos/" + infoId + "/likes")
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int code, String response) {
                        if (listener != null) {
                            if (!TextUtils.isEmpty(response)) {
                                listener.success(response, code);
                            } else {
                                listener.dataEmpty(code);
                            }
                        }
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (listener != null) {
                            listener.exception(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 添加评论点赞信息
     */
    public void likeComment(final String tag, final Context from, String commentId, final HttpUICallback listener) {

        // Same request shape as likeInfo, but keyed by a comment id under the comments path.
        PostStringBuilder postStringbuilder = OkHttpUtils.e()
                .b("");
        postStringbuilder.a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(APIContacts.appApiUrl + "/comments/" + commentId + "/likes")
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int code, String response) {
                        if (listener != null) {
                            if (!TextUtils.isEmpty(response)) {
                                listener.success(response, code);
                            } else {
                                listener.dataEmpty(code);
                            }
                        }
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (listener != null) {
                            listener.exception(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 添加资讯浏览次数
     */
    public void addView(final String tag, final Context from, String infoId, final HttpUICallback listener) {

        // Records a view with an empty body and the Basic token. It needs no login and sends no
        // user identity.
        PostStringBuilder postStringbuilder = OkHttpUtils.e()
                .b("");
        postStringbuilder.a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(APIContacts.appApiUrl + "/infos/" + infoId + "/views")
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int code, String response) {
                        if (listener != null) {
                            // As in reportComment, only 204 counts as success, reported with an
                            // empty string. Any other code is routed to handleFailure with an
                            // empty body.
                            if (code == 204) {
                                listener.success("", code);
                            } else {
                                HttpResponseParser.getInstance().handleFailure(from, code, "", listener);
                            }
                        }
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (listener != null) {
                            listener.exception(e.getMessage());
                        }
                    }
                });
    }

}
