/*
 * Lets a logged-in user change the password by typing the current one, a new one and the new one
 * again. onCreate wires the views and loads the user's info from UserService into user under a
 * loading dialog. The submit listener validates the fields in order and, only when all checks
 * pass, calls changePassword. changePassword shows another loading dialog and hands the request to
 * UserService with update type 2. ChangePasswordCallback closes that dialog, then finishes the
 * screen on success or shows the reason on failure.
 */
package net.velnetro.lndspd.app.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.services.UserService;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.LoadingDialog;

public class ModifyPasswordActivity extends BaseActivity
{
  /**
   * The three edit fields are package-private so the static listener classes can read them through
   * their activity reference.
   */
  EditText confirmPasswordEdit;
  EditText newPasswordEdit;
  EditText originalPasswordEdit;
  /**
   * Field initializers run before onCreate, so the listener already exists when initViews attaches
   * it.
   */
  private View.OnClickListener submitListener = new ModifyPasswordSubmitListener(this);
  private Button submitButton;
  /**
   * Filled by LoadUserInfoCallback on success; it keeps its previous value if the request fails or
   * the response cannot be parsed.
   */
  UserBean user;

  private void initTitleBar()
  {
    RelativeLayout titleLayout = (RelativeLayout)findViewById(2131427428);
    ((ImageView)titleLayout.findViewById(2131427810)).setOnClickListener(new ModifyPasswordBackListener(this));
    ((TextView)titleLayout.findViewById(2131427811)).setText(getResources().getString(2131165366));
  }

  /**
   * The dialog is passed into the callback, which dismisses it in each of the four outcomes.
   */
  final void changePassword(int updateType, String originalPassword, String newPassword)
  {
    LoadingDialog loadingDialog = showLoadingDialog(getString(2131165506));
    UserService.getInstance().changePassword(this, updateType, new ChangePasswordCallback(this, loadingDialog), originalPassword, newPassword);
  }

  private void initViews()
  {
    initTitleBar();
    this.originalPasswordEdit = ((EditText)findViewById(2131427429));
    this.newPasswordEdit = ((EditText)findViewById(2131427403));
    this.confirmPasswordEdit = ((EditText)findViewById(2131427430));
    this.submitButton = ((Button)findViewById(2131427431));
    this.submitButton.setOnClickListener(this.submitListener);
  }

  private void loadUserInfo()
  {
    LoadingDialog loadingDialog = showLoadingDialog(getString(2131165497));
    UserService.getInstance().getUserInfo(this, new LoadUserInfoCallback(this, loadingDialog));
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903053);
    initViews();
    loadUserInfo();
  }

  /**
   * Checks the three fields, then changes the password (update type 2: original, new).
   */
  static class ModifyPasswordSubmitListener implements View.OnClickListener
  {
    private final ModifyPasswordActivity activity;

    ModifyPasswordSubmitListener(ModifyPasswordActivity activity)
    {
      this.activity = activity;
    }

    /**
     * The checks stop at the first failure, and each failure shows its own message: empty current
     * password, empty new password, a new password rejected by NumberUtils.isPasswordValid, then a
     * confirmation that differs from the new password. For example, two valid new passwords that
     * differ by one character get only the mismatch message. An empty confirmation is caught by
     * the equals check, because an empty new password was already rejected earlier.
     */
    @Override
    public void onClick(View v)
    {
      String original = activity.originalPasswordEdit.getText().toString();
      String newPassword = activity.newPasswordEdit.getText().toString();
      String confirm = activity.confirmPasswordEdit.getText().toString();
      if (TextUtils.isEmpty(original))
      {
        activity.showToast(activity.getString(R.string.please_input_password));
        return;
      }
      if (TextUtils.isEmpty(newPassword))
      {
        activity.showToast(activity.getString(R.string.please_input_new_password));
        return;
      }
      if (!NumberUtils.isPasswordValid(newPassword))
      {
        activity.showToast(activity.getString(R.string.password_format_error));
        return;
      }
      if (!newPassword.equals(confirm))
      {
        activity.showToast(activity.getString(R.string.password_not_match));
        return;
      }
      activity.changePassword(2, original, newPassword);
    }
  }

  static class ModifyPasswordBackListener implements View.OnClickListener
  {
    private final ModifyPasswordActivity activity;

    ModifyPasswordBackListener(ModifyPasswordActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
      activity.finish();
    }
  }

  /**
   * Closes the loading dialog; on success the screen finishes, otherwise the server message shows.
   */
  static class ChangePasswordCallback implements HttpUICallback
  {
    private final ModifyPasswordActivity activity;
    private final LoadingDialog loadingDialog;

    ChangePasswordCallback(ModifyPasswordActivity activity, LoadingDialog loadingDialog)
    {
      this.activity = activity;
      this.loadingDialog = loadingDialog;
    }

    @Override
    public void success(String response, int code)
    {
      loadingDialog.dismiss();
      activity.showToast(activity.getString(R.string.modify_success));
      activity.finish();
    }

    @Override
    public void failure(int code, String message)
    {
      loadingDialog.dismiss();
      // A non-empty server message is shown as given; otherwise the generic failure text is shown.
      activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.modify_failed) : message);
    }

    @Override
    public void exception(String message)
    {
      loadingDialog.dismiss();
      activity.showToast(activity.getString(R.string.modify_failed));
    }

    @Override
    public void dataEmpty(int code)
    {
      loadingDialog.dismiss();
      activity.showToast(activity.getString(R.string.modify_failed));
    }
  }

  /**
   * Closes the loading dialog and keeps the loaded user.
   */
  static class LoadUserInfoCallback implements HttpUICallback
  {
    private final ModifyPasswordActivity activity;
    private final LoadingDialog loadingDialog;

    LoadUserInfoCallback(ModifyPasswordActivity activity, LoadingDialog loadingDialog)
    {
      this.activity = activity;
      this.loadingDialog = loadingDialog;
    }

    /**
     * A parse failure is only logged, and user keeps its previous value.
     */
    @Override
    public void success(String response, int code)
    {
      loadingDialog.dismiss();
      try
      {
        activity.user = JSONConvertHelper.parseJson(response, UserBean.class);
      }
      catch (JSONConvertException e)
      {
        e.printStackTrace();
      }
    }

    @Override
    public void failure(int code, String message)
    {
      // Only a non-empty server message is shown; the exception and empty-data outcomes close the
      // dialog silently.
      loadingDialog.dismiss();
      if (!TextUtils.isEmpty(message))
        activity.showToast(message);
    }

    @Override
    public void exception(String message)
    {
      loadingDialog.dismiss();
    }

    @Override
    public void dataEmpty(int code)
    {
      loadingDialog.dismiss();
    }
  }
}
