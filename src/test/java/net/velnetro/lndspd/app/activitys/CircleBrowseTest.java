/*
 * Drives the community screens under Robolectric against a local backend and checks what they show
 * against that backend's fixed data. The tests tap screens by their visible text and wait on the
 * main looper until the expected texts or counts appear. The backend is started once for the whole
 * class. A test counts the requests made to a path before and after a gesture to tell whether the
 * gesture reached the server. After each test, calls still in flight are cancelled.
 */
package net.velnetro.lndspd.app.activitys;

import static net.velnetro.lndspd.app.activitys.CircleScreens.contents;
import static net.velnetro.lndspd.app.activitys.CircleScreens.count;
import static net.velnetro.lndspd.app.activitys.CircleScreens.drag;
import static net.velnetro.lndspd.app.activitys.CircleScreens.shows;
import static net.velnetro.lndspd.app.activitys.CircleScreens.tap;
import static net.velnetro.lndspd.app.activitys.CircleScreens.topics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.beans.TopicListBean;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** Browsing the community: the tab's topic list, the circle list, one circle, and the links into a topic or a circle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CircleBrowseTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /**
     * Runs after every test, so that answers to one test's calls cannot change the screens of the
     * next test.
     */
    @After
    public void dropLateAnswers() {
        TestServer.dropLateAnswers();
    }

    @Test
    public void theCommunityTabRefreshesAndLoadsMoreTopics() throws Exception {
        MainActivity main = CircleScreens.community();
        PullToRefreshListView refresh = CircleScreens.topicList(main);
        List<TopicListBean.ItemListBean> first = new ArrayList<>(topics(main));
        // A full page of 20 topics, with the topic of id 502 at the top.
        assertEquals(20, first.size());
        assertEquals(502, first.get(0).getId());
        // Baseline for the request count, so that the pull-down below shows up as exactly one more
        // request.
        int pages = count(server, "GET /app/topics/list");

        // Drags from 20% to 70% of the height, a downward pull from the top of the list.
        drag(main, refresh, 0.2f, 0.7f);
        // Waits for both the request and the end of the refreshing state, so that the list already
        // holds the answer.
        TestServer.idleUntil(() -> count(server, "GET /app/topics/list") == pages + 1 && !refresh.isPullRefreshing());
        // A refresh replaces the rows instead of appending them, so there are still 20, not 40.
        assertEquals(20, topics(main).size());

        // Repeats upward drags, up to 20 times, only while no further request has been counted.
        // The loop ends as soon as a load-more request reaches the server.
        for (int i = 0; i < 20 && count(server, "GET /app/topics/list") == pages + 1; i++) {
            drag(main, refresh, 0.8f, 0.2f);
            TestServer.idleUntil(() -> true);
        }
        TestServer.idleUntil(() -> topics(main).size() > 20 && !refresh.isPullLoading());
        // the second page: the three oldest topics, after the first page
        List<TopicListBean.ItemListBean> all = topics(main);
        // The 20 topics of the first page plus the 3 of the second page make 23, and the first
        // page keeps its order.
        assertEquals(23, all.size());
        assertEquals(first.get(19).getId(), all.get(19).getId());
        assertEquals("推荐一家好吃的饺子，欢迎大家来尝尝。", all.get(21).getContent());
        // The second page held 3 rows. Under setNeedLoadMore's rule, 3 >= 20 is false, so loading
        // more is off.
        assertFalse(refresh.isPullLoadEnabled());
    }

    @Test
    public void theCircleListOpensACircleWithItsNewsAndTopics() throws Exception {
        MainActivity main = CircleScreens.community();
        // Clicks the view by id inside MainActivity's fourth fragment instead of tapping by text.
        main.fragments[3].getView().findViewById(R.id.circle_list_textview).performClick();
        CircleListActivity circles = TestServer.next(CircleListActivity.class);
        shows(circles, "圈子列表", "美食圈", "美食", "12", "综艺迷", "综艺", "11");

        tap(circles.getWindow().getDecorView(), "美食圈");
        CircleActivity circle = TestServer.next(CircleActivity.class);
        // the header: name, tag, topic count; three of the five news and "see more"; the newest topics of this circle
        shows(circle, "美食圈", "美食", "话题12", "美食圈本周话题榜：家常菜大比拼", "夏季高温来临 市民注意防暑", "查看更多",
                "分享一道家常菜：番茄炒蛋。");
        View screen = circle.getWindow().getDecorView();
        // The header shows three of the five news items, so the fourth is absent until the list is
        // expanded.
        assertFalse(TestServer.visibleTexts(screen).contains("图书馆延长夜间开放时间"));
        // getRefreshableView gives the inner ListView, whose rows contents reads.
        ListView list = ((PullToRefreshListView) circle.findViewById(R.id.circle_topic_listview)).getRefreshableView();
        // Twelve rows, matching the "话题12" count in the header.
        assertEquals(12, contents(list).size());
        assertEquals("周末去老街吃了糖葫芦，味道不错！", contents(list).get(1));

        tap(screen, "查看更多");
        shows(circle, "图书馆延长夜间开放时间", "城市地铁新线今日开通运营", "收起");
        tap(screen, "收起");
        // Waits until the expanded news item is hidden again.
        TestServer.idleUntil(() -> !TestServer.visibleTexts(screen).contains("图书馆延长夜间开放时间"));

        // the essence tab keeps the circle's essence topics only
        circle.findViewById(R.id.activiy_gather_circle_jinghualayout).performClick();
        // Filtering to essence topics leaves 2 of the 12 rows.
        TestServer.idleUntil(() -> contents(list).size() == 2);
        assertEquals(Arrays.asList("周末去老街吃了糖葫芦，味道不错！", "推荐一家好吃的酸菜鱼，欢迎大家来尝尝。"), contents(list));

        // a news item that is an app link opens its topic
        tap(screen, "美食圈本周话题榜：家常菜大比拼");
        // Tapping this news item is expected to end on the topic's detail screen, showing its
        // content and a comment.
        TopicDetailActivity topic = CircleScreens.resolved(TopicDetailActivity.class);
        shows(topic, "分享一道家常菜：番茄炒蛋。", "学会了，今晚就做。");
    }

    @Test
    public void linksOpenATopicOrACircle() throws Exception {
        // Launches MainActivity with a view intent that carries an app link, and expects the topic
        // screen to follow.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lndspd://app/topic/501"))).setup();
        TopicDetailActivity topic = CircleScreens.resolved(TopicDetailActivity.class);
        shows(topic, "小明", "美食圈", "周末去老街吃了糖葫芦，味道不错！", "看着就好吃！", "下次一起去");

        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lndspd://app/circle/2"))).setup();
        CircleActivity circle = CircleScreens.resolved(CircleActivity.class);
        shows(circle, "综艺迷", "话题11", "周末欢乐秀观众见面会报名开始", "昨晚的欢乐秀太好笑了，大家看了吗？");
        // This circle has no "see more" control, unlike the first circle.
        assertFalse(TestServer.visibleTexts(circle.getWindow().getDecorView()).contains("查看更多"));

        // a link to a topic that is gone
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lndspd://app/topic/999"))).setup();
        // Even for an unknown topic, the detail screen is expected to open and then show the
        // "topic not found" toast.
        CircleScreens.resolved(TopicDetailActivity.class);
        CircleScreens.toast("话题不存在");
    }
}
