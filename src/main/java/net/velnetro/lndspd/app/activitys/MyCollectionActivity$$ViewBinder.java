package net.velnetro.lndspd.app.activitys;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * Binds the views of a {@link MyCollectionActivity} and returns an unbinder for them.
 *
 * @param <T> The type of the target object for this binder.
 */
public class MyCollectionActivity$$ViewBinder<T extends MyCollectionActivity> implements ViewBinder<T> {
  /**
   * Each view is required; a missing id or wrong view type makes binding throw, naming the field
   * in the message.
   */
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.pullToRefreshListView = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.unuse_coupon_lisview, "field 'pullToRefreshListView'"), R.id.unuse_coupon_lisview, "field 'pullToRefreshListView'");
    target.noDataLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.undata_layout, "field 'noDataLayout'"), R.id.undata_layout, "field 'noDataLayout'");
    return unbinder;
  }

  /**
   * Overridable so a binder for a subclass can return an unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Simple unbinder that holds onto its target until calling {@link #unbind} when it 
   * nulls this reference as well as any view references filled in the
   * {@linkplain #unbind(MyCollectionActivity) unbind} method.
   */
  protected static class InnerUnbinder<T extends MyCollectionActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbind(T target) {
      target.pullToRefreshListView = null;
      target.noDataLayout = null;
    }

    /**
     * Single use: a second call throws. The view fields are nulled first, then the target
     * reference, so the activity and its views are no longer held.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}
