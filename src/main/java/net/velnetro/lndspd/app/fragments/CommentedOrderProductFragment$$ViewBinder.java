/*
 * Connects a CommentedOrderProductFragment to its inflated layout. bind looks up the list and the
 * empty-state layout by id, casts them into the target's fields and returns an unbinder that later
 * nulls those same fields. findRequiredView is used for both views, so a layout missing either id
 * fails during bind instead of leaving a null field.
 */
package net.velnetro.lndspd.app.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

// Generated code from Butter Knife. Do not modify!
public class CommentedOrderProductFragment$$ViewBinder<T extends CommentedOrderProductFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.pullToRefreshListView = finder.castView(finder.findRequiredView(source, R.id.fragment_myorder_havecomment_listview, "field 'pullToRefreshListView'"), R.id.fragment_myorder_havecomment_listview, "field 'pullToRefreshListView'");
    target.commentedCommodityLayout = finder.castView(finder.findRequiredView(source, R.id.commented_commodity_layout, "field 'commentedCommodityLayout'"), R.id.commented_commodity_layout, "field 'commentedCommodityLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CommentedOrderProductFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbind(T target) {
      target.pullToRefreshListView = null;
      target.commentedCommodityLayout = null;
    }

    @Override
    public final void unbind() {
      // A second unbind throws because the first one nulled target, so the fields can't be cleared
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference also lets the fragment be collected even if this unbinder is kept.
      target = null;
    }
  }
}
