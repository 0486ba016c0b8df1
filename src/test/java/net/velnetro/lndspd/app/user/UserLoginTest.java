/*
 * Tests phone-and-password login reached by tapping the avatar in the interaction tab's title bar,
 * and the handling of a session the server rejects. openLogin taps the avatar while logged out and
 * keeps the next UserLoginActivity in the login field, which the @After method logs out through. A
 * right password finishes the login screen, opens the personal page and saves the server's token
 * in the userLoginInfo preferences. A wrong one keeps the login screen open. An expired token
 * leads back to login with the session cleared.
 */
package net.velnetro.lndspd.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.activitys.PersonalActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.UIDefine;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Login by phone and password, reached from the avatar in the interaction tab's title bar; the end of an expired session. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    private static BackendServer server;
    private UserLoginActivity login;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void logOut() throws Exception {
        UserTests.logOut(login);
    }

    /** Taps the avatar in the interaction tab's title bar. */
    private static void tapAvatar() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.bottom_interaction_layout).performClick();
        // The title bar exists only after the interaction tab has been built.
        TestServer.idleUntil(() -> main.findViewById(R.id.interaction_titlebar_layout) != null);
        main.findViewById(R.id.interaction_titlebar_layout).findViewById(R.id.left_layout).performClick();
    }

    private UserLoginActivity openLogin() throws Exception {
        tapAvatar();
        return login = TestServer.next(UserLoginActivity.class);
    }

    /**
     * Sets both fields directly and presses login without waiting for any result.
     */
    private static void type(UserLoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.user_name_edittext)).setText(phone);
        ((EditText) login.findViewById(R.id.user_password_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void theRightPasswordLogsInAndOpensThePersonalPage() throws Exception {
        UserLoginActivity login = openLogin();
        type(login, "13800000001", "123456");

        PersonalActivity personal = TestServer.next(PersonalActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("10001", BaseApplication.loginInfo.getUserId());
        // the session is the server's, kept for the next start
        assertTrue(server.getRequests().contains("POST /app/users/login"));
        // Mode 0 is Context.MODE_PRIVATE; the saved session JSON must contain the token the server
        // issued.
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("userLoginInfo", 0).getString("loginInfo", "");
        assertTrue(saved, saved.contains(BaseApplication.loginInfo.getAuthtoken()));
        TestServer.idleUntil(() -> TestServer.visibleTexts(personal.getWindow().getDecorView()).contains("小明"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        UserLoginActivity login = openLogin();
        type(login, "13800000001", "654321");

        TestServer.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BaseApplication.loginInfo);
        assertTrue(!login.isFinishing());
        // the button works again for the next try
        type(login, "", "x");
        assertEquals(login.getString(R.string.please_input_user_phone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsEndsAtTheLoginScreen() throws Exception {
        UserTests.logIn(server, "10001");
        // The server no longer knows the replaced token, so the personal page's requests are
        // refused.
        BaseApplication.loginInfo.setAuthtoken("expired");
        tapAvatar();
        // The personal page still opens first because loginInfo is present; the refusal then leads
        // to the login screen.
        TestServer.next(PersonalActivity.class);

        login = TestServer.next(UserLoginActivity.class);
        assertNull(BaseApplication.loginInfo);
        assertEquals("登录信息过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // The login route is reset to GO_BEFORE_LOGIN.
        assertEquals("GO_BEFORE_LOGIN", UIDefine.ComeToLoginClass.getLoginRoute());
        // The default "x" tells a missing key apart from an emptied one: the saved session must be
        // stored as "".
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("userLoginInfo", 0).getString("loginInfo", "x"));
    }
}
