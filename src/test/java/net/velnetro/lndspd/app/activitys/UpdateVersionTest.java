package net.velnetro.lndspd.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import java.util.List;

import net.velnetro.lndspd.app.TestServer;
import net.velnetro.lndspd.app.widgets.UpdateVersionDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The main screen's version check: an update dialog only when the server has a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void dropLateAnswers() {
        TestServer.dropLateAnswers();
    }

    private int versionChecks() {
        int count = 0;
        for (String request : server.getRequests()) {
            count += request.startsWith("GET /app/config/version/") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        server.setLatestVersion(5, "2.0", "修复已知问题", 12.5);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            TestServer.idleUntil(() -> updateDialog() != null);
            Dialog dialog = updateDialog();
            List<String> texts = TestServer.visibleTexts(dialog.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("发现新版本：2.0\n新版本大小：12.5M"));

            clickText(dialog.getWindow().getDecorView(), "立即更新");
            DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            assertFalse(dialog.isShowing());
        } finally {
            server.setLatestVersion(1, "1.0", "", 12.5);
        }
    }

    @Test
    public void theCurrentVersionGetsNoDialog() throws Exception {
        int before = versionChecks();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idleUntil(() -> versionChecks() > before);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, updateDialog());
    }

    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateVersionDialog) {
                return dialog;
            }
        }
        return null;
    }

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
