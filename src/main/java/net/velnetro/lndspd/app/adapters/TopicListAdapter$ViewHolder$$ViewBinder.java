/*
 * Binds each view field of a TopicListAdapter.ViewHolder to the view with the matching id inside a
 * given source, and returns an unbinder that clears those same fields. bind looks up each id
 * through the Finder as a required view, casts it to the field's type and assigns it. The line
 * field is the one exception: it is kept as a plain View with no cast. The returned InnerUnbinder
 * holds the target until unbind is called once; it then nulls every bound field and drops its own
 * reference, so a second call is rejected.
 */
package net.velnetro.lndspd.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.GridViewForScrollView;

/**
 * Generic over T so a subclass of the holder can use the same binder; T only needs the thirteen
 * fields declared on TopicListAdapter.ViewHolder.
 */
public class TopicListAdapter$ViewHolder$$ViewBinder<T extends TopicListAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * The description string passed with each id is what the Finder reports when a required view is
   * missing or has the wrong type, so it names the field being filled. Each lookup is followed at
   * once by its cast, reusing the single local view variable.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made before any lookup and captures the target as passed in; it reaches the
    // caller only if all thirteen lookups succeed.
    TopicListAdapter$ViewHolder$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.convert_layout, "field 'convertLayout'");
    target.convertLayout = finder.castView(view, R.id.convert_layout, "field 'convertLayout'");
    view = finder.findRequiredView(source, R.id.gather_fragment_listview_user_image, "field 'gatherFragmentListviewUserImage'");
    target.gatherFragmentListviewUserImage = finder.castView(view, R.id.gather_fragment_listview_user_image, "field 'gatherFragmentListviewUserImage'");
    view = finder.findRequiredView(source, R.id.gather_fragment_listview_user_name, "field 'gatherFragmentListviewUserName'");
    target.gatherFragmentListviewUserName = finder.castView(view, R.id.gather_fragment_listview_user_name, "field 'gatherFragmentListviewUserName'");
    view = finder.findRequiredView(source, R.id.gather_fragment_listview_user_date, "field 'gatherFragmentListviewUserDate'");
    target.gatherFragmentListviewUserDate = finder.castView(view, R.id.gather_fragment_listview_user_date, "field 'gatherFragmentListviewUserDate'");
    view = finder.findRequiredView(source, R.id.gather_fragment_listview_user_quanzi, "field 'gatherFragmentListviewUserQuanzi'");
    target.gatherFragmentListviewUserQuanzi = finder.castView(view, R.id.gather_fragment_listview_user_quanzi, "field 'gatherFragmentListviewUserQuanzi'");
    view = finder.findRequiredView(source, R.id.gather_fragment_listview_moreiv, "field 'gatherFragmentListviewMoreiv'");
    target.gatherFragmentListviewMoreiv = finder.castView(view, R.id.gather_fragment_listview_moreiv, "field 'gatherFragmentListviewMoreiv'");
    view = finder.findRequiredView(source, R.id.gather_fragment_listview_content, "field 'gatherFragmentListviewContent'");
    target.gatherFragmentListviewContent = finder.castView(view, R.id.gather_fragment_listview_content, "field 'gatherFragmentListviewContent'");
    view = finder.findRequiredView(source, R.id.topic_image_grid_view, "field 'topicImageGridView'");
    target.topicImageGridView = finder.castView(view, R.id.topic_image_grid_view, "field 'topicImageGridView'");
    view = finder.findRequiredView(source, R.id.comment_text, "field 'commentText'");
    target.commentText = finder.castView(view, R.id.comment_text, "field 'commentText'");
    view = finder.findRequiredView(source, R.id.comment_image, "field 'commentImage'");
    target.commentImage = finder.castView(view, R.id.comment_image, "field 'commentImage'");
    view = finder.findRequiredView(source, R.id.gather_fragment_listview_zancount, "field 'gatherFragmentListviewZancount'");
    target.gatherFragmentListviewZancount = finder.castView(view, R.id.gather_fragment_listview_zancount, "field 'gatherFragmentListviewZancount'");
    view = finder.findRequiredView(source, R.id.gather_fragment_listview_zanimage, "field 'gatherFragmentListviewZanimage'");
    target.gatherFragmentListviewZanimage = finder.castView(view, R.id.gather_fragment_listview_zanimage, "field 'gatherFragmentListviewZanimage'");
    // line is assigned without castView because its field type is View itself.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return its own unbinder that also clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * A null target here marks bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends TopicListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Declared final so the once-only check and the clearing of target always run; a second call
     * throws IllegalStateException instead of nulling fields again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the thirteen fields set in bind, so any field added to bind must also be added
     * here.
     */
    protected void unbind(T target) {
      target.convertLayout = null;
      target.gatherFragmentListviewUserImage = null;
      target.gatherFragmentListviewUserName = null;
      target.gatherFragmentListviewUserDate = null;
      target.gatherFragmentListviewUserQuanzi = null;
      target.gatherFragmentListviewMoreiv = null;
      target.gatherFragmentListviewContent = null;
      target.topicImageGridView = null;
      target.commentText = null;
      target.commentImage = null;
      target.gatherFragmentListviewZancount = null;
      target.gatherFragmentListviewZanimage = null;
      target.line = null;
    }
  }
}
