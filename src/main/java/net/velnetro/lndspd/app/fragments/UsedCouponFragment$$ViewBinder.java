/*
 * Binds the three views of the used-coupon screen from its inflated layout into the fragment's
 * fields, and hands back an unbinder that clears them again. bind runs first, and the unbinder may
 * be used only once.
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

public class UsedCouponFragment$$ViewBinder<T extends UsedCouponFragment> implements ViewBinder<T> {
  /**
   * Every view is required: it is found by id and cast to its field's type, and the quoted field
   * name goes into the error if the lookup or cast fails.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.unuse_coupon_lisview, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.castView(view, R.id.unuse_coupon_lisview, "field 'pullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.undata_layout, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, R.id.undata_layout, "field 'noDataLayout'");
    view = finder.findRequiredView(source, R.id.undata_layout_tv, "field 'noDataLayoutTextView'");
    target.noDataLayoutTextView = finder.castView(view, R.id.undata_layout_tv, "field 'noDataLayoutTextView'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return an unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UsedCouponFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * target is nulled after the first call, so a repeated call throws instead of clearing twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Releasing the views lets the fragment outlive its layout without keeping the old views.
     */
    protected void unbind(T target) {
      target.pullToRefreshListView = null;
      target.noDataLayout = null;
      target.noDataLayoutTextView = null;
    }
  }
}
