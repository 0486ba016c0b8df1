/*
 * Attaches three views of the coupon list layout to the matching fields of an
 * ExpiredGiftTicketFragment: the pull-to-refresh list, the empty-state layout and its text view.
 * bind creates the unbinder, assigns the fields and returns the unbinder. Calling unbind on that
 * object nulls those fields and releases the target.
 */
package net.velnetro.lndspd.app.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class ExpiredGiftTicketFragment$$ViewBinder<T extends ExpiredGiftTicketFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // These ids must exist in fragment_coupon, the layout the fragment inflates. The field
        // name passed with each lookup identifies it in any finder error.
        target.pullToRefreshListView = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.unuse_coupon_lisview, "field 'pullToRefreshListView'"), R.id.unuse_coupon_lisview, "field 'pullToRefreshListView'");
        target.noDataLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.undata_layout, "field 'noDataLayout'"), R.id.undata_layout, "field 'noDataLayout'");
        target.noDataLayoutTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.undata_layout_tv, "field 'noDataLayoutTextView'"), R.id.undata_layout_tv, "field 'noDataLayoutTextView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Keeps the target only until unbind. unbind can be extended by subclasses to null more
     * fields.
     */
    protected static class InnerUnbinder<T extends ExpiredGiftTicketFragment> implements Unbinder {

        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Clears the same three fields bind assigns. A new binding in bind needs a matching null
         * here.
         */
        protected void unbind(T target) {
            target.pullToRefreshListView = null;
            target.noDataLayout = null;
            target.noDataLayoutTextView = null;
        }

        @Override
        public final void unbind() {
            // Because target is nulled after the first unbind, calling it twice throws.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(target);
            target = null;
        }
    }
}
