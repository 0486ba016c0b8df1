/*
 * Shows a full-screen guide of three swipeable image pages in a ViewFlipper, and leaves for
 * MainActivity when the user taps the enter image on the last page. onCreate builds the flipper
 * and the gesture detector, and initPages inflates the pages and loads their images. onTouchEvent
 * feeds every touch to the detector, so onFling can move between pages. Tapping the enter image
 * first writes the first-launch flag as done, then starts MainActivity and finishes. An image that
 * runs out of memory skips straight to MainActivity without writing the flag.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.utils.ImageUtils;

public class GuideActivity extends BaseActivity
  implements GestureDetector.OnGestureListener
{
  private ViewFlipper flipper;
  /**
   * Index of the page the flipper shows, kept in step with showNext and showPrevious in onFling.
   * It stays within 0..2 because onFling only moves when there is a page to move to.
   */
  int pageIndex = 0;

  private GestureDetector gestureDetector;

  /**
   * Pages are added to the flipper in order, so child indexes 0, 1 and 2 match pageIndex. Only the
   * third page carries the enter image with its click listener.
   */
  private void initPages()
  {
    LayoutInflater inflater = LayoutInflater.from(this);
    View guidePage1 = inflater.inflate(2130903074, null);
    View guidePage2 = inflater.inflate(2130903075, null);
    View guidePage3 = inflater.inflate(2130903076, null);
    loadPageImage((ImageView)guidePage1.findViewById(2131427578), 2131034118);
    loadPageImage((ImageView)guidePage2.findViewById(2131427579), 2131034119);
    loadPageImage((ImageView)guidePage3.findViewById(2131427580), 2131034121);
    ImageView enterImage = (ImageView)guidePage3.findViewById(2131427581);
    loadPageImage(enterImage, 2131034120);
    enterImage.setOnClickListener(new EnterAppListener(this));
    this.flipper.addView(guidePage1);
    this.flipper.addView(guidePage2);
    this.flipper.addView(guidePage3);
  }

  /**
   * Sets a drawable loaded through ImageUtils; an OutOfMemoryError while loading is caught instead
   * of ending the guide with a crash.
   */
  private void loadPageImage(ImageView imageView, int resId)
  {
    try
    {
      imageView.setImageDrawable(ImageUtils.loadDrawable(this, resId));
      return;
    }
    catch (OutOfMemoryError error)
    {
      // Skip the guide when the images cannot be loaded
      gotoMainActivity();
    }
  }

  final void gotoMainActivity()
  {
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  /**
   * Writes isFirstIn=false to the AppFirstIn preferences with mode 0. commit writes synchronously,
   * so the flag is stored before EnterAppListener calls gotoMainActivity.
   */
  final void markFirstLaunchDone()
  {
    SharedPreferences.Editor editor = getSharedPreferences("AppFirstIn", 0).edit();
    editor.putBoolean("isFirstIn", false);
    editor.commit();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(1024, 1024);
    setContentView(2130903049);
    setStatusBarTintEnabled(false);
    // The detector reports gestures back to this activity, which implements OnGestureListener;
    // onTouchEvent is what feeds it events.
    this.gestureDetector = new GestureDetector(this);
    this.flipper = ((ViewFlipper)findViewById(2131427405));
    initPages();
  }

  public boolean onDown(MotionEvent e)
  {
    return false;
  }

  /**
   * Only the horizontal distance decides; velocity is ignored. With e1 at x=500 and e2 at x=350
   * the difference is 150 > 100, a swipe left to the next page; from 350 to 500 it is -150 < -100,
   * back to the previous page. A swipe past either end is still reported as handled but changes
   * nothing; shorter swipes return false.
   */
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    if (e1.getX() - e2.getX() > 100.0F)
    {
      if (this.pageIndex < 2)
      {
        this.pageIndex = (1 + this.pageIndex);
        // The in and out animations are set before every move because the two directions use
        // different pairs.
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this, 2130968578));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this, 2130968577));
        this.flipper.showNext();
      }
      return true;
    }
    if (e1.getX() - e2.getX() < -100.0F)
    {
      if (this.pageIndex > 0)
      {
        this.pageIndex = (-1 + this.pageIndex);
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this, 2130968576));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this, 2130968579));
        this.flipper.showPrevious();
      }
      return true;
    }
    return false;
  }

  public void onLongPress(MotionEvent e)
  {
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    return false;
  }

  public void onShowPress(MotionEvent e)
  {
  }

  public boolean onSingleTapUp(MotionEvent e)
  {
    return false;
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    return this.gestureDetector.onTouchEvent(event);
  }

  /**
   * The last page's image: the guide has been seen, so the flag is cleared and the app entered.
   */
  static class EnterAppListener implements View.OnClickListener
  {
    private final GuideActivity activity;

    EnterAppListener(GuideActivity guideActivity)
    {
      this.activity = guideActivity;
    }

    public void onClick(View v)
    {
      this.activity.markFirstLaunchDone();
      this.activity.gotoMainActivity();
    }
  }
}
