/*
 * Wraps a subclass-built view between a header and a footer that start at zero height and grow by
 * changing their layout height. onInterceptTouchEvent claims a gesture once the finger passes the
 * touch slop in a direction the subclass reports ready. onTouchEvent then feeds the damped
 * movement to pullBy, and the release decides between starting a refresh and collapsing. The
 * header and footer keep separate states, and the listener is told only when a refresh starts; the
 * caller ends it with the matching complete method.
 */
package net.velnetro.lndspd.app.widgets.refreshview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;

/**
 * A vertical layout holding a header, the refreshable view and a footer. Pulling the content down
 * while it is at its top shows the header; releasing past the header height starts a pull-down
 * refresh. Pulling up at the end (or, in subclasses, scrolling to the end) starts loading more.
 * The header and footer stay shown until onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Each method is called once per started refresh; no further refresh of that kind starts until
     * the matching complete method runs.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The pull distance counts for this share of the finger's move. */
    private static final float FRICTION = 2.0f;

    /**
     * The header and footer each move from NONE to PULLING while dragged, and to REFRESHING on a
     * release past the threshold; the complete methods return them to NONE.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;

    protected T mRefreshableView;

    private TextView mHeaderStateView;
    private TextView mHeaderTimeView;
    private LinearLayout mHeaderLayout;
    private TextView mFooterView;
    /**
     * 60dp in pixels, used both as the header or footer height while refreshing and as the pull
     * needed to trigger one; at a density of 2 it is 120px.
     */
    private final int mLoadingHeight;
    private final int mTouchSlop;

    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = true;
    private int mHeaderState = STATE_NONE;
    private int mFooterState = STATE_NONE;
    private OnRefreshListener<T> mRefreshListener;

    /**
     * Y of the last event applied to the pull; it is reset on down and when a pull starts, and
     * updated on each applied move.
     */
    private float mLastMotionY = -1;
    private float mDownY;
    /** 1 while a pull-down gesture is handled here, -1 for a pull-up, 0 otherwise. */
    private int mPullDirection;
    /**
     * Damped pull distance, kept at zero or above during a pull-down and at zero or below during a
     * pull-up.
     */
    private float mPullOffset;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(VERTICAL);
        mHeaderLayout.setGravity(Gravity.CENTER);
        mHeaderStateView = new TextView(context);
        mHeaderStateView.setGravity(Gravity.CENTER);
        mHeaderStateView.setText(R.string.ptr_pull_down_label);
        mHeaderTimeView = new TextView(context);
        mHeaderTimeView.setGravity(Gravity.CENTER);
        mHeaderTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTimeView.setVisibility(GONE);
        mHeaderLayout.addView(mHeaderStateView);
        mHeaderLayout.addView(mHeaderTimeView);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setText(R.string.ptr_pull_up_label);

        // Called from this constructor, so a subclass's own field initializers have not yet run
        // when its createRefreshableView executes.
        mRefreshableView = createRefreshableView(context, attrs);
        if (mRefreshableView.getId() == getId()) {
            // A view built from this layout's attributes would share its id, and with it the saved
            // state slot.
            mRefreshableView.setId(View.NO_ID);
        }

        // The zero-height header and footer are hidden at first. The weight of 1 lets the
        // refreshable view take the remaining height, so a shown header shrinks it instead of
        // pushing it off screen.
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Consulted only once a move passes the slop downwards, while pull refresh is enabled and no
     * header refresh runs.
     */
    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    public boolean isPullRefreshing() {
        return mHeaderState == STATE_REFRESHING;
    }

    public boolean isPullLoading() {
        return mFooterState == STATE_REFRESHING;
    }

    /** Shows the given text under the header's state line; an empty text hides it. */
    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderTimeView.setText(label);
        // TextUtils.isEmpty is also true for null, so a null label hides the line as well.
        mHeaderTimeView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    /** Ends a pull-down refresh and hides the header; safe when no refresh runs. */
    public void onPullDownRefreshComplete() {
        mHeaderState = STATE_NONE;
        // Clears the direction only for a pull-down, so calling this during a pull-up gesture does
        // not end that gesture.
        if (mPullDirection > 0) {
            mPullDirection = 0;
        }
        mHeaderStateView.setText(R.string.ptr_pull_down_label);
        setViewHeight(mHeaderLayout, 0);
    }

    /** Ends a pull-up load and hides the footer; safe when no load runs. */
    public void onPullUpRefreshComplete() {
        mFooterState = STATE_NONE;
        if (mPullDirection < 0) {
            mPullDirection = 0;
        }
        mFooterView.setText(R.string.ptr_pull_up_label);
        setViewHeight(mFooterView, 0);
    }

    /** Shows the header as refreshing and calls onPullDownToRefresh. */
    protected void startPullDownRefreshing() {
        // Without this guard, a second release while refreshing would call the listener again.
        if (mHeaderState == STATE_REFRESHING) {
            return;
        }
        mHeaderState = STATE_REFRESHING;
        mHeaderStateView.setText(R.string.ptr_refreshing_label);
        setViewHeight(mHeaderLayout, mLoadingHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /** Shows the footer as loading and calls onPullUpToRefresh. */
    protected void startPullUpRefreshing() {
        // A pull-up never starts a load while the header refreshes, though a pull-down may start
        // while a load runs.
        if (mFooterState == STATE_REFRESHING || mHeaderState == STATE_REFRESHING) {
            return;
        }
        mFooterState = STATE_REFRESHING;
        mFooterView.setText(R.string.ptr_loading_label);
        setViewHeight(mFooterView, mLoadingHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastMotionY = mDownY;
                mPullDirection = 0;
                mPullOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartPull(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullDirection = 0;
                break;
            default:
                break;
        }
        // Returning true sends ACTION_CANCEL to the refreshable view and the rest of the gesture
        // to onTouchEvent.
        return mPullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the refreshable view did not take the touch.
                mDownY = event.getY();
                mLastMotionY = mDownY;
                mPullDirection = 0;
                mPullOffset = 0;
                // Claiming the down keeps later moves coming here when the content ignored the
                // touch.
                return mPullRefreshEnabled || mPullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                if (mPullDirection == 0 && !checkStartPull(event)) {
                    return true;
                }
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                // For example, a finger move of 40px down adds 20px to the pull.
                pullBy(deltaY / FRICTION);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullDirection == 0) {
                    return false;
                }
                // Only ACTION_UP can trigger a refresh. With a 120px threshold, a 130px pull
                // starts a refresh, while 90px, or any ACTION_CANCEL, collapses.
                boolean release = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(mPullOffset) >= mLoadingHeight;
                // Copied because the field is cleared before the refresh or collapse calls run.
                int direction = mPullDirection;
                mPullDirection = 0;
                mPullOffset = 0;
                if (direction > 0) {
                    if (release) {
                        startPullDownRefreshing();
                    } else {
                        // Collapses a short pull. This cannot end a running refresh, because
                        // checkStartPull allows no pull-down while the header refreshes.
                        onPullDownRefreshComplete();
                    }
                } else {
                    if (release) {
                        startPullUpRefreshing();
                    } else {
                        onPullUpRefreshComplete();
                    }
                }
                return true;
            default:
                return mPullDirection != 0;
        }
    }

    /** Starts a pull once the finger has moved past the slop in a direction that is ready. */
    private boolean checkStartPull(MotionEvent event) {
        if (mPullDirection != 0) {
            return true;
        }
        float deltaY = event.getY() - mDownY;
        // The first move past the slop settles the gesture. Down can start a refresh and up a
        // load, each only when enabled, not already refreshing and reported ready. If neither
        // applies, later moves are checked again against the same down point.
        if (Math.abs(deltaY) > mTouchSlop) {
            if (deltaY > 0 && mPullRefreshEnabled && mHeaderState != STATE_REFRESHING
                    && isReadyForPullDown()) {
                mPullDirection = 1;
            } else if (deltaY < 0 && mPullLoadEnabled && mFooterState != STATE_REFRESHING
                    && mHeaderState != STATE_REFRESHING && isReadyForPullUp()) {
                mPullDirection = -1;
            }
            // Resetting here makes the pull start from zero instead of jumping by the slop already
            // travelled.
            mLastMotionY = event.getY();
        }
        return mPullDirection != 0;
    }

    /** Moves the pull by the given distance, showing the header (down) or footer (up). */
    private void pullBy(float distance) {
        mPullOffset += distance;
        if (mPullDirection > 0) {
            // Clamping at zero means moving the finger back past its start just hides the header;
            // it does not turn into a pull-up.
            mPullOffset = Math.max(0, mPullOffset);
            mHeaderState = STATE_PULLING;
            // The label switches to the release text once the pull reaches the threshold, matching
            // the release check in onTouchEvent.
            mHeaderStateView.setText(mPullOffset >= mLoadingHeight
                    ? R.string.ptr_release_label : R.string.ptr_pull_down_label);
            setViewHeight(mHeaderLayout, (int) mPullOffset);
        } else {
            mPullOffset = Math.min(0, mPullOffset);
            mFooterState = STATE_PULLING;
            mFooterView.setText(-mPullOffset >= mLoadingHeight
                    ? R.string.ptr_release_label : R.string.ptr_pull_up_label);
            setViewHeight(mFooterView, (int) -mPullOffset);
        }
    }

    private static void setViewHeight(View view, int height) {
        // The cast needs the view to be a direct child of this LinearLayout; an unchanged height
        // skips a new layout pass.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
