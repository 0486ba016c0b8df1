/*
 * Binds each view field of TopicCommentListAdapter.ViewHolder to its child view in an inflated row
 * and returns an Unbinder that later clears those fields. bind looks up every id on the source,
 * casts it to the field's type and stores it on the target. The unbinder keeps the same target,
 * and its unbind nulls each field, so it must come after bind and may run only once.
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

/**
 * Typed on the ViewHolder or a subclass of it, so the same binder code can fill any holder that
 * declares these fields.
 */
public class TopicCommentListAdapter$ViewHolder$$ViewBinder<T extends TopicCommentListAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup and holds the target, so a later unbind clears
    // exactly the holder filled here.
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // Each lookup is required: if the id is missing from the source, findRequiredView fails, and
    // the quoted text names the field in that failure message. castView then converts the found
    // view to the field's declared type.
    view = finder.findRequiredView(source, R.id.convert_layout, "field 'convertLayout'");
    target.convertLayout = finder.castView(view,R.id.convert_layout, "field 'convertLayout'");

    view = finder.findRequiredView(source, R.id.gather_fragment_listview_user_image, "field 'gatherFragmentListviewUserImage'");
    target.gatherFragmentListviewUserImage = finder.castView(view,R.id.gather_fragment_listview_user_image, "field 'gatherFragmentListviewUserImage'");

    view = finder.findRequiredView(source, R.id.gather_fragment_listview_user_name, "field 'gatherFragmentListviewUserName'");
    target.gatherFragmentListviewUserName = finder.castView(view,R.id.gather_fragment_listview_user_name, "field 'gatherFragmentListviewUserName'");

    view = finder.findRequiredView(source, R.id.gather_fragment_listview_user_date, "field 'gatherFragmentListviewUserDate'");
    target.gatherFragmentListviewUserDate = finder.castView(view,R.id.gather_fragment_listview_user_date, "field 'gatherFragmentListviewUserDate'");

    view = finder.findRequiredView(source, R.id.gather_fragment_listview_user_quanzi, "field 'gatherFragmentListviewUserQuanzi'");
    target.gatherFragmentListviewUserQuanzi = finder.castView(view,R.id.gather_fragment_listview_user_quanzi, "field 'gatherFragmentListviewUserQuanzi'");

    view = finder.findRequiredView(source, R.id.gather_fragment_listview_moreiv, "field 'gatherFragmentListviewMoreiv'");
    target.gatherFragmentListviewMoreiv = finder.castView(view,R.id.gather_fragment_listview_moreiv, "field 'gatherFragmentListviewMoreiv'");

    view = finder.findRequiredView(source, R.id.gather_fragment_listview_content, "field 'gatherFragmentListviewContent'");
    target.gatherFragmentListviewContent = finder.castView(view, R.id.gather_fragment_listview_content, "field 'gatherFragmentListviewContent'");

    view = finder.findRequiredView(source, R.id.comment_text, "field 'commentText'");
    target.commentText = finder.castView(view,R.id.comment_text, "field 'commentText'");

    view = finder.findRequiredView(source, R.id.comment_image, "field 'commentImage'");
    target.commentImage = finder.castView(view,R.id.comment_image, "field 'commentImage'");

    view = finder.findRequiredView(source, R.id.gather_fragment_listview_zancount, "field 'gatherFragmentListviewZancount'");
    target.gatherFragmentListviewZancount = finder.castView(view,R.id.gather_fragment_listview_zancount, "field 'gatherFragmentListviewZancount'");

    view = finder.findRequiredView(source, R.id.gather_fragment_listview_zanimage, "field 'gatherFragmentListviewZanimage'");
    target.gatherFragmentListviewZanimage = finder.castView(view,R.id.gather_fragment_listview_zanimage, "field 'gatherFragmentListviewZanimage'");

    // line and topLine are declared as plain View, so the found view is assigned directly with no
    // cast.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;

    view = finder.findRequiredView(source, R.id.top_line, "field 'topLine'");
    target.topLine = view;

    return unbinder;
    }

    /**
     * Protected so that a subclass can supply its own unbinder for the same target.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the bound target until unbind; a null target marks bindings that are already cleared.
     */
    protected static class InnerUnbinder<T extends TopicCommentListAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Nulls each of the thirteen fields set in bind, so the holder stops referring to the
         * row's views.
         */
        protected void unbind(T target) {
            target.convertLayout = null;
            target.gatherFragmentListviewUserImage = null;
            target.gatherFragmentListviewUserName = null;
            target.gatherFragmentListviewUserDate = null;
            target.gatherFragmentListviewUserQuanzi = null;
            target.gatherFragmentListviewMoreiv = null;
            target.gatherFragmentListviewContent = null;
            target.commentText = null;
            target.commentImage = null;
            target.gatherFragmentListviewZancount = null;
            target.gatherFragmentListviewZanimage = null;
            target.line = null;
            target.topLine = null;
        }

        @Override
        public final void unbind() {
            // A second call throws here. The target is nulled only after the fields are cleared,
            // so a throwing field reset leaves the unbinder usable again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }
    }
}
