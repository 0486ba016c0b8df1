/*
 * Binds SelectCouponActivity's list and no-data layout fields to their views by id, and returns an
 * unbinder that sets both fields back to null.
 */
package net.velnetro.lndspd.app.activitys;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;

public class SelectCouponActivity$$ViewBinder<T extends net.velnetro.lndspd.app.activitys.SelectCouponActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws if the id is not found in source; the quoted field name is used in
    // that error message.
    target.pullToRefreshListView = finder.castView(finder.findRequiredView(source, R.id.can_use_coupon_lisview, "field 'pullToRefreshListView'"), R.id.can_use_coupon_lisview, "field 'pullToRefreshListView'");
    target.noDataLayout = finder.castView(finder.findRequiredView(source, R.id.undata_layout, "field 'noDataLayout'"), R.id.undata_layout, "field 'noDataLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.velnetro.lndspd.app.activitys.SelectCouponActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbind(T target) {
      target.pullToRefreshListView = null;
      target.noDataLayout = null;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}
