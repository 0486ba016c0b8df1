package net.velnetro.lndspd.app.widgets.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. Besides the pull-up gesture, letting the list come to rest on
 * its last row loads more while pull-load is enabled. No header or footer is added inside the
 * ListView, so callers' adapter positions stay raw.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /** The page size the callers request; a shorter page means there is nothing more to load. */
    private static final int PAGE_SIZE = 20;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attrs are not passed on, so attributes on this layout do not reach the list, and the
        // list keeps no id.
        return new InnerListView(context);
    }

    /**
     * Turns pull-up loading on when the page just received was a full page, and off otherwise.
     */
    public void setNeedLoadMore(int lastPageSize) {
        // E.g. a page of 20 keeps pull-up loading on; 19 or 0 turns it off.
        setPullLoadEnabled(lastPageSize >= PAGE_SIZE);
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = mRefreshableView.getAdapter();
        // With nothing to show, a pull-down may always refresh.
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        // The first row must also sit fully below the top padding, not scrolled partly under it.
        return mRefreshableView.getFirstVisiblePosition() == 0
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = mRefreshableView.getAdapter();
        int childCount = mRefreshableView.getChildCount();
        // An empty list has no end to load more from.
        if (adapter == null || adapter.isEmpty() || childCount == 0) {
            return false;
        }
        // The last item must be laid out.
        if (mRefreshableView.getLastVisiblePosition() < adapter.getCount() - 1) {
            return false;
        }
        View last = mRefreshableView.getChildAt(childCount - 1);
        // and its bottom must lie inside the bottom padding.
        return last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }

    private void onListScrollStateChanged(int scrollState) {
        // Reaching the end by scrolling loads more without a pull-up, once the list comes to rest.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isPullLoadEnabled()
                && !isPullLoading() && !isPullRefreshing() && isReadyForPullUp()) {
            startPullUpRefreshing();
        }
    }

    /** A ListView that keeps its own scroll listener while passing events on to the caller's. */
    private class InnerListView extends ListView implements AbsListView.OnScrollListener {

        private OnScrollListener userScrollListener;

        InnerListView(Context context) {
            super(context);
            // Calls super because the override below only stores the caller's listener.
            super.setOnScrollListener(this);
        }

        @Override
        public void setOnScrollListener(OnScrollListener listener) {
            // The caller's listener gets each event after this class has handled it.
            userScrollListener = listener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Load-more is checked before the caller's listener sees the event.
            onListScrollStateChanged(scrollState);
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
