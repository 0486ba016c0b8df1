package net.velnetro.lndspd.app.mall;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.beans.UserLoginBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.utils.CartHelper;

import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** What the shop's tests share: the member's session, and looking at and touching a screen. */
final class Shop {

    /**
     * The seeded member whose cart, orders and coupons the tests use.
     */
    static final String MEMBER = "10001";

    private Shop() {
    }

    /** Logs the member in as the app does after a login: loginInfo with the user id and the session token. */
    static void login(BackendServer server) {
        // Each call opens a new server session for the member.
        login(MEMBER, server.openSession(MEMBER));
    }

    static void login(String userId, String token) {
        UserLoginBean login = new UserLoginBean();
        login.setUserId(userId);
        login.setAuthtoken(token);
        // Sets the app's static login directly, with no login screen or request.
        BaseApplication.loginInfo = login;
    }

    /** Drops the late answers, logs out and puts the shop's server state and the app's cached cart count back. */
    static void reset(BackendServer server) {
        // Drops answers still in flight first, so a finished test's late answers cannot reach the
        // next test's screens or state.
        TestServer.dropLateAnswers();
        BaseApplication.loginInfo = null;
        // -1 stands apart from every real count, so a wait for 0 only ends on a fresh server
        // answer.
        CartHelper.cartCount = -1;
        server.resetMall();
    }

    static List<String> texts(Activity a) {
        return TestServer.visibleTexts(a.getWindow().getDecorView());
    }

    static void showsAll(Activity a, String... texts) throws Exception {
        List<String> wanted = Arrays.asList(texts);
        // Waits until every wanted text is visible; on timeout, fails with what was on screen.
        try {
            TestServer.idleUntil(() -> texts(a).containsAll(wanted));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + wanted + " on screen, saw " + texts(a));
        }
    }

    static void toast(String text) throws Exception {
        try {
            TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected the toast " + text + ", saw " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps the shown view with this text (or the nearest clickable view around it). */
    static void tap(Activity a, String text) throws Exception {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " on screen, saw " + texts(a));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // Lets the click's queued work run before the caller checks the result.
        TestServer.idleUntil(() -> true);
    }

    static View find(View view, String text) {
        // Hidden views are skipped together with all their children.
        if (!view.isShown()) return null;
        // Matches the whole text exactly; the search is depth-first and returns the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list view of this id (inside a pull-to-refresh list when it is one). */
    static android.widget.ListView list(View root, int id) {
        View v = root.findViewById(id);
        // A pull-to-refresh list wraps the ListView that holds the rows.
        return v instanceof net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView
                ? ((net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView) v).getRefreshableView() : (android.widget.ListView) v;
    }

    /** The row of a list that shows this text, once the list shows it. */
    static View row(android.widget.ListView list, String text) throws Exception {
        View[] row = {null};
        try {
            TestServer.idleUntil(() -> {
                // Only rows laid out as children are searched, so rows scrolled off screen are
                // never found.
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (find(list.getChildAt(i), text) != null) {
                        row[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no row with " + text + " in " + list.getChildCount() + " rows, saw " + TestServer.visibleTexts(list));
        }
        return row[0];
    }

    /** Taps the row of a list that shows this text, as a finger on the row does. */
    static void tapRow(android.widget.ListView list, String text) throws Exception {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        // Passes the position and id the list's item click listener expects, as a real tap does.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        TestServer.idleUntil(() -> true);
    }

    /** Presses the sure button of the confirmation dialog shown last. */
    static void confirm() throws Exception {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Fails with a NullPointerException if no dialog has been shown.
        d.findViewById(net.velnetro.lndspd.app.R.id.dialog_sure_button).performClick();
        TestServer.idleUntil(() -> true);
    }

    /** Puts a product in the member's cart the way the product page does. */
    static void addToCart(String productId, int count) throws Exception {
        // Array cells let the callbacks set a flag the wait can read; any callback other than
        // success fails the test.
        boolean[] done = {false};
        net.velnetro.lndspd.app.http.HttpCommodityHelper.getInstance().addProductToCart("Shop", org.robolectric.RuntimeEnvironment.getApplication(), productId, String.valueOf(count),
                new net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback() {
                    public void success(String body, int code) { done[0] = true; }
                    public void failure(int code, String msg) { throw new AssertionError(msg); }
                    public void exception(String msg) { throw new AssertionError(msg); }
                    public void dataEmpty(int code) { throw new AssertionError("empty"); }
                });
        TestServer.idleUntil(() -> done[0]);
    }

    interface Step<T> {
        void on(T screen) throws Exception;
    }

    /** Takes the screen `from` opened for a result, lets the user act on it, and hands its result back. */
    static <T extends Activity> void forResult(Activity from, Class<T> cls, Step<T> user) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] started = {null};
        // Waits until the screen under test has started something for a result.
        TestServer.idleUntil(() -> (started[0] = org.robolectric.Shadows.shadowOf(from).getNextStartedActivityForResult()) != null);
        if (!cls.getName().equals(started[0].intent.getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].intent.getComponent().getClassName());
        }
        // Builds the started screen from the very intent that started it, so it sees the same
        // extras.
        T screen = org.robolectric.Robolectric.buildActivity(cls, started[0].intent).setup().get();
        user.on(screen);
        TestServer.idleUntil(screen::isFinishing);
        org.robolectric.shadows.ShadowActivity result = org.robolectric.Shadows.shadowOf(screen);
        // Hands the result back to the caller's onActivityResult under the original request.
        org.robolectric.Shadows.shadowOf(from).receiveResult(started[0].intent, result.getResultCode(), result.getResultIntent());
        // the starts handled here are no longer waiting to be taken
        while (org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        TestServer.idleUntil(() -> true);
    }

    /** A slow finger drag over the view between two heights (fractions of its height), with no fling. */
    static void drag(Activity a, View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Touches the middle of the view; e.g. a view at y 100 with height 1000, dragged from 0.2
        // to 0.7, runs from y 300 to y 800.
        float x = at[0] + view.getWidth() / 2f, y0 = at[1] + view.getHeight() * from, y1 = at[1] + view.getHeight() * to;
        long down = android.os.SystemClock.uptimeMillis(), t = down;
        send(a, down, t, MotionEvent.ACTION_DOWN, x, y0);
        // Twenty moves 16 ms apart, each 1/20 of the way: 25 px per step in the example above.
        for (int i = 1; i <= 20; i++) send(a, down, t += 16, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 20);
        // A 300 ms pause at the end brings the speed near zero, so lifting the finger makes no
        // fling.
        send(a, down, t += 300, MotionEvent.ACTION_MOVE, x, y1);
        send(a, down, t + 10, MotionEvent.ACTION_UP, x, y1);
    }

    private static void send(Activity a, long down, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        a.dispatchTouchEvent(e);
        // The event comes from MotionEvent's pool and goes back to it once dispatched.
        e.recycle();
    }
}
