/*
 * Runs registration against the stub server. Step 1 takes a phone number and password, and a
 * confirm dialog leads to step 2, which sends the SMS as it opens. The captcha the server recorded
 * then completes sign-up. stepTwo carries a phone number from the login screen to step 2 and
 * returns once the send-success toast shows. One test registers and lands on the personal page as
 * the new user; the other checks that a taken number and a wrong captcha create no user.
 */
package net.velnetro.lndspd.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.PersonalActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.activitys.UserRegisterStep1Activity;
import net.velnetro.lndspd.app.activitys.UserRegisterStep2Activity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.UIDefine;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Register in two steps: phone and password, then the SMS captcha; the new user is logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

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

    /** From the login screen's register button to step 2, which sends the SMS as it opens. */
    private UserRegisterStep2Activity stepTwo(String phone) throws Exception {
        login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.register_button).performClick();
        UserRegisterStep1Activity step1 = TestServer.next(UserRegisterStep1Activity.class);
        UserTests.type(step1, R.id.phone_number_edittext, phone);
        UserTests.type(step1, R.id.user_login_password_edittext, "abc123");
        step1.findViewById(R.id.phone_register_next_button).performClick();
        UserTests.tapInDialog("确定");
        UserRegisterStep2Activity step2 = TestServer.next(UserRegisterStep2Activity.class);
        // the captcha can be checked once the app has the answer to its SMS request
        TestServer.idleUntil(() -> step2.getString(R.string.send_sms_success).equals(ShadowToast.getTextOfLatestToast()));
        return step2;
    }

    @Test
    public void theSmsCaptchaRegistersAndLogsInTheNewUser() throws Exception {
        // The login route is set before registering; with it the test expects PersonalActivity to
        // open next.
        UIDefine.ComeToLoginClass.setLoginRoute("GO_PERSION_LOGIN");
        UserRegisterStep2Activity step2 = stepTwo("13900000009");
        UserTests.type(step2, R.id.captcha_code_edittext, server.getSmsCode("13900000009"));
        step2.findViewById(R.id.phone_register_next_button).performClick();

        PersonalActivity personal = TestServer.next(PersonalActivity.class);
        // Registration finishes both step 2 and the login screen under it.
        assertTrue(step2.isFinishing() && login.isFinishing());
        // For phone 13900000009, the page shows the name 用户0009.
        TestServer.idleUntil(() -> UserTests.shows(personal, "用户0009"));
        assertEquals("13900000009", BaseApplication.currentUser.getMobile());
    }

    @Test
    public void aTakenNumberOrAWrongCaptchaRegistersNoOne() throws Exception {
        login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.register_button).performClick();
        UserRegisterStep1Activity step1 = TestServer.next(UserRegisterStep1Activity.class);
        UserTests.type(step1, R.id.phone_number_edittext, "13800000001");
        UserTests.type(step1, R.id.user_login_password_edittext, "abc123");
        step1.findViewById(R.id.phone_register_next_button).performClick();
        // Because this number is already registered, step 1 stops with the server's toast.
        TestServer.idleUntil(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));

        // Requests counted so far; only the ones sent after this point are searched later, so
        // users created earlier do not count.
        int sent = server.getRequests().size();
        UserRegisterStep2Activity step2 = stepTwo("13900000010");
        String code = server.getSmsCode("13900000010");
        // The typed code always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        UserTests.type(step2, R.id.captcha_code_edittext, code.equals("000000") ? "111111" : "000000");
        step2.findViewById(R.id.phone_register_next_button).performClick();
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BaseApplication.loginInfo);
        List<String> requests = server.getRequests();
        // No user-creation request may appear among the requests sent after the count was taken.
        assertTrue(!requests.subList(sent, requests.size()).contains("POST /app/users"));
    }
}
