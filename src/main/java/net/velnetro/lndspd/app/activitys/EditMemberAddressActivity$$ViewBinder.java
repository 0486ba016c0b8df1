/*
 * Binds the views of an EditMemberAddressActivity layout into the activity's fields, wires the
 * layout3 row's click to the activity's onClick, and returns an unbinder that undoes both. bind
 * looks up each id through the Finder, which fails when a required view is absent, and casts it to
 * the field's type. The one clickable view is kept in the unbinder so its listener can be removed
 * later. Unbinding works once only, because the target reference is cleared after the first call.
 */
package net.velnetro.lndspd.app.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;

public class EditMemberAddressActivity$$ViewBinder<T extends EditMemberAddressActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so the click view can be recorded on it during
    // binding; subclasses can supply their own through createUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.editaddressPeopleName = finder.castView((View) finder.findRequiredView(source, R.id.editaddress_people_name, "field 'editaddressPeopleName'"), R.id.editaddress_people_name, "field 'editaddressPeopleName'");
    target.phone = finder.castView((View) finder.findRequiredView(source, R.id.phone, "field 'phone'"), R.id.phone, "field 'phone'");
    target.editaddressPeopleNumber = finder.castView((View) finder.findRequiredView(source, R.id.editaddress_people_number, "field 'editaddressPeopleNumber'"), R.id.editaddress_people_number, "field 'editaddressPeopleNumber'");
    target.editaddressPeopleAddress = finder.castView((View) finder.findRequiredView(source, R.id.editaddress_people_address, "field 'editaddressPeopleAddress'"), R.id.editaddress_people_address, "field 'editaddressPeopleAddress'");
    View view;
    // layout3 is both a field and a click target, so the found view is held in a local and used
    // for the cast, the unbinder and the listener.
    view = (View) finder.findRequiredView(source, R.id.layout3, "field 'layout3' and method 'onClick'");
    target.layout3 = finder.castView(view, R.id.layout3, "field 'layout3'");
    unbinder.clickView = view;
    // Butter Knife's debouncing listener ignores repeat clicks that arrive before it re-enables
    // itself, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
    target.xiangxiaddress = finder.castView((View) finder.findRequiredView(source, R.id.xiangxiaddress, "field 'xiangxiaddress'"), R.id.xiangxiaddress, "field 'xiangxiaddress'");
    target.editaddressPeopleDeatilsAddress = finder.castView((View) finder.findRequiredView(source, R.id.editaddress_people_deatils_address, "field 'editaddressPeopleDeatilsAddress'"), R.id.editaddress_people_deatils_address, "field 'editaddressPeopleDeatilsAddress'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends EditMemberAddressActivity> implements Unbinder {
    private T target;

    View clickView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws here, because target is nulled below after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);

      target = null;
    }

    protected void unbind(T target) {
      target.editaddressPeopleName = null;
      target.phone = null;
      target.editaddressPeopleNumber = null;
      target.editaddressPeopleAddress = null;
      // Removing the listener drops the anonymous listener's reference to the target activity.
      clickView.setOnClickListener(null);
      target.layout3 = null;
      target.xiangxiaddress = null;
      target.editaddressPeopleDeatilsAddress = null;
    }
  }
}
