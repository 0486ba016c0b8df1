/*
 * Wires the views of one commented-order list row into a
 * CommentedOrderProductListAdapter.ViewHolder and returns an Unbinder that can clear them again.
 * bind looks up each required view by resource id in the source, casts it to the field's type and
 * stores it on the target. createUnbinder supplies the InnerUnbinder returned at the end. Calling
 * unbind on it nulls all six fields and drops its own target reference, so a second call fails.
 */
package net.velnetro.lndspd.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.MyRatingBar;

public class CommentedOrderProductListAdapter$ViewHolder$$ViewBinder<T extends net.velnetro.lndspd.app.adapters.CommentedOrderProductListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder already holds the target before any lookup, but it reaches the caller only if
    // every lookup and cast below completes.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted text with each id names the field being filled; Finder uses it in its error
    // message when a required view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.havecomment_evaluation_listview_item_userimage, "field 'havecommentEvaluationListviewItemUserimage'");
    target.havecommentEvaluationListviewItemUserimage = finder.<ImageView>castView(view, R.id.havecomment_evaluation_listview_item_userimage, "field 'havecommentEvaluationListviewItemUserimage'");
    view = finder.findRequiredView(source, R.id.havecomment_evaluation_listview_item_username, "field 'havecommentEvaluationListviewItemUsername'");
    target.havecommentEvaluationListviewItemUsername = finder.<TextView>castView(view, R.id.havecomment_evaluation_listview_item_username, "field 'havecommentEvaluationListviewItemUsername'");
    view = finder.findRequiredView(source, R.id.havecomment_evaluation_listview_item_ratingbar, "field 'havecommentEvaluationListviewItemRatingbar'");
    target.havecommentEvaluationListviewItemRatingbar = finder.<MyRatingBar>castView(view, R.id.havecomment_evaluation_listview_item_ratingbar, "field 'havecommentEvaluationListviewItemRatingbar'");
    view = finder.findRequiredView(source, R.id.havecomment_evaluation_listview_item_comment, "field 'havecommentEvaluationListviewItemComment'");
    target.havecommentEvaluationListviewItemComment = finder.<TextView>castView(view, R.id.havecomment_evaluation_listview_item_comment, "field 'havecommentEvaluationListviewItemComment'");
    view = finder.findRequiredView(source, R.id.havecomment_evaluation_listview_item_date_tv, "field 'havecommentEvaluationListviewItemDateTv'");
    target.havecommentEvaluationListviewItemDateTv = finder.<TextView>castView(view, R.id.havecomment_evaluation_listview_item_date_tv, "field 'havecommentEvaluationListviewItemDateTv'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // The divider is kept as a plain View, so it is stored without a cast.
    target.line = view;
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subclass that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound holder until unbind runs; a null target means the bindings were already
   * cleared.
   */
  protected static class InnerUnbinder<T extends net.velnetro.lndspd.app.adapters.CommentedOrderProductListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A repeated unbind throws here, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Overridable step that nulls every field bind assigned; a subclass that binds more fields
     * should clear them too.
     */
    protected void unbind(T target) {
      target.havecommentEvaluationListviewItemUserimage = null;
      target.havecommentEvaluationListviewItemUsername = null;
      target.havecommentEvaluationListviewItemRatingbar = null;
      target.havecommentEvaluationListviewItemComment = null;
      target.havecommentEvaluationListviewItemDateTv = null;
      target.line = null;
    }
  }
}
