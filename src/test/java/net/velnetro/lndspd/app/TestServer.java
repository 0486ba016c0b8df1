package net.velnetro.lndspd.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.common.APIContacts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/**
 * Starts the stand-in backend on a free port of 127.0.0.1 and points the app at it. Call it from
 * a @BeforeClass, so that the application's own start already reaches the server.
 */
public final class TestServer {

    private static BackendServer server;

    private TestServer() {
    }

    public static BackendServer start() throws Exception {
        // One server for the whole JVM; later calls reuse it and only point the app at it again.
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = BackendServer.start(0);
        }
        System.setProperty("lndspd.server", "http://127.0.0.1:" + server.getPort());
        APIContacts.appApiUrl = server.appUrl();
        APIContacts.mallApiUrl = server.mallUrl();
        // A repeated start also drops calls left over from an earlier test.
        dropLateAnswers();
        return server;
    }

    /**
     * Cancels the app's HTTP calls and image loads still on their way, so that their answers reach no later test.
     * The app cancels a screen's calls when the screen is destroyed, but the screens a test leaves
     * are never destroyed.
     */
    public static void dropLateAnswers() {
        appCalls().cancelAll();
        // the image loads too: a picture shown late lays out a screen of this test during the next one's start
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop();
        }
    }

    private static okhttp3.Dispatcher appCalls() {
        try {
            // Reads the private static CLIENT field; if it is missing, every caller fails with
            // IllegalStateException.
            java.lang.reflect.Field client = com.http.okhttp.OkHttpUtils.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            // get(null) because the field is static.
            return ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app's HTTP calls are all answered and the answers handled, as a screen looks once it has loaded. */
    public static void settle() throws Exception {
        okhttp3.Dispatcher calls = appCalls();
        // a call posts its answer before it stops counting as running
        idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Logs the user in as the app does after a login: a session on the server and BaseApplication.loginInfo. */
    public static void login(String userId) {
        net.velnetro.lndspd.app.beans.UserLoginBean login = new net.velnetro.lndspd.app.beans.UserLoginBean();
        login.setUserId(userId);
        // The token comes from the server's session, so the app's calls are accepted as this user.
        login.setAuthtoken(server.openSession(userId));
        net.velnetro.lndspd.app.common.BaseApplication.loginInfo = login;
    }

    /**
     * Runs the main looper until the condition holds: the HTTP answers arrive on other threads
     * and are posted to the main looper.
     */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds; the sleep lets the HTTP threads post their answers.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so even a condition that is already true runs the looper once.
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting on the main looper");
    }

    /** Waits for the activity the app starts next and starts it the way the system would. */
    public static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent[] started = new Intent[1];
        // Unlike peek, this takes the intent, so each started activity is handled once.
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!cls.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + cls.getName());
        }
        // setup() runs the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** The texts a person sees on the screen. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** Waits until all the texts show on the screen; fails with what it shows. */
    public static void waitForTexts(View root, String... texts) throws Exception {
        List<String> wanted = java.util.Arrays.asList(texts);
        try {
            idleUntil(() -> visibleTexts(root).containsAll(wanted));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + wanted + " on screen, saw " + visibleTexts(root));
        }
    }

    /** The shown view whose text is the given one (null when none). */
    public static TextView findText(View view, String text) {
        // isShown also checks the ancestors, so a whole hidden subtree is skipped.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text to show, then taps it: the nearest view that takes clicks, or else the list row it sits in. */
    public static void tapText(View root, String text) throws Exception {
        TextView[] found = new TextView[1];
        try {
            idleUntil(() -> (found[0] = findText(root, text)) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on screen, saw " + visibleTexts(root));
        }
        View row = found[0];
        // Climbs to the nearest view with a click listener, stopping at a row that is a direct
        // child of a list.
        while (!row.hasOnClickListeners() && row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        // A row without its own listener gets an item click, as a tap on a list row would.
        if (row.getParent() instanceof android.widget.AdapterView && !row.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        // Runs the main looper once, so the click's effects are handled before returning.
        idleUntil(() -> true);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; the order follows the view tree depth-first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
