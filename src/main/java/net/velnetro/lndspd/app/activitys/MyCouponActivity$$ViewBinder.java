/*
 * Binds MyCouponActivity's pager, its three filter tabs, and the gift-ticket and coupon headers
 * with their indicator images by resource id, and throws on any id not found. The two header text
 * views also get click listeners that forward to the activity's onClick. The returned unbinder
 * keeps those two views so it can remove their listeners, then nulls every field it bound.
 */
package net.velnetro.lndspd.app.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.NoScrollViewPager;

public class MyCouponActivity$$ViewBinder<T extends net.velnetro.lndspd.app.activitys.MyCouponActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.viewPager = finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'"), R.id.viewpager, "field 'viewPager'");
    target.tab1 = finder.castView((View) finder.findRequiredView(source, R.id.tab1, "field 'tab1'"), R.id.tab1, "field 'tab1'");
    target.tab2 = finder.castView((View) finder.findRequiredView(source, R.id.tab2, "field 'tab2'"), R.id.tab2, "field 'tab2'");
    target.tab3 = finder.castView((View) finder.findRequiredView(source, R.id.tab3, "field 'tab3'"), R.id.tab3, "field 'tab3'");
    // One local variable is reused for both clickable headers; it holds the view that is cast into
    // the field, stored on the unbinder and given the listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.giftTicket_tv, "field 'giftTicketTv' and method 'onClick'");
    target.giftTicketTv = finder.castView(view, R.id.giftTicket_tv, "field 'giftTicketTv'");
    // The unbinder holds this view itself so that unbind can clear its click listener.
    unbinder.giftTicketView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.giftTicketIv = finder.castView((View) finder.findRequiredView(source, R.id.giftTicket_iv, "field 'giftTicketIv'"), R.id.giftTicket_iv, "field 'giftTicketIv'");
    view = (View) finder.findRequiredView(source, R.id.coupon_tv, "field 'couponTv' and method 'onClick'");
    target.couponTv = finder.castView(view, R.id.coupon_tv, "field 'couponTv'");
    unbinder.couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.couponIv = finder.castView((View) finder.findRequiredView(source, R.id.coupon_iv, "field 'couponIv'"), R.id.coupon_iv, "field 'couponIv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends net.velnetro.lndspd.app.activitys.MyCouponActivity> implements Unbinder {
    private T target;

    View giftTicketView;

    View couponView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Listeners are removed from the two stored views before their fields are nulled. The pager,
     * the tabs and the icons got no listener from this binder, so they are only nulled.
     */
    protected void unbind(T target) {
      target.viewPager = null;
      target.tab1 = null;
      target.tab2 = null;
      target.tab3 = null;
      giftTicketView.setOnClickListener(null);
      target.giftTicketTv = null;
      target.giftTicketIv = null;
      couponView.setOnClickListener(null);
      target.couponTv = null;
      target.couponIv = null;
    }

    @Override
    public final void unbind() {
      // A second call throws; target is nulled only after every field has been cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}
