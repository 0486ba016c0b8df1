/*
 * Fetches a video list from APIContacts.appApiUrl with the session id and basic authorization
 * headers, and reports through an HttpUICallback. A non-empty body goes to success and an empty
 * one to dataEmpty. The three-argument override goes to HttpResponseParser.handleFailure, and an
 * exception passes its message to exception.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;
import android.text.TextUtils;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.callback.StringCallback;

import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

import okhttp3.Call;

public class HttpVideoHelper {
    private static HttpVideoHelper instance = null;

    private HttpVideoHelper() {
    }

    /**
     * Creates the helper on first use and reuses it afterwards.
     */
    public static HttpVideoHelper getInstance() {

        if (instance == null) instance = new HttpVideoHelper();

        return instance;
    }

    /**
     * All filters are appended without encoding; a null older_than becomes the text "null", giving
     * "&older_than=null", and limit 10 gives "&limit=10".
     */
    public void fetchVideos(final String tag, final Context context, String sitecode, String poscode, String catcode, String older_than, String newer_than, int limit, final HttpUICallback ui) {
        OkHttpUtils.d().a(APIContacts.appApiUrl + "/infos/video?sitecode=" + sitecode + "&poscode=" + poscode
                + "&catcode=" + catcode
                + "&older_than=" + older_than
                + "&newer_than=" + newer_than
                + "&limit=" + limit)
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int id, String response) {
                        // A null ui drops the reply; an empty body calls dataEmpty rather than
                        // success.
                        if (ui == null) return;
                        if (!TextUtils.isEmpty(response))
                            ui.success(response, id);
                        else
                            ui.dataEmpty(id);
                    }

                    @Override
                    public void a(int id, String response, String errors) {
                        // id is passed to handleFailure as the response code, so its 401 check
                        // compares against id.
                        HttpResponseParser.getInstance().handleFailure(context, id, errors, ui);
                    }

                    @Override
                    public void a(Call request, Exception e) {
                        if (ui != null)
                            ui.exception(e.getMessage());
                    }
                });
    }
}
