/*
 * Looks up the comment list view and the empty-state layout of MyCommentActivity by resource id
 * and stores them in its fields. It returns an unbinder that later nulls the same two fields.
 * ButterKnife's findRequiredView throws when an id is not found in the layout.
 */
package net.velnetro.lndspd.app.activitys;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class MyCommentActivity$$ViewBinder<T extends net.velnetro.lndspd.app.activitys.MyCommentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any field is set; createUnbinder is protected so a subclass
    // binder can return its own InnerUnbinder that clears extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.pullToRefreshListView = finder.castView((View) finder.findRequiredView(source, R.id.unuse_coupon_lisview, "field 'pullToRefreshListView'"), R.id.unuse_coupon_lisview, "field 'pullToRefreshListView'");
    target.noDataLayout = finder.castView((View) finder.findRequiredView(source, R.id.undata_layout, "field 'noDataLayout'"), R.id.undata_layout, "field 'noDataLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends net.velnetro.lndspd.app.activitys.MyCommentActivity> implements Unbinder {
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
      // A second call throws; nulling target afterwards makes the unbinder drop its reference to
      // the activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}
