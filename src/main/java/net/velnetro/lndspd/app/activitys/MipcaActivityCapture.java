/*
 * Runs a camera barcode scanner: the zxing CameraManager and CaptureActivityHandler decode preview
 * frames, and handleDecode acts on the result. The camera opens only once the activity is resumed
 * and the preview surface exists. onResume opens it when hasSurface is already true; otherwise it
 * registers for surfaceCreated, which opens it. onPause stops the decode handler and closes the
 * driver, so each resume builds a fresh handler. A decoded web link opens in WebviewActivity and
 * anything else shows a message; either way the scanner beeps, vibrates and finishes.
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

import net.velnetro.lndspd.app.common.BaseActivity;

public class MipcaActivityCapture extends BaseActivity
  implements SurfaceHolder.Callback
{
  /**
   * Set to the most recently created scanner in onCreate; nothing in this class clears it.
   */
  public static MipcaActivityCapture instance;
  private CaptureActivityHandler handler;
  /**
   * True between surfaceCreated and surfaceDestroyed; tells onResume whether the camera can be
   * opened right away.
   */
  private boolean hasSurface;
  private InactivityTimer inactivityTimer;
  private MediaPlayer mediaPlayer;
  private boolean playBeep;
  private boolean vibrate;
  private ViewfinderView viewfinderView;
  private String characterSet;
  private Vector<BarcodeFormat> decodeFormats;
  private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);

  /**
   * Builds the beep player once, and only when beeping is allowed; later resumes reuse it. If the
   * sound cannot be set up, the player is dropped to null, which playBeepAndVibrate treats as no
   * beep.
   */
  private void initBeepSound()
  {
    if ((this.playBeep) && (this.mediaPlayer == null))
    {
      setVolumeControlStream(3);
      this.mediaPlayer = new MediaPlayer();
      this.mediaPlayer.setAudioStreamType(3);
      this.mediaPlayer.setOnCompletionListener(this.beepListener);
      AssetFileDescriptor descriptor = getResources().openRawResourceFd(2131034112);
      try
      {
        this.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        descriptor.close();
        this.mediaPlayer.setVolume(0.1F, 0.1F);
        this.mediaPlayer.prepare();
        return;
      }
      catch (IOException e)
      {
        this.mediaPlayer = null;
      }
    }
  }

  /**
   * Called on each decode. vibrate is set true in every onResume, so the 200 ms vibration happens
   * each time, while the beep depends on the ringer check and on the player having loaded.
   */
  private void playBeepAndVibrate()
  {
    if ((this.playBeep) && (this.mediaPlayer != null))
      this.mediaPlayer.start();
    if (this.vibrate)
      ((Vibrator)getSystemService("vibrator")).vibrate(200L);
  }

  public ViewfinderView getViewfinderView()
  {
    return this.viewfinderView;
  }

  public void handleDecode(Result result, Bitmap barcode)
  {
    // Tells the inactivity timer there was activity before the result is handled.
    this.inactivityTimer.onActivity();
    playBeepAndVibrate();
    String str = result.getText();
    // Only web links are opened; anything else is reported to the user
    if ((str.startsWith("http://")) || (str.startsWith("https://")))
    {
      Intent intent = new Intent(this, WebviewActivity.class);
      intent.putExtra("type", 1002);
      intent.putExtra("url", str);
      startActivity(intent);
    }
    else
    {
      showToast(getResources().getString(2131165411));
    }
    // The scanner closes after any single result, so each opening handles one scan.
    finish();
  }

  /**
   * If opening the driver throws an IOException or a RuntimeException, the method returns without
   * creating a handler, and no decoding starts. The handler is only created when none exists;
   * onPause sets it back to null.
   */
  private void initCamera(SurfaceHolder surfaceHolder)
  {
    try
    {
      CameraManager.get().openDriver(surfaceHolder);
    }
    catch (IOException e)
    {
      return;
    }
    catch (RuntimeException e)
    {
      return;
    }
    if (this.handler == null)
      this.handler = new CaptureActivityHandler(this, this.decodeFormats, this.characterSet);
  }

  public Handler getHandler()
  {
    return this.handler;
  }

  public void drawViewfinder()
  {
    this.viewfinderView.drawViewfinder();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903042);
    // CameraManager.init must run before CameraManager.get() is used in initCamera and onPause.
    instance = this;
    CameraManager.init(getApplication());
    this.viewfinderView = ((ViewfinderView)findViewById(2131427365));
    ((ImageView)findViewById(2131427362)).setOnClickListener(new CaptureCloseListener(this));
    this.hasSurface = false;
    this.inactivityTimer = new InactivityTimer(this);
  }

  protected void onDestroy()
  {
    this.inactivityTimer.shutdown();
    super.onDestroy();
  }

  protected void onPause()
  {
    super.onPause();
    // quitSynchronously waits for decoding to stop before the camera driver is closed below. The
    // null reset makes the next initCamera build a new handler.
    if (this.handler != null)
    {
      this.handler.quitSynchronously();
      this.handler = null;
    }
    CameraManager.get().closeDriver();
  }

  protected void onResume()
  {
    super.onResume();
    SurfaceHolder surfaceHolder = ((SurfaceView)findViewById(2131427364)).getHolder();
    if (this.hasSurface)
    {
      initCamera(surfaceHolder);
    }
    else
    {
      surfaceHolder.addCallback(this);
      surfaceHolder.setType(3);
    }
    this.decodeFormats = null;
    this.characterSet = null;
    this.playBeep = true;
    // Stay silent unless the ringer is in normal mode
    if (((AudioManager)getSystemService("audio")).getRingerMode() != 2)
      this.playBeep = false;
    initBeepSound();
    this.vibrate = true;
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  /**
   * Guarded so a repeated callback opens the camera only once per surface lifetime.
   */
  public void surfaceCreated(SurfaceHolder holder)
  {
    if (!this.hasSurface)
    {
      this.hasSurface = true;
      initCamera(holder);
    }
  }

  /**
   * Clearing the flag makes the next onResume wait for surfaceCreated again instead of opening the
   * camera on a surface that is gone.
   */
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    this.hasSurface = false;
  }

  /**
   * When the beep has played, the player is rewound so the next decode can play it again.
   */
  static class BeepCompletionListener implements MediaPlayer.OnCompletionListener
  {
    BeepCompletionListener(MipcaActivityCapture activity)
    {
    }

    public void onCompletion(MediaPlayer player)
    {
      player.seekTo(0);
    }
  }

  /**
   * The back image closes the scanner.
   */
  static class CaptureCloseListener implements View.OnClickListener
  {
    private final MipcaActivityCapture activity;

    CaptureCloseListener(MipcaActivityCapture activity)
    {
      this.activity = activity;
    }

    public void onClick(View v)
    {
      this.activity.finish();
    }
  }
}
