/*
 * Sends search requests to APIContacts.appApiUrl and passes their outcome to an HttpUICallback.
 * Both methods send BaseApplication's basic authorization token and session id headers rather than
 * a per-user token. Each registers an anonymous StringCallback whose three-argument override hands
 * the id and errors text to HttpResponseParser.handleFailure, while the exception override
 * forwards only the exception message.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.callback.StringCallback;

import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

import okhttp3.Call;

public class HttpSearchHelper {

    private static HttpSearchHelper instance = null;

    private HttpSearchHelper() {
    }

    public static HttpSearchHelper getInstance() {

        if (instance == null) instance = new HttpSearchHelper();

        return instance;
    }

    /**
     * start and limit page through results; keywords "red car", start 20 and limit 10 give
     * /search/info?q=red%20car&start=20&limit=10.
     */
    public void searchInfo(String tag, final Context context, String keywords, int start, int limit, final HttpUICallback ui) {
        // Keywords are percent-encoded, so spaces and reserved characters are sent as part
        // of the query value.
        OkHttpUtils.d().a(APIContacts.appApiUrl + "/search/info?q=" + Uri.encode(keywords) + "&start=" + start + "&limit=" + limit)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                        @Override
                        public void a(int id,String response) {
                            // With a null ui the reply is dropped; an empty body goes to dataEmpty
                            // instead of success.
                            if(ui == null) return;
                            if(!TextUtils.isEmpty(response))
                                ui.success(response,id);
                            else
                                ui.dataEmpty(id);
                        }


                        @Override
                        public void a(int id, String response, String errors) {
                            // errors is passed as the body to parse and id as the code, so the 401
                            // check in handleFailure compares against id.
                            HttpResponseParser.getInstance().handleFailure(context, id , errors,ui);
                        }

                        @Override
                        public void a(Call request, Exception e) {
                            // Only the exception message reaches the UI, and getMessage can return
                            // null.
                            if(ui != null)
                                ui.exception(e.getMessage());
                        }
                    });
    }

    /**
     * limit is a String appended without encoding; unlike searchInfo, an empty response here
     * produces no callback at all.
     */
    public void fetchSuggestions(String tag, final Context context, String limit, final HttpUICallback ui) {
        OkHttpUtils.d().a(APIContacts.appApiUrl + "/search/suggestions?limit=" + limit)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int id, String response) {
                        if(ui == null) return;
                        if(!TextUtils.isEmpty(response))
                            ui.success(response,id);
                    }

                    @Override
                    public void a(int id, String response, String errors) {
                        HttpResponseParser.getInstance().handleFailure(context, id ,errors,ui);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if(ui != null)
                            ui.exception(e.getMessage());
                    }
                });
    }
}
