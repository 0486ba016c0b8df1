/*
 * Attaches the view with id viewpager in an inflated layout to a CouponTicketFragment's viewPager
 * field, and returns an unbinder that clears the field again. bind creates the unbinder before it
 * assigns the field. The unbinder holds the target, so its no-argument unbind can clear the field
 * exactly once.
 */
package net.velnetro.lndspd.app.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.NoScrollViewPager;

public class CouponTicketFragment$$ViewBinder<T extends CouponTicketFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // The description string names the field, so any error the finder reports for this id
        // points to viewPager.
        target.viewPager = (NoScrollViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'"), R.id.viewpager, "field 'viewPager'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends CouponTicketFragment> implements Unbinder {

        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        protected void unbind(T target) {
            target.viewPager = null;
        }

        @Override
        public final void unbind() {
            // target is nulled after the first unbind, so a second call throws rather than doing
            // nothing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(target);
            target = null;
        }
    }
}
