/*
 * Binds the two @BindView fields of MessageCenterSystemActivity, pullToRefreshListView and
 * noDataLayout. Each view is looked up by its required id, cast to the field's type and assigned
 * to the target; bind then returns an unbinder holding that target. Calling unbind clears both
 * fields and drops the target, so a second call throws IllegalStateException.
 */
package net.velnetro.lndspd.app.activitys;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class MessageCenterSystemActivity$$ViewBinder<T extends net.velnetro.lndspd.app.activitys.MessageCenterSystemActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup and cast carries a description naming the field it fills.
    view = finder.findRequiredView(source, R.id.pulltorefreshlistview, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.castView(view, R.id.pulltorefreshlistview, "field 'pullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.center_message_empty_layout, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, R.id.center_message_empty_layout, "field 'noDataLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends net.velnetro.lndspd.app.activitys.MessageCenterSystemActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls each bound field so the activity stops referencing its views.
     */
    protected void unbind(T target) {
      target.pullToRefreshListView = null;
      target.noDataLayout = null;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}
