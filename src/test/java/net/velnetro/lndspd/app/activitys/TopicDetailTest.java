/*
 * Exercises TopicDetailActivity as opened from the community tab, with user 10001 logged in before
 * each test and logged out after it. Wherever it applies, each action is checked in three places:
 * on the detail screen, in the shared BackendServer's records, and in the tab list's bean for the
 * same topic, which must follow without a manual reload. resetCircle after each test restores the
 * circle data, because the tests delete topics and comments and block a user. Menus, dialogs and
 * toasts are reached through Robolectric's record of the latest popup, dialog and toast.
 */
package net.velnetro.lndspd.app.activitys;

import static net.velnetro.lndspd.app.activitys.CircleScreens.count;
import static net.velnetro.lndspd.app.activitys.CircleScreens.row;
import static net.velnetro.lndspd.app.activitys.CircleScreens.shows;
import static net.velnetro.lndspd.app.activitys.CircleScreens.tap;
import static net.velnetro.lndspd.app.activitys.CircleScreens.toast;
import static net.velnetro.lndspd.app.activitys.CircleScreens.topic;
import static net.velnetro.lndspd.app.activitys.CircleScreens.topics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.beans.TopicCommentListBean;
import net.velnetro.lndspd.app.beans.TopicListBean;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * A topic opened from the community tab, by user 10001 (小明): comments and replies, praises,
 * deleting, reporting, blocking and sharing, and how the tab's list follows each change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicDetailTest {

    private static BackendServer server;

    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void openCommunity() throws Exception {
        CircleScreens.login(server, "10001");
        main = CircleScreens.community();
    }

    @After
    public void reset() {
        CircleScreens.logout();
        server.resetCircle();
    }

    @Test
    public void commentsAndRepliesOnATopic() throws Exception {
        TopicDetailActivity detail = open(501);
        shows(detail, "看着就好吃！", "下次一起去");

        detail.findViewById(R.id.repeat_layout).performClick();
        write("我也想去");
        shows(detail, "我也想去");
        // The new comment raises the tab's count from 2 to 3.
        assertEquals(3, topic(main, 501).getCommentCount());

        // a reply to 阿花's comment, which 小明 had answered once already
        row(comments(detail), "看着就好吃！").findViewById(R.id.comment_text).performClick();
        write("周末见😀");
        shows(detail, "周末见😀");
        // Waits until the commented row shows 2, a figure that includes the earlier answer.
        TestServer.idleUntil(() -> CircleScreens.find(row(comments(detail), "看着就好吃！"), "2") != null);
        Map<String, String> reply = CircleScreens.last(server.getForumComments());
        // replyid is the answered comment's id, 601, the same id that its praises and its report
        // use below.
        assertEquals(Arrays.asList("501", "10001", "周末见😀", "601"),
                Arrays.asList(reply.get("topicId"), reply.get("userId"), reply.get("content"), reply.get("replyid")));
        // Replies count toward the topic's comment count as well.
        assertEquals(4, topic(main, 501).getCommentCount());
    }

    @Test
    public void commentsShowNewestFirstOrOldestFirstAndAHintWhenThereAreNone() throws Exception {
        TopicDetailActivity detail = open(501);
        // getCount includes the list's header or footer row, so 3 means both comments are loaded.
        TestServer.idleUntil(() -> comments(detail).getCount() == 3);
        assertEquals(Arrays.asList("下次一起去", "看着就好吃！"), commentTexts(detail));
        tap(detail.getWindow().getDecorView(), "排序");
        TestServer.idleUntil(() -> commentTexts(detail).get(0).equals("看着就好吃！"));
        assertEquals(Arrays.asList("看着就好吃！", "下次一起去"), commentTexts(detail));
        // Finishing the screen leaves the community list in front for the next open.
        detail.finish();

        shows(open(502), "暂无评论，快来抢沙发吧");
    }

    @Test
    public void praisesATopicAndAComment() throws Exception {
        TopicDetailActivity detail = open(501);
        detail.findViewById(R.id.zan_layout).performClick();
        shows(detail, "已点赞");
        // The praisers field is a JSON array string, with the new praiser appended after the
        // earlier one.
        assertEquals("[\"10002\",\"10001\"]", topicOnServer("501").get("praisers"));
        // The tab's bean follows both the count and the user's own praised flag.
        TestServer.idleUntil(() -> topic(main, 501).getPraiseCount() == 2 && topic(main, 501).getIsPraise() == 1);

        detail.findViewById(R.id.zan_layout).performClick();
        shows(detail, "点赞");
        assertEquals("[\"10002\"]", topicOnServer("501").get("praisers"));
        TestServer.idleUntil(() -> topic(main, 501).getPraiseCount() == 1 && topic(main, 501).getIsPraise() == 0);

        // 小明 had liked 阿花's comment: a tap takes the like back, another gives it again
        ShadowToast.reset();
        row(comments(detail), "看着就好吃！").findViewById(R.id.gather_fragment_listview_zanimage).performClick();
        toast("取消点赞成功");
        // With no praises the count label shows 赞 instead of a number.
        TestServer.idleUntil(() -> "赞".equals(CircleScreens.textOf(row(comments(detail), "看着就好吃！"), R.id.gather_fragment_listview_zancount)));
        assertEquals("[]", commentOnServer("601").get("usefulBy"));
        ShadowToast.reset();
        row(comments(detail), "看着就好吃！").findViewById(R.id.gather_fragment_listview_zanimage).performClick();
        toast("点赞成功");
        TestServer.idleUntil(() -> "1".equals(CircleScreens.textOf(row(comments(detail), "看着就好吃！"), R.id.gather_fragment_listview_zancount)));
        assertEquals("[\"10001\"]", commentOnServer("601").get("usefulBy"));
    }

    @Test
    public void deletesOwnCommentAndOwnTopic() throws Exception {
        TopicDetailActivity detail = open(501);
        row(comments(detail), "下次一起去").findViewById(R.id.gather_fragment_listview_moreiv).performClick();
        View menu = popup();
        // Only 删除 is offered on the user's own comment; another user's topic offers 举报 and 拉黑
        // below.
        assertEquals(Collections.singletonList("删除"), TestServer.visibleTexts(menu));
        tap(menu, "删除");
        toast("删除成功");
        assertNull(CircleScreens.find(comments(detail), "下次一起去"));
        assertNull(commentOnServer("602"));
        // The deleted comment takes the tab's count from 2 to 1.
        assertEquals(1, topic(main, 501).getCommentCount());

        detail.findViewById(R.id.right_button).performClick();
        tap(popup(), "删除");
        // Deleting the topic closes its detail screen, and the topic then leaves the tab's list.
        TestServer.idleUntil(detail::isFinishing);
        assertNull(topicOnServer("501"));
        TestServer.idleUntil(() -> topic(main, 501) == null);
    }

    @Test
    public void reportsACommentAndATopicAndBlocksItsAuthor() throws Exception {
        TopicDetailActivity detail = open(501);
        row(comments(detail), "看着就好吃！").findViewById(R.id.gather_fragment_listview_moreiv).performClick();
        tap(popup(), "举报");
        report("广告");
        detail.finish();

        detail = open(503);
        detail.findViewById(R.id.right_button).performClick();
        assertEquals(Arrays.asList("举报", "拉黑"), TestServer.visibleTexts(popup()));
        tap(popup(), "举报");
        report("内容不实");
        // Reports are recorded in the order they were sent, so the comment report is at index 0
        // and the topic report at index 1.
        List<Map<String, String>> reports = server.getCircleReports();
        assertEquals(Arrays.asList("comment", "601", "广告", "10001"), Arrays.asList(reports.get(0).get("kind"),
                reports.get(0).get("object_id"), reports.get(0).get("reason"), reports.get(0).get("reporter")));
        assertEquals(Arrays.asList("topic", "503", "内容不实"), Arrays.asList(reports.get(1).get("kind"),
                reports.get(1).get("object_id"), reports.get(1).get("reason")));

        detail.findViewById(R.id.right_button).performClick();
        tap(popup(), "拉黑");
        toast("拉黑成功");
        TestServer.idleUntil(detail::isFinishing);
        // Blocking adds the topic's author to 10001's blacklist.
        assertEquals(Collections.singletonList("10002"), server.getBlackList("10001"));
        // 阿花's topics leave the list at once, and the server leaves them out from then on
        TestServer.idleUntil(() -> topics(main).size() == 7);
        for (TopicListBean.ItemListBean t : topics(main)) {
            assertEquals("10001", t.getUserId());
        }
        PullToRefreshListView refresh = CircleScreens.topicList(main);
        // A pull refresh starts only with the list at its top, so the list is scrolled there
        // first.
        refresh.getRefreshableView().setSelection(0);
        TestServer.idleUntil(() -> refresh.getRefreshableView().getFirstVisiblePosition() == 0);
        // Read before the pull because the shared server's log keeps earlier requests.
        int pages = count(server, "GET /app/topics/list");
        CircleScreens.drag(main, refresh, 0.2f, 0.7f);
        TestServer.idleUntil(() -> count(server, "GET /app/topics/list") == pages + 1 && !refresh.isPullRefreshing());
        // the first page now holds all 8 of 小明's topics, the oldest of them had been on the second page
        assertEquals(8, topics(main).size());
        assertEquals("10001", topics(main).get(7).getUserId());
    }

    @Test
    public void sharingATopicCountsAForward() throws Exception {
        TopicDetailActivity detail = open(503);
        detail.findViewById(R.id.share_layout).performClick();
        ShareActivity share = TestServer.next(ShareActivity.class);
        // One send through the 短信 channel counts as one forward.
        tap(share.getWindow().getDecorView(), "短信");
        TestServer.idleUntil(() -> "4".equals(topicOnServer("503").get("forwardCount")));
        TestServer.idleUntil(() -> topic(main, 503).getForwardCount() == 4);
    }

    @Test
    public void actionsOnATopicAskALoggedOutUserToLogIn() throws Exception {
        CircleScreens.logout();
        TopicDetailActivity detail = open(503);
        detail.findViewById(R.id.zan_layout).performClick();
        TestServer.next(UserLoginActivity.class);
        detail.findViewById(R.id.repeat_layout).performClick();
        TestServer.next(UserLoginActivity.class);
        // Neither a request nor a change reached the server.
        assertEquals(0, count(server, "POST /app/topics/503/praise"));
        assertEquals("[\"10001\",\"10002\"]", topicOnServer("503").get("praisers"));
    }

    // ---- helpers ----

    /** Taps the topic's row in the community list, scrolled to it, and waits for its page. */
    private TopicDetailActivity open(long id) throws Exception {
        ListView list = CircleScreens.topicList(main).getRefreshableView();
        TopicListBean.ItemListBean t = topic(main, id);
        // A ListView builds row views only near what is on screen, so it is scrolled to the topic
        // first. topics() holds only data items, hence the header offset.
        list.setSelection(list.getHeaderViewsCount() + topics(main).indexOf(t));
        TestServer.idleUntil(() -> CircleScreens.find(list, t.getContent()) != null);
        tap(list, t.getContent());
        // TestServer.next returns the activity that the tap started.
        TopicDetailActivity detail = TestServer.next(TopicDetailActivity.class);
        shows(detail, t.getContent());
        return detail;
    }

    private static ListView comments(TopicDetailActivity detail) {
        return ((PullToRefreshListView) detail.findViewById(R.id.topic_detail_listview)).getRefreshableView();
    }

    private static List<String> commentTexts(TopicDetailActivity detail) {
        ListView list = comments(detail);
        List<String> out = new java.util.ArrayList<>();
        // getItemAtPosition counts header rows, so the loop starts after them and stops before the
        // footers.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TopicCommentListBean.ItemListBean) list.getItemAtPosition(i)).getContent());
        }
        return out;
    }

    /** Types the comment in the comment screen the app opened and sends it. */
    private static void write(String text) throws Exception {
        WriteCommentActivity write = TestServer.next(WriteCommentActivity.class);
        ((EditText) write.findViewById(R.id.comment_edittext)).setText(text);
        // Cleared so that the success toast checked below is the one from this send.
        ShadowToast.reset();
        write.findViewById(R.id.commit_comment_button).performClick();
        toast("评论发表成功");
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Types the reason in the report dialog and sends it. */
    private static void report(String reason) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(reason);
        ShadowToast.reset();
        dialog.findViewById(R.id.dialog_sure_button).performClick();
        toast("举报成功");
    }

    /**
     * A linear search of the server's topic records by their id field. It returns null once the
     * topic is deleted, which the delete test relies on.
     */
    private static Map<String, String> topicOnServer(String id) {
        for (Map<String, String> t : server.getCircleTopics()) {
            if (id.equals(t.get("id"))) {
                return t;
            }
        }
        return null;
    }

    private static Map<String, String> commentOnServer(String id) {
        for (Map<String, String> c : server.getForumComments()) {
            if (id.equals(c.get("id"))) {
                return c;
            }
        }
        return null;
    }
}
