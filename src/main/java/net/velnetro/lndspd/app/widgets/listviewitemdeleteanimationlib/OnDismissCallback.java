package net.velnetro.lndspd.app.widgets.listviewitemdeleteanimationlib;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * Told when rows have finished their delete animation; it removes their items from the data.
 */
public interface OnDismissCallback {

    /**
     * Each dismissOne call passes an array of exactly one item.
     */
    void onDismiss(@NonNull ViewGroup listView, @NonNull FlingDismissListener.DeleteItemWrapper[] itemWrappers);
}
