/*
 * Looks up each annotated view of an OrderDetailsActivity by id in a source, casts it and stores
 * it in the matching target field. For the four clickable views it also attaches a debounced click
 * listener that forwards to target.onClick. bind returns an InnerUnbinder that keeps those four
 * views so their listeners can be detached later. unbind nulls every bound field and may run only
 * once. bind must run after the activity's layout is set, because each lookup is required and
 * fails if its id is absent.
 */
package net.velnetro.lndspd.app.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;

/**
 * The type parameter is bounded by OrderDetailsActivity, so the same binder also fills the fields
 * of a subclass.
 */
public class OrderDetailsActivity$$ViewBinder<T extends OrderDetailsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded in it as
    // soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with an exception if the id is missing, and the quoted description
    // names the field in that error. castView then converts the view to the field's declared type,
    // such as TextView or LinearLayout.
    target.ordernumber = finder.castView(finder.findRequiredView(source, R.id.ordernumber, "field 'ordernumber'"), R.id.ordernumber, "field 'ordernumber'");
    target.ordertime = finder.castView(finder.findRequiredView(source, R.id.ordertime, "field 'ordertime'"), R.id.ordertime, "field 'ordertime'");
    target.orderStyle = finder.castView(finder.findRequiredView(source, R.id.order_style, "field 'orderStyle'"), R.id.order_style, "field 'orderStyle'");
    target.orderdetailsUserName = finder.castView(finder.findRequiredView(source, R.id.orderdetails_user_name, "field 'orderdetailsUserName'"), R.id.orderdetails_user_name, "field 'orderdetailsUserName'");
    target.orderdetailsUserPhoneNumber = finder.castView(finder.findRequiredView(source, R.id.orderdetails_user_phone_number, "field 'orderdetailsUserPhoneNumber'"), R.id.orderdetails_user_phone_number, "field 'orderdetailsUserPhoneNumber'");
    target.orderdetailsUserAddress = finder.castView(finder.findRequiredView(source, R.id.orderdetails_user_address, "field 'orderdetailsUserAddress'"), R.id.orderdetails_user_address, "field 'orderdetailsUserAddress'");
    target.invoiceTitleTv = finder.castView(finder.findRequiredView(source, R.id.invoice_title_tv, "field 'invoiceTitleTv'"), R.id.invoice_title_tv, "field 'invoiceTitleTv'");
    target.invoiceContentTv = finder.castView(finder.findRequiredView(source, R.id.invoice_content_tv, "field 'invoiceContentTv'"), R.id.invoice_content_tv, "field 'invoiceContentTv'");
    target.orderDetailsCommodityMoneyTextview = finder.castView(finder.findRequiredView(source, R.id.order_details_commodity_money_textview, "field 'orderDetailsCommodityMoneyTextview'"), R.id.order_details_commodity_money_textview, "field 'orderDetailsCommodityMoneyTextview'");
    target.orderDetailsFreightTextview = finder.castView(finder.findRequiredView(source, R.id.order_details_freight_textview, "field 'orderDetailsFreightTextview'"), R.id.order_details_freight_textview, "field 'orderDetailsFreightTextview'");
    target.orderDetailsActionMoneyTextview = finder.castView(finder.findRequiredView(source, R.id.order_details_action_money_textview, "field 'orderDetailsActionMoneyTextview'"), R.id.order_details_action_money_textview, "field 'orderDetailsActionMoneyTextview'");
    target.orderpayMoney = finder.castView(finder.findRequiredView(source, R.id.orderpay_money, "field 'orderpayMoney'"), R.id.orderpay_money, "field 'orderpayMoney'");
    target.orderDetailsOrdermessageLayout = finder.castView(finder.findRequiredView(source, R.id.order_details_ordermessage_layout, "field 'orderDetailsOrdermessageLayout'"), R.id.order_details_ordermessage_layout, "field 'orderDetailsOrdermessageLayout'");
    target.seeOrderBt = finder.castView(finder.findRequiredView(source, R.id.see_logistics, "field 'seeOrderBt'"), R.id.see_logistics, "field 'seeOrderBt'");
    target.taitou = finder.castView(finder.findRequiredView(source, R.id.taitou, "field 'taitou'"), R.id.taitou, "field 'taitou'");
    target.fapiaoNeirong = finder.castView(finder.findRequiredView(source, R.id.fapiao_neirong, "field 'fapiaoNeirong'"), R.id.fapiao_neirong, "field 'fapiaoNeirong'");
    target.invoiceLayout = finder.castView(finder.findRequiredView(source, R.id.invioce_layout, "field 'invoiceLayout'"), R.id.invioce_layout, "field 'invoiceLayout'");
    target.orderDetailsOrdermessageToplayout = finder.castView(finder.findRequiredView(source, R.id.order_details_ordermessage_toplayout, "field 'orderDetailsOrdermessageToplayout'"), R.id.order_details_ordermessage_toplayout, "field 'orderDetailsOrdermessageToplayout'");
    target.paynowMoney = finder.castView(finder.findRequiredView(source, R.id.paynow_money, "field 'paynowMoney'"), R.id.paynow_money, "field 'paynowMoney'");
    View view;
    // The local view is reused for each clickable id. Its description names both the field and the
    // onClick method, so a missing id reports both bindings.
    view = finder.findRequiredView(source, R.id.takeover_ok, "field 'takeoverOk' and method 'onClick'");
    target.takeoverOk = finder.castView(view, R.id.takeover_ok, "field 'takeoverOk'");
    // The raw view is kept in the unbinder as well as in the field, so its listener can still be
    // cleared after the field is nulled.
    unbinder.takeoverOkView = view;
    // doClick runs only for clicks that the debouncing listener lets through, so rapid repeat taps
    // do not start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Each of the four listeners calls the same target.onClick, which tells the buttons apart
        // by view id.
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.refund, "field 'refund' and method 'onClick'");
    target.refund = finder.castView(view, R.id.refund, "field 'refund'");
    unbinder.refundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.canner_order, "field 'cannerOrder' and method 'onClick'");
    target.cannerOrder = finder.castView(view, R.id.canner_order, "field 'cannerOrder'");
    unbinder.cannerOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.context_kefu, "field 'contextKefu' and method 'onClick'");
    target.contextKefu = finder.castView(view, R.id.context_kefu, "field 'contextKefu'");
    unbinder.contextKefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // scrollView is bound last. Until bind returns, hideOrderDetails in onCreate cannot run.
    target.scrollView = finder.castView(finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'");
    return unbinder;
  }

  /**
   * This protected hook returns a plain InnerUnbinder. A subclass binder can override it to return
   * its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(final T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the four clickable views from one bind call.
   */
  protected static class InnerUnbinder<T extends OrderDetailsActivity> implements Unbinder {
    /**
     * Cleared after the first unbind. It is non-null only while the bindings are live, and
     * unbind() uses it to refuse a second call.
     */
    private T target;

    View takeoverOkView;

    View refundView;

    View cannerOrderView;

    View contextKefuView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Every field set in bind is nulled here. For each clickable view the click listener is
     * removed before its field is cleared, through the view stored during bind.
     */
    protected void unbind(T target) {
      target.ordernumber = null;
      target.ordertime = null;
      target.orderStyle = null;
      target.orderdetailsUserName = null;
      target.orderdetailsUserPhoneNumber = null;
      target.orderdetailsUserAddress = null;
      target.invoiceTitleTv = null;
      target.invoiceContentTv = null;
      target.orderDetailsCommodityMoneyTextview = null;
      target.orderDetailsFreightTextview = null;
      target.orderDetailsActionMoneyTextview = null;
      target.orderpayMoney = null;
      target.orderDetailsOrdermessageLayout = null;
      target.seeOrderBt = null;
      target.taitou = null;
      target.fapiaoNeirong = null;
      target.invoiceLayout = null;
      target.orderDetailsOrdermessageToplayout = null;
      target.paynowMoney = null;
      takeoverOkView.setOnClickListener(null);
      target.takeoverOk = null;
      refundView.setOnClickListener(null);
      target.refund = null;
      cannerOrderView.setOnClickListener(null);
      target.cannerOrder = null;
      contextKefuView.setOnClickListener(null);
      target.contextKefu = null;
      target.scrollView = null;
    }

    @Override
    public final void unbind() {
      // A second unbind() throws IllegalStateException instead of touching fields that are already
      // null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}
