/*
 * Connects PersonalActivity's annotated view fields and its single onClick handler to the views of
 * the current layout, and later undoes that connection. bind looks up each required id through the
 * Finder, casts the view into the matching target field, and gives each clickable id a listener
 * that forwards to target.onClick. Each clickable view is also recorded on an InnerUnbinder from
 * createUnbinder. That unbinder's unbind nulls the target's fields and removes those listeners,
 * and it may run only once. bind must run after the layout is set, because every lookup is a
 * required one.
 */
package net.velnetro.lndspd.app.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.CommodityListScrollView;
import net.velnetro.lndspd.app.widgets.roundedimageview.RoundedImageView;

/**
 * Generic over T so a subclass of PersonalActivity can reuse these bindings; the target fields
 * must not be private, because bind assigns them directly.
 */
public class PersonalActivity$$ViewBinder<T extends PersonalActivity> implements ViewBinder<T> {
  /**
   * source is the object the Finder searches. The quoted descriptions are not used for lookup;
   * they only name the field or method in the error Butter Knife raises when an id is missing or
   * its view has the wrong type.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is made first so that each clickable view can be stored on it as soon as it is
    // bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Reused for each clickable id so that one lookup serves as the field value, the unbinder's
    // record and the listener host.
    View view;
    target.headIconImageView = finder.castView(finder.findRequiredView(source, R.id.head_icon_imageview, "field 'headIconImageView'"), R.id.head_icon_imageview, "field 'headIconImageView'");
    target.userNameTextView = finder.castView(finder.findRequiredView(source, R.id.user_name_textview, "field 'userNameTextView'"), R.id.user_name_textview, "field 'userNameTextView'");
    target.exChangePointsTextView = finder.castView(finder.findRequiredView(source, R.id.exchange_points_text, "field 'exChangePointsTextView'"), R.id.exchange_points_text, "field 'exChangePointsTextView'");
    target.loginRightCartCountTextView = finder.castView(finder.findRequiredView(source, R.id.login_right_cart_count_textview, "field 'loginRightCartCountTextView'"), R.id.login_right_cart_count_textview, "field 'loginRightCartCountTextView'");
    target.waitPayCountTextView = finder.castView(finder.findRequiredView(source, R.id.wait_pay_count_textview, "field 'waitPayCountTextView'"), R.id.wait_pay_count_textview, "field 'waitPayCountTextView'");
    // Ids that carry both a field and a click are looked up once: the view is cast into the field,
    // kept on the unbinder for later listener removal, then given its listener.
    view = finder.findRequiredView(source, R.id.wait_pay_layout, "field 'waitPayLayout' and method 'onClick'");
    target.waitPayLayout = finder.castView(view, R.id.wait_pay_layout, "field 'waitPayLayout'");
    unbinder.waitPayView = view;
    // Once a click is handled, DebouncingOnClickListener ignores further clicks until a reset it
    // posts to the main thread has run, so a fast double tap opens one screen rather than two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Every listener here calls the same target.onClick, which switches on the view id, so a
          // newly bound clickable id also needs a case in that switch.
          target.onClick(p0);
        }
      });
    target.waitReceiveCountTextView = finder.castView(finder.findRequiredView(source, R.id.wait_receive_count_textview, "field 'waitReceiveCountTextView'"), R.id.wait_receive_count_textview, "field 'waitReceiveCountTextView'");
    target.waitCommentCountTextView = finder.castView(finder.findRequiredView(source, R.id.wait_comment_count_textview, "field 'waitCommentCountTextView'"), R.id.wait_comment_count_textview, "field 'waitCommentCountTextView'");
    view = finder.findRequiredView(source, R.id.wait_comment_layout, "field 'waitCommentLayout' and method 'onClick'");
    target.waitCommentLayout = finder.castView(view, R.id.wait_comment_layout, "field 'waitCommentLayout'");
    unbinder.waitCommentView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wait_receive_layout, "field 'waitReceiveLayout' and method 'onClick'");
    target.waitReceiveLayout = finder.castView(view, R.id.wait_receive_layout, "field 'waitReceiveLayout'");
    unbinder.waitReceiveView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.all_indent_layout, "field 'allIndentLayout' and method 'onClick'");
    target.allIndentLayout = finder.castView(view, R.id.all_indent_layout, "field 'allIndentLayout'");
    unbinder.allIndentView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ticket_layout, "field 'ticketLayout' and method 'onClick'");
    target.ticketLayout = finder.castView(view, R.id.ticket_layout, "field 'ticketLayout'");
    unbinder.ticketView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.recevive_address_layout, "field 'receviveAddressLayout' and method 'onClick'");
    target.receviveAddressLayout = finder.castView(view, R.id.recevive_address_layout, "field 'receviveAddressLayout'");
    unbinder.receviveAddressView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.collect_layout, "field 'collectLayout' and method 'onClick'");
    target.collectLayout = finder.castView(view, R.id.collect_layout, "field 'collectLayout'");
    unbinder.collectView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.set_system_layout, "field 'setSystemLayout' and method 'onClick'");
    target.setSystemLayout = finder.castView(view, R.id.set_system_layout, "field 'setSystemLayout'");
    unbinder.setSystemView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.hotsever_layout, "field 'hotseverLayout' and method 'onClick'");
    target.hotseverLayout = finder.castView(view, R.id.hotsever_layout, "field 'hotseverLayout'");
    unbinder.hotseverView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // Bound as fields only, with no listener; the activity hands them to the scroll view's header
    // handling.
    target.personalScrollview = finder.castView(finder.findRequiredView(source, R.id.personal_scrollview, "field 'personalScrollview'"), R.id.personal_scrollview, "field 'personalScrollview'");
    target.topLayout = finder.castView(finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'"), R.id.top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.login_right_check_in_imageview, "field 'loginRightCheckInImageview' and method 'onClick'");
    target.loginRightCheckInImageview = finder.castView(view, R.id.login_right_check_in_imageview, "field 'loginRightCheckInImageview'");
    unbinder.loginRightCheckInView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_right_cart_imageview, "field 'loginRightCartImageview' and method 'onClick'");
    target.loginRightCartImageview = finder.castView(view, R.id.login_right_cart_imageview, "field 'loginRightCartImageview'");
    unbinder.loginRightCartView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.exchangePointsIcon = finder.castView(finder.findRequiredView(source, R.id.exchange_points_icon, "field 'exchangePointsIcon'"), R.id.exchange_points_icon, "field 'exchangePointsIcon'");
    target.rightSecondButtonCartCountTextview = finder.castView(finder.findRequiredView(source, R.id.right_second_button_cart_count_textview, "field 'rightSecondButtonCartCountTextview'"), R.id.right_second_button_cart_count_textview, "field 'rightSecondButtonCartCountTextview'");
    target.exchangePointsLayout = finder.castView(finder.findRequiredView(source, R.id.exchange_points_layout, "field 'exchangePointsLayout'"), R.id.exchange_points_layout, "field 'exchangePointsLayout'");
    target.redDotImageView = finder.castView(finder.findRequiredView(source, R.id.red_dot_image_view, "field 'redDotImageView'"), R.id.red_dot_image_view, "field 'redDotImageView'");
    // The last three ids carry only a click and no field, so the unbinder is the only holder of
    // these views.
    view = finder.findRequiredView(source, R.id.userinfo_layout, "method 'onClick'");
    unbinder.userInfoView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.message_layout, "method 'onClick'");
    unbinder.messageView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.point_convert_layout, "method 'onClick'");
    unbinder.pointConvertView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // Returned so a holder can later release these bindings through unbind.
    return unbinder;
  }

  /**
   * Protected hook that lets a subclass binder return its own InnerUnbinder subtype, one that
   * clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Keeps the target and every clickable view, so listeners can be removed through these
   * references rather than through the target's fields, which clearBindings nulls.
   */
  protected static class InnerUnbinder<T extends PersonalActivity> implements Unbinder {
    /**
     * Set to null by unbind; a null target is what marks the bindings as already cleared.
     */
    private T target;

    /**
     * Package-private so bind, in the enclosing class, fills these directly; each is set exactly
     * once per bind.
     */
    View waitPayView;

    View waitCommentView;

    View waitReceiveView;

    View allIndentView;

    View ticketView;

    View receviveAddressView;

    View collectView;

    View setSystemView;

    View hotseverView;

    View loginRightCheckInView;

    View loginRightCartView;

    View userInfoView;

    View messageView;

    View pointConvertView;

    /**
     * Stores only the target; the view fields are filled afterwards by bind, and clearBindings
     * reads them all, so it relies on bind having finished.
     */
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Undoes bind in the same order: it nulls each target field and calls setOnClickListener(null)
     * on each stored view. It is protected so a subclass unbinder can extend the clearing.
     */
    protected void clearBindings(T target) {
      target.headIconImageView = null;
      target.userNameTextView = null;
      target.exChangePointsTextView = null;
      target.loginRightCartCountTextView = null;
      target.waitPayCountTextView = null;
      // Removing the listener drops the anonymous listener's hold on the target, so a view that
      // outlives the activity no longer keeps it reachable.
      waitPayView.setOnClickListener(null);
      target.waitPayLayout = null;
      target.waitReceiveCountTextView = null;
      target.waitCommentCountTextView = null;
      waitCommentView.setOnClickListener(null);
      target.waitCommentLayout = null;
      waitReceiveView.setOnClickListener(null);
      target.waitReceiveLayout = null;
      allIndentView.setOnClickListener(null);
      target.allIndentLayout = null;
      ticketView.setOnClickListener(null);
      target.ticketLayout = null;
      receviveAddressView.setOnClickListener(null);
      target.receviveAddressLayout = null;
      collectView.setOnClickListener(null);
      target.collectLayout = null;
      setSystemView.setOnClickListener(null);
      target.setSystemLayout = null;
      hotseverView.setOnClickListener(null);
      target.hotseverLayout = null;
      target.personalScrollview = null;
      target.topLayout = null;
      loginRightCheckInView.setOnClickListener(null);
      target.loginRightCheckInImageview = null;
      loginRightCartView.setOnClickListener(null);
      target.loginRightCartImageview = null;
      target.exchangePointsIcon = null;
      target.rightSecondButtonCartCountTextview = null;
      target.exchangePointsLayout = null;
      target.redDotImageView = null;
      // These three ids were bound without a target field, so removing the listener is all that is
      // undone for them.
      userInfoView.setOnClickListener(null);
      messageView.setOnClickListener(null);
      pointConvertView.setOnClickListener(null);
    }

    /**
     * Marked final so the once-only check always runs; subclasses change what is cleared by
     * overriding clearBindings instead.
     */
    @Override public final void unbind() {
      T target = this.target;
      // A second call finds target null and throws rather than clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      // Cleared only after clearBindings returns, so if clearing throws, the unbinder still holds
      // its target.
      this.target = null;
    }
  }
}
