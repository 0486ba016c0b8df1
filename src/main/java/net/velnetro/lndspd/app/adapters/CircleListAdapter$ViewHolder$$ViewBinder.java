/*
 * Fills the six view fields of a CircleListAdapter.ViewHolder by looking each id up in the source
 * view through ButterKnife's Finder. findRequiredView fails when an id is absent from the layout,
 * and castView checks that the view has the field's type. The returned Unbinder nulls the same six
 * fields again. The ids and field names here must match the @BindView declarations in
 * CircleListAdapter.ViewHolder.
 */
package net.velnetro.lndspd.app.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.RoundImageView;

public class CircleListAdapter$ViewHolder$$ViewBinder<T extends CircleListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any field is assigned, so it holds the target even if a later
    // lookup fails.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.dividerView = (View) finder.findRequiredView(source, R.id.divider_view, "field 'dividerView'");
    target.dividerLineView = (View) finder.findRequiredView(source, R.id.divider_line_view, "field 'dividerLineView'");
    target.gatherFragmentGridViewQuanziiv = (RoundImageView) finder.castView((View) finder.findRequiredView(source, R.id.gather_fragment_gridview_quanziiv, "field 'gatherFragmentGridViewQuanziiv'"), R.id.gather_fragment_gridview_quanziiv, "field 'gatherFragmentGridViewQuanziiv'");
    target.gatherFragmentGridviewContenttv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.gather_fragment_gridview_contenttv, "field 'gatherFragmentGridviewContenttv'"), R.id.gather_fragment_gridview_contenttv, "field 'gatherFragmentGridviewContenttv'");
    target.gatherFragmentGridviewDescriptiontv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.gather_fragment_gridview_description_tv, "field 'gatherFragmentGridviewDescriptiontv'"), R.id.gather_fragment_gridview_description_tv, "field 'gatherFragmentGridviewDescriptiontv'");
    target.gatherFragmentGridviewCounttv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.gather_fragment_gridview_counttv, "field 'gatherFragmentGridviewCounttv'"), R.id.gather_fragment_gridview_counttv, "field 'gatherFragmentGridviewCounttv'");
    return unbinder;
  }

  /**
   * Protected, so a subclass can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CircleListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Works once: target is nulled afterwards, so a second call throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigns; a field added to one method must be added to
     * the other.
     */
    protected void unbind(T target) {
      target.dividerView = null;
      target.dividerLineView = null;
      target.gatherFragmentGridViewQuanziiv = null;
      target.gatherFragmentGridviewContenttv = null;
      target.gatherFragmentGridviewDescriptiontv = null;
      target.gatherFragmentGridviewCounttv = null;
    }
  }
}
