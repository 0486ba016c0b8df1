/*
 * Drives the news detail screen against the stub backend: each test builds MainActivity, taps a
 * headline on the home list, takes the started NewsDetailActivity and reports its web view as
 * fully loaded, then acts on the screen and checks both what shows and what the server recorded.
 * One server serves the whole class. Each test instance takes a media snapshot when it is built,
 * and after the test the snapshot is restored and the login is cleared, so a like, star or comment
 * from one test is undone before the next. Counts are read from the server before an action, so
 * checks compare against a base value rather than depend on test order.
 */
package net.velnetro.lndspd.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.common.BaseApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Reading a news article from a home-list row: detail, comments, like, star, view count, reporting a comment. */
@RunWith(RobolectricTestRunner.class)
/* a tall screen, so that the home list shows the rows the tests tap */
@Config(qualifiers = "w360dp-h2400dp-xhdpi")
public class NewsDetailActivityTest {

    /**
     * Static and shared by every test; set in startServer, which JUnit runs before it builds any
     * instance of the class.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /**
     * A field initializer runs once per test instance, after startServer, so server is already set
     * here. The Runnable it returns is run in logout, after the test.
     */
    private final Runnable restore = server.snapshotMedia();

    /**
     * Clearing loginInfo makes each test start logged out; the comment and star tests depend on
     * this to reach the login screen.
     */
    @After
    public void logout() {
        TestServer.dropLateAnswers();
        BaseApplication.loginInfo = null;
        // Runs last, after the app's login state is gone.
        restore.run();
    }

    /** Opens the article from its row on the home tab; the page finishes loading. */
    private NewsDetailActivity openFromHome(String title) throws Exception {
        // A fresh main screen for each article, started by an explicit intent. The tall screen
        // qualifier keeps the tapped row in view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        TestServer.tapText(main.getWindow().getDecorView(), title);
        NewsDetailActivity detail = TestServer.next(NewsDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.news_detail_webview);
        // Robolectric's WebView loads no pages, so the test calls the chrome client's
        // onProgressChanged with 100 itself. This is the load-finished call the detail screen
        // waits for.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return detail;
    }

    @Test
    public void theArticleShowsItsCountsAndLatestComments() throws Exception {
        // Read before the article opens, so the single view this open adds can be checked as views
        // + 1.
        long views = server.getInfoCount("1004", "pv");
        NewsDetailActivity detail = openFromHome("老街改造完成 重现旧日风貌");
        View screen = detail.getWindow().getDecorView();

        // The expected page URL is the app base URL with "/app" replaced by the article's h5 path.
        // For example, a base ending in "/app" gives ".../h5/info/1004".
        assertEquals(server.appUrl().replace("/app", "/h5/info/1004"),
                shadowOf((WebView) detail.findViewById(R.id.news_detail_webview)).getLastLoadedUrl());
        // comments, stars, likes; then the comments newest first with the writer's name
        TestServer.waitForTexts(screen, "2", "6", "20",
                "老街的小吃还在吗？", "小明", "周末带孩子去逛逛。", "阿花");
        // Both comments are on screen once waitForTexts returns, so neither indexOf is -1 and
        // their order can be compared.
        List<String> texts = TestServer.visibleTexts(screen);
        assertTrue(texts.indexOf("老街的小吃还在吗？") < texts.indexOf("周末带孩子去逛逛。"));
        assertEquals(views + 1, server.getInfoCount("1004", "pv"));
    }

    @Test
    public void likingStarringAndReportingReachTheServer() throws Exception {
        // Logged in before opening, so the report carries this user as creator_id.
        TestServer.login("10001");
        NewsDetailActivity detail = openFromHome("城市地铁新线今日开通运营");
        View screen = detail.getWindow().getDecorView();
        // The like count 12, the star count 3 and a comment: the page's starting state.
        TestServer.waitForTexts(screen, "12", "3", "终于开通了，上班方便多了！");

        detail.findViewById(R.id.news_favour_layout).performClick();
        TestServer.waitForTexts(screen, "13");
        // The server count is checked as well as the label. It shows the like was sent and not
        // only drawn.
        assertEquals(13, server.getInfoCount("1001", "like"));
        // one like a device: the second is refused
        detail.findViewById(R.id.news_favour_layout).performClick();
        // The second like on the same device is refused with a toast, and the count stays at 13.
        TestServer.idleUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.news_collection_layout).performClick();
        TestServer.waitForTexts(screen, "4");
        // Read straight after the star label turns 4, so this is the toast of that tap.
        assertEquals(detail.getString(R.string.collection_success), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.news_collection_layout).performClick();
        // The second star tap lowers the server count back to 3, its value before the first tap.
        TestServer.idleUntil(() -> server.getInfoCount("1001", "star") == 3);

        // a comment row opens its menu; "report" asks for a reason and files it
        TestServer.tapText(screen, "终于开通了，上班方便多了！");
        // The latest popup is the menu that tapping the comment opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.report_comment_textview).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("广告");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_button).performClick();
        TestServer.idleUntil(() -> detail.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
        // The newest report is the last entry in the server's list.
        Map<String, String> report = server.getReports().get(server.getReports().size() - 1);
        assertEquals("广告", report.get("reason"));
        assertEquals("10001", report.get("creator_id"));
        // object_id must be the id of the first comment the server stores for article 1001.
        assertEquals(server.getComments("1001").get(0).get("id"), report.get("object_id"));
    }

    @Test
    public void aCommentAndAReplyAreWrittenWhenLoggedIn() throws Exception {
        // Opened logged out; the first send must go to the login screen.
        NewsDetailActivity detail = openFromHome("图书馆延长夜间开放时间");
        View screen = detail.getWindow().getDecorView();
        TestServer.waitForTexts(screen, "晚上也能去看书了，好消息。");

        // logged out, sending leads to the login screen
        WriteCommentActivity write = write(detail, () -> detail.findViewById(R.id.write_comment_tv).performClick(), "我也想去");
        write.findViewById(R.id.commit_comment_button).performClick();
        TestServer.next(UserLoginActivity.class);
        // Still one stored comment for 1003: nothing reached the server while logged out.
        assertEquals(1, server.getComments("1003").size());

        // The same comment box, with its text still in it, is sent again after login.
        TestServer.login("10001");
        write.findViewById(R.id.commit_comment_button).performClick();
        TestServer.idleUntil(write::isFinishing);
        // the box hands its result back to the detail screen
        shadowOf(detail).receiveResult(new Intent(detail, WriteCommentActivity.class),
                shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        TestServer.waitForTexts(screen, "我也想去", "小明", "2");
        // Index 0 is the comment that was already there; index 1 is the one just written.
        Map<String, String> comment = server.getComments("1003").get(1);
        assertEquals("10001", comment.get("user_id"));

        // "reply" in a comment's menu answers that comment
        TestServer.tapText(screen, "晚上也能去看书了，好消息。");
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WriteCommentActivity reply = write(detail, () -> menu.findViewById(R.id.reply_comment_textview).performClick(), "同感");
        reply.findViewById(R.id.commit_comment_button).performClick();
        TestServer.idleUntil(() -> server.getComments("1003").size() == 3);
        // The reply, stored third, points by reply_id at the first comment, the one whose menu was
        // used.
        assertEquals(server.getComments("1003").get(0).get("id"), server.getComments("1003").get(2).get("reply_id"));
    }

    @Test
    public void starringNeedsALoginAndACommentIsLikedOncePerDevice() throws Exception {
        NewsDetailActivity detail = openFromHome("城市地铁新线今日开通运营");
        View screen = detail.getWindow().getDecorView();
        // Waits for the anonymous comment and its like label before anything is tapped.
        TestServer.waitForTexts(screen, "匿名用户", "赞");
        detail.findViewById(R.id.news_collection_layout).performClick();
        TestServer.next(UserLoginActivity.class);
        // Starring while logged out opens the login screen and leaves the server's star count at
        // 3.
        assertEquals(3, server.getInfoCount("1001", "star"));

        // the heart in the anonymous comment's row
        View row = TestServer.findText(screen, "匿名用户");
        while (row.findViewById(R.id.comment_favour_imageview) == null) row = (View) row.getParent();
        // The loop above climbs from the name text to the first ancestor holding the heart, which
        // is that comment's row.
        View heart = row.findViewById(R.id.comment_favour_imageview);
        heart.performClick();
        // After the first tap the like label is replaced by the count 1.
        TestServer.waitForTexts(screen, "1", "匿名用户");
        assertTrue(!TestServer.visibleTexts(screen).contains("赞"));
        heart.performClick();
        TestServer.idleUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        // The second tap adds nothing: the stored like count of that comment is still "1".
        assertEquals("1", server.getComments("1001").get(1).get("like"));
    }

    @Test
    public void sharingByTextMessageIsRecordedAndTheLinkCopied() throws Exception {
        NewsDetailActivity detail = openFromHome("夏季高温来临 市民注意防暑");
        // The share button is tapped only once it shows on screen.
        TestServer.idleUntil(() -> detail.findViewById(R.id.right_button).isShown());
        detail.findViewById(R.id.right_button).performClick();
        ShareActivity share = TestServer.next(ShareActivity.class);
        View sheet = share.getWindow().getDecorView();
        // no platform app is installed: text message, mail and copy-link remain
        assertEquals(Arrays.asList("短信", "邮件", "复制链接", "取消"), TestServer.visibleTexts(sheet));
        // The link shared is the article's h5 URL with from=share added.
        String link = server.appUrl().replace("/app", "/h5/info/1002?from=share");

        TestServer.tapText(sheet, "短信");
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is the title, two spaces, then the link.
        assertEquals("夏季高温来临 市民注意防暑  " + link, sms.getStringExtra("sms_body"));
        // size() > 0 is checked first, because last() on an empty list would ask for index -1.
        TestServer.idleUntil(() -> server.getShares().size() > 0 && "1002".equals(last(server.getShares()).get("info_id")));
        assertEquals("SMS", last(server.getShares()).get("platform"));
        assertEquals(link, last(server.getShares()).get("share_link"));

        TestServer.tapText(sheet, "复制链接");
        // The copy entry puts the link on the system clipboard as the first item of the primary
        // clip.
        android.content.ClipboardManager clip = (android.content.ClipboardManager) share.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingToAnInstalledAppHandsItOnAndIsRecorded() throws Exception {
        // A package registered under this name in the shadow package manager counts as installed,
        // so its entry is added to the share sheet.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        NewsDetailActivity detail = openFromHome("夏季高温来临 市民注意防暑");
        TestServer.idleUntil(() -> detail.findViewById(R.id.right_button).isShown());
        detail.findViewById(R.id.right_button).performClick();
        View sheet = TestServer.next(ShareActivity.class).getWindow().getDecorView();
        String link = server.appUrl().replace("/app", "/h5/info/1002?from=share");

        TestServer.tapText(sheet, "微信好友");
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Action and package are joined into one string, so one assertion reports both on failure.
        assertEquals(Intent.ACTION_SEND + " com.tencent.mm", send.getAction() + " " + send.getPackage());
        assertEquals("夏季高温来临 市民注意防暑", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of EXTRA_TEXT is fixed, and the full text is the failure message.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        TestServer.idleUntil(() -> server.getShares().size() > 0 && "WEIXIN".equals(last(server.getShares()).get("platform")));
        assertEquals(link, last(server.getShares()).get("share_link"));
    }

    /**
     * Throws on an empty list; callers check the size first.
     */
    private static Map<String, String> last(List<Map<String, String>> records) {
        return records.get(records.size() - 1);
    }

    /** Opens the comment box the way the detail screen does and types the text. */
    private static WriteCommentActivity write(NewsDetailActivity detail, Runnable open, String text) throws Exception {
        open.run();
        // peek reads the intent started for a result without removing it from the shadow's queue.
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        WriteCommentActivity write = TestServer.next(WriteCommentActivity.class);
        // The infoId extra of the detail screen is passed on unchanged to the comment box.
        assertEquals(detail.getIntent().getStringExtra("infoId"), started.getStringExtra("infoId"));
        ((EditText) write.findViewById(R.id.comment_edittext)).setText(text);
        return write;
    }
}
