/*
 * Binds the circle screen's layout views into the matching fields of a CircleActivity, and for six
 * clickable views it installs a click listener that forwards to the activity's single onClick
 * method. The bind method resolves each id through the Finder, casts the view and stores it on the
 * target. It also records each clickable view in an InnerUnbinder, which it returns. Calling
 * unbind on that object later removes those six listeners and nulls every field that bind set. A
 * second unbind call is rejected.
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
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * The type parameter is bounded by CircleActivity, so the same binder also serves subclasses of
 * the activity, which inherit every bound field.
 */
public class CircleActivity$$ViewBinder<T extends CircleActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each clickable view can be recorded on it
    // as soon as that view is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names both the field and the click method for this id. Butter Knife
    // uses it in the error it raises when a required id is missing from the layout.
    view = finder.findRequiredView(source, R.id.hather_circle_left_button, "field 'hatherCircleLeftButton' and method 'onClick'");
    target.hatherCircleLeftButton = finder.castView(view, R.id.hather_circle_left_button, "field 'hatherCircleLeftButton'");
    // The raw View is kept on the unbinder so that its listener can still be detached after the
    // activity's field has been nulled.
    unbinder.leftButtonView = view;
    // Every clickable view gets its own debouncing listener, and all of them call the same
    // target.onClick. That method tells the sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hather_circle_right_button, "field 'hatherCircleRightButton' and method 'onClick'");
    target.hatherCircleRightButton = finder.castView(view, R.id.hather_circle_right_button, "field 'hatherCircleRightButton'");
    unbinder.rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that only display state get a field assignment and no listener, so the unbinder does
    // not need to track them.
    target.activiyGatherCircleZuijintextview = finder.castView(finder.findRequiredView(source, R.id.activiy_gather_circle_zuijintextview, "field 'activiyGatherCircleZuijintextview'"), R.id.activiy_gather_circle_zuijintextview, "field 'activiyGatherCircleZuijintextview'");
    target.activiyGatherCircleZuijinView = finder.findRequiredView(source, R.id.activiy_gather_circle_zuijin_view, "field 'activiyGatherCircleZuijinView'");
    view = finder.findRequiredView(source, R.id.activiy_gather_circle_zuixinlayout, "field 'activiyGatherCircleZuixinlayout' and method 'onClick'");
    target.activiyGatherCircleZuixinlayout = finder.castView(view, R.id.activiy_gather_circle_zuixinlayout, "field 'activiyGatherCircleZuixinlayout'");
    unbinder.zuixinLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activiyGatherCircleHottextview = finder.castView(finder.findRequiredView(source, R.id.activiy_gather_circle_hottextview, "field 'activiyGatherCircleHottextview'"), R.id.activiy_gather_circle_hottextview, "field 'activiyGatherCircleHottextview'");
    target.sactiviyGatherCircleHotView = finder.findRequiredView(source, R.id.sactiviy_gather_circle_hot_view, "field 'sactiviyGatherCircleHotView'");
    view = finder.findRequiredView(source, R.id.activiy_gather_circle_hotlayout, "field 'activiyGatherCircleHotlayout' and method 'onClick'");
    target.activiyGatherCircleHotlayout = finder.castView(view, R.id.activiy_gather_circle_hotlayout, "field 'activiyGatherCircleHotlayout'");
    unbinder.hotLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activiyGatherCircleJinghuatview = finder.castView(finder.findRequiredView(source, R.id.activiy_gather_circle_jinghuatview, "field 'activiyGatherCircleJinghuatview'"), R.id.activiy_gather_circle_jinghuatview, "field 'activiyGatherCircleJinghuatview'");
    target.activiyGatherCircleJinghuaView = finder.findRequiredView(source, R.id.activiy_gather_circle_jinghua_view, "field 'activiyGatherCircleJinghuaView'");
    view = finder.findRequiredView(source, R.id.activiy_gather_circle_jinghualayout, "field 'activiyGatherCircleJinghualayout' and method 'onClick'");
    target.activiyGatherCircleJinghualayout = finder.castView(view, R.id.activiy_gather_circle_jinghualayout, "field 'activiyGatherCircleJinghualayout'");
    unbinder.jinghuaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pull-to-refresh list is bound without a click listener. Its refresh listener is attached
    // by the activity in onCreate.
    target.pullToRefreshListView = finder.castView(finder.findRequiredView(source, R.id.circle_topic_listview, "field 'pullToRefreshListView'"), R.id.circle_topic_listview, "field 'pullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.party_image_view, "field 'partyImageView' and method 'onClick'");
    target.partyImageView = finder.castView(view, R.id.party_image_view, "field 'partyImageView'");
    unbinder.partyImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * This is an overridable hook, so a subclass binder can return its own unbinder type while
   * reusing bind.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CircleActivity> implements Unbinder {
    /**
     * Holds the activity until unbind runs. Once it is null, the bindings count as cleared.
     */
    private T target;

    /**
     * This and the next five fields are the six views that received click listeners. They are the
     * only views whose listeners unbind has to remove.
     */
    View leftButtonView;

    View rightButtonView;

    View zuixinLayoutView;

    View hotLayoutView;

    View jinghuaLayoutView;

    View partyImageClickView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Each listener is removed before its field is nulled, and every field assigned in bind is
     * reset here. A field added to bind must also be added here.
     */
    protected void unbind(T target) {
      leftButtonView.setOnClickListener(null);
      target.hatherCircleLeftButton = null;
      rightButtonView.setOnClickListener(null);
      target.hatherCircleRightButton = null;
      target.activiyGatherCircleZuijintextview = null;
      target.activiyGatherCircleZuijinView = null;
      zuixinLayoutView.setOnClickListener(null);
      target.activiyGatherCircleZuixinlayout = null;
      target.activiyGatherCircleHottextview = null;
      target.sactiviyGatherCircleHotView = null;
      hotLayoutView.setOnClickListener(null);
      target.activiyGatherCircleHotlayout = null;
      target.activiyGatherCircleJinghuatview = null;
      target.activiyGatherCircleJinghuaView = null;
      jinghuaLayoutView.setOnClickListener(null);
      target.activiyGatherCircleJinghualayout = null;
      target.pullToRefreshListView = null;
      partyImageClickView.setOnClickListener(null);
      target.partyImageView = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A null target means unbind already ran. A repeated call fails instead of touching views
      // that may no longer be current.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);

      // The target reference is dropped only after all fields are cleared. This is what marks the
      // unbinder as used.
      this.target = null;
    }
  }
}
