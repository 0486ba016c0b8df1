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

/**
 * First-run guide of three swipeable pages. Only the last page holds the image that enters the
 * app.
 */
public class GuideActivity extends BaseActivity
  implements GestureDetector.OnGestureListener
{
  private ViewFlipper flipper;
  /**
   * Index of the page on screen. It stays in 0..2, matching the three views added in initPages.
   */
  int pageIndex = 0;

  private GestureDetector gestureDetector;

  /**
   * Pages are shown in the order they are added here. The pageIndex limits in onFling assume
   * exactly three.
   */
  private void initPages()
  {
    LayoutInflater localLayoutInflater = LayoutInflater.from(this);
    View localView1 = localLayoutInflater.inflate(2130903074, null);
    View localView2 = localLayoutInflater.inflate(2130903075, null);
    View localView3 = localLayoutInflater.inflate(2130903076, null);
    loadPageImage((ImageView)localView1.findViewById(2131427578), 2131034118);
    loadPageImage((ImageView)localView2.findViewById(2131427579), 2131034119);
    loadPageImage((ImageView)localView3.findViewById(2131427580), 2131034121);
    ImageView localImageView = (ImageView)localView3.findViewById(2131427581);
    loadPageImage(localImageView, 2131034120);
    localImageView.setOnClickListener(new EnterAppListener(this));
    this.flipper.addView(localView1);
    this.flipper.addView(localView2);
    this.flipper.addView(localView3);
  }

  private void loadPageImage(ImageView paramImageView, int paramInt)
  {
    try
    {
      paramImageView.setImageDrawable(ImageUtils.loadDrawable(this, paramInt));
      return;
    }
    catch (OutOfMemoryError localOutOfMemoryError)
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
   * commit() writes synchronously, so the flag is stored before this method returns.
   */
  final void markFirstLaunchDone()
  {
    SharedPreferences.Editor localEditor = getSharedPreferences("AppFirstIn", 0).edit();
    localEditor.putBoolean("isFirstIn", false);
    localEditor.commit();
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    getWindow().setFlags(1024, 1024);
    setContentView(2130903049);
    setStatusBarTintEnabled(false);
    this.gestureDetector = new GestureDetector(this);
    // The flipper must be found before initPages, which adds the pages to it.
    this.flipper = ((ViewFlipper)findViewById(2131427405));
    initPages();
  }

  public boolean onDown(MotionEvent paramMotionEvent)
  {
    return false;
  }

  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    // A leftward swipe of more than 100 px moves forward. For example, down at x=400 and up at
    // x=250 gives 150.
    if (paramMotionEvent1.getX() - paramMotionEvent2.getX() > 100.0F)
    {
      if (this.pageIndex < 2)
      {
        this.pageIndex = (1 + this.pageIndex);
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this, 2130968578));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this, 2130968577));
        this.flipper.showNext();
      }
      // The fling is consumed even on the last page, where nothing moves.
      return true;
    }
    // Rightward swipe is the mirror case: down at x=250 and up at x=400 gives -150.
    if (paramMotionEvent1.getX() - paramMotionEvent2.getX() < -100.0F)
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

  public void onLongPress(MotionEvent paramMotionEvent)
  {
  }

  public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    return false;
  }

  public void onShowPress(MotionEvent paramMotionEvent)
  {
  }

  public boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    return false;
  }

  /**
   * Touches that reach the activity go to the gesture detector, which calls onFling.
   */
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    return this.gestureDetector.onTouchEvent(paramMotionEvent);
  }

  /**
   * The last page's image: the guide has been seen, so the flag is cleared and the app entered.
   */
  static class EnterAppListener implements View.OnClickListener
  {
    private final GuideActivity activity;

    EnterAppListener(GuideActivity paramGuideActivity)
    {
      this.activity = paramGuideActivity;
    }

    public void onClick(View paramView)
    {
      this.activity.markFirstLaunchDone();
      this.activity.gotoMainActivity();
    }
  }
}
