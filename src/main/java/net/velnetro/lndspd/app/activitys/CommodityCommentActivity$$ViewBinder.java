/*
 * Connects CommodityCommentActivity's annotated view fields to its layout and later disconnects
 * them. bind looks up five views by id from source and casts each into the matching target field.
 * The four tab views also get a debounced click listener that forwards to target.onClick, while
 * the view pager gets a field only. The returned InnerUnbinder keeps its own references to the
 * four clickable views so unbind can detach their listeners and null every bound field, and unbind
 * may run only once.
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

public class CommodityCommentActivity$$ViewBinder<T extends CommodityCommentActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded in it as soon as
    // it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, with this description string in its message, when the layout has no
    // view with this id, so every listed id must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.activiti_myorder_uncomment_tv, "field 'activitiMyorderUncommentTv' and method 'onClick'");
    target.activitiMyorderUncommentTv = finder.castView(view, R.id.activiti_myorder_uncomment_tv, "field 'activitiMyorderUncommentTv'");
    unbinder.uncommentTextView = view;
    // DebouncingOnClickListener suppresses a second click delivered in quick succession, so a
    // rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activiti_myorder_uncomment_iv, "field 'activitiMyorderUncommentIv' and method 'onClick'");
    target.activitiMyorderUncommentIv = finder.castView(view, R.id.activiti_myorder_uncomment_iv, "field 'activitiMyorderUncommentIv'");
    unbinder.uncommentIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activiti_myorder_havecomment_tv, "field 'activitiMyorderHavecommentTv' and method 'onClick'");
    target.activitiMyorderHavecommentTv = finder.castView(view, R.id.activiti_myorder_havecomment_tv, "field 'activitiMyorderHavecommentTv'");
    unbinder.havecommentTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activiti_myorder_havecomment_iv, "field 'activitiMyorderHavecommentIv' and method 'onClick'");
    target.activitiMyorderHavecommentIv = finder.castView(view, R.id.activiti_myorder_havecomment_iv, "field 'activitiMyorderHavecommentIv'");
    unbinder.havecommentIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pager has no click handler, so it is only assigned to the field and not stored in the
    // unbinder.
    view = finder.findRequiredView(source, R.id.activiti_myorder_viewpager, "field 'activitiMyorderViewpager'");
    target.activitiMyorderViewpager = finder.castView(view, R.id.activiti_myorder_viewpager, "field 'activitiMyorderViewpager'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CommodityCommentActivity> implements Unbinder {
    private T target;

    View uncommentTextView;

    View uncommentIconView;

    View havecommentTextView;

    View havecommentIconView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Follows the same order as bind; clearing each listener drops the anonymous listener that
     * holds the target.
     */
    protected void unbind(T target) {
      uncommentTextView.setOnClickListener(null);
      target.activitiMyorderUncommentTv = null;
      uncommentIconView.setOnClickListener(null);
      target.activitiMyorderUncommentIv = null;
      havecommentTextView.setOnClickListener(null);
      target.activitiMyorderHavecommentTv = null;
      havecommentIconView.setOnClickListener(null);
      target.activitiMyorderHavecommentIv = null;
      target.activitiMyorderViewpager = null;
    }

    @Override public final void unbind() {
      // target doubles as the bound flag: it is nulled after the first unbind, so a second call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}
