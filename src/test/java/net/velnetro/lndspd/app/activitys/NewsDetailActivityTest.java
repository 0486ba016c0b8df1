package net.velnetro.lndspd.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.beans.UserLoginBean;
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

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void logout() {
        BaseApplication.loginInfo = null;
    }

    static void login() {
        UserLoginBean login = new UserLoginBean();
        login.setUserId("10001");
        login.setAuthtoken(server.openSession("10001"));
        BaseApplication.loginInfo = login;
    }

    /** Opens the article from its row on the home tab; the page finishes loading. */
    private NewsDetailActivity openFromHome(String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        TestServer.tapText(main.getWindow().getDecorView(), title);
        NewsDetailActivity detail = TestServer.next(NewsDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.news_detail_webview);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return detail;
    }

    @Test
    public void theArticleShowsItsCountsAndLatestComments() throws Exception {
        long views = server.getInfoCount("1004", "pv");
        NewsDetailActivity detail = openFromHome("老街改造完成 重现旧日风貌");
        View screen = detail.getWindow().getDecorView();

        assertEquals(server.appUrl().replace("/app", "/h5/info/1004"),
                shadowOf((WebView) detail.findViewById(R.id.news_detail_webview)).getLastLoadedUrl());
        // comments, stars, likes; then the comments newest first with the writer's name
        TestServer.idleUntil(() -> TestServer.visibleTexts(screen).containsAll(Arrays.asList("2", "6", "20",
                "老街的小吃还在吗？", "小明", "周末带孩子去逛逛。", "阿花")));
        List<String> texts = TestServer.visibleTexts(screen);
        assertTrue(texts.indexOf("老街的小吃还在吗？") < texts.indexOf("周末带孩子去逛逛。"));
        assertEquals(views + 1, server.getInfoCount("1004", "pv"));
    }

    @Test
    public void likingStarringAndReportingReachTheServer() throws Exception {
        login();
        NewsDetailActivity detail = openFromHome("城市地铁新线今日开通运营");
        View screen = detail.getWindow().getDecorView();
        TestServer.idleUntil(() -> TestServer.visibleTexts(screen).containsAll(Arrays.asList("12", "3", "终于开通了，上班方便多了！")));

        detail.findViewById(R.id.news_favour_layout).performClick();
        TestServer.idleUntil(() -> TestServer.visibleTexts(screen).contains("13"));
        assertEquals(13, server.getInfoCount("1001", "like"));
        // one like a device: the second is refused
        detail.findViewById(R.id.news_favour_layout).performClick();
        TestServer.idleUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.news_collection_layout).performClick();
        TestServer.idleUntil(() -> TestServer.visibleTexts(screen).contains("4"));
        assertEquals(detail.getString(R.string.collection_success), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.news_collection_layout).performClick();
        TestServer.idleUntil(() -> server.getInfoCount("1001", "star") == 3);

        // a comment row opens its menu; "report" asks for a reason and files it
        TestServer.tapText(screen, "终于开通了，上班方便多了！");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.report_comment_textview).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("广告");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_button).performClick();
        TestServer.idleUntil(() -> detail.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> report = server.getReports().get(server.getReports().size() - 1);
        assertEquals("广告", report.get("reason"));
        assertEquals("10001", report.get("creator_id"));
        assertEquals(server.getComments("1001").get(0).get("id"), report.get("object_id"));
    }
}
