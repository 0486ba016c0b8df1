/*
 * Runs the two new-password flows against the stub server. In the forgotten-password flow, the
 * login screen leads through both find-password steps. In the change flow, the settings open step
 * 2 directly. Both end in newPassword, which waits for the send-success toast, types the code the
 * server recorded for the phone, and submits the new password. The @After method sets user 10002's
 * password back to 123456 and logs out through the login activity held in the login field, so each
 * test must set that field.
 */
package net.velnetro.lndspd.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.FindPasswordStep1Activity;
import net.velnetro.lndspd.app.activitys.FindPasswordStep2Activity;
import net.velnetro.lndspd.app.activitys.PersonalActivity;
import net.velnetro.lndspd.app.activitys.SettingActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.common.BaseApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** A new password with an SMS captcha: forgotten (from the login screen) or changed (from the settings). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static BackendServer server;
    /**
     * Set by each test to the login screen it ends on, for the logout in putBack.
     */
    private UserLoginActivity login;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void putBack() throws Exception {
        // Restores the password that the final wrong-password check relies on as the old one.
        server.setUserField("10002", "password", "123456");
        UserTests.logOut(login);
    }

    private void newPassword(FindPasswordStep2Activity step2, String password) throws Exception {
        // the app has the captcha's token once it shows that the code was sent; the server's code is then this send's
        TestServer.idleUntil(() -> step2.getString(R.string.send_sms_success).equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the server's record for this phone.
        UserTests.type(step2, R.id.captcha_code_edittext, server.getSmsCode("13800000002"));
        UserTests.type(step2, R.id.new_password_edittext, password);
        step2.findViewById(R.id.find_password_finish_button).performClick();
    }

    @Test
    public void aForgottenPasswordIsResetAndTheLoginTakesTheNewOne() throws Exception {
        login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password_textview).performClick();
        FindPasswordStep1Activity step1 = TestServer.next(FindPasswordStep1Activity.class);
        UserTests.type(step1, R.id.verified_phone_number_edittext, "13800000002");
        step1.findViewById(R.id.find_password_next_step_button).performClick();
        // Step 1 asks for confirmation in a dialog before step 2 opens.
        UserTests.tapInDialog("确定");
        FindPasswordStep2Activity step2 = TestServer.next(FindPasswordStep2Activity.class);
        newPassword(step2, "newpass1");

        UserLoginActivity again = TestServer.next(UserLoginActivity.class);
        assertEquals(login.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        // After a successful reset, step 2 has finished and a fresh login screen is on top.
        assertTrue(step2.isFinishing());
        UserTests.type(again, R.id.user_name_edittext, "13800000002");
        UserTests.type(again, R.id.user_password_edittext, "newpass1");
        again.findViewById(R.id.login_button).performClick();
        // Logging in with the new password fills loginInfo, and it must belong to user 10002.
        TestServer.idleUntil(() -> BaseApplication.loginInfo != null);
        assertEquals("10002", BaseApplication.loginInfo.getUserId());
    }

    @Test
    public void theSettingsChangeThePasswordAndEndTheSession() throws Exception {
        UserTests.logIn(server, "10002");
        PersonalActivity personal = UserTests.personalPage();
        personal.findViewById(R.id.set_system_layout).performClick();
        SettingActivity settings = TestServer.next(SettingActivity.class);
        TestServer.idleUntil(() -> settings.findViewById(R.id.modify_password_layout).isShown());
        settings.findViewById(R.id.modify_password_layout).performClick();
        FindPasswordStep2Activity step2 = TestServer.next(FindPasswordStep2Activity.class);
        assertTrue(UserTests.shows(step2, "修改密码"));
        // Unlike the forgotten flow, here the test taps the captcha button itself before the send
        // toast is awaited.
        step2.findViewById(R.id.get_captcha_code_button).performClick();
        newPassword(step2, "newpass2");

        login = TestServer.next(UserLoginActivity.class);
        // Changing the password ends the session: loginInfo is cleared, and settings, step 2 and
        // the personal page are all finishing.
        assertNull(BaseApplication.loginInfo);
        assertTrue(settings.isFinishing() && step2.isFinishing() && personal.isFinishing());
        // The login route now names ModifyPasswordActivity as the place the login was reached
        // from.
        assertEquals("net.velnetro.lndspd.app.activitys.ModifyPasswordActivity",
                net.velnetro.lndspd.app.common.UIDefine.ComeToLoginClass.getLoginRoute());
        UserTests.type(login, R.id.user_name_edittext, "13800000002");
        // The old password must now be refused with the server's wrong-credentials toast.
        UserTests.type(login, R.id.user_password_edittext, "123456");
        login.findViewById(R.id.login_button).performClick();
        TestServer.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
