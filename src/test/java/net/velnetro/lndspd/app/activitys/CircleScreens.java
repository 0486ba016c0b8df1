package net.velnetro.lndspd.app.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.beans.TopicListBean;
import net.velnetro.lndspd.app.beans.UserLoginBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** What the circle tests share: the community tab, login, finding and touching what shows. */
final class CircleScreens {

    /**
     * Static helpers only; never instantiated.
     */
    private CircleScreens() {
    }

    /** The user logged in as the login screen leaves it: loginInfo with the session token (the profile comes later). */
    static void login(BackendServer server, String userId) {
        UserLoginBean info = new UserLoginBean();
        info.setUserId(userId);
        // The token comes from the server's openSession, so requests made as this user carry a
        // session the server knows.
        info.setAuthtoken(server.openSession(userId));
        BaseApplication.loginInfo = info;
    }

    static void logout() {
        // Called before clearing the user, so an answer still pending for the logged-in user does
        // not arrive after the logout.
        TestServer.dropLateAnswers();
        BaseApplication.loginInfo = null;
        BaseApplication.currentUser = null;
    }

    /** MainActivity as the splash starts it, on the community tab once its first topics show. */
    static MainActivity community() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.bottom_community_layout).performClick();
        // Waits for the newest topic, so callers get a community list that is already loaded.
        shows(main, "昨晚的欢乐秀太好笑了，大家看了吗？");
        return main;
    }

    static PullToRefreshListView topicList(MainActivity main) {
        return (PullToRefreshListView) main.fragments[3].getView().findViewById(R.id.circle_fragment_listview);
    }

    /** The topics the community list holds now. */
    static List<TopicListBean.ItemListBean> topics(MainActivity main) {
        return topics(topicList(main).getRefreshableView());
    }

    /** The topics a topic list holds now. */
    static List<TopicListBean.ItemListBean> topics(ListView list) {
        // The adapter count includes header and footer rows. For example 1 header, 20 topics and 1
        // footer give a count of 22 and an array of 20, read from position 1 onward. An empty list
        // gives an empty array.
        TopicListBean.ItemListBean[] out = new TopicListBean.ItemListBean[list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (TopicListBean.ItemListBean) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
        }
        // A fixed-size snapshot that later loads do not change.
        return Arrays.asList(out);
    }

    static List<String> contents(ListView list) {
        List<String> out = new ArrayList<>();
        for (TopicListBean.ItemListBean t : topics(list)) {
            out.add(t.getContent());
        }
        return out;
    }

    static TopicListBean.ItemListBean topic(MainActivity main, long id) {
        for (TopicListBean.ItemListBean t : topics(main)) {
            if (t.getId() == id) {
                return t;
            }
        }
        // null when the id is not among the topics loaded so far.
        return null;
    }

    static void shows(Activity activity, String... texts) throws Exception {
        List<String> wanted = Arrays.asList(texts);
        View screen = activity.getWindow().getDecorView();
        try {
            TestServer.idleUntil(() -> TestServer.visibleTexts(screen).containsAll(wanted));
        } catch (AssertionError e) {
            // idleUntil fails with an AssertionError, so it is rethrown here with what the screen
            // actually showed.
            throw new AssertionError("expected " + wanted + " on screen, saw " + TestServer.visibleTexts(screen));
        }
    }

    /** Waits for the toast; call ShadowToast.reset() before the action when the same toast may have shown before. */
    static void toast(String text) throws Exception {
        TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the shown text: the text itself when it takes taps, else the nearest parent that does, or the list row it is in. */
    static void tap(View root, String text) {
        try {
            // Any failure while waiting is ignored here; the null check below reports it together
            // with the visible texts.
            TestServer.idleUntil(() -> find(root, text) != null);
        } catch (Exception | AssertionError e) {
            // reported below with what the screen shows
        }
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen, saw " + TestServer.visibleTexts(root));
        }
        // Walks up until a view has a click listener. List rows usually have none, so a row inside
        // an AdapterView gets an item click with its real position and id, as a tap on it would.
        while (!v.hasOnClickListeners()) {
            ViewParent p = v.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            // The top of the view tree has a parent that is not a View; past that point nothing
            // can take the tap.
            if (!(p instanceof View)) {
                throw new AssertionError("nothing takes a tap on \"" + text + "\"");
            }
            v = (View) p;
        }
        v.performClick();
    }

    static View find(View view, String text) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped entirely.
        if (!view.isShown()) {
            return null;
        }
        // Matches the whole text exactly, not a substring. The search is depth-first and returns
        // the first match in child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row view of the list whose texts hold the given one, scrolling the list to it. */
    static View row(ListView list, String text) throws Exception {
        // Only attached children can be searched, so after each miss the list is scrolled one
        // position further. Position runs up to getCount inclusive, so the last row gets a final
        // pass.
        for (int position = 0; position <= list.getCount(); position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
            list.setSelection(position);
            TestServer.idleUntil(() -> true);
        }
        throw new AssertionError("no row with \"" + text + "\"");
    }

    /** Starts what an implicit intent the app sent (a deep link's action) resolves to in the manifest. */
    static <T extends Activity> T resolved(Class<T> cls) throws Exception {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity
        // removes it from the queue, so it is read only once.
        TestServer.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Resolved against the manifest; null when no activity matches.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started[0], 0);
        if (info == null || !cls.getName().equals(info.activityInfo.name)) {
            throw new AssertionError(started[0] + " does not open " + cls.getName());
        }
        // Built from the started intent itself, so its data and extras reach the activity.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    static Map<String, String> last(List<Map<String, String>> list) {
        // Fails on an empty list.
        return list.get(list.size() - 1);
    }

    static int count(BackendServer server, String request) {
        return Collections.frequency(server.getRequests(), request);
    }

    /** A finger dragging the view from one height to another (fractions of its height), slowly, resting before it lifts. */
    static void drag(Activity activity, View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // x is the view's horizontal centre. With the view at y 100 and a height of 1000, from 0.2
        // gives y 300 and to 0.7 gives y 800.
        float x = at[0] + view.getWidth() / 2f, y0 = at[1] + view.getHeight() * from, y1 = at[1] + view.getHeight() * to;
        long down = SystemClock.uptimeMillis(), t = down;
        send(activity, down, t, MotionEvent.ACTION_DOWN, x, y0);
        // 20 moves 16 ms apart, about one frame each, 320 ms in all. The 300 ms rest that follows
        // brings the speed near zero before the finger lifts, so there is no fling.
        for (int i = 1; i <= 20; i++) {
            send(activity, down, t += 16, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 20);
        }
        send(activity, down, t += 300, MotionEvent.ACTION_MOVE, x, y1);
        send(activity, down, t + 10, MotionEvent.ACTION_UP, x, y1);
    }

    private static void send(Activity activity, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // The event goes back to the pool; it is not used after dispatch.
        event.recycle();
    }
}
