/*
 * Tests WeChat and QQ login against the stub server, with the social SDK's authorization answer
 * set per platform by the test. The @Before method registers both apps' packages with the package
 * manager and opens the login screen. The @After method clears any set answers and logs out. A set
 * WeChat answer, carrying uid, openid, access_token and a unionid, leads to a new server user and
 * a finished login screen. With no answer set for QQ, the test expects the cancelled toast and no
 * login.
 */
package net.velnetro.lndspd.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.Collections;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.common.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Login by WeChat or QQ on a phone that has those apps: the platform's answer decides. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    private static BackendServer server;
    private UserLoginActivity login;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void installTheApps() {
        // Only packages are registered; the test then expects the WeChat login entry to be shown.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    @After
    public void logOut() throws Exception {
        // Set answers are cleared so they do not carry over into the next test.
        UMSocialService.clearTestAuthResults();
        UserTests.logOut(login);
    }

    @Test
    public void aNewWechatUserIsCreatedAndLoggedIn() throws Exception {
        Bundle auth = new Bundle();
        auth.putString("uid", "wx-uid-77");
        auth.putString("openid", "wx-open-77");
        auth.putString("access_token", "wx-token-77");
        // The bundle is the authorization result; the map holds the extra user data with the
        // unionid that is checked below.
        UMSocialService.setTestAuthResult(SHARE_MEDIA.WEIXIN, auth, Collections.<String, Object>singletonMap("unionid", "wxu-new-77"));
        assertTrue(login.findViewById(R.id.other_login_wechat_layout).isShown());
        login.findViewById(R.id.other_login_wechat_layout).performClick();

        TestServer.idleUntil(() -> login.isFinishing());
        // A user created through WeChat login has user type 1.
        assertEquals(1, BaseApplication.loginInfo.getUserType());
        assertTrue(server.getRequests().contains("POST /app/users"));
        // The new user's wx_unionid field on the server holds the unionid from the authorization.
        assertEquals("wxu-new-77", server.getUserField(BaseApplication.loginInfo.getUserId(), "wx_unionid"));
    }

    @Test
    public void aCancelledAuthorizationLogsNoOneIn() throws Exception {
        login.findViewById(R.id.other_login_qq_layout).performClick();
        TestServer.idleUntil(() -> login.getString(R.string.auth_canceled).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BaseApplication.loginInfo);
        // A cancelled authorization leaves the login screen open.
        assertTrue(!login.isFinishing());
    }
}
