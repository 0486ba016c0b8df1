/*
 * Binds AddMemberAddressActivity's four address-form views and its layout3 click target, and later
 * undoes that binding. bind looks up each required view in source, casts it into the activity's
 * package-private field, and attaches a debouncing listener that forwards clicks to
 * target.onClick(). It returns an InnerUnbinder that keeps the click view, so unbind can null
 * those fields and detach the listener. unbind may run only once, and a second call throws.
 */
package net.velnetro.lndspd.app.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;

public class AddMemberAddressActivity$$ViewBinder<T extends AddMemberAddressActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that the click view found below can be stored on it for later release.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.receiverNameEditText = finder.castView((View) finder.findRequiredView(source, R.id.addaddress_people_name, "field 'receiverNameEditText'"), R.id.addaddress_people_name, "field 'receiverNameEditText'");
    target.receiverPhoneEditText = finder.castView((View) finder.findRequiredView(source, R.id.addaddress_people_number, "field 'receiverPhoneEditText'"), R.id.addaddress_people_number, "field 'receiverPhoneEditText'");
    target.receiverAddressEditText = finder.castView((View) finder.findRequiredView(source, R.id.addaddress_people_address, "field 'receiverAddressEditText'"), R.id.addaddress_people_address, "field 'receiverAddressEditText'");
    target.receiverDetailAddressEditText = finder.castView((View) finder.findRequiredView(source, R.id.addaddress_people_deatils_address, "field 'receiverDetailAddressEditText'"), R.id.addaddress_people_deatils_address, "field 'receiverDetailAddressEditText'");
    // Kept on the unbinder rather than the activity, because resetFields needs it to clear the
    // listener.
    unbinder.clickView = (View) finder.findRequiredView(source, R.id.layout3, "method 'onClick'");
    unbinder.clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AddMemberAddressActivity> implements Unbinder {
    View clickView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void resetFields(T target) {
      target.receiverNameEditText = null;
      target.receiverPhoneEditText = null;
      target.receiverAddressEditText = null;
      target.receiverDetailAddressEditText = null;

      clickView.setOnClickListener(null);
    }

    @Override public final void unbind() {
      // A null target marks a finished unbind, so a repeated call fails at once instead of
      // clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      resetFields(target);
      target = null;
    }
  }
}
