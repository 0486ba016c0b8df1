/*
 * Sets an account's password after the user signs in again in one of four ways, chosen by the
 * userType extra. onCreate reads the credentials that way needs. The confirm listener validates
 * the typed password, then either logs in with user name and password or binds by union id, open
 * id or access token. Each of these requests ends in LoginCallback, whose success reads the user
 * id from BaseApplication.loginInfo and calls resetPassword with the typed text.
 * ResetPasswordCallback broadcasts PerfectSuccessBroadcast and finishes on success.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.config.AppConfig;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.services.UserService;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.widgets.LoadingDialog;

public class PerfectPasswordActivity extends BaseActivity
{
  /**
   * Read again by LoginCallback after login, so the password sent is whatever the field holds when
   * the response arrives.
   */
  EditText inputEdit;
  private String accessToken;
  private Button confirmButton;
  private View.OnClickListener confirmListener = new PerfectPasswordConfirmListener(this);
  private String openId;
  private String password;
  private String uid;
  private String unionId;
  private String userName;
  /**
   * 0 is user name and password, 1 is union id, 2 is open id and 3 is access token. It defaults to
   * 0 when the extra is missing.
   */
  int userType = 0;

  private void initTitleBar()
  {
    RelativeLayout titleLayout = (RelativeLayout)findViewById(2131427448);
    ((ImageView)titleLayout.findViewById(2131427810)).setOnClickListener(new PerfectPasswordBackListener(this));
    ((TextView)titleLayout.findViewById(2131427811)).setText(getResources().getString(2131165421));
  }

  /**
   * Sends only the new password; the other user fields are passed as null. The update runs only
   * while the confirm button's label equals that one string resource. With any other label nothing
   * is sent and no message appears.
   */
  private void resetPassword(long userId, String newPassword)
  {
    if (this.confirmButton.getText().toString().equals(getResources().getString(2131165335)))
      UserService.getInstance().updateUserInfo(this, userId, null, null, newPassword, null, new ResetPasswordCallback(this));
  }

  private void initViews()
  {
    initTitleBar();
    this.inputEdit = ((EditText)findViewById(2131427450));
    this.confirmButton = ((Button)findViewById(2131427451));
    this.confirmButton.setOnClickListener(this.confirmListener);
  }

  /**
   * The only path with a loading dialog. It cannot be dismissed by touching outside, so it stays
   * up until LoginCallback closes it.
   */
  final void loginWithPassword()
  {
    LoadingDialog loadingDialog = showLoadingDialog(getString(2131165499));
    loadingDialog.setCanceledOnTouchOutside(false);
    UserService.getInstance().login(this, this.userName, this.password, AppConfig.clientId, new LoginCallback(this, loadingDialog));
  }

  /**
   * The three bind calls pass the values read in onCreate plus the client id from AppConfig. Their
   * callbacks carry no dialog.
   */
  final void bindWithUnionId()
  {
    UserService.getInstance().bindWithUnionId(this, this.uid, this.openId, this.unionId, this.accessToken, AppConfig.clientId, new BindUnionIdCallback(this));
  }

  final void bindWithOpenId()
  {
    UserService.getInstance().bindWithOpenId(this, this.uid, this.openId, this.accessToken, AppConfig.clientId, new BindOpenIdCallback(this));
  }

  final void bindWithAccessToken()
  {
    UserService.getInstance().bindWithAccessToken(this, this.uid, this.accessToken, AppConfig.clientId, new BindAccessTokenCallback(this));
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903055);
    initViews();
    Intent intent = getIntent();
    this.userType = intent.getIntExtra("userType", this.userType);
    // Each case reads only the extras its sign-in path uses, and an unknown userType returns
    // having read none. For userType 3 control leaves the switch at case 3 and reaches the two
    // reads below it, which set uid and the access token.
    switch (this.userType)
    {
    default:
      return;
    case 0:
      this.userName = intent.getStringExtra("userName");
      this.password = intent.getStringExtra("password");
      return;
    case 1:
      this.uid = intent.getStringExtra("uid");
      this.openId = intent.getStringExtra("openid");
      this.unionId = intent.getStringExtra("unionid");
      this.accessToken = intent.getStringExtra("access_token");
      return;
    case 2:
      this.uid = intent.getStringExtra("uid");
      this.openId = intent.getStringExtra("openid");
      this.accessToken = intent.getStringExtra("access_token");
      return;
    case 3:
    }
    this.uid = intent.getStringExtra("uid");
    this.accessToken = intent.getStringExtra("access_token");
  }

  /**
   * Checks the typed password, then logs in the way userType says; the login callbacks set the
   * password.
   */
  static class PerfectPasswordConfirmListener implements View.OnClickListener
  {
    private final PerfectPasswordActivity activity;

    PerfectPasswordConfirmListener(PerfectPasswordActivity activity)
    {
      this.activity = activity;
    }

    /**
     * Validation stops at an empty text, then at a failed NumberUtils format check. A userType
     * outside 0..3 passes validation and then sends nothing.
     */
    @Override
    public void onClick(View v)
    {
      String input = activity.inputEdit.getText().toString();
      if (TextUtils.isEmpty(input))
      {
        activity.showToast(activity.getString(R.string.please_input_password));
        return;
      }
      if (!NumberUtils.isPasswordValid(input))
      {
        activity.showToast(activity.getString(R.string.password_format_error));
        return;
      }
      switch (activity.userType)
      {
      case 0:
        activity.loginWithPassword();
        break;
      case 1:
        activity.bindWithUnionId();
        break;
      case 2:
        activity.bindWithOpenId();
        break;
      case 3:
        activity.bindWithAccessToken();
        break;
      }
    }
  }

  static class PerfectPasswordBackListener implements View.OnClickListener
  {
    private final PerfectPasswordActivity activity;

    PerfectPasswordBackListener(PerfectPasswordActivity activity)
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
   * After a login of any kind: sets the typed password on the logged-in user, or shows why the
   * login failed. The loading dialog, when given, is closed first.
   */
  static class LoginCallback implements HttpUICallback
  {
    final PerfectPasswordActivity activity;
    private final LoadingDialog loadingDialog;

    LoginCallback(PerfectPasswordActivity activity, LoadingDialog loadingDialog)
    {
      this.activity = activity;
      this.loadingDialog = loadingDialog;
    }

    /**
     * The bind subclasses pass a null dialog, so dismissal is guarded.
     */
    private void dismiss()
    {
      if (loadingDialog != null)
        loadingDialog.dismiss();
    }

    /**
     * When loginInfo is null no password is set and nothing is shown. Long.parseLong throws
     * NumberFormatException if the stored user id is not a decimal number.
     */
    @Override
    public void success(String response, int code)
    {
      dismiss();
      if (BaseApplication.loginInfo != null)
        activity.resetPassword(Long.parseLong(BaseApplication.loginInfo.getUserId()), activity.inputEdit.getText().toString());
    }

    @Override
    public void failure(int code, String message)
    {
      dismiss();
      activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.login_failed) : message);
    }

    @Override
    public void exception(String message)
    {
      dismiss();
      activity.showToast(activity.getString(R.string.login_failed));
    }

    @Override
    public void dataEmpty(int code)
    {
      dismiss();
      activity.showToast(activity.getString(R.string.login_failed));
    }
  }

  /**
   * A bind response is handled exactly like a login response, only without a loading dialog to
   * close.
   */
  static class BindUnionIdCallback extends LoginCallback
  {
    BindUnionIdCallback(PerfectPasswordActivity activity)
    {
      super(activity, null);
    }
  }

  static class BindOpenIdCallback extends LoginCallback
  {
    BindOpenIdCallback(PerfectPasswordActivity activity)
    {
      super(activity, null);
    }
  }

  static class BindAccessTokenCallback extends LoginCallback
  {
    BindAccessTokenCallback(PerfectPasswordActivity activity)
    {
      super(activity, null);
    }
  }

  /**
   * The password is set: tells the waiting pages and closes the screen.
   */
  static class ResetPasswordCallback implements HttpUICallback
  {
    private final PerfectPasswordActivity activity;

    ResetPasswordCallback(PerfectPasswordActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void success(String response, int code)
    {
      activity.showToast(activity.getString(R.string.modify_success));
      // Sent as a plain broadcast with only the action set, so any receiver registered for that
      // action learns the password was saved.
      activity.sendBroadcast(new Intent("PerfectSuccessBroadcast"));
      activity.finish();
    }

    @Override
    public void failure(int code, String message)
    {
      activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.modify_failed) : message);
    }

    @Override
    public void exception(String message)
    {
      activity.showToast(activity.getString(R.string.modify_failed));
    }

    @Override
    public void dataEmpty(int code)
    {
      activity.showToast(activity.getString(R.string.modify_failed));
    }
  }
}
