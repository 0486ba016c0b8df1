package net.velnetro.lndspd.app.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.services.UserService;
import net.velnetro.lndspd.app.widgets.LoadingDialog;

/**
 * Password change form. User info is requested as soon as the screen is created.
 */
public class ModifyPasswordActivity extends BaseActivity
{
  EditText confirmPasswordEdit;
  EditText newPasswordEdit;
  EditText originalPasswordEdit;
  private View.OnClickListener submitListener = new ModifyPasswordSubmitListener(this);
  private Button submitButton;
  UserBean user;

  private void initTitleBar()
  {
    RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(2131427428);
    ((ImageView)localRelativeLayout.findViewById(2131427810)).setOnClickListener(new ModifyPasswordBackListener(this));
    ((TextView)localRelativeLayout.findViewById(2131427811)).setText(getResources().getString(2131165366));
  }

  /**
   * Shows a loading dialog and passes it to the callback along with the request.
   */
  final void changePassword(int paramInt, String paramString1, String paramString2)
  {
    LoadingDialog localLoadingDialog = showLoadingDialog(getString(2131165506));
    UserService.getInstance().changePassword(this, paramInt, new ChangePasswordCallback(this, localLoadingDialog), paramString1, paramString2);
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

  /**
   * Shows a loading dialog and hands it to the callback with the user info request.
   */
  private void loadUserInfo()
  {
    LoadingDialog localLoadingDialog = showLoadingDialog(getString(2131165497));
    UserService.getInstance().getUserInfo(this, new LoadUserInfoCallback(this, localLoadingDialog));
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903053);
    initViews();
    loadUserInfo();
  }
}
