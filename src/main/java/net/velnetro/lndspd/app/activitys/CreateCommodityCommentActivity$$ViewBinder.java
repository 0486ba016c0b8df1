/*
 * Binds four views of a CreateCommodityCommentActivity by id and returns an unbinder that clears
 * them again. bind looks up each required view in the source through the Finder, casts it to the
 * type of its field and assigns it. The unbinder keeps the activity only until the first unbind,
 * which nulls the same four fields; a second call throws.
 */
package net.velnetro.lndspd.app.activitys;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.ContainsEmojiEditText;
import net.velnetro.lndspd.app.widgets.MyRatingBar;
import net.velnetro.lndspd.app.widgets.roundedimageview.RoundedImageView;

public class CreateCommodityCommentActivity$$ViewBinder<T extends CreateCommodityCommentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field description is passed with the id so Butter Knife can name the field if the
    // view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.activiy_comment_commodity_shopiv, "field 'activiyCommentCommodityShopiv'");
    target.activiyCommentCommodityShopiv = finder.castView(view, R.id.activiy_comment_commodity_shopiv, "field 'activiyCommentCommodityShopiv'");
    view = finder.findRequiredView(source, R.id.activiy_comment_commodity_commentet, "field 'activiyCommentCommodityCommentet'");
    target.activiyCommentCommodityCommentet = finder.castView(view, R.id.activiy_comment_commodity_commentet, "field 'activiyCommentCommodityCommentet'");
    view = finder.findRequiredView(source, R.id.activiy_comment_commodity_star1ratingbar, "field 'activiyCommentCommodityStar1ratingbar'");
    target.activiyCommentCommodityStar1ratingbar = finder.castView(view, R.id.activiy_comment_commodity_star1ratingbar, "field 'activiyCommentCommodityStar1ratingbar'");
    view = finder.findRequiredView(source, R.id.activiy_comment_commodity_nametv, "field 'activiyCommentCommodityNametv'");
    target.activiyCommentCommodityNametv = finder.castView(view, R.id.activiy_comment_commodity_nametv, "field 'activiyCommentCommodityNametv'");
    return unbinder;
  }

  /**
   * Simplest implementation of {@link Unbinder}.
   */
  protected static class InnerUnbinder<T extends CreateCommodityCommentActivity> implements Unbinder {
    /**
     * Set to null after the first unbind, which is how unbind detects that the bindings are
     * already cleared.
     */
    private T activity;

    protected InnerUnbinder(T  activity){
      this.activity = activity;
    }

    /**
     * Must clear exactly the fields that bind assigns, so a field added to bind needs a matching
     * line here.
     */
    protected void unbindFields(T target) {
      target.activiyCommentCommodityShopiv = null;
      target.activiyCommentCommodityCommentet = null;
      target.activiyCommentCommodityStar1ratingbar = null;
      target.activiyCommentCommodityNametv = null;
    }

    @Override public final void unbind() {
      // Unbinding twice is an error, not a no-op.
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(activity);
      activity = null;
    }
  }

  /**
   * A subclass binder can override this factory to return an InnerUnbinder subclass that clears
   * more fields.
   */
  @SuppressWarnings("unused")
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }
}
