/*
 * Binds three views of a UsedGiftTicketFragment from a layout source into the fragment's fields
 * and returns an unbinder that later sets those fields to null. bind looks up each id with
 * findRequiredView and then casts the view to the field's type with castView. The returned
 * InnerUnbinder holds the fragment until its first unbind call. A second unbind throws
 * IllegalStateException because the held target has been set to null.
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

public class UsedGiftTicketFragment$$ViewBinder<T extends UsedGiftTicketFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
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
   * Protected hook, so a subclass of this binder can return its own InnerUnbinder subclass, for
   * example one whose unbind(T) also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends UsedGiftTicketFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing the fields is what makes a repeated unbind() fail at
      // the null check above.
      target = null;
    }

    /**
     * Clears exactly the three fields that bind assigned.
     */
    protected void unbind(T target) {
      target.pullToRefreshListView = null;
      target.noDataLayout = null;
      target.noDataLayoutTextView = null;
    }
  }
}
