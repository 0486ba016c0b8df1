/*
 * Connects a CommodityCommentFragment to its inflated layout. bind finds the comment list and the
 * empty-comment layout by id and casts them into the target's fields, and the returned unbinder
 * nulls them again. Because both lookups use findRequiredView, a layout missing either id fails
 * during bind.
 */
package net.velnetro.lndspd.app.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

// Generated code from Butter Knife. Do not modify!
public class CommodityCommentFragment$$ViewBinder<T extends CommodityCommentFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.pullToRefreshListView = finder.castView(finder.findRequiredView(source, R.id.fragment_goodsdetails_listview, "field 'pullToRefreshListView'"), R.id.fragment_goodsdetails_listview, "field 'pullToRefreshListView'");
    target.commentEmptyLayout = finder.castView(finder.findRequiredView(source, R.id.comment_empty_layout, "field 'commentEmptyLayout'"), R.id.comment_empty_layout, "field 'commentEmptyLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CommodityCommentFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbind(T target) {
      target.pullToRefreshListView = null;
      target.commentEmptyLayout = null;
    }

    @Override
    public final void unbind() {
      // Guards against unbinding twice: target is nulled after the first call, so a repeat throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}
