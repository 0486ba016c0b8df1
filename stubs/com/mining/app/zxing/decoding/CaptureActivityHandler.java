/* Stand-in for the com.mining.app.zxing camera and decoding helpers, which no package registry serves: only the members this app calls. */
package com.mining.app.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Takes the camera's frames while the capture screen runs and decodes them with zxing core. A
 * decoded frame reaches the screen's handleDecode(Result, Bitmap) on the main thread; a frame
 * without a code is dropped and the next one awaited. Two capture screens use this handler, so
 * it calls their handleDecode and drawViewfinder by name.
 */
public class CaptureActivityHandler extends Handler {
    private static final int DECODED = 1;

    private final Activity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public CaptureActivityHandler(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        CameraManager.get().setPreviewHandler(this);
        call("drawViewfinder", new Class<?>[0]);
    }

    /** Decodes one camera frame (on the caller's thread). */
    public void decodeFrame(Bitmap frame) {
        if (!running) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result;
            synchronized (reader) {
                result = reader.decodeWithState(new BinaryBitmap(
                        new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            }
            obtainMessage(DECODED, new Object[]{result, frame}).sendToTarget();
        } catch (ReaderException e) {
            // no code in this frame; wait for the next
        } finally {
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (running && message.what == DECODED) {
            Object[] decoded = (Object[]) message.obj;
            call("handleDecode", new Class<?>[]{Result.class, Bitmap.class}, decoded[0], decoded[1]);
        }
    }

    /**
     * Unlike the library's handler, this stops no camera preview and joins no decode thread,
     * because there is none; it only stops decoding and drops any pending result.
     */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().setPreviewHandler(null);
        removeMessages(DECODED);
    }

    private void call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = activity.getClass().getMethod(name, types);
            method.invoke(activity, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name + " on " + activity.getClass().getName(), e);
        }
    }
}
