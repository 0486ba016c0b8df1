/*
 * Robolectric tests for the video tab in MainActivity, served by a BackendServer that TestServer
 * starts once for the class. Before each test the video URLs are registered with ShadowMediaPlayer
 * so the simulated player can play them. MainActivity is then built through a controller kept for
 * later orientation changes, and the tab is opened and waited on. After each test, late answers
 * are dropped and a media snapshot taken for that test instance is run. Inline playback needs the
 * test to fire the surface callbacks itself.
 */
package net.velnetro.lndspd.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.activitys.ChannelActivity;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.activitys.VideoDetailActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.BackendServer;

/** The video tab: its columns, inline play, and a video's detail screen with its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-xhdpi")
public class VideoFragmentTest {

    private static BackendServer server;
    /**
     * Kept so configurationChange can be applied to the same running activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    /** The videos "play" for the media host: 2 min 30 s each. */
    static void playable(String... ids) {
        for (String id : ids) {
            // For id 3001 the registered source is the app URL with /app replaced by
            // /media/video3001.mp4. MediaInfo(150000, 0) gives a duration of 150000 ms, that is
            // 02:30, with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(server.appUrl().replace("/app", "/media/video" + id + ".mp4"))), new ShadowMediaPlayer.MediaInfo(150000, 0));
        }
    }

    /**
     * Taken as each test instance is built, before openVideoTab runs, and run once the test is
     * over.
     */
    private final Runnable restore = server.snapshotMedia();

    @After
    public void restoreServer() {
        TestServer.dropLateAnswers();
        restore.run();
    }

    @Before
    public void openVideoTab() throws Exception {
        // Registered before the activity is built, so any player created during setup already
        // finds its source.
        playable("3001", "3002", "3011");
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        screen = main.getWindow().getDecorView();
        main.findViewById(R.id.bottom_video_layout).performClick();
        // the hot column's banner comes last and sets the list up anew (its rows are new views): wait for it
        TestServer.waitForTexts(screen, "热门", "综艺", "专题", "视频：航拍城市夜景", "独家：纪录片《江河》首播");
    }

    @Test
    public void columnsShowTheirVideosOrTheirPage() throws Exception {
        TestServer.tapText(screen, "综艺");
        TestServer.waitForTexts(screen, "综艺：周末欢乐秀精彩片段");
        // The hot column's first video is gone once 综艺 is chosen, so the list was replaced, not
        // appended to.
        assertTrue(!TestServer.visibleTexts(screen).contains("视频：航拍城市夜景"));

        TestServer.tapText(screen, "专题");
        WebView page = (WebView) main.findViewById(R.id.video_webview);
        assertTrue(page.isShown());
        assertEquals(server.appUrl().replace("/app", "/h5/page/video_special"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aCardPlaysInline() throws Exception {
        // Read before play so the check below can require exactly one more page view for video
        // 3001.
        long views = server.getInfoCount("3001", "pv");
        View card = rowOf("视频：航拍城市夜景");
        card.findViewById(R.id.start_play_imageview).performClick();
        // the card's ad is fetched first, then its surface shows and the player starts on it
        SurfaceView surface = (SurfaceView) card.findViewById(R.id.surfaceView);
        TestServer.idleUntil(() -> surface.getVisibility() == View.VISIBLE);
        assertTrue(server.getRequests().contains("GET /app/ads/video/1"));
        // The test reports the surface as created to every callback registered on the fake holder,
        // which is what lets playback start on it.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        TestServer.idleUntil(() -> server.getInfoCount("3001", "pv") == views + 1);
        TextView time = (TextView) card.findViewById(R.id.textView_showTime);
        // The total after the slash comes from the 150000 ms duration registered in playable.
        TestServer.idleUntil(() -> time.getText().toString().endsWith("/02:30"));
        assertTrue(card.findViewById(R.id.close_video_imageview).isShown());

        // full screen turns the phone: the same screen plays on, without the tabs
        card.findViewById(R.id.button_full_screen).performClick();
        controller.configurationChange(turned(Configuration.ORIENTATION_LANDSCAPE));
        // Same instance means the activity handles the orientation change itself; Robolectric
        // recreates an activity on a configuration change it does not declare.
        assertSame(main, controller.get());
        assertTrue(surface.isShown());
        assertFalse(main.findViewById(R.id.bottom_video_layout).isShown());
        // back from it, the tabs and the banner return
        ((VideoFragment) main.fragments[1]).fullScreenButton.performClick();
        controller.configurationChange(turned(Configuration.ORIENTATION_PORTRAIT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestServer.waitForTexts(screen, "独家：纪录片《江河》首播");
        assertTrue(main.findViewById(R.id.bottom_video_layout).isShown());

        // closing puts the picture back
        card.findViewById(R.id.close_video_imageview).performClick();
        TestServer.idleUntil(() -> card.findViewById(R.id.video_picture_imageview).isShown());
        assertTrue(!card.findViewById(R.id.my_video_view).isShown());
    }

    @Test
    public void playGoesOnAfterTheVideosAdWasOpened() throws Exception {
        View card = rowOf("视频：航拍城市夜景");
        card.findViewById(R.id.start_play_imageview).performClick();
        SurfaceView surface = (SurfaceView) card.findViewById(R.id.surfaceView);
        TestServer.idleUntil(() -> surface.getVisibility() == View.VISIBLE);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        VideoFragment videos = (VideoFragment) main.fragments[1];
        // the ad comes in at 3 s of the video
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return videos.adImageView.hasOnClickListeners();
        });
        videos.adImageView.performClick();
        assertEquals(WebviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Progress at the moment the ad page was opened, the baseline for resumed play.
        int paused = videos.seekBar.getProgress();

        // back from the ad's page, play goes on from there and the progress with it
        videos.playPauseButton.performClick();
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // More than 1000 past the baseline means playback resumed and the seek bar kept
            // following it.
            return videos.seekBar.getProgress() > paused + 1000;
        });
    }

    /** The phone's configuration turned to this orientation, its width and height swapped. */
    private Configuration turned(int orientation) {
        Configuration config = new Configuration(main.getResources().getConfiguration());
        // Only a real change of orientation swaps the sizes. From this class's 360dp by 2400dp
        // portrait, landscape becomes 2400dp wide and 360dp high. Asking for the current
        // orientation returns an unchanged copy.
        if (config.orientation != orientation) {
            config.orientation = orientation;
            config.screenWidthDp = main.getResources().getConfiguration().screenHeightDp;
            config.screenHeightDp = main.getResources().getConfiguration().screenWidthDp;
        }
        return config;
    }

    @Test
    public void aCardOpensTheVideoWithItsComments() throws Exception {
        long views = server.getInfoCount("3001", "pv");
        TestServer.tapText(screen, "视频：航拍城市夜景");
        VideoDetailActivity detail = TestServer.next(VideoDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        // title, counts (comments, stars, likes), the comment; the player reports the view
        TestServer.waitForTexts(page, "视频：航拍城市夜景", "3", "10", "40",
                "求背景音乐名字", "是用无人机拍的吗？", "阿花", "夜景太美了！", "小明");
        TestServer.idleUntil(() -> server.getInfoCount("3001", "pv") == views + 1);
        assertEquals("00:00/02:30", ((TextView) detail.findViewById(R.id.textView_showTime)).getText().toString());
        assertTrue(server.getRequests().contains("GET /app/ads/video/1"));
    }

    @Test
    public void theColumnManagerMovesAColumnOutOfTheTab() throws Exception {
        main.findViewById(R.id.video_more_columns_layout).performClick();
        ChannelActivity channels = TestServer.next(ChannelActivity.class);
        View page = channels.getWindow().getDecorView();
        TestServer.tapText(page, "专题");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView other = (GridView) channels.findViewById(R.id.otherGridView);
        // After 专题 is tapped, one column sits in the other grid and two, 热门 and 综艺, stay in the
        // user grid.
        assertEquals(1, other.getAdapter().getCount());
        assertEquals(2, ((GridView) channels.findViewById(R.id.userGridView)).getAdapter().getCount());

        channels.findViewById(R.id.right_button).performClick();
        assertTrue(channels.isFinishing());
        // Mode 0 is private, and the moved column is stored by name under uncustomVideoColumn.
        assertTrue(channels.getSharedPreferences("videoColumn", 0).getString("uncustomVideoColumn", "").contains("专题"));
        // the tab reloads its columns without it
        TestServer.idleUntil(() -> !TestServer.visibleTexts(screen).contains("专题"));
        assertTrue(TestServer.visibleTexts(screen).containsAll(Arrays.asList("热门", "综艺")));
    }

    private View rowOf(String title) throws Exception {
        TestServer.idleUntil(() -> TestServer.findText(screen, title) != null);
        View row = TestServer.findText(screen, title);
        // Climbs from the text view to the view whose parent is an AdapterView, that is the row
        // itself. The text has to sit inside a list, since the climb casts each parent to View.
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
