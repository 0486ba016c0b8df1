/*
 * Binds the six view fields of StartTopicActivity from their layout IDs and clears them again on
 * unbind. bind creates the unbinder first, then looks up each required view in source, casts it to
 * the field's declared type and assigns it, using the field name as the description if a view is
 * missing. The returned InnerUnbinder holds the target until its single allowed unbind call, which
 * nulls every bound field and drops its own reference.
 */
package net.velnetro.lndspd.app.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;

public class StartTopicActivity$$ViewBinder<T extends StartTopicActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.activityStartTopicContent = finder.castView((View) finder.findRequiredView(source, R.id.activity_start_topic_content, "field 'activityStartTopicContent'"), R.id.activity_start_topic_content, "field 'activityStartTopicContent'");
    target.startTopicQuanziTv = finder.castView((View) finder.findRequiredView(source, R.id.start_topic_quanzi_tv, "field 'startTopicQuanziTv'"), R.id.start_topic_quanzi_tv, "field 'startTopicQuanziTv'");
    target.startTopicQuanziLayout = finder.castView((View) finder.findRequiredView(source, R.id.start_topic_quanzi_layout, "field 'startTopicQuanziLayout'"), R.id.start_topic_quanzi_layout, "field 'startTopicQuanziLayout'");
    target.startTopicLocationTv = finder.castView((View) finder.findRequiredView(source, R.id.start_topic_location_tv, "field 'startTopicLocationTv'"), R.id.start_topic_location_tv, "field 'startTopicLocationTv'");
    target.startTopicLocationLayout = finder.castView((View) finder.findRequiredView(source, R.id.start_topic_location_layout, "field 'startTopicLocationLayout'"), R.id.start_topic_location_layout, "field 'startTopicLocationLayout'");
    target.selectCircleArrowImageView = finder.castView((View) finder.findRequiredView(source, R.id.select_circle_arrow, "field 'selectCircleArrowImageView'"), R.id.select_circle_arrow, "field 'selectCircleArrowImageView'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends StartTopicActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first call sets target to null below, so any second call throws here instead of
      // touching the activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the six fields assigned in bind; a subclass can override this to clear more
     * before calling through.
     */
    protected void unbind(T target) {
      target.activityStartTopicContent = null;
      target.startTopicQuanziTv = null;
      target.startTopicQuanziLayout = null;
      target.startTopicLocationTv = null;
      target.startTopicLocationLayout = null;
      target.selectCircleArrowImageView = null;
    }
  }
}
