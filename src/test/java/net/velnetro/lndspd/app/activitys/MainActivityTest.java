/*
 * Drives MainActivity under Robolectric against one BackendServer started for the whole class, and
 * builds a fresh activity before each test. The tests act as a user would: they click tab layouts,
 * synthesise finger drags and broadcast a push notification. They then wait with
 * TestServer.idleUntil until the expected texts appear under the decor view. The server and its
 * request log outlive each test, so request counts are read before an action and compared after
 * it, never checked as absolute numbers.
 */
package net.velnetro.lndspd.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.fragments.HomeListFragment;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/**
 * The main screen: the five bottom tabs, each showing its first page from the
 * stand-in server, and pull-to-refresh / load-more on the home list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /**
     * Shared by every test in the class; its request log keeps growing across them.
     */
    private static BackendServer server;

    private MainActivity main;
    private View screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void dropLateAnswers() {
        TestServer.dropLateAnswers();
    }

    /** The splash starts MainActivity with a plain intent. */
    @Before
    public void startMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first requests are under way when a test begins.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The window's root, so visibleTexts sees every tab's fragment as well as the bottom bar.
        screen = main.getWindow().getDecorView();
    }

    @Test
    public void eachTabShowsItsFirstPageFromTheServer() throws Exception {
        // Home is the default: the news columns, the banner of the first column and its newest items
        showsAll("推荐", "本地", "娱乐", "体育", "焦点：新城区规划正式发布", "商城618大促 全场满减", "专题：城市这十年");
        assertTrue(main.findViewById(R.id.bottom_home_textview).isSelected());

        tab(R.id.bottom_video_layout, R.id.bottom_video_textview);
        showsAll("热门", "综艺", "独家：纪录片《江河》首播", "视频：老手艺人的一天");
        // The home banner disappearing shows that the home fragment was hidden, not left drawn
        // under the video tab.
        assertFalse(TestServer.visibleTexts(screen).contains("焦点：新城区规划正式发布"));

        tab(R.id.bottom_interaction_layout, R.id.bottom_interaction_textview);
        // today's schedule, scrolled to the programme on air now
        List<String> programmes = Arrays.asList("夜间剧场", "早间新闻", "生活帮", "午间新闻", "欢乐剧场", "晚间新闻", "周末欢乐秀", "午夜影院");
        // Which programme is on air depends on the clock, so any of the day's titles being visible
        // is accepted.
        TestServer.idleUntil(() -> !Collections.disjoint(TestServer.visibleTexts(screen), programmes));

        tab(R.id.bottom_community_layout, R.id.bottom_community_textview);
        // the newest topic of all circles, with its author and circle
        showsAll("昨晚的欢乐秀太好笑了，大家看了吗？", "阿花", "综艺迷");

        tab(R.id.bottom_personal_layout, R.id.bottom_personal_textview);
        // the shop's first category (all products), newest first: its row shows the description and prices
        showsAll("全部", "食品", "家居", "不锈钢内胆，长效保温", "¥69.00", "¥79.00");

        tab(R.id.bottom_home_layout, R.id.bottom_home_textview);
        showsAll("焦点：新城区规划正式发布", "商城618大促 全场满减");
        assertFalse(TestServer.visibleTexts(screen).contains("不锈钢内胆，长效保温"));
    }

    @Test
    public void pullingTheHomeListDownReloadsItsFirstPage() throws Exception {
        PullToRefreshListView refresh = homeList();
        ListView list = refresh.getRefreshableView();
        // Taken before the drag because the shared request log already holds pages fetched
        // earlier.
        int pages = count("GET /app/infos");
        List<String> before = titles(list);

        // a finger drags the top of the list down well past the header's height and lets go
        drag(refresh, 0.2f, 0.7f);
        // Checked right after the finger lifts and before any idling, so it sees the refresh that
        // the release started.
        assertTrue(refresh.isPullRefreshing());
        TestServer.idleUntil(() -> !refresh.isPullRefreshing());

        assertEquals(pages + 1, count("GET /app/infos"));
        // the page replaced the list rather than being added to it
        assertEquals(before, titles(list));
        showsAll("焦点：新城区规划正式发布", "商城618大促 全场满减");
    }

    @Test
    public void scrollingToTheEndOfTheHomeListLoadsItsNextPage() throws Exception {
        PullToRefreshListView refresh = homeList();
        ListView list = refresh.getRefreshableView();
        List<String> firstPage = titles(list);
        assertEquals(20, firstPage.size());
        // Adapter positions include header rows, so the last item sits at count minus footers
        // minus 1. Its order value is the bound the next page must stay below.
        String lastOrder = bean(list, list.getAdapter().getCount() - list.getFooterViewsCount() - 1).getOrder();
        int pages = count("GET /app/infos");

        // the finger scrolls the list up until it comes to rest on its last row
        for (int i = 0; i < 20 && !refresh.isPullLoading() && count("GET /app/infos") == pages; i++) {
            drag(refresh, 0.8f, 0.2f);
            // A predicate that is already true makes idleUntil run pending work once and return.
            TestServer.idleUntil(() -> true);
        }
        TestServer.idleUntil(() -> titles(list).size() > 20 && !refresh.isPullLoading());

        assertEquals(pages + 1, count("GET /app/infos"));
        List<String> all = titles(list);
        assertEquals(firstPage, all.subList(0, 20));
        // the next page: the remaining items older than the last one shown, newest first
        assertEquals(Arrays.asList("市民热线本月受理诉求过万件", "河滨公园新增夜跑步道"), all.subList(20, all.size()));
        for (int i = 20; i < all.size(); i++) {
            // titles skips the header rows, so index i of all is adapter position header count +
            // i. Order values are compared as numbers, not as strings.
            assertTrue(Long.parseLong(bean(list, list.getHeaderViewsCount() + i).getOrder()) < Long.parseLong(lastOrder));
        }
        // a shorter page than asked for: nothing more to load
        assertFalse(refresh.isPullLoadEnabled());
        drag(refresh, 0.8f, 0.2f);
        showsAll("河滨公园新增夜跑步道");
    }

    @Test
    public void aNewsPushOpensItsArticleAndAShopPushItsProduct() throws Exception {
        Intent article = openPush("{\"infotype\":\"info\",\"infovalue\":\"1001\"}");
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        Intent product = openPush("{\"type\":\"3\",\"value\":\"P1001\"}");
        assertEquals(CommodityActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("P1001", product.getStringExtra("productid"));
    }

    // ---- helpers ----

    /** The user taps a push notification: the receiver starts the main screen, which opens the push's screen. */
    private static Intent openPush(String extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The category and package limit the broadcast to this app's own receivers.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        app.sendBroadcast(opened);
        // A one-element array, because the lambda below can assign only to an element of an
        // effectively final local.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the second wait sees only what
        // the new MainActivity starts.
        TestServer.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // Robolectric records a started intent without creating the activity, so MainActivity is
        // built from it here to let it open the push's screen.
        Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        TestServer.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private void tab(int layout, int label) throws Exception {
        main.findViewById(layout).performClick();
        // One round of idling lets the fragment switch run before the label is checked.
        TestServer.idleUntil(() -> true);
        assertTrue(main.findViewById(label).isSelected());
    }

    private void showsAll(String... texts) throws Exception {
        List<String> wanted = Arrays.asList(texts);
        try {
            TestServer.idleUntil(() -> TestServer.visibleTexts(screen).containsAll(wanted));
        } catch (AssertionError e) {
            // Rethrows the failed wait with the texts actually on screen.
            throw new AssertionError("expected " + wanted + " on screen, saw " + TestServer.visibleTexts(screen));
        }
    }

    /** The list of the first home column, once its first page is shown. */
    private PullToRefreshListView homeList() throws Exception {
        showsAll("焦点：新城区规划正式发布", "商城618大促 全场满减");
        Fragment home = main.fragments[0];
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            // Several column pages can be alive at once; the one created with columnSelectIndex 0
            // is the first column.
            if (page instanceof HomeListFragment && page.getArguments().getInt("columnSelectIndex") == 0) {
                return (PullToRefreshListView) page.getView().findViewById(R.id.home_listview);
            }
        }
        throw new AssertionError("no list for the first home column");
    }

    private static HomeBean bean(ListView list, int position) {
        return (HomeBean) list.getAdapter().getItem(position);
    }

    /** The titles of the list's items (without the banner header). */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (adapter != null) {
            // The adapter also counts the banner header and any footer, which are not HomeBean
            // rows and are skipped.
            for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
                titles.add(bean(list, i).getTitle());
            }
        }
        return titles;
    }

    private static int count(String request) {
        // Counts only requests logged as exactly this string.
        return Collections.frequency(server.getRequests(), request);
    }

    /**
     * A finger on the view, from one height to another (fractions of its height), moving slowly
     * and resting before it lifts, so the drag ends without a fling.
     */
    private void drag(View view, float from, float to) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's horizontal centre in window coordinates, the frame that the activity's
        // dispatchTouchEvent receives.
        float x = at[0] + view.getWidth() / 2f;
        float y0 = at[1] + view.getHeight() * from;
        float y1 = at[1] + view.getHeight() * to;
        long down = android.os.SystemClock.uptimeMillis();
        long t = down;
        send(main, down, t, MotionEvent.ACTION_DOWN, x, y0);
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            t += 16;
            // Twenty moves 16 ms apart, about one per frame, spread evenly: at i = 10 the finger
            // is halfway.
            send(main, down, t, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / steps);
        }
        // Resting 300 ms before lifting leaves no speed at release, so the list stops where the
        // drag put it.
        t += 300;
        send(main, down, t, MotionEvent.ACTION_MOVE, x, y1);
        send(main, down, t + 10, MotionEvent.ACTION_UP, x, y1);
    }

    private static void send(Activity activity, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // dispatchTouchEvent has finished with the event when it returns, so the event goes back
        // to the pool.
        event.recycle();
    }
}
