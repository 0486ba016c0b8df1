/*
 * Runs the app under Robolectric from its launcher entry to the main screen, against a local
 * backend, then records what that screen shows. After the splash is set up, the test peeks at
 * which activity was started next. Only when that is the guide does it page through the guide and
 * tap the enter image before it expects MainActivity. The main looper is then pumped for a fixed
 * three seconds rather than until a condition. After that, the visible texts are printed and the
 * decor view is drawn into a PNG.
 */
package net.velnetro.lndspd.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import net.velnetro.lndspd.app.activitys.GuideActivity;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.activitys.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stand-in backend on 127.0.0.1, the launcher activity under Robolectric,
 * on through the splash (and, on a first run, the guide, swiped through as a person would) to the
 * main screen; prints its visible texts and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Starts before any activity, so that the app's first requests already go to the backend that
     * start() has pointed the API URLs at.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("stand-in backend: " + TestServer.start().appUrl());
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // A peek leaves the started intent queued, so TestServer.next can still take it and build
        // that activity.
        String next = nextClassName();
        if (GuideActivity.class.getName().equals(next)) {
            GuideActivity guide = TestServer.next(GuideActivity.class);
            // Two swipes are assumed to bring the guide to the page that holds the enter image.
            for (int page = 0; page < 2; page++) {
                swipeLeft(guide);
            }
            guide.findViewById(R.id.guide_enter_image).performClick();
        }
        MainActivity main = TestServer.next(MainActivity.class);
        // let the first page load from the server
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            // idle runs the tasks that the HTTP threads have posted, and the sleep gives those
            // threads time to post more.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName());
        for (String text : TestServer.visibleTexts(screen)) {
            System.out.println(text);
        }
        // Needs a laid-out decor view; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static String nextClassName() throws Exception {
        Intent[] started = new Intent[1];
        // The lambda stores into an array slot because it cannot assign a local. idleUntil fails
        // with an AssertionError if nothing starts within ten seconds.
        TestServer.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    /** A fling from right to left, as a finger would swipe to the next page. */
    static void swipeLeft(Activity activity) {
        // All three events share the down time t and travel 200 px leftward in 20 ms. They go
        // straight to the activity's onTouchEvent, not through its view tree.
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 320, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 300, 0));
    }
}
