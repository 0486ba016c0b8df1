/* Stand-in for the com.mining.app.zxing camera and decoding helpers, which no package registry serves: only the members this app calls. */
package com.mining.app.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Finishes the capture screen after five minutes without a decode. */
public class InactivityTimer {
    private static final long TIMEOUT_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish;

    public InactivityTimer(final Activity activity) {
        finish = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, TIMEOUT_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finish);
    }
}
