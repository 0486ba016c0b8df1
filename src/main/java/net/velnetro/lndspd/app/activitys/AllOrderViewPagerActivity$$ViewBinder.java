/*
 * Binds the order-tabs activity's views to its fields and sends clicks on its three tab labels to
 * the activity's single onClick. bind looks up each view by id in the source and casts it into the
 * matching field on the target. For each tab label it also keeps the view in an unbinder and
 * attaches a debouncing click listener. Calling unbind on that unbinder removes those listeners
 * and nulls every bound field.
 */
package net.velnetro.lndspd.app.activitys;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;

public class AllOrderViewPagerActivity$$ViewBinder<T extends AllOrderViewPagerActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // The description string names the field, so a lookup or cast error for this id can say which
    // binding it was for.
    target.myOrderViewpager = finder.castView(finder.findRequiredView(source, R.id.my_order_viewpager, "field 'myOrderViewpager'"), R.id.my_order_viewpager, "field 'myOrderViewpager'");
    View view;
    // The label is found once and reused for the field, the unbinder and the listener, so all
    // three refer to the same view.
    view = finder.findRequiredView(source, R.id.myorder_all_tv, "field 'myorderAllTv' and method 'onClick'");
    target.myorderAllTv = finder.castView(view, R.id.myorder_all_tv, "field 'myorderAllTv'");
    // Tab views are kept on the unbinder so their click listeners can be removed in unbind.
    unbinder.allTvView = view;
    // All three tab listeners pass the clicked view through, so the activity's onClick can tell
    // the tabs apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.orderCursorImageview = finder.castView(finder.findRequiredView(source, R.id.order_cursor_imageview, "field 'orderCursorImageview'"), R.id.order_cursor_imageview, "field 'orderCursorImageview'");
    view = finder.findRequiredView(source, R.id.myorder_unpaytv, "field 'myorderUnpaytv' and method 'onClick'");
    target.myorderUnpaytv = finder.castView(view, R.id.myorder_unpaytv, "field 'myorderUnpaytv'");
    unbinder.unpayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myorder_unreceve_tv, "field 'myorderUnreceveTv' and method 'onClick'");
    target.myorderUnreceveTv = finder.castView(view, R.id.myorder_unreceve_tv, "field 'myorderUnreceveTv'");
    unbinder.unreceveTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook that builds the unbinder, which bind then fills in with the tab views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind, plus the three tab views whose listeners it must later remove.
   */
  protected static class InnerUnbinder<T extends AllOrderViewPagerActivity> implements Unbinder {
    private T target;

    View allTvView;

    View unpayTvView;

    View unreceveTvView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * For each tab, the click listener is removed before the field is nulled.
     */
    protected void unbind(T target) {
      target.myOrderViewpager = null;

      allTvView.setOnClickListener(null);
      target.myorderAllTv = null;
      target.orderCursorImageview = null;

      unpayTvView.setOnClickListener(null);
      target.myorderUnpaytv = null;

      unreceveTvView.setOnClickListener(null);
      target.myorderUnreceveTv = null;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the target makes any second unbind call fail the guard above.
      target = null;
    }
  }
}
