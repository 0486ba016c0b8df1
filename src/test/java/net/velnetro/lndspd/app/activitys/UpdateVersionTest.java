/*
 * Checks MainActivity's version prompt against the shared test server. Each test sets the server's
 * latest version or relies on it, builds the activity, and waits with TestServer.idleUntil until
 * the asynchronous check has finished; the update dialog is found among Robolectric's shown
 * dialogs by its type. The first test then does the system's part itself: it fetches the queued
 * download, marks it successful, registers an installer for APK intents and broadcasts completion,
 * and expects the app to start a view intent for the package. The server is put back to version 1
 * afterwards, so later tests see no update.
 */
package net.velnetro.lndspd.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.utils.DownApkUtils;
import net.velnetro.lndspd.app.widgets.UpdateVersionDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import stubserver.BackendServer;

/** The main screen's version check: an update dialog only when the server has a newer version; its download goes to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {

    /**
     * Shared by both tests and started once per class, so any test that changes the latest version
     * must restore it.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void dropLateAnswers() {
        TestServer.dropLateAnswers();
    }

    /**
     * Counts the version-check requests the server has logged so far by their request-line prefix.
     * The log also holds requests from earlier tests, so callers compare against a count taken
     * beforehand.
     */
    private int versionChecks() {
        int count = 0;
        for (String request : server.getRequests()) {
            count += request.startsWith("GET /app/config/version/") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        // Raising the server's latest version to code 5 makes the check answer with an update. The
        // version name and the size 12.5 reappear in the dialog text as 2.0 and 12.5M.
        server.setLatestVersion(5, "2.0", "修复已知问题", 12.5);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The check runs asynchronously after setup, so the test idles until the dialog shows
            // instead of asserting at once.
            TestServer.idleUntil(() -> updateDialog() != null);
            Dialog dialog = updateDialog();
            List<String> texts = TestServer.visibleTexts(dialog.getWindow().getDecorView());
            // The visible texts are passed as the failure message, so a failed assertion lists
            // every string on the dialog.
            assertTrue(texts.toString(), texts.contains("发现新版本：2.0\n新版本大小：12.5M"));

            // Clicking the button text should enqueue exactly one download and close the dialog.
            clickText(dialog.getWindow().getDecorView(), "立即更新");
            DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            assertFalse(dialog.isShowing());

            // the system fetches the link to the file asked for and says the download is done
            ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(downloads).getRequest(DownApkUtils.downloadId));
            // Robolectric's DownloadManager transfers nothing, so the test copies the server's
            // file to the requested destination itself.
            try (InputStream in = new URL(download.getUri().toString()).openStream()) {
                Files.copy(in, Paths.get(download.getDestination().getPath()));
            }
            download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // Registering an activity with an ACTION_VIEW filter for the APK MIME type gives the
            // install intent an activity to resolve to.
            ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
            IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
            apk.addCategory(Intent.CATEGORY_DEFAULT);
            apk.addDataType("application/vnd.android.package-archive");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, apk);
            // The broadcast carries the id of the enqueued request, so the completion refers to
            // this download.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownApkUtils.downloadId));
            // the installer is asked to open it
            Intent[] install = new Intent[1];
            // The lambda stores the intent it polled in a one-element array, because locals
            // captured by a lambda must be effectively final.
            TestServer.idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
        } finally {
            // Runs even when an assertion fails, because the server outlives this test.
            server.setLatestVersion(1, "1.0", "", 12.5);
        }
    }

    @Test
    public void theCurrentVersionGetsNoDialog() throws Exception {
        // The count is taken before the activity is built, so the wait below ends only on this
        // activity's own request.
        int before = versionChecks();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idleUntil(() -> versionChecks() > before);
        // Runs whatever the answer posted to the main looper, so a dialog shown in response would
        // already be listed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, updateDialog());
    }

    /**
     * Returns the first shown dialog of the update dialog type, or null if there is none; the
     * shown list may also hold other dialogs.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateVersionDialog) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text equals the given
     * string. It does not stop at the first match and does nothing if no view matches.
     */
    private static void clickText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
