/*
 * Calls HttpApplicationHelper's requests against the shared test server and checks what they leave
 * behind: the registered sid, the loaded job codes, the config links, the city list and the
 * version answers. Each request reports through a Result, which records its callback as a prefixed
 * string, and the test idles until that string is set. Much of what is checked lives in statics on
 * BaseApplication and Constants.ConfigInfo and in shared preferences. Values there may come from
 * an earlier test's application, so the assertions are written to hold either way.
 */
package net.velnetro.lndspd.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicReference;

import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.beans.AppVersionBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** The application-level requests the app makes on start, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HttpApplicationHelperTest {

    /**
     * Started once for the class; a test that changes the latest version restores it in a finally
     * block.
     */
    private static BackendServer server;

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /** Each test's application registers its device; that answer must not reach the next test. */
    @After
    public void dropLateAnswers() {
        TestServer.dropLateAnswers();
    }

    /** Records what reached the UI callback. */
    static class Result implements HttpUICallback {
        /**
         * Holds the callback that arrived last, and null until any callback arrives, which is what
         * the waits poll for. The prefix shows which path was taken, and success keeps the raw
         * response body after it.
         */
        final AtomicReference<String> outcome = new AtomicReference<>();

        public void success(String response, int code) { outcome.set("success:" + response); }
        public void failure(int code, String message) { outcome.set("failure:" + code + ":" + message); }
        public void exception(String message) { outcome.set("exception:" + message); }
        public void dataEmpty(int code) { outcome.set("empty:" + code); }
    }

    @Test
    public void theApplicationRegistersItsDeviceAndKeepsTheSid() throws Exception {
        // BaseApplication.sid is static: a late registration answer of an earlier test's app may set it; this app's own answer also stores it
        TestServer.idleUntil(() -> !context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE).getString("sid", "").isEmpty());
        assertEquals(BaseApplication.sid, context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE).getString("sid", ""));
        boolean known = false;
        // The sid must match at least one device the server registered; the list also holds
        // devices from earlier apps.
        for (java.util.Map<String, String> device : server.getDevices()) {
            known |= BaseApplication.sid.equals(device.get("sid"));
        }
        assertTrue(known);
        // the job codes are loaded once a sid is there
        TestServer.idleUntil(() -> BaseApplication.jobInfoList != null);
        assertTrue(BaseApplication.jobInfoList.getItemCount() > 0);
    }

    @Test
    public void loadConfigSetsTheLinksTheScreensRead() throws Exception {
        Result result = new Result();
        HttpApplicationHelper.getInstance().loadConfig(context, result);
        TestServer.idleUntil(() -> result.outcome.get() != null);

        assertTrue(result.outcome.get().startsWith("success:"));
        // The agreement link must begin with the test server's base address, which is the app URL
        // with /app removed.
        assertTrue(Constants.ConfigInfo.agreementLink.startsWith(server.appUrl().replace("/app", "")));
        assertFalse(Constants.ConfigInfo.aboutLink.isEmpty());
        assertFalse(Constants.ConfigInfo.checkInLink.isEmpty());
        assertFalse(Constants.ConfigInfo.integralExchange.isEmpty());
        // The links are also persisted in the linkInfo preferences.
        assertEquals(Constants.ConfigInfo.aboutLink, context.getSharedPreferences("linkInfo", Context.MODE_PRIVATE).getString("aboutLink", ""));
    }

    @Test
    public void loadCityCodesFillsTheCityList() throws Exception {
        Result result = new Result();
        HttpApplicationHelper.getInstance().loadCityCodes("test", context, result);
        TestServer.idleUntil(() -> result.outcome.get() != null);

        assertNotNull(BaseApplication.jobInfoHistoryList);
        assertTrue(BaseApplication.jobInfoHistoryList.getItemCount() > 0);
        // The item count must agree with the size of the item list.
        assertEquals(BaseApplication.jobInfoHistoryList.getItemCount(), BaseApplication.jobInfoHistoryList.getItemList().size());
    }

    @Test
    public void theVersionCheckOffersANewerVersionOnly() throws Exception {
        server.setLatestVersion(5, "2.0", "更新说明", 12.5);
        try {
            checkVersions();
        } finally {
            server.setLatestVersion(1, "1.0", "", 12.5);
        }
    }

    /**
     * Sends two checks at once, reporting versions 1 and 5 to a server whose latest is 5, and
     * waits for both answers. A checkResult of false means an update is offered: version 1 gets
     * false with 2.0 in the answer, and version 5 gets true.
     */
    private void checkVersions() throws Exception {
        Result older = new Result();
        HttpApplicationHelper.getInstance().loadAppVersion("test", context, 1, older);
        Result current = new Result();
        HttpApplicationHelper.getInstance().loadAppVersion("test", context, 5, current);
        TestServer.idleUntil(() -> older.outcome.get() != null && current.outcome.get() != null);

        // The success prefix is stripped so that Gson parses the raw response body.
        AppVersionBean update = new Gson().fromJson(older.outcome.get().substring("success:".length()), AppVersionBean.class);
        assertFalse(update.isCheckResult());
        assertEquals("2.0", update.getVersionInfo().getVersion());
        assertTrue(new Gson().fromJson(current.outcome.get().substring("success:".length()), AppVersionBean.class).isCheckResult());
    }
}
