/*
 * Checks the personal page and the personal-info screen of user 10001 against the stub server. The
 * tests cover the title-bar avatar opening the page, editing each profile field through its
 * dialog, a refused nickname, and a head image picked from the album, cropped and uploaded.
 * openInfo logs in, opens the info screen and settles once the expected profile values show. The
 * @After method writes every field the tests can change back to its fixture value, then logs out
 * through the screen field, which each test sets.
 */
package net.velnetro.lndspd.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import java.net.URL;

import javax.imageio.ImageIO;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.activitys.PersonalActivity;
import net.velnetro.lndspd.app.activitys.PersonalInfoActivity;
import net.velnetro.lndspd.app.common.BaseApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The personal page and the personal info screen of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    private static BackendServer server;
    /**
     * The activity passed to the logout in putBack; each test points it at a screen it opened.
     */
    private Activity screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void putBack() throws Exception {
        // For these values, openInfo expects the screen to show 沈阳, 工程师 and 男.
        server.setUserField("10001", "nickname", "小明");
        server.setUserField("10001", "sex", "1");
        server.setUserField("10001", "city", "210100");
        server.setUserField("10001", "job", "4");
        server.setUserField("10001", "birthday", "1990-05-01");
        // The head image URL is rebuilt from the server root plus the image path with its size
        // query.
        server.setUserField("10001", "headimg", server.appUrl().replace("/app", "") + "/img/user10001.png?w=96&h=96");
        UserTests.logOut(screen);
    }

    @Test
    public void theAvatarOfTheTitleBarOpensThePersonalPageWithTheUsersData() throws Exception {
        UserTests.logIn(server, "10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        screen = main;
        main.findViewById(R.id.bottom_interaction_layout).performClick();
        // The interaction title bar exists only after the tab has been built, so its presence is
        // waited for before it is used.
        TestServer.idleUntil(() -> main.findViewById(R.id.interaction_titlebar_layout) != null);
        main.findViewById(R.id.interaction_titlebar_layout).findViewById(R.id.left_layout).performClick();

        PersonalActivity personal = TestServer.next(PersonalActivity.class);
        // Both the nickname and the points text must come through from the server before the page
        // counts as filled.
        TestServer.idleUntil(() -> UserTests.shows(personal, "小明") && UserTests.shows(personal, "积分 120"));
        // two unread shop messages light the red dot of the messages button
        TestServer.idleUntil(() -> personal.findViewById(R.id.red_dot_image_view).isShown());
    }

    private PersonalInfoActivity openInfo() throws Exception {
        UserTests.logIn(server, "10001");
        PersonalActivity personal = UserTests.personalPage();
        screen = personal;
        personal.findViewById(R.id.userinfo_layout).performClick();
        PersonalInfoActivity info = TestServer.next(PersonalInfoActivity.class);
        TestServer.idleUntil(() -> UserTests.shows(info, "沈阳") && UserTests.shows(info, "工程师") && UserTests.shows(info, "男"));
        // the screen shows the kept profile at once, and the server's behind its progress dialog
        TestServer.settle();
        return info;
    }

    @Test
    public void nicknameSexCityJobAndBirthdayAreChangedOnTheServer() throws Exception {
        PersonalInfoActivity info = openInfo();
        info.findViewById(R.id.nick_name_layout).performClick();
        ((EditText) UserTests.dialogWith("确定").findViewById(R.id.editText)).setText("大明");
        UserTests.tapInDialog("确定");
        TestServer.idleUntil(() -> UserTests.shows(info, "大明"));

        info.findViewById(R.id.sex_layout).performClick();
        UserTests.tapInDialog("女");
        TestServer.idleUntil(() -> UserTests.shows(info, "女"));
        info.findViewById(R.id.city_layout).performClick();
        UserTests.tapInDialog("上海");
        TestServer.idleUntil(() -> UserTests.shows(info, "上海"));
        info.findViewById(R.id.job_layout).performClick();
        UserTests.tapInDialog("教师");
        TestServer.idleUntil(() -> UserTests.shows(info, "教师"));
        info.findViewById(R.id.birthday_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March and the screen should show
        // 1992-03-08.
        picker.updateDate(1992, 2, 8);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> UserTests.shows(info, "1992-03-08"));

        // The server stores codes, not labels: 女 as sex 2, 上海 as city 310000 and 教师 as job 2.
        assertEquals("大明", server.getUserField("10001", "nickname"));
        assertEquals("2", server.getUserField("10001", "sex"));
        assertEquals("310000", server.getUserField("10001", "city"));
        assertEquals("2", server.getUserField("10001", "job"));
        assertEquals("1992-03-08", server.getUserField("10001", "birthday"));
        // Besides the server, the app's cached current user must carry the new nickname.
        assertEquals("大明", BaseApplication.currentUser.getNickName());
    }

    @Test
    public void anotherUsersNicknameIsRefused() throws Exception {
        PersonalInfoActivity info = openInfo();
        info.findViewById(R.id.nick_name_layout).performClick();
        ((EditText) UserTests.dialogWith("确定").findViewById(R.id.editText)).setText("阿花");
        UserTests.tapInDialog("确定");
        // The server refuses this nickname with the already-exists message, and both the stored
        // and the shown nickname stay 小明.
        TestServer.idleUntil(() -> info.getString(R.string.nickname_already_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", server.getUserField("10001", "nickname"));
        assertTrue(UserTests.shows(info, "小明"));
    }

    /**
     * Native graphics mode gives real bitmap pixels, so the uploaded image can be decoded and
     * measured.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHeadImageFromTheAlbumIsCroppedAndUploaded() throws Exception {
        PersonalInfoActivity info = openInfo();
        String before = server.getUserField("10001", "headimg");
        info.findViewById(R.id.modify_head_layout).performClick();
        UserTests.tapInDialog(info.getString(R.string.select_from_album));

        // the album hands back a picture, the crop app a 250x250 bitmap
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // Feeding back the album result makes the activity start the crop intent that is read
        // next.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));

        TestServer.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful upload gives the user a new head image URL.
        assertTrue(!before.equals(server.getUserField("10001", "headimg")));
        // The cached current user must point at the same URL the server stored.
        assertEquals(server.getUserField("10001", "headimg"), BaseApplication.currentUser.getHeadImg());
        // the head image comes back as cropped
        assertEquals(250, ImageIO.read(new URL(BaseApplication.currentUser.getHeadImg())).getWidth());
    }
}
