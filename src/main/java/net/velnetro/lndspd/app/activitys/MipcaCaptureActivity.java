/*
 * Runs a camera barcode scan and acts on the first decoded result. onResume either starts the
 * camera at once or, if the preview surface does not exist yet, waits for surfaceCreated.
 * initCamera opens the shared CameraManager driver and creates a CaptureActivityHandler; decoded
 * results come back through handleDecode. handleDecode beeps and vibrates, then opens an http or
 * https result in WebviewActivity or shows a toast for anything else, and finishes the activity.
 * onPause stops the handler and then closes the camera driver, so the next resume rebuilds both.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;

public class MipcaCaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback {

    /**
     * Created only after the camera driver opens and set back to null in onPause, so getHandler
     * can return null while paused or when opening the camera failed.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed. A pause that keeps the surface leaves it
     * true, and onResume reads it to choose between starting at once and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on each resume together with characterSet and passed unchanged to the
     * CaptureActivityHandler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static MipcaCaptureActivity instance;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        instance = this;
        // Must run before any CameraManager.get() call, which happens in initCamera and onPause.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        ImageView backImg = (ImageView) findViewById(R.id.button_back);
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off.
        // initBeepSound then skips building the player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration is switched back on at every resume, whatever the ringer mode.
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The handler is stopped before the camera driver closes. Clearing the field lets
            // initCamera build a fresh handler on the next resume.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from opening the camera a second time while
        // the flag is still set.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    /**
     * 初始化相机
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any IOException or RuntimeException while opening returns silently with no handler
            // created, so no decoding starts until a later resume succeeds.
            CameraManager.get().openDriver(surfaceHolder);

        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Keeps an existing handler rather than replacing it.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * 相机扫描后返回结果
     */
    public void handleDecode(Result obj, Bitmap arg) {
        // Reports activity to the inactivity timer before the result is handled.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = obj.getText();
        if (resultString.startsWith("http://") || resultString.startsWith("https://")) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("type", 1003);
            intent.putExtra("url", resultString);
            startActivity(intent);
        } else {
            showToast(getResources().getString(R.string.only_support_scan_weblink));
        }
        // Finishes in both branches, so each launch handles at most one scan.
        MipcaCaptureActivity.this.finish();
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        // The player is built once and reused on later resumes. It is rebuilt only if it was never
        // created or preparing it failed.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The resource descriptor is closed once setDataSource has consumed it.
                file.close();
                mediaPlayer.setVolume(VOLUME, VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so playBeepSoundAndVibrate skips the sound but
                // can still vibrate.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Applied to both the left and right channels of the beep player.
     */
    private static final float VOLUME = 0.10f;

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds to the start so the next start() plays the whole beep again.
            mediaPlayer.seekTo(0);
        }
    };

}
