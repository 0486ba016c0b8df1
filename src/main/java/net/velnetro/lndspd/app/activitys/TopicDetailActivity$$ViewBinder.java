/*
 * Wires TopicDetailActivity's annotated view fields to the views found in its layout, and routes
 * clicks on the three action bars to the activity's onClick. bind looks up each required id
 * through the Finder, casts it into the matching field, and returns an InnerUnbinder that keeps
 * the three clickable views. Calling unbind on that object detaches their listeners and nulls
 * every bound field, and a second call throws.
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
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class TopicDetailActivity$$ViewBinder<T extends TopicDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is a protected hook, so a subclass binder can return its own unbinder; the
    // views stored on it below are what unbind later uses to remove the listeners.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.topic_detail_listview, "field 'pullToRefreshScrollView'");
    target.pullToRefreshScrollView = finder.castView(view, R.id.topic_detail_listview, "field 'pullToRefreshScrollView'");
    view = finder.findRequiredView(source, R.id.zan_layout, "field 'zanLayout' and method 'onClick'");
    target.zanLayout = finder.castView(view, R.id.zan_layout, "field 'zanLayout'");
    unbinder.zanLayoutView = view;
    // The debouncing listener forwards the click to the activity's single onClick, which tells the
    // three bars apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.repeat_layout, "field 'repeatLayout' and method 'onClick'");
    target.repeatLayout = finder.castView(view, R.id.repeat_layout, "field 'repeatLayout'");
    unbinder.repeatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_layout, "field 'shareLayout' and method 'onClick'");
    target.shareLayout = finder.castView(view, R.id.share_layout, "field 'shareLayout'");
    unbinder.shareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The like label and icon get no listener; the activity only restyles them when the like state
    // changes.
    view = finder.findRequiredView(source, R.id.zanTv, "field 'zanTv'");
    target.zanTv = finder.castView(view, R.id.zanTv, "field 'zanTv'");
    view = finder.findRequiredView(source, R.id.zanimage, "field 'zanimage'");
    target.zanimage = finder.castView(view, R.id.zanimage, "field 'zanimage'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Keeps the target only until unbind runs, so a repeated unbind can be detected.
   */
  protected static class InnerUnbinder<T extends TopicDetailActivity> implements Unbinder {
    private T target;

    View zanLayoutView;

    View repeatLayoutView;

    View shareLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbind(T target) {
      target.pullToRefreshScrollView = null;
      zanLayoutView.setOnClickListener(null);
      target.zanLayout = null;
      repeatLayoutView.setOnClickListener(null);
      target.repeatLayout = null;
      shareLayoutView.setOnClickListener(null);
      target.shareLayout = null;
      target.zanTv = null;
      target.zanimage = null;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call fails here instead of touching
      // the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}
