/*
 * Butter Knife binder that assigns CommodityActivity's annotated view fields and wires two click
 * handlers through DebouncingOnClickListener. Clicks on commodity_shopcar_rl go to onClick(View),
 * and clicks on add_to_shopcar_layout go to the no-argument onClick. The inner unbinder keeps both
 * clicked views so that unbind can detach their listeners before nulling every bound field. As in
 * other binders, a second unbind throws because the target has already been cleared.
 */
package net.velnetro.lndspd.app.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;

public class CommodityActivity$$ViewBinder<T extends CommodityActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    target.addToShopcar = finder.castView(finder.findRequiredView(source, R.id.add_to_shopcar, "field 'addToShopcar'"), R.id.add_to_shopcar, "field 'addToShopcar'");
    // Reused for each binding that also needs a click listener, so the view can be stored in the
    // unbinder before being overwritten.
    View view;
    view = finder.findRequiredView(source, R.id.commodity_shopcar_rl, "field 'commodityShopcarRl' and method 'onClick'");
    target.commodityShopcarRl = finder.castView(view, R.id.commodity_shopcar_rl, "field 'commodityShopcarRl'");
    // The field named addToShopcarView holds the commodity_shopcar_rl view; unbind uses it to
    // remove that view's listener.
    unbinder.addToShopcarView = view;
    // Butter Knife's debouncing listener ignores a click that arrives before the previous
    // debounced click has been released. It passes the clicked view through to onClick(View).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.menuIv = finder.castView(finder.findRequiredView(source, R.id.menu_tv, "field 'menuIv'"), R.id.menu_tv, "field 'menuIv'");
    target.commodityShopcarIV = finder.castView(finder.findRequiredView(source, R.id.commodity_shopcar_iv, "field 'commodityShopcarIV'"), R.id.commodity_shopcar_iv, "field 'commodityShopcarIV'");
    target.cartCountTextView = finder.castView(finder.findRequiredView(source, R.id.cart_count_textview, "field 'cartCountTextView'"), R.id.cart_count_textview, "field 'cartCountTextView'");
    view = finder.findRequiredView(source, R.id.add_to_shopcar_layout, "field 'addToShopcarLayout' and method 'onClick'");
    target.addToShopcarLayout = finder.castView(view, R.id.add_to_shopcar_layout, "field 'addToShopcarLayout'");
    unbinder.addToShopcarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument onClick overload, so the clicked view is not passed on.
        target.onClick();
      }
    });
    target.webTitleTextView = finder.castView(finder.findRequiredView(source, R.id.webtitle_textview, "field 'webTitleTextView'"), R.id.webtitle_textview, "field 'webTitleTextView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CommodityActivity> implements Unbinder {
    private T target;

    View addToShopcarView;

    View addToShopcarLayoutView;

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
     * Listeners are removed through the views stored at bind time, because nulling the target's
     * fields alone would leave them attached.
     */
    protected void unbind(T target) {
      target.addToShopcar = null;
      addToShopcarView.setOnClickListener(null);
      target.commodityShopcarRl = null;
      target.menuIv = null;
      target.commodityShopcarIV = null;
      target.cartCountTextView = null;
      addToShopcarLayoutView.setOnClickListener(null);
      target.addToShopcarLayout = null;
      target.webTitleTextView = null;
    }
  }
}
