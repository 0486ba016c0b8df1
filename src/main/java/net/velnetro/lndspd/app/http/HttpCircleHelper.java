/*
 * Wraps the topic, comment and group endpoints on the app API base URL: listing and detail reads,
 * posting topics, comments and images, reports, blocking, praise, forward counts and deletion.
 * Each method builds a URL or body and always gives the builder the sid header name and value. It
 * adds the token authorization pair when BaseApplication.loginInfo is set, except listTopics and
 * listForumComments, which send a userId query parameter instead. It then adds the caller's tag
 * and passes an anonymous StringCallback. Each callback routes results alike: a non-empty body to
 * success, an empty one to dataEmpty, failures to HttpResponseParser.handleFailure, and exceptions
 * to exception with the network_exception text.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;
import android.text.TextUtils;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.builder.GetBuilder;
import com.http.okhttp.builder.OtherRequestBuilder;
import com.http.okhttp.builder.PostStringBuilder;
import com.http.okhttp.callback.StringCallback;

import java.io.File;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state. Every method reads the session id and login from BaseApplication
 * statics at call time, so a login or logout affects the next request, not ones already sent.
 */
public class HttpCircleHelper {
    /**
     * Filled by getInstance on its first call and returned on every later one; nothing resets it.
     */
    private static HttpCircleHelper instance = null;

    /**
     * Private, so getInstance is the only source of an instance.
     */
    private HttpCircleHelper() {

    }

    public static HttpCircleHelper getInstance() {
        if (instance == null)
            instance = new HttpCircleHelper();
        return instance;
    }

    /**
     * 话题列表
     *
     * @param essence     是否是精华话题
     * @param hot         是否是热门话题
     */
    public void listTopics(String tag_content, final Context main, int page, int pageSize, long groupId, int essence, int hot, final HttpUICallback callback) {
        // URL example: page 2, pageSize 20, groupId 0, essence 1, hot 0 and logged-in user 7 give
        // /topics/list?pageIndex=2&pageSize=20&essence=1&hot=0&userId=7. pageSize and groupId are
        // left out when zero or below; essence and hot are always sent, whatever their value.
        String url = APIContacts.appApiUrl + "/topics/list?pageIndex=" + page;
        if (pageSize > 0) {
            url = url + "&pageSize=" + pageSize;
        }
        if (groupId > 0) {
            url = url + "&groupId=" + groupId;
        }
        url = url + "&essence=" + essence;
        url = url + "&hot=" + hot;
        // With a login, only the user id is appended here. This request carries the sid pair but
        // no authorization pair, unlike most other methods in this class.
        if (BaseApplication.loginInfo != null) {
            url = url + "&userId=" + BaseApplication.loginInfo.getUserId();
        }
        OkHttpUtils
                .d()
                .a(url)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    // A non-empty body goes to success with its status. An empty or null body goes
                    // to dataEmpty, since TextUtils.isEmpty is true for both. With a null callback
                    // the result is dropped.
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    // What happens on failure, including with a null callback, is left to
                    // HttpResponseParser. It receives the context, status and message, but not the
                    // response body.
                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    // The exception is not passed on. The callback gets only the localized
                    // network_exception string, looked up through the context captured by the
                    // method.
                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 评论列表
     *
     * @param timeSort    按时间排序
     */
    public void listForumComments(String tag_content, final Context main, int page, int pageSize, long topicId, String timeSort, final HttpUICallback callback) {
        // topicId goes in the path, and timeSort is appended as given, with no check for null or
        // empty. For example, topicId 5, page 1, pageSize 0 and timeSort T give
        // /forumcomments/5/list?pageIndex=1&timeSort=T, followed by &userId=… when logged in.
        String url = APIContacts.appApiUrl + "/forumcomments/" + topicId + "/list?pageIndex=" + page;
        if (pageSize > 0) {
            url = url + "&pageSize=" + pageSize;
        }
        url = url + "&timeSort=" + timeSort;
        // As in listTopics, a login adds only the userId parameter; no authorization pair is sent
        // for this list.
        if (BaseApplication.loginInfo != null) {
            url = url + "&userId=" + BaseApplication.loginInfo.getUserId();
        }
        OkHttpUtils
                .d()
                .a(url)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    // Same routing as the other callbacks in this class: a non-empty body goes to
                    // success, while an empty or null body goes to dataEmpty.
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }

                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 圈子消息列表
     */
    public void listGroupNews(String tag_content, final Context main, int page, int pageSize, long groupId, final HttpUICallback callback) {
        // groupId goes in the path, and pageSize is appended only when positive. For example,
        // groupId 4, page 3 and pageSize 10 give /groups/4/news/list?pageIndex=3&pageSize=10. No
        // userId parameter is added; the user is known only through the token pair below.
        String url = APIContacts.appApiUrl + "/groups/" + groupId + "/news/list?pageIndex=" + page;
        if (pageSize > 0) {
            url = url + "&pageSize=" + pageSize;
        }
        // Held in a GetBuilder variable so the optional authorization pair can be added before the
        // tag and the sending steps continue on the same builder.
        GetBuilder builder = OkHttpUtils
                .d()
                .a(url)
                .a(BaseApplication.sidHeader, BaseApplication.sid);

        if (BaseApplication.loginInfo != null) {
            builder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        // The tag is added only after the optional header, so both the logged-in and logged-out
        // paths meet here on one chain.
        builder.a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 圈子列表
     */
    public void listGroups(String tag_content, final Context main, int page, int pageSize, final HttpUICallback callback) {
        // Lists groups with no filter by group or user. For example, page 1 and pageSize 20 give
        // /groups/list?pageIndex=1&pageSize=20, and pageSize 0 gives just
        // /groups/list?pageIndex=1.
        String url = APIContacts.appApiUrl + "/groups/list?pageIndex=" + page;
        if (pageSize > 0) {
            url = url + "&pageSize=" + pageSize;
        }
        GetBuilder builder = OkHttpUtils
                .d()
                .a(url)
                .a(BaseApplication.sidHeader, BaseApplication.sid);

        // The token pair is the only thing that differs between logged-in and logged-out calls;
        // the URL is the same for both.
        if (BaseApplication.loginInfo != null) {
            builder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        builder.a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 发表评论
     *
     * @param replyId     回复评论的ID（大于0时才传递）
     */
    public void createForumComment(String tag_content, final Context main, long topicId, String content, long replyId, final HttpUICallback callback) {
        // The JSON body always has content, and has replyid, as a string under that lower-case
        // key, only when replyId is above zero. For example, content "hi" with replyId 9 gives
        // {"content":"hi","replyid":"9"}, while replyId 0 gives {"content":"hi"}.
        JSONObject params = new JSONObject();
        try {
            params.put("content", content);
            if (replyId > 0) {
                params.put("replyid", String.valueOf(replyId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is serialized up front with an explicit JSON UTF-8 media type. It then goes to
        // an OtherRequestBuilder, the same builder type that uploadTopicImage uses for its
        // multipart body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        // The topic id sits in the path, so the URL has the form /forumcomments/{topicId}/create
        // with no query string.
        OtherRequestBuilder builder = OkHttpUtils.g()
                .a(body)
                .a(APIContacts.appApiUrl + "/forumcomments/" + topicId + "/create")
                .a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null) {
            builder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        builder.a((Object) tag_content)
                .a()
                .b(new com.http.okhttp.callback.StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            // A non-empty body carries the created comment to success; an empty
                            // one is reported through dataEmpty.
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 发表话题
     *
     * @param groupId     圈子ID
     * @param content     内容
     * @param imgs        图片
     * @param city        城市
     * @param address     详细地址
     * @param cityCode    城市编码
     * @param lat         纬度
     * @param lng         经度
     */
    public void createTopic(String tag_content, final Context context, long groupId, String content, String imgs, String city,
                            String address, String cityCode, String lat, String lng, final HttpUICallback callback) {
        // groupId is put as a number. lat and lng go in as the strings given, under the keys
        // latitude and longitude, and address goes under formatted_address rather than its
        // parameter name.
        JSONObject params = new JSONObject();
        try {
            params.put("groupId", groupId);
            params.put("content", content);
            params.put("imgs", imgs);
            params.put("city", city);
            params.put("formatted_address", address);
            params.put("cityCode", cityCode);
            params.put("latitude", lat);
            params.put("longitude", lng);


        } catch (JSONException e) {
            // A JSONException is only printed, and the topic is still posted with the fields put
            // before it.
            e.printStackTrace();
        }
        // The serialized JSON and the sid pair are set first. The URL, media type and tag follow
        // after the optional login header.
        PostStringBuilder m = OkHttpUtils.e().b(params.toString()).a(BaseApplication.sidHeader, BaseApplication.sid);

        if (BaseApplication.loginInfo != null) {
            m.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        // Posts to /topics with no id in the path. This method names its context parameter
        // context, and the callbacks below use it for the failure handler and the error string.
        m.a(APIContacts.appApiUrl + "/topics")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(context,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(context.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 投诉
     *
     * @param reason      投诉原因
     */
    public void reportTopic(String tag_content, final Context main, long topicId, String reason, final HttpUICallback callback) {
        // The body holds only the reason, for example {"reason":"R"}; the topic id goes in the
        // path instead.
        JSONObject params = new JSONObject();
        try {
            params.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The authorization header name is paired first with the Basic token, so a logged-out call
        // still has an authorization value. With a login, the same header name is paired again
        // below with the token-prefixed value.
        PostStringBuilder m = OkHttpUtils.e().b(params.toString()).a(BaseApplication.sidHeader, BaseApplication.sid).
                a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken);

        if (BaseApplication.loginInfo != null) {
            m.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        // The URL has the form /topics/{topicId}/report and the body is sent as JSON UTF-8.
        m.a(APIContacts.appApiUrl + "/topics/" + topicId + "/report")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 话题详情
     */
    public void getTopic(String tag_content, final Context main, long topicId, HttpUICallback callback) {
        // userId is the first and only query parameter, so it starts with '?'. For example,
        // topicId 8 and user 7 give /topics/8?userId=7, and logged out gives /topics/8. Unlike
        // listTopics, this read also sends the token pair.
        String url = APIContacts.appApiUrl + "/topics/" + topicId;
        if (BaseApplication.loginInfo != null) {
            url = url + "?userId=" + BaseApplication.loginInfo.getUserId();
        }
        GetBuilder builder = OkHttpUtils
                .d()
                .a(url)
                .a(BaseApplication.sidHeader, BaseApplication.sid);

        if (BaseApplication.loginInfo != null) {
            builder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        builder.a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    // The topic detail body is passed to success unparsed; parsing is left to the
                    // UI callback.
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 发贴上传图片
     */
    public void uploadTopicImage(String tag_content, final Context context, File file, final HttpUICallback callback) {
        // Builds a form with one part named file, using file.getName() as the filename and
        // multipart/form-data as the part type. A null file throws a NullPointerException here,
        // before any request is made.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file)).build();
        // The multipart body and sid pair are set before the optional token pair, and the URL is
        // added afterwards on the same builder.
        OtherRequestBuilder builder = OkHttpUtils.g().a(body).a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null) {
            builder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        // Posts to /topics/topicimg. The callback type is written out in full but is the same
        // StringCallback imported above; errors are resolved through the context parameter.
        builder.a(APIContacts.appApiUrl + "/topics/topicimg").a((Object) tag_content).a().b(new com.http.okhttp.callback.StringCallback() {
            @Override
            public void a(int status, String response) {
                if (callback != null) {
                    if (!TextUtils.isEmpty(response)) {
                        callback.success(response,status);
                    } else {
                        callback.dataEmpty(status);
                    }
                }
            }

            @Override
            public void a(int status, String response, String message) {
                HttpResponseParser.getInstance().handleFailure(context,status,message,callback);
            }

            @Override
            public void a(Call call, Exception e) {
                if (callback != null) {
                    callback.exception(context.getResources().getString(R.string.network_exception));
                }
            }
        });
    }

    /**
     * 拉黑
     *
     * @param blackUserId 被拉黑的用户ID
     */
    public void blackUser(String tag_content, final Context main, String userId, String blackUserId, HttpUICallback callback) {
        // The blocker's id goes in the path and the blocked id in the body. For example, userId 3
        // and blackUserId 9 post {"blackUserId":"9"} to /users/3/black.
        JSONObject params = new JSONObject();
        try {
            params.put("blackUserId", blackUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same header pairing as reportTopic: the Basic token first, then the
        // token-prefixed value when logged in.
        PostStringBuilder m = OkHttpUtils.e().b(params.toString()).a(BaseApplication.sidHeader, BaseApplication.sid).
                a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken);

        if (BaseApplication.loginInfo != null) {
            m.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        m.a(APIContacts.appApiUrl + "/users/" + userId + "/black")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 评论投诉
     *
     * @param reason         投诉原因
     */
    public void reportForumComment(String tag_content, final Context main, long forumCommentId, String reason, HttpUICallback callback) {
        // The body holds only the reason, and the comment id goes in the path:
        // /forumcomments/{forumCommentId}/report.
        JSONObject params = new JSONObject();
        try {
            params.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Basic token is paired with the authorization header first, so the report carries an
        // authorization value even when logged out.
        PostStringBuilder m = OkHttpUtils.e().b(params.toString()).a(BaseApplication.sidHeader, BaseApplication.sid).
                a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken);

        if (BaseApplication.loginInfo != null) {
            m.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        m.a(APIContacts.appApiUrl + "/forumcomments/" + forumCommentId + "/report")
                .a(MediaType.parse("application/json; charset=utf-8"))
                .a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 圈子详情
     */
    public void getGroup(String tag_content, final Context main, long groupId, HttpUICallback callback) {
        // Reads one group by id with the URL /groups/{groupId} and no query parameters, so the
        // response does not depend on a userId parameter.
        String url = APIContacts.appApiUrl + "/groups/" + groupId;
        GetBuilder builder = OkHttpUtils
                .d()
                .a(url)
                .a(BaseApplication.sidHeader, BaseApplication.sid);
        if (BaseApplication.loginInfo != null) {
            builder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        builder.a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    // The group detail body is handed to success unparsed, and an empty one goes
                    // to dataEmpty.
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 圈子消息列表（不分页）
     */
    public void getGroupNews(String tag_content, final Context main, long groupId, HttpUICallback callback) {
        // Uses the same path as listGroupNews but sends neither pageIndex nor pageSize, so the
        // request carries no paging values.
        String url = APIContacts.appApiUrl + "/groups/" + groupId + "/news/list";
        GetBuilder builder = OkHttpUtils
                .d()
                .a(url)
                .a(BaseApplication.sidHeader, BaseApplication.sid);

        if (BaseApplication.loginInfo != null) {
            builder.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }

        builder.a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 话题点赞
     */
    public void praiseTopic(String tag_content, final Context main, long topicId, HttpUICallback callback) {
        // Sends an empty string body with no media-type step, unlike the JSON posts. The topic id
        // in the path, /topics/{topicId}/praise, is all the request carries besides headers.
        PostStringBuilder m = OkHttpUtils.e().b("").a(BaseApplication.sidHeader, BaseApplication.sid);

        if (BaseApplication.loginInfo != null) {
            m.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        m.a(APIContacts.appApiUrl + "/topics/" + topicId + "/praise").a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 评论点赞
     */
    public void praiseForumComment(String tag_content, final Context main, long forumCommentId, HttpUICallback callback) {
        // Same shape as praiseTopic, with an empty body and the comment id in the path:
        // /forumcomments/{forumCommentId}/praise.
        PostStringBuilder m = OkHttpUtils.e().b("").a(BaseApplication.sidHeader, BaseApplication.sid);

        if (BaseApplication.loginInfo != null) {
            m.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        m.a(APIContacts.appApiUrl + "/forumcomments/" + forumCommentId + "/praise").a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 转发,次数+1
     */
    public void addTopicForwardCount(String tag_content, final Context main, long topicId, HttpUICallback callback) {
        // Sends an empty body to /topics/{topicId}/addForwardCount. Each call is a separate
        // request with no local check for repeats, so calling it twice sends two.
        PostStringBuilder m = OkHttpUtils.e().b("").a(BaseApplication.sidHeader, BaseApplication.sid);

        if (BaseApplication.loginInfo != null) {
            m.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        m.a(APIContacts.appApiUrl + "/topics/" + topicId + "/addForwardCount").a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 删除话题
     */
    public void deleteTopic(String tag_content, final Context main, long topicId, HttpUICallback callback) {
        // Deletion goes through a POST with an empty body to /topics/{topicId}/del rather than an
        // HTTP DELETE.
        PostStringBuilder m = OkHttpUtils.e().b("").a(BaseApplication.sidHeader, BaseApplication.sid);

        if (BaseApplication.loginInfo != null) {
            m.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        m.a(APIContacts.appApiUrl + "/topics/" + topicId + "/del").a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }

    /**
     * 删除评论
     */
    public void deleteForumComment(String tag_content, final Context main, long forumCommentId, HttpUICallback callback) {
        // Like deleteTopic, this sends an empty-body POST to /forumcomments/{forumCommentId}/del
        // with the sid pair and the optional token pair.
        PostStringBuilder m = OkHttpUtils.e().b("").a(BaseApplication.sidHeader, BaseApplication.sid);

        if (BaseApplication.loginInfo != null) {
            m.a(BaseApplication.authorizationHeader, BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        }
        m.a(APIContacts.appApiUrl + "/forumcomments/" + forumCommentId + "/del").a((Object) tag_content)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int status, String response) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(response)) {
                                callback.success(response,status);
                            } else {
                                callback.dataEmpty(status);
                            }
                        }
                    }

                    @Override
                    public void a(int status, String response, String message) {
                        HttpResponseParser.getInstance().handleFailure(main,status,message,callback);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (callback != null) {
                            callback.exception(main.getResources().getString(R.string.network_exception));
                        }
                    }
                });
    }
}
