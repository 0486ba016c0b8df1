/*
 * Exercises the settings screen of a logged-in member against the stub backend. The tests cover
 * binding another phone through an SMS captcha, unbinding WeChat, the developer float view with
 * its HTTP log, logout, the about page, the version check and cache clearing. Each test enters
 * through openSettings, which logs in, opens the personal page and follows its settings entry.
 * putBack restores the server fields the tests change and the static BaseApplication state the
 * float-view test leaves, since statics outlive a single test.
 */
package net.velnetro.lndspd.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.BindPhoneStep1Activity;
import net.velnetro.lndspd.app.activitys.BindPhoneStep2Activity;
import net.velnetro.lndspd.app.activitys.DebugActivity;
import net.velnetro.lndspd.app.activitys.PersonalActivity;
import net.velnetro.lndspd.app.activitys.SettingActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.widgets.MyFloatView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.BackendServer;

/** The settings of a logged-in user, reached from the personal page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static BackendServer server;
    /**
     * Set by openSettings; putBack logs out of it and the logout test checks that it finishes too.
     */
    private PersonalActivity personal;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void putBack() throws Exception {
        // Restores what the bind and unbind tests change on user 10002 and clears the developer
        // flag set for 10001, so test order does not matter.
        server.setUserField("10002", "phone", "13800000002");
        server.setUserField("10002", "wx_unionid", "wxu-10002");
        server.setUserField("10001", "is_developer", "0");
        // These statics live on the application class across tests; the float-view test turns the
        // view on and fills the shared log.
        BaseApplication.floatViewEnabled = false;
        BaseApplication.sharedBuilder.setLength(0);
        BaseApplication.popupWindow = null;
        UserTests.logOut(personal);
    }

    private SettingActivity openSettings(String userId) throws Exception {
        UserTests.logIn(server, userId);
        personal = UserTests.personalPage();
        personal.findViewById(R.id.set_system_layout).performClick();
        SettingActivity settings = TestServer.next(SettingActivity.class);
        // the settings load the member's profile when the local table has none
        TestServer.settle();
        return settings;
    }

    @Test
    public void anotherPhoneIsBoundWithItsSmsCaptcha() throws Exception {
        SettingActivity settings = openSettings("10002");
        // The phone shows with its middle four digits masked, so 13800000002 appears as
        // 138****0002.
        TestServer.idleUntil(() -> UserTests.shows(settings, "138****0002"));
        settings.findViewById(R.id.bind_phone_layout).performClick();
        BindPhoneStep1Activity step1 = TestServer.next(BindPhoneStep1Activity.class);
        UserTests.type(step1, R.id.bind_phone_number_edittext, "13900000077");
        step1.findViewById(R.id.bind_phone_next_step_button).performClick();
        // A confirmation dialog comes before the code is sent; step 2 opens only after 确定 is
        // tapped.
        UserTests.tapInDialog("确定");
        BindPhoneStep2Activity step2 = TestServer.next(BindPhoneStep2Activity.class);
        // the app has the captcha's token once it shows that the code was sent
        TestServer.idleUntil(() -> step2.getString(R.string.send_sms_success).equals(ShadowToast.getTextOfLatestToast()));
        // The captcha comes from the stub server's record for that number, standing in for reading
        // the SMS.
        UserTests.type(step2, R.id.captcha_code_edittext, server.getSmsCode("13900000077"));
        step2.findViewById(R.id.bind_phone_finish_button).performClick();

        // Finishing the bind opens a fresh settings screen, which must show the new number masked
        // as 139****0077.
        SettingActivity again = TestServer.next(SettingActivity.class);
        assertTrue(step2.isFinishing());
        assertEquals("13900000077", server.getUserField("10002", "phone"));
        TestServer.idleUntil(() -> UserTests.shows(again, "139****0077"));
    }

    @Test
    public void aWechatAccountIsUnboundAfterAConfirmation() throws Exception {
        SettingActivity settings = openSettings("10002");
        TextView status = (TextView) settings.findViewById(R.id.bind_wechat_status_textview);
        // The status starts as 已绑定 because putBack gives user 10002 a union id; unbinding leaves
        // the server with an empty one.
        TestServer.idleUntil(() -> "已绑定".equals(status.getText().toString()));
        settings.findViewById(R.id.bind_wechat_layout).performClick();
        UserTests.tapInDialog("确定");
        TestServer.idleUntil(() -> "未绑定".equals(status.getText().toString()));
        assertEquals("", server.getUserField("10002", "wx_unionid"));
    }

    @Test
    public void aDeveloperTurnsOnTheFloatViewThatShowsTheAppsHttpLog() throws Exception {
        // The flag is set on the server before openSettings loads the profile, so the loaded
        // profile carries it.
        server.setUserField("10001", "is_developer", "1");
        SettingActivity settings = openSettings("10001");
        // seven quick taps on the title's right corner open the debug screen
        for (int i = 0; i < 7; i++) {
            settings.findViewById(R.id.setting_title_layout).findViewById(R.id.right_button).performClick();
        }
        DebugActivity debug = TestServer.next(DebugActivity.class);
        // The toggle's effect is global, which is why putBack resets floatViewEnabled and empties
        // the shared log.
        debug.findViewById(R.id.http_toggle_button).performClick();

        // from now on each screen has the float ball, and the app logs each request with its answer
        PersonalActivity again = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // A log entry is the method and URL, then on the next line the status and the body; '{' is
        // the start of the JSON profile.
        String loaded = "GET " + server.appUrl() + "/users/10001\n200 {";
        TestServer.idleUntil(() -> BaseApplication.sharedBuilder.toString().contains(loaded));
        // The float ball is added straight to the window manager, outside the activity's view
        // tree, so it is found among the shadow window manager's views.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(again.getWindowManager())).getViews()) {
            if (window instanceof MyFloatView) window.findViewById(R.id.enter_button).performClick();
        }
        // The ball's enter button shows the log in BaseApplication.editText; the second button
        // then empties it.
        assertTrue(BaseApplication.editText.getText().toString().contains(loaded));
        BaseApplication.secondButton.performClick();
        assertEquals("", BaseApplication.editText.getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndClosesTheSettings() throws Exception {
        SettingActivity settings = openSettings("10001");
        // Kept so that after logout the test can prove the server no longer accepts it.
        String token = BaseApplication.loginInfo.getAuthtoken();
        settings.findViewById(R.id.logout_button).performClick();
        UserTests.tapInDialog("确定");

        // Logout finishes asynchronously; waiting for loginInfo to become null orders the checks
        // after it.
        TestServer.idleUntil(() -> BaseApplication.loginInfo == null);
        assertTrue(settings.isFinishing() && personal.isFinishing());
        assertNull(BaseApplication.currentUser);
        // The default "x" tells a missing key apart from the empty string that logout writes.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("userLoginInfo", 0).getString("loginInfo", "x"));
        // the token no longer opens the user's data
        HttpURLConnection get = (HttpURLConnection) new URL(server.appUrl() + "/users/10001").openConnection();
        // A 401 shows the server revoked the token, not only that the app forgot it.
        get.setRequestProperty("Authorization", BaseApplication.authTokenPrefix + token);
        assertEquals(401, get.getResponseCode());
    }

    @Test
    public void aboutPageVersionCheckAndCacheClearing() throws Exception {
        SettingActivity settings = openSettings("10001");
        settings.findViewById(R.id.about_us_layout).performClick();
        Intent about = UserTests.nextIntent(WebviewActivity.class);
        // The about page is the server's h5 page, the app URL with "/app" replaced by
        // "/h5/page/about".
        assertEquals(server.appUrl().replace("/app", "/h5/page/about"), about.getStringExtra("url"));

        settings.findViewById(R.id.check_update_layout).performClick();
        // The stub backend reports no newer version, so the check must end in the latest-version
        // toast.
        TestServer.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        settings.findViewById(R.id.clear_cache_layout).performClick();
        TestServer.idleUntil(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
