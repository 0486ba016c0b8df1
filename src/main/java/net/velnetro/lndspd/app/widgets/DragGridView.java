/*
 * Grid that lets the user long-press a cell and drag it to a new slot. Each ACTION_DOWN seen in
 * onInterceptTouchEvent records the touch point and installs a long-click listener that captures
 * that event. On a long click the cell is snapshotted into a bitmap, shown in a floating window
 * through WindowManager and hidden in the grid. While the finger moves, onTouchEvent drags the
 * floating image, and OnMove slides the cells between the settled slot and the hovered slot with
 * 300 ms translate animations. When the animation on the hovered slot ends, the adapter's moveItem
 * reorders the data, and on ACTION_UP the floating window is removed and the adapter is asked to
 * redraw.
 */
package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.DragGridViewAdapter;
import net.velnetro.lndspd.app.utils.UiUtils;

public class DragGridView extends GridView {

    /**
     * Floating ImageView holding the dragged cell's snapshot. onTouchEvent handles drag gestures
     * only while this field is set.
     */
    private View dragImageView = null;    //拖动item显示的图像.
    private ViewGroup dragItemView = null;
    public int downX;        //手指按下时的屏幕坐标.
    public int downY;
    public int windowX;    //当前窗体坐标.
    public int windowY;
    /**
     * Finger position minus the cell's left and top at long-press time, so the floating image
     * keeps the finger at the same spot inside the cell.
     */
    private int win_view_x;    //拖动item相对与自身坐标.
    private int win_view_y;
    /**
     * dragPosition and startPosition both begin at the long-pressed position, and both jump to
     * dropPosition when a move animation commits.
     */
    public int dragPosition;//开始拖动的位置
    private int dropPosition; //的放下的位置
    private int startPosition;//开始拖动的位置
    /**
     * Adapter position of the cell being animated in the current pass of OnMove's loop.
     */
    private int holdPosition;
    int dragOffsetX;    //拖动控件与屏幕坐标的偏移量.
    int dragOffsetY;
    private WindowManager windowManager = null;    //win控制.
    private WindowManager.LayoutParams windowParams = null;

    /**
     * Column count used for the same-row checks in OnMove; the row-wrap cases there use the
     * literals 4 and 3.
     */
    private int nColumns = 4;// 当前列数
    private int nRows;// 当前行数
    private int Remainder;// 余数(成员总数 % 列数)
    private int itemTotalCount;// 成员总数
    private int itemWidth;
    private int itemHeight;
    /**
     * True from the start of any cell animation until the drop slot's animation ends. While it is
     * set, onTouchEvent does not call OnMove, so a second shift cannot begin mid-slide.
     */
    private boolean isMoving = false;// 标记-是否正在拖动
    /**
     * The floating image is drawn at 1.2 times the snapshot size, e.g. a 200x100 bitmap becomes a
     * 240x120 window.
     */
    private double dragScale = 1.2;    //拖动时的图像放大倍数.
    private Vibrator mVibrator;//震动器

    /**
     * String form of the animation started on the drop slot; onAnimationEnd compares against it so
     * that only that animation triggers the data move.
     */
    private String LastAnimationID;

    /**
     * Spacing added to a cell's size when computing the slide distance in OnMove; init passes the
     * horizontal value through UiUtils.dipToPx.
     */
    private int mHorizontalSpacing = 0;
    private int mVerticalSpacing = 0;

    /**
     * Each constructor ends in init, so the vibrator is ready before any long press.
     */
    public DragGridView(Context context) {
        super(context);
        init(context);
    }


    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }




    //隐藏拖动对象
    private void hideDropItem() {
        // Casts the adapter, so the grid must be given a DragGridViewAdapter; the same cast is
        // made in onDrop and OnMove.
        DragGridViewAdapter adapter = (DragGridViewAdapter) getAdapter();
        adapter.setDragInProgress(false);
    }


    //拖动item
    private void onDrag(int x, int y, int moveX, int moveY) {
        if (dragImageView != null) {
            // The image is made translucent while moving. x and y are raw screen coordinates minus
            // the in-cell offset, the same rule startDrag used, e.g. raw x 500 with an offset of
            // 40 gives 460.
            windowParams.alpha = 0.6f;
            windowParams.x = moveX - win_view_x;
            windowParams.y = moveY - win_view_y;
            windowManager.updateViewLayout(dragImageView, windowParams); //更新图像的位置
        }
    }


    //放下item
    private void onDrop(int x, int y) {
        // The data was already reordered by the animations in OnMove; this step records the slot
        // under the finger and asks the adapter to redraw with setDragInProgress(true).
        dropPosition = pointToPosition(x, y);
        DragGridViewAdapter adapter = (DragGridViewAdapter) getAdapter();
        adapter.setDragInProgress(true);
        adapter.notifyDataSetChanged();
    }


    //释放资源
    private void stopDrag() {
        // Removes the overlay window before clearing the field; nothing happens when no drag image
        // is shown.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }


    //拖动item，在其适配器内移动对应的item
    public void OnMove(int x, int y) {
        // movePosition>0 rules out INVALID_POSITION (-1) and position 0, and hovering over the
        // slot being dragged is ignored too.
        int movePosition = pointToPosition(x, y);
        if (movePosition>0 && movePosition != AdapterView.INVALID_POSITION && movePosition != dragPosition) {
            dropPosition = movePosition;
            // dragPosition is reset to startPosition, so the shift is always measured from where
            // the drag last settled. e.g. going from slot 2 to 5 gives nMoveNum 3, from 5 to 2
            // gives -3.
            if (dragPosition != startPosition) {
                dragPosition = startPosition;
            }
            int nMoveNum;
            if (dragPosition == startPosition || dragPosition != dropPosition) {
                nMoveNum = dropPosition - dragPosition;
            } else {
                nMoveNum = 0;
            }
            if (nMoveNum != 0) {
                int nMoveAbs = Math.abs(nMoveNum);
                if (movePosition != dragPosition) {
                    // 设置隐藏效果
                    ViewGroup moveView = (ViewGroup) getChildAt(dragPosition);
                    moveView.setVisibility(View.INVISIBLE);
                    // Slide distance measured in units of the cell's own size, one cell plus the
                    // spacing, e.g. spacing 10 and width 100 give 1.1, and zero spacing gives 1.0.
                    float x_vlaue = (float) mHorizontalSpacing / itemWidth + 1;
                    float y_vlaue = (float) mVerticalSpacing / itemHeight + 1;

                    Log.d("x_vlaue", "x_vlaue = " + x_vlaue);
                    for (int i = 0; i < nMoveAbs; i++) {
                        float toXValue, toYValue;
                        if (nMoveNum > 0)// 用户拖动向后滑动
                        {
                            // Moving forward, each cell after the dragged one shifts one slot
                            // back. Within the dragged cell's row it moves left one cell; a cell
                            // in column 0 of a later row moves right three cells and up one row,
                            // to the end of the row above. e.g. from 2 to 5: cell 3 slides left,
                            // cell 4 wraps to column 3 of row 0, cell 5 slides left.
                            holdPosition = dragPosition + i + 1;// 当前view位置
                            if (dragPosition / nColumns == holdPosition / nColumns) {
                                toXValue = -x_vlaue;
                                toYValue = 0;
                            } else {
                                if (holdPosition % 4 == 0) {  //第一列
                                    toXValue = x_vlaue * 3;
                                    toYValue = -y_vlaue;
                                } else {
                                    toXValue = -x_vlaue;
                                    toYValue = 0;
                                }
                            }
                        } else {
                            // Moving backward mirrors this, with each earlier cell shifting one
                            // slot forward. Within the drag row a cell moves right; a cell in
                            // column 3 ((holdPosition + 1) % 4 == 0) moves left three cells and
                            // down one row. e.g. from 5 to 2: cell 4 moves right, cell 3 wraps to
                            // column 0 of row 1, cell 2 moves right.
                            holdPosition = dragPosition - i - 1;// 当前view位置
                            //同一行
                            if (dragPosition / nColumns == holdPosition / nColumns) {
                                toXValue = x_vlaue;
                                toYValue = 0;
                            } else {
                                int yushu = (holdPosition + 1) % 4;
                                //是最后一列
                                if (yushu == 0) {
                                    toXValue = -x_vlaue * 3;
                                    toYValue = y_vlaue;
                                } else {
                                    toXValue = x_vlaue;
                                    toYValue = 0;
                                }
                            }

                        }
                        ViewGroup moveViewGroup = (ViewGroup) getChildAt(holdPosition);

                        Animation moveAnimation = getMoveAnimation(toXValue, toYValue);
                        moveViewGroup.startAnimation(moveAnimation);
                        // The loop always ends with holdPosition equal to dropPosition, so the
                        // remembered animation is the last one started.
                        if (holdPosition == dropPosition) {
                            LastAnimationID = moveAnimation.toString();
                        }

                        moveAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Every cell's animation sets the flag, but only the drop slot's
                                // animation clears it.
                                isMoving = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Only the drop slot's animation commits. moveItem moves the item
                                // from startPosition to dropPosition, and both positions advance
                                // so the next hover is measured from the new slot.
                                if (animation.toString().equalsIgnoreCase(LastAnimationID)) {
                                    // 直接交换
                                    DragGridViewAdapter adapter = (DragGridViewAdapter) getAdapter();
                                    adapter.moveItem(startPosition, dropPosition);
                                    startPosition = dropPosition;
                                    dragPosition = dropPosition;
                                    isMoving = false;
                                }

                            }
                        });
                    }
                }
            }
        }

    }


    public Animation getMoveAnimation(float toXValue, float toYValue) {
        // Offsets are RELATIVE_TO_SELF, so a value of 1.0 moves a cell by its own width or height.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, toXValue, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, toYValue);
        // Keeps each cell drawn at its end offset after the 300 ms slide instead of snapping back.
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(300);
        return mTranslateAnimation;
    }


    public void init(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mHorizontalSpacing = UiUtils.dipToPx(context, mHorizontalSpacing);
    }


    //拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new touch records its grid-relative coordinates and replaces the long-click
        // listener with one that captures this event, so a long press reads the down position. The
        // event still goes to GridView, so normal scrolling and clicks keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            windowX = (int) ev.getX(); //相对与gridview坐标
            windowY = (int) ev.getY();
            setOnItemClickListener(ev);//启动拖动item功能
        }
        return super.onInterceptTouchEvent(ev);

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured with a very large AT_MOST bound, so the grid grows to hold all its
        // rows. That lets it sit inside a scrolling parent and keeps every cell a child view,
        // which OnMove's getChildAt calls depend on.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    //事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag handling runs only while a floating image exists and a position is set; otherwise
        // the grid acts as a plain GridView.
        if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
            super.onTouchEvent(ev);
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    windowX = (int) ev.getX(); //相对与gridview坐标
                    downY = (int) ev.getY();
                    windowY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // onDrag follows the finger with raw screen coordinates, while OnMove uses
                    // grid-relative ones for pointToPosition.
                    onDrag(x, y, (int) ev.getRawX(), (int) ev.getRawY());
                    if (!isMoving) {
                        OnMove(x, y);
                    }

                    if (pointToPosition(x, y) != AdapterView.INVALID_POSITION) {
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The overlay is removed before onDrop asks for a redraw, and the parent may
                    // intercept touches again afterwards.
                    stopDrag();
                    onDrop(x, y);
                    this.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }


    //为gridview的item定义长按处理
    public void setOnItemClickListener(final MotionEvent ev) {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> v, View view, int position, long id) {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                startPosition = position;
                dragPosition = startPosition;
                // Position 0 never starts a drag; returning false leaves the long press unhandled.
                if (startPosition < 1) {
                    return false;
                }
                // Here the adapter position is converted to a visible-child index before lookup.
                ViewGroup dragger = (ViewGroup) getChildAt(dragPosition - DragGridView.this.getFirstVisiblePosition());
                // Each cell layout must contain a TextView with id text_item, which is marked
                // selected and disabled for the drag.
                TextView textItem = (TextView) dragger.findViewById(R.id.text_item);
                textItem.setSelected(true);
                textItem.setEnabled(false);
                itemHeight = dragger.getHeight();
                itemWidth = dragger.getWidth();
                itemTotalCount = getCount();
                // Row count rounds up, e.g. 10 items in 4 columns give 2 full rows and remainder
                // 2, so 3 rows.
                nRows = itemTotalCount / nColumns;
                Remainder = itemTotalCount % nColumns;
                if (Remainder != 0) {
                    nRows = nRows + 1;
                }
                if (dragPosition != AdapterView.INVALID_POSITION) {
                    // Offset of the finger inside the cell, e.g. a down point at x 130 in a cell
                    // whose left edge is 100 gives 30.
                    win_view_x = windowX - dragger.getLeft();
                    win_view_y = windowY - dragger.getTop();
                    dragOffsetX = (int) (ev.getRawX() - x);
                    dragOffsetY = (int) (ev.getRawY() - y);
                    dragItemView = dragger;
                    // Destroying the cache first makes getDrawingCache render the cell as it looks
                    // now.
                    dragger.destroyDrawingCache();
                    dragger.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(dragger.getDrawingCache());
                    mVibrator.vibrate(50); //震动一下
                    startDrag(bm, (int) ev.getRawX(), (int) ev.getRawY());
                    hideDropItem();
                    // The real cell is hidden while its floating copy is shown. The parent is told
                    // not to intercept, so the moves that follow reach onTouchEvent.
                    dragger.setVisibility(View.INVISIBLE);
                    isMoving = false;
                    DragGridView.this.requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    //准备拖动，初始化拖动项图像
    public void startDrag(Bitmap bm, int x, int y) {
        // Any previous floating image is removed first, so at most one drag window exists.
        stopDrag();
        windowParams = new WindowManager.LayoutParams();
        // TOP|LEFT gravity makes x and y offsets from the screen's top-left corner, matching the
        // raw coordinates used in onDrag.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = x - win_view_x;
        windowParams.y = y - win_view_y;
        windowParams.width = (int) (dragScale * bm.getWidth()); //dragScale放大倍数
        windowParams.height = (int) (dragScale * bm.getHeight());
        // The overlay neither takes focus nor receives touches, so the gesture keeps flowing to
        // the grid underneath.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        ImageView mImageView = new ImageView(getContext());
        mImageView.setImageBitmap(bm);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The overlay stays on screen until stopDrag removes it through the same WindowManager.
        windowManager.addView(mImageView, windowParams);
        dragImageView = mImageView;
    }


}
