/*
 * Binds the list and the empty-state layout of a WaitPayOrderFragment from a layout source into
 * the fragment's fields and returns an unbinder that later sets them to null. Each id goes through
 * findRequiredView and castView. The InnerUnbinder keeps the fragment only until its first unbind.
 * A repeated unbind throws IllegalStateException because its target has been set to null.
 */
package net.velnetro.lndspd.app.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class WaitPayOrderFragment$$ViewBinder<T extends WaitPayOrderFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.myorder_listview, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.castView(view, R.id.myorder_listview, "field 'pullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.order_list_empty_layout, "field 'orderListEmptyLayout'");
    target.orderListEmptyLayout = finder.castView(view, R.id.order_list_empty_layout, "field 'orderListEmptyLayout'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own InnerUnbinder with extra clearing.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends WaitPayOrderFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same two fields that bind assigned.
     */
    protected void unbind(T target) {
      target.pullToRefreshListView = null;
      target.orderListEmptyLayout = null;
    }
  }
}
