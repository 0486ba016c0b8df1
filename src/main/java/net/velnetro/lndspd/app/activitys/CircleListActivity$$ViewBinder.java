/*
 * Binds the pull-to-refresh list view of a CircleListActivity to its field through Butter Knife's
 * Finder, and clears it on unbind. bind looks up the required view by id, casts it and returns an
 * unbinder that holds the target. unbind nulls the field and then drops the target, so a second
 * call throws IllegalStateException.
 */
package net.velnetro.lndspd.app.activitys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class CircleListActivity$$ViewBinder<T extends CircleListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    target.pullToRefreshListView = finder.castView(finder.findRequiredView(source, R.id.activiy_gather_circle_more_list_view, "field 'pullToRefreshListView'"), R.id.activiy_gather_circle_more_list_view, "field 'pullToRefreshListView'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return an unbinder that also clears its own bindings. bind always
   * routes through this method.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CircleListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);

      target = null;
    }

    /**
     * Only the single field set in bind is cleared here.
     */
    protected void unbind(T target) {
      target.pullToRefreshListView = null;
    }
  }
}
