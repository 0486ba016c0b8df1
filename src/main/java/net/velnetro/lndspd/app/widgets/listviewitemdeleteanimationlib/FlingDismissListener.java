package net.velnetro.lndspd.app.widgets.listviewitemdeleteanimationlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Deletes list rows with an animation: the row collapses to no height, then the callback is told
 * which item went so it can drop it from the data.
 */
public class FlingDismissListener {

    private static final long COLLAPSE_DURATION = 300;

    /** An item being deleted and the adapter position it had. */
    public static class DeleteItemWrapper {
        public final int position;
        public final Object item;

        public DeleteItemWrapper(int position, Object item) {
            this.position = position;
            this.item = item;
        }
    }

    private final MyListViewWrapper listViewWrapper;
    private final OnDismissCallback callback;

    public FlingDismissListener(MyListViewWrapper listViewWrapper, OnDismissCallback callback) {
        this.listViewWrapper = listViewWrapper;
        this.callback = callback;
    }

    /** Collapses the row at the adapter position, then reports the item as dismissed. */
    public void dismissOne(int position, Object item) {
        // The callback takes a batch, so the single item goes in a one-element array.
        final DeleteItemWrapper[] dismissed = {new DeleteItemWrapper(position, item)};
        final View row = listViewWrapper.getRowView(position);
        // A row that is off screen or not laid out has nothing to animate, so the item is reported
        // at once, before this method returns.
        if (row == null || row.getHeight() == 0) {
            callback.onDismiss(listViewWrapper.getListView(), dismissed);
            return;
        }
        final ViewGroup.LayoutParams params = row.getLayoutParams();
        // Kept as set, which may be WRAP_CONTENT or MATCH_PARENT, so it can be restored after the
        // collapse.
        final int originalHeight = params.height;
        // Animates from the measured height, since params.height may hold one of those negative
        // constants.
        ValueAnimator animator = ValueAnimator.ofInt(row.getHeight(), 1);
        animator.setDuration(COLLAPSE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writing into the shared params and setting them again makes the row re-layout at
                // each frame.
                params.height = (Integer) animation.getAnimatedValue();
                row.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The row view is recycled for other items, so it gets its own height back.
                params.height = originalHeight;
                row.setLayoutParams(params);
                // Reported after the height is restored, so the recycled row is full size when the
                // data change lays the list out again.
                callback.onDismiss(listViewWrapper.getListView(), dismissed);
            }
        });
        animator.start();
    }
}
