/*
 * Binds the fragment's viewPager field to the R.id.viewpager view found in the given source and
 * returns an unbinder that clears it again. bind creates the unbinder first through the
 * overridable createUnbinder, then looks up and casts the view; unbind nulls the field and drops
 * the target reference.
 */
package net.velnetro.lndspd.app.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.NoScrollViewPager;

// Generated code from Butter Knife. Do not modify!
public class GiftTicketFragment$$ViewBinder<T extends net.velnetro.lndspd.app.fragments.GiftTicketFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.velnetro.lndspd.app.fragments.GiftTicketFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbindFields(T target) {
      target.viewPager = null;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call throws instead of touching the
      // fragment again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }
  }
}
