/*
 * Attaches three views of the coupon list layout to the matching fields of an
 * ExpiredCouponFragment: the pull-to-refresh list, the empty-state layout and its text. bind
 * creates the unbinder first, assigns the fields and returns the unbinder. Calling unbind on it
 * nulls the same three fields and drops the target.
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

public class ExpiredCouponFragment$$ViewBinder<T extends ExpiredCouponFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // All three ids must exist in fragment_coupon, the layout the fragment inflates. Each
        // lookup passes the field name so any finder error names the field.
        target.pullToRefreshListView = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.unuse_coupon_lisview, "field 'pullToRefreshListView'"), R.id.unuse_coupon_lisview, "field 'pullToRefreshListView'");
        target.noDataLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.undata_layout, "field 'noDataLayout'"), R.id.undata_layout, "field 'noDataLayout'");
        target.noDataLayoutTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.undata_layout_tv, "field 'noDataLayoutTv'"), R.id.undata_layout_tv, "field 'noDataLayoutTv'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the target until unbind. Subclasses may extend unbind to clear more fields.
     */
    protected static class InnerUnbinder<T extends ExpiredCouponFragment> implements Unbinder {

        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Clears exactly the fields set in bind. A field added to bind needs a matching line here.
         */
        protected void unbind(T target) {
            target.pullToRefreshListView = null;
            target.noDataLayout = null;
            target.noDataLayoutTv = null;
        }

        @Override
        public final void unbind() {
            // A second call throws, since the first one set target to null.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(target);
            target = null;
        }
    }
}
