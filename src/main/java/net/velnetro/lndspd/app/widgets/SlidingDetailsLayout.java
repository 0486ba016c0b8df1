/*
 * Lays out its first two children one layout-height apart and switches between them by scrolling
 * this layout itself, with a Scroller animating each slide. onInterceptTouchEvent watches vertical
 * moves and takes over only when the active page can scroll no further that way. onTouchEvent then
 * moves the scroll with the finger and decides on release whether to turn the page. The position
 * field changes when a slide starts, and the listener is told at that point.
 */
package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked vertically, each as tall as this layout: position 0 shows the first child,
 * position 1 the second. Dragging up at the end of the first page slides to the second; dragging
 * down at the top of the second page, the back key or setDefaultPostion slide back.
 */
public class SlidingDetailsLayout extends ViewGroup {

    /**
     * Called with the new position, 0 or 1, each time slideTo changes it; a slide back to the same
     * page does not call it.
     */
    public interface PositionChangListener {
        void position(int position);
    }

    private static final int SLIDE_DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private PositionChangListener positionChangListener;
    private int position;
    private float downY;
    /**
     * Y of the previous drag event; the scroll moves by the change since then.
     */
    private float lastY;
    /**
     * True from the move that passes the slop towards the other page until the finger lifts; while
     * true, onInterceptTouchEvent takes events from the children.
     */
    private boolean dragging;

    public SlidingDetailsLayout(Context context) {
        this(context, null);
    }

    public SlidingDetailsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPositionChangListener(PositionChangListener listener) {
        positionChangListener = listener;
    }

    /** 0 while the first page shows, 1 while the details page shows. */
    public int getPosition() {
        return position;
    }

    /** Slides back to the first page. */
    public void setDefaultPostion() {
        slideTo(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && position == 1) {
            slideTo(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // getSize ignores the mode, so each child is forced to exactly this layout's size.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // Children past the second are measured but never laid out. With a height of 1000 the
        // first page spans 0..1000 and the second 1000..2000, so position 1 means a scroll of
        // 1000.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Re-aligns the scroll after a size change, but not while a slide animation is running.
        if (changed && scroller.isFinished()) {
            scrollTo(0, position * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Once this returns true, the children receive ACTION_CANCEL and the rest of the gesture
        // comes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                // Claiming the down only when there are two pages keeps the following moves coming
                // here.
                return getChildCount() >= 2;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !checkStartDrag(ev)) {
                    return true;
                }
                // Moving the finger up by 30px raises the scroll by 30px, pulling the second page
                // into view; the result is clamped between the two page offsets.
                int target = getScrollY() - (int) (ev.getY() - lastY);
                lastY = ev.getY();
                scrollTo(0, Math.max(0, Math.min(getHeight(), target)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // A drag of a sixth of the height turns the page; less springs back.
                int moved = getScrollY() - position * getHeight();
                // For example, a height of 1200 gives 200: a drag of 250px up from position 0
                // slides to 1, while 150px slides back to 0.
                int threshold = getHeight() / 6;
                if (position == 0 && moved > threshold) {
                    slideTo(1);
                } else if (position == 1 && -moved > threshold) {
                    slideTo(0);
                } else {
                    slideTo(position);
                }
                return true;
            default:
                return dragging;
        }
    }

    /** Starts a drag once the finger has moved past the slop towards the other page. */
    private boolean checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (!dragging && Math.abs(dy) > touchSlop) {
            // Direction 1 asks whether the first page can still scroll down, and -1 whether the
            // second can still scroll up; the drag starts only if it cannot.
            if (position == 0 && dy < 0 && !canScroll(getChildAt(0), 1)) {
                dragging = true;
            } else if (position == 1 && dy > 0 && !canScroll(getChildAt(1), -1)) {
                dragging = true;
            }
            // Resetting lastY here makes the first drag step start from zero instead of jumping by
            // the slop already travelled.
            lastY = ev.getY();
        }
        return dragging;
    }

    private void slideTo(int newPosition) {
        int targetY = newPosition * getHeight();
        scroller.abortAnimation();
        // Animates from wherever the scroll is now, so a slide started mid-drag or mid-animation
        // continues without a jump.
        scroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), SLIDE_DURATION);
        postInvalidateOnAnimation();
        // position and the listener change as the slide starts, not when it ends.
        if (newPosition != position) {
            position = newPosition;
            if (positionChangListener != null) {
                positionChangListener.position(position);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; posting another frame while the Scroller is unfinished keeps the
        // animation going until it reaches the target.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /** Whether the view, or any visible view inside it, can still scroll in the direction. */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // Searching descendants finds a scrolling view nested inside a page, such as a list inside
        // a page's layout.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
