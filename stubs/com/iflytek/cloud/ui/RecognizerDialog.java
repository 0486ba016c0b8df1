/* Stand-in for the iFlytek speech SDK, which no package registry serves: only the members this app calls. */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

/**
 * No speech service is reachable here: show() ends the session at once with an error, heard
 * on the main thread, as a dictation that could not be recognised would.
 */
public class RecognizerDialog {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        if (initListener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final RecognizerDialogListener current = listener;
        if (current != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    current.onError(new SpeechError("no speech service"));
                }
            });
        }
    }

    public void dismiss() {
    }
}
