/*
 * Binds the two views of AllOrderFragment's layout into its fields by resource id and returns an
 * unbinder that sets those fields back to null. bind looks up each view as required and casts it
 * to the field's type. The returned InnerUnbinder keeps the target until unbind runs once.
 */
package net.velnetro.lndspd.app.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class AllOrderFragment$$ViewBinder<T extends AllOrderFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // The field description is passed to both lookups so that a missing or mistyped view can be
    // reported by field name.
    target.pullToRefreshListView = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.myorder_listview, "field 'pullToRefreshListView'"), R.id.myorder_listview, "field 'pullToRefreshListView'");
    target.orderListEmptyLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.order_list_empty_layout, "field 'orderListEmptyLayout'"), R.id.order_list_empty_layout, "field 'orderListEmptyLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AllOrderFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbind(T target) {
      target.pullToRefreshListView = null;
      target.orderListEmptyLayout = null;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target makes unbind one-shot: any later call hits the null check above and
      // throws.
      target = null;
    }
  }
}
