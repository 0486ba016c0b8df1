/*
 * Robolectric tests that open the home screen, tap what it shows and follow each screen it starts,
 * against a backend that TestServer starts once for the whole class. Every test gets a newly built
 * MainActivity, and TestServer.dropLateAnswers is called after each one. Screens are reached by
 * tapping visible text and taking the activity that TestServer.next yields for a given class.
 * Tests wait for expected texts instead of sleeping for fixed times.
 */
package net.velnetro.lndspd.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.time.Duration;
import java.util.Arrays;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the home tab opens besides an article: a special topic page, and search with suggestions and history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-xhdpi")
public class HomeEntriesTest {

    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void openHome() {
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // and can be tapped as soon as the test begins.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    @After
    public void dropLateAnswers() {
        TestServer.dropLateAnswers();
    }

    @Test
    public void aSpecialTopicListsItsItemsWhichOpenAsArticles() throws Exception {
        TestServer.tapText(main.getWindow().getDecorView(), "专题：城市这十年");
        SpecialActivity special = TestServer.next(SpecialActivity.class);
        View page = special.getWindow().getDecorView();
        TestServer.waitForTexts(page, "专题：城市这十年",
                "十年间市民收入稳步增长", "地铁里程十年翻两番", "十年间新建公园一百座");
        // A home-feed headline that is not part of this topic must be absent, which shows the page
        // lists the topic's own items rather than the general feed.
        assertFalse(TestServer.visibleTexts(page).contains("城市地铁新线今日开通运营"));

        TestServer.tapText(page, "十年间市民收入稳步增长");
        NewsDetailActivity detail = TestServer.next(NewsDetailActivity.class);
        // The tapped item's id reaches the article screen as the infoId extra, which for this item
        // is 2103.
        assertEquals("2103", detail.getIntent().getStringExtra("infoId"));
    }

    @Test
    public void offlineASpecialTopicShowsOnlyItsOwnItemsFromTheCache() throws Exception {
        TestServer.tapText(main.getWindow().getDecorView(), "专题：城市这十年");
        SpecialActivity online = TestServer.next(SpecialActivity.class);
        TestServer.waitForTexts(online.getWindow().getDecorView(), "十年间市民收入稳步增长");

        // With no active network reported, the screens built from here on have to show what was
        // cached while online.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A copy of the same intent with only specialPosCode changed, so the one difference from
        // the cached page is which topic is asked for.
        Intent other = new Intent(online.getIntent()).putExtra("specialPosCode", "special_river");
        View otherPage = Robolectric.buildActivity(SpecialActivity.class, other).setup().get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // The first topic's cached items must not appear on another topic's page.
        assertFalse(TestServer.visibleTexts(otherPage).contains("十年间市民收入稳步增长"));
        View samePage = Robolectric.buildActivity(SpecialActivity.class, online.getIntent()).setup().get().getWindow().getDecorView();
        TestServer.waitForTexts(samePage, "十年间市民收入稳步增长", "地铁里程十年翻两番");
    }

    @Test
    public void theColumnManagerTakesAColumnOffTheHomeTab() throws Exception {
        View screen = main.getWindow().getDecorView();
        TestServer.waitForTexts(screen, "推荐", "本地", "娱乐", "体育");
        main.findViewById(R.id.home_more_columns_textview).performClick();
        ChannelActivity channels = TestServer.next(ChannelActivity.class);
        TestServer.tapText(channels.getWindow().getDecorView(), "体育");
        // Moves the main looper clock on by a second so work the tap posted with a delay has run
        // before the change is confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        channels.findViewById(R.id.right_button).performClick();

        // The removed column's name is kept in the homeColumn preferences under
        // uncustomHomeColumn, and mode 0 is the private mode.
        assertTrue(channels.getSharedPreferences("homeColumn", 0).getString("uncustomHomeColumn", "").contains("体育"));
        TestServer.idleUntil(() -> !TestServer.visibleTexts(screen).contains("体育"));
        TestServer.waitForTexts(screen, "推荐", "本地", "娱乐");
    }

    @Test
    public void searchingByWordSuggestionAndHistory() throws Exception {
        main.findViewById(R.id.home_search_textview).performClick();
        SearchActivity search = TestServer.next(SearchActivity.class);
        View page = search.getWindow().getDecorView();
        TestServer.waitForTexts(page, "地铁", "音乐节", "马拉松");
        // No search has been made yet in this test, so the empty-history text is expected.
        assertTrue(search.findViewById(R.id.history_input_empty_textview).isShown());

        // a typed word: the results hold it in their title or intro
        ((EditText) search.findViewById(R.id.search_edittext)).setText("地铁 ");
        search.findViewById(R.id.search_button).performClick();
        SearchResultActivity result = TestServer.next(SearchResultActivity.class);
        View results = result.getWindow().getDecorView();
        TestServer.waitForTexts(results, "地铁里程十年翻两番", "城市地铁新线今日开通运营");
        // the word shows in red in the titles
        Spanned title = (Spanned) TestServer.findText(results, "城市地铁新线今日开通运营").getText();
        ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(Color.RED, marks[0].getForegroundColor());
        // Exactly one red span, and it covers just the two characters of the word, not the
        // trailing space.
        assertEquals("地铁", title.subSequence(title.getSpanStart(marks[0]), title.getSpanEnd(marks[0])).toString());

        // a search with no result shows the empty text
        ((EditText) result.findViewById(R.id.search_edittext)).setText("火星");
        result.findViewById(R.id.search_button).performClick();
        TestServer.idleUntil(() -> result.findViewById(R.id.search_info_empty_textview).isShown());

        // the search page again: the words searched are the history; a suggestion searches at once
        main.findViewById(R.id.home_search_textview).performClick();
        View again = TestServer.next(SearchActivity.class).getWindow().getDecorView();
        TestServer.waitForTexts(again, "火星", "地铁 ", "音乐节");
        // A suggestion tapped on the search page opens results directly, without the search
        // button.
        TestServer.tapText(again, "音乐节");
        SearchResultActivity second = TestServer.next(SearchResultActivity.class);
        TestServer.idleUntil(() -> TestServer.visibleTexts(second.getWindow().getDecorView()).contains("夏日音乐节门票开售"));
    }

    @Test
    public void theInAppBrowserFollowsWhatItsPageAsks() throws Exception {
        TestServer.tapText(main.getWindow().getDecorView(), "商城618大促 全场满减");
        WebviewActivity browser = TestServer.next(WebviewActivity.class);
        WebView web = (WebView) browser.findViewById(R.id.webview);
        // The expected address is the test server's app URL with /app replaced by /h5/info/1006,
        // so the item opens a page on the same server.
        assertEquals(TestServer.start().appUrl().replace("/app", "/h5/info/1006"), shadowOf(web).getLastLoadedUrl());
        assertFalse(browser.findViewById(R.id.right_button).isShown());

        // the page asks for close and share buttons, and sets what to share
        event(web, "{\"type\":\"webview_settings\",\"data\":{\"model\":\"close|more\"}}");
        event(web, "{\"type\":\"share_settings\",\"data\":{\"type\":\"all\",\"title\":\"大促\",\"link\":\"http://127.0.0.1/sale\"}}");
        assertTrue(browser.findViewById(R.id.left2_button).isShown());
        browser.findViewById(R.id.right_button).performClick();
        Intent share = shadowOf(browser).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("大促", share.getStringExtra("shareTitle"));
        assertEquals("http://127.0.0.1/sale", share.getStringExtra("shareUrl"));

        // a link that needs a login: the login screen first, then the link opens here
        String link = TestServer.start().appUrl().replace("/app", "/h5/page/activity");
        // With auth true and target this, the login screen is started first, and the link loads in
        // this same WebView only afterwards.
        event(web, "{\"type\":\"open\",\"data\":{\"target\":\"this\",\"auth\":\"true\",\"url\":\"" + link + "\"}}");
        assertEquals(UserLoginActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // Sending LoginSuccessBroadcast is what makes the browser load the link it held back.
        browser.sendBroadcast(new Intent("LoginSuccessBroadcast"));
        TestServer.idleUntil(() -> link.equals(shadowOf(web).getLastLoadedUrl()));

        // the app's session id goes to the app's own hosts alone
        event(web, "{\"type\":\"open\",\"data\":{\"target\":\"this\",\"auth\":\"false\",\"url\":\"https://elsewhere.example/page\"}}");
        // A foreign host gets no sid header, while app-host.example, one of the app's own hosts,
        // gets it.
        assertFalse(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("sid"));
        event(web, "{\"type\":\"open\",\"data\":{\"target\":\"this\",\"auth\":\"false\",\"url\":\"https://app-host.example/h5\"}}");
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("sid"));

        event(web, "{\"type\":\"close\",\"data\":{}}");
        assertTrue(browser.isFinishing());
    }

    /** The page sends a bridge event, as its script does, by navigating to the bridge's scheme. */
    private static void event(WebView web, String json) throws Exception {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://dspd_event?" + Uri.encode(json));
        TestServer.idleUntil(() -> true);
    }
}
