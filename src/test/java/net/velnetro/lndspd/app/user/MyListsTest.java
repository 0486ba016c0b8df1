/*
 * Runs the personal page's collection, comment and message screens against a stub backend, then
 * checks both the rows shown and the server's own data over HTTP. Each test starts on the personal
 * page of user 10001. The @Before method first snapshots the server's infos, comments and
 * messages, and the @After method runs the Runnable that snapshot returned before logging out, so
 * a deletion in one test does not reach the next. Helpers find the shown ListView and the row that
 * carries a given text, and send GET or POST requests that carry the logged-in session's token.
 */
package net.velnetro.lndspd.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.CommodityActivity;
import net.velnetro.lndspd.app.activitys.MessageCenterSystemActivity;
import net.velnetro.lndspd.app.activitys.MyCollectionActivity;
import net.velnetro.lndspd.app.activitys.MyCommentActivity;
import net.velnetro.lndspd.app.activitys.MyMessageActivity;
import net.velnetro.lndspd.app.activitys.PersonalActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;
import net.velnetro.lndspd.app.common.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The personal page's lists: my collections, my comments, my messages and the shop's message centre. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * Started once for the class and shared by every test in it.
     */
    private static BackendServer server;
    /**
     * Returned by rememberInfosCommentsAndMessages; running it puts the server's infos, comments
     * and messages back as they were when the snapshot was taken.
     */
    private Runnable putBack;
    private PersonalActivity personal;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void openPersonalPage() throws Exception {
        // Must run before any test step that deletes or marks something read, since putBack
        // restores the state as of this call.
        putBack = server.rememberInfosCommentsAndMessages();
        UserTests.logIn(server, "10001");
        personal = UserTests.personalPage();
    }

    @After
    public void logOut() throws Exception {
        // Server data is restored before the logout, which goes through the personal activity.
        putBack.run();
        UserTests.logOut(personal);
    }

    /** The row of the list that shows the text. */
    private static View row(ListView list, String text) throws Exception {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the matching row back out.
        View[] row = new View[1];
        TestServer.idleUntil(() -> {
            // Only the list's current children are searched, which in a ListView are the rows laid
            // out on screen, so a row scrolled out of view is not found.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestServer.visibleTexts(list.getChildAt(i)).contains(text)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** Lets the main looper's clock run, for the row animations. */
    private static void animateUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        TestServer.idleUntil(() -> {
            // Each check first moves the main looper's clock on by 100 ms, so time-driven row
            // animations make progress between calls to done.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.call();
        });
    }

    @Test
    public void aCollectionIsShownAndDeletedByItsSlideButton() throws Exception {
        personal.findViewById(R.id.collect_layout).performClick();
        MyCollectionActivity collections = TestServer.next(MyCollectionActivity.class);
        ListView list = listIn(collections.getWindow().getDecorView());
        row(list, "视频：航拍城市夜景");
        row(list, "图书馆延长夜间开放时间");

        // Order matters: the edit button, then the row's image view, then the row's delete text
        // view.
        UserTests.tap(collections.getWindow().getDecorView(), "编辑");
        row(list, "图书馆延长夜间开放时间").findViewById(R.id.imageview).performClick();
        // With a condition that is true at once, this moves the clock on by one 100 ms step,
        // letting the row's slide run before its delete button is tapped.
        animateUntil(() -> true);
        row(list, "图书馆延长夜间开放时间").findViewById(R.id.delete_textview).performClick();

        // The clock keeps moving until the deleted row's text is gone, so the removal animation
        // has finished before the other row is checked.
        animateUntil(() -> !TestServer.visibleTexts(list).contains("图书馆延长夜间开放时间"));
        assertTrue(TestServer.visibleTexts(list).contains("视频：航拍城市夜景"));
        // The app must have asked the server to drop the star on info 1003, and the user's stars
        // list read back from the server must no longer hold that title.
        assertTrue(server.getRequests().contains("DELETE /app/infos/1003/stars"));
        assertFalse(get("/app/users/10001/stars").contains("图书馆延长夜间开放时间"));
    }

    @Test
    public void aCommentIsShownAndDeletedByALongPress() throws Exception {
        personal.findViewById(R.id.message_layout).performClick();
        MyCommentActivity comments = TestServer.next(MyCommentActivity.class);
        ListView list = listIn(comments.getWindow().getDecorView());
        row(list, "夜景太美了！");
        // The same row is reused below for its texts and its list position.
        View metro = row(list, "晚上也能去看书了，好消息。");
        // A comment row also shows the title of the info it was written on, after the [原文] prefix;
        // on failure the message lists the row's texts.
        assertTrue(TestServer.visibleTexts(metro).toString(), TestServer.visibleTexts(metro).contains("[原文] 图书馆延长夜间开放时间"));

        int position = list.getPositionForView(metro);
        // The long press is delivered by calling the list's long-click listener directly with the
        // row's position and item id, not through a touch event.
        list.getOnItemLongClickListener().onItemLongClick(list, metro, position, list.getItemIdAtPosition(position));
        // Two dialogs follow: the first offers the delete action and the second confirms it.
        UserTests.tapInDialog(comments.getString(R.string.delete));
        UserTests.tapInDialog("确定");

        TestServer.idleUntil(() -> comments.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestServer.visibleTexts(list).contains("晚上也能去看书了，好消息。"));
        // Only a prefix of the comment text is searched for in the server's reply.
        assertFalse(get("/app/users/10001/comments").contains("晚上也能去看书了"));
    }

    @Test
    public void theUnreadMessagesAreCountedOpenedAndAllMarkedRead() throws Exception {
        personal.findViewById(R.id.right_first_button).performClick();
        MyMessageActivity messages = TestServer.next(MyMessageActivity.class);
        // The count label must read 2, the number of unread shop messages for this user.
        TestServer.idleUntil(() -> "2".equals(((TextView) messages.findViewById(R.id.message_count)).getText().toString()));
        messages.findViewById(R.id.mall_message_layout).performClick();
        MessageCenterSystemActivity centre = TestServer.next(MessageCenterSystemActivity.class);
        ListView list = listIn(centre.getWindow().getDecorView());
        row(list, "欢迎加入商城");

        UserTests.click(row(list, "618活动开始啦"));
        // The activity message opens a WebviewActivity whose url is the app URL with "/app"
        // replaced by "/h5/page/activity".
        assertEquals(server.appUrl().replace("/app", "/h5/page/activity"), UserTests.nextIntent(WebviewActivity.class).getStringExtra("url"));
        // Opening one message marks it read on the server, so the unread count drops from 2 to 1.
        // The JSON reply is matched as plain text.
        TestServer.idleUntil(() -> post("/mall/getNoReadMemberMessageCountList").contains("\"count\":1"));
        UserTests.tap(centre.getWindow().getDecorView(), "全部已读");
        // After the mark-all-read tap, the count falls to 0.
        TestServer.idleUntil(() -> post("/mall/getNoReadMemberMessageCountList").contains("\"count\":0"));
        UserTests.click(row(list, "订单已发货"));
        // The shipping message opens CommodityActivity with product id P1001.
        assertEquals("P1001", UserTests.nextIntent(CommodityActivity.class).getStringExtra("productid"));
    }

    /**
     * Depth-first search that returns the first ListView that is shown, or null if there is none.
     * isShown is false for a hidden list or one inside a hidden parent, so such lists are skipped.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String get(String path) throws Exception {
        return request("GET", path);
    }

    private static String post(String path) throws Exception {
        return request("POST", path);
    }

    /** The server's answer to the logged-in user's request. */
    private static String request(String method, String path) throws Exception {
        // The server root is the app URL with "/app" removed, so each path passed in carries its
        // own prefix, such as /app or /mall.
        HttpURLConnection c = (HttpURLConnection) new URL(server.appUrl().replace("/app", "") + path).openConnection();
        c.setRequestMethod(method);
        // The token is read from BaseApplication.loginInfo, so this must run while a user is
        // logged in.
        c.setRequestProperty("Authorization", BaseApplication.authTokenPrefix + BaseApplication.loginInfo.getAuthtoken());
        // getInputStream throws for an HTTP error status, so a refused request fails the test
        // instead of returning an error body.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // With the \A delimiter, next() returns the whole body as one token; an empty body
            // gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
