/*
 * Launches SplashActivity under Robolectric and checks where it leads. It goes to MainActivity
 * after a cached splash's duration or on skip, to a splash link when the image is tapped, and
 * through GuideActivity on a first run. The tests set up preferences and a stored splash record
 * before each launch. Without seenBefore, as in the guide test, the launch takes the first-run
 * path.
 */
package net.velnetro.lndspd.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.beans.SplashesInfoBean;
import net.velnetro.lndspd.app.db.DbUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher: splash, on to the main screen, or on a first run to the guide. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The application context, whose preferences and database the splash reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void dropLateAnswers() {
        // Runs after every test.
        TestServer.dropLateAnswers();
    }

    /** As after an earlier run of this version: no guide. */
    private void seenBefore() {
        // commit() writes at once, so both values are in place before the activity reads them at
        // launch.
        context.getSharedPreferences("versionInfo", Context.MODE_PRIVATE).edit().putInt("versionCode", 1).commit();
        context.getSharedPreferences("AppFirstIn", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
    }

    /** A splash image that an earlier start of today downloaded. */
    private void cachedSplash(String link, String duration) throws Exception {
        // One byte is written so that a file exists at the path saved in the record.
        File image = new File(Environment.getExternalStorageDirectory(), "lnds/splashesImage/t1.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {1});
        }
        SplashesInfoBean splash = new SplashesInfoBean();
        splash.setId("t1");
        splash.setType("image");
        splash.setLink(link);
        splash.setDuration(duration);
        splash.setPath(image.getPath());
        // Deleting first leaves exactly one splash record, the one saved next.
        DbUtils.create(context).deleteAll(SplashesInfoBean.class);
        DbUtils.create(context).save(splash);
        // Today's date in yyMMdd with launch set to 0 marks the cached splash as downloaded
        // earlier today.
        context.getSharedPreferences("launchApplicaton", Context.MODE_PRIVATE).edit()
                .putString("date", new SimpleDateFormat("yyMMdd").format(new Date())).putInt("launch", 0).commit();
    }

    private SplashActivity launch() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void afterItsWaitTheSplashGoesOnToTheMainScreen() throws Exception {
        seenBefore();
        // No link, and a 200 duration, so the wait ends within the test.
        cachedSplash("", "200");
        SplashActivity splash = launch();

        TestServer.next(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipGoesOnAtOnce() throws Exception {
        seenBefore();
        SplashActivity splash = launch();
        // Skip is pressed without any cached splash.
        splash.findViewById(R.id.skip_button).performClick();

        TestServer.next(MainActivity.class);
    }

    @Test
    public void tappingTheSplashOpensItsLink() throws Exception {
        seenBefore();
        cachedSplash("lndspd://goods?id=1", "5000");
        launch().findViewById(R.id.splash_imageview).performClick();
        Intent[] started = new Intent[1];
        // peek leaves the started intent queued, so TestServer.next can still take MainActivity.
        // The link travels in the "scheme" extra.
        TestServer.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
        assertEquals("lndspd://goods?id=1", started[0].getStringExtra("scheme"));
        TestServer.next(MainActivity.class);
        // Clears the first launch's intents, so the second launch's check sees only its own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        cachedSplash("http://127.0.0.1/h5/page/about", "5000");
        launch().findViewById(R.id.splash_imageview).performClick();
        WebviewActivity web = TestServer.next(WebviewActivity.class);
        assertEquals(1007, web.getIntent().getIntExtra("type", 0));
        // An http link opens the web screen with that link as its url extra.
        assertEquals("http://127.0.0.1/h5/page/about", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void theGuideShowsOnTheFirstRunOnly() throws Exception {
        // No seenBefore here, so this launch is a first run.
        launch().findViewById(R.id.skip_button).performClick();
        GuideActivity guide = TestServer.next(GuideActivity.class);
        // Each pass is a right-to-left swipe, x 400 to 320 to 200. Two passes move pageIndex from
        // 0 to 2.
        for (int page = 0; page < 2; page++) {
            long t = SystemClock.uptimeMillis();
            guide.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
            guide.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 320, 300, 0));
            guide.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 300, 0));
        }
        assertEquals(2, guide.pageIndex);
        guide.findViewById(R.id.guide_enter_image).performClick();
        TestServer.next(MainActivity.class);
        // Read with a default of true, so false proves the guide wrote the flag.
        assertFalse(context.getSharedPreferences("AppFirstIn", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));

        // The second launch skips straight to the main screen, because the flag is now false.
        launch().findViewById(R.id.skip_button).performClick();
        TestServer.next(MainActivity.class);
    }
}
