/*
 * Wires the web view in CommodityDetailFragment's layout to the fragment's onClick through Butter
 * Knife's debouncing listener, which drops rapid repeat clicks. The view is kept in the unbinder
 * so unbind can detach the listener again. No fields of the fragment are set.
 */
package net.velnetro.lndspd.app.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;

// Generated code from Butter Knife. Do not modify!
public class CommodityDetailFragment$$ViewBinder<T extends CommodityDetailFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.fragment_commodity_details_webview, "method 'onClick'");
    // Kept here because the fragment has no field for this view, and unbind needs it to remove the
    // listener.
    unbinder.clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CommodityDetailFragment> implements Unbinder {
    private T target;

    View clickView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbind(T target) {
      // Only the listener is cleared, since bind assigned no fields.
      clickView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // A second unbind throws because target was nulled by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}
