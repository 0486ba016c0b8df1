/*
 * Binds the fragment's list view and empty-layout fields to views looked up by id in a source, and
 * returns an unbinder that later sets both fields back to null. The unbinder keeps the target only
 * until its first unbind, so each bind can be undone exactly once.
 */
package net.velnetro.lndspd.app.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

@SuppressWarnings("ALL")
public class WaitReceiveOrderFragment$$ViewBinder<T extends WaitReceiveOrderFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;

        // Each lookup is followed by a cast into the field's declared type, and the quoted field
        // name is carried along as the description for both steps.
        view = finder.findRequiredView(source, R.id.myorder_listview, "field 'pullToRefreshListView'");
        target.pullToRefreshListView = finder.castView(view, R.id.myorder_listview, "field 'pullToRefreshListView'");
        view = finder.findRequiredView(source, R.id.order_list_empty_layout, "field 'orderListEmptyLayout'");
        target.orderListEmptyLayout = finder.castView(view, R.id.order_list_empty_layout, "field 'orderListEmptyLayout'");
        return unbinder;
    }

    /**
     * Kept as a separate overridable step so that a subclass binder can return its own unbinder in
     * place of InnerUnbinder.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends WaitReceiveOrderFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Nulls the same two fields that bind filled, so that the fragment no longer refers to the
         * views.
         */
        protected void unbind(T target) {
            target.pullToRefreshListView = null;
            target.orderListEmptyLayout = null;
        }

        @Override
        public final void unbind() {
            // A second call finds target already null and throws, which is why the field is
            // cleared only after the fields have been unbound.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            unbind(target);

            target = null;
        }
    }
}
