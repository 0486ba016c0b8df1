/* Stand-in for the com.mining.app.zxing camera and decoding helpers, which no package registry serves: only the members this app calls. */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.mining.app.zxing.decoding.CaptureActivityHandler;

import java.io.IOException;

/**
 * A plain camera: there is no real one here. Opening it always works and shows nothing; a test
 * puts a picture before it with {@link #showToCameraForTest}, which the running decode handler
 * then decodes. Both capture screens call init, get, openDriver and closeDriver; the decode
 * handler calls setPreviewHandler.
 */
public class CameraManager {
    private static CameraManager cameraManager;

    private boolean open;
    private CaptureActivityHandler previewHandler;

    private CameraManager(Context context) {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
    }

    public void closeDriver() {
        open = false;
        previewHandler = null;
    }

    /** Frames go to this handler while the camera is open; null stops them. */
    public void setPreviewHandler(CaptureActivityHandler handler) {
        previewHandler = handler;
    }

    /**
     * Test hook: the camera sees this picture. Returns whether a decode handler was looking
     * (the result, if any, reaches the screen through the main looper).
     */
    public boolean showToCameraForTest(Bitmap picture) {
        CaptureActivityHandler handler = previewHandler;
        if (!open || handler == null) {
            return false;
        }
        handler.decodeFrame(picture);
        return true;
    }
}
