package net.velnetro.lndspd.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.velnetro.lndspd.app.common.APIContacts;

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
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("lndspd.server", "http://127.0.0.1:" + server.getPort());
        APIContacts.appApiUrl = server.appUrl();
        APIContacts.mallApiUrl = server.mallUrl();
        return server;
    }

    /**
     * Runs the main looper until the condition holds: the HTTP answers arrive on other threads
     * and are posted to the main looper.
     */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting on the main looper");
    }
}
