package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.config.AppConfig;
import net.velnetro.lndspd.app.services.UserService;
import net.velnetro.lndspd.app.widgets.LoadingDialog;

public class PerfectPasswordActivity extends BaseActivity
{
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
   * Stays 0 when the intent carries no userType.
   */
  int userType = 0;

  private void initTitleBar()
  {
    RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(2131427448);
    ((ImageView)localRelativeLayout.findViewById(2131427810)).setOnClickListener(new PerfectPasswordBackListener(this));
    ((TextView)localRelativeLayout.findViewById(2131427811)).setText(getResources().getString(2131165421));
  }

  /**
   * Sends the update only while the button shows one specific label, and does nothing otherwise.
   * Only the third optional field carries a value.
   */
  private void resetPassword(long paramLong, String paramString)
  {
    if (this.confirmButton.getText().toString().equals(getResources().getString(2131165335)))
      UserService.getInstance().updateUserInfo(this, paramLong, null, null, paramString, null, new ResetPasswordCallback(this));
  }

  private void initViews()
  {
    initTitleBar();
    this.inputEdit = ((EditText)findViewById(2131427450));
    this.confirmButton = ((Button)findViewById(2131427451));
    this.confirmButton.setOnClickListener(this.confirmListener);
  }

  /**
   * Uses userName and password, which onCreate sets only for type 0.
   */
  final void loginWithPassword()
  {
    LoadingDialog localLoadingDialog = showLoadingDialog(getString(2131165499));
    // Tapping outside does not dismiss the dialog while login runs.
    localLoadingDialog.setCanceledOnTouchOutside(false);
    UserService.getInstance().login(this, this.userName, this.password, AppConfig.clientId, new LoginCallback(this, localLoadingDialog));
  }

  /**
   * unionId is set only for type 1.
   */
  final void bindWithUnionId()
  {
    UserService.getInstance().bindWithUnionId(this, this.uid, this.openId, this.unionId, this.accessToken, AppConfig.clientId, new BindUnionIdCallback(this));
  }

  /**
   * openId is set only for types 1 and 2.
   */
  final void bindWithOpenId()
  {
    UserService.getInstance().bindWithOpenId(this, this.uid, this.openId, this.accessToken, AppConfig.clientId, new BindOpenIdCallback(this));
  }

  /**
   * uid and accessToken are set for types 1, 2 and 3.
   */
  final void bindWithAccessToken()
  {
    UserService.getInstance().bindWithAccessToken(this, this.uid, this.accessToken, AppConfig.clientId, new BindAccessTokenCallback(this));
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903055);
    initViews();
    Intent localIntent = getIntent();
    this.userType = localIntent.getIntExtra("userType", this.userType);
    // Unknown types leave every credential field null.
    switch (this.userType)
    {
    default:
      return;
    case 0:
      this.userName = localIntent.getStringExtra("userName");
      this.password = localIntent.getStringExtra("password");
      return;
    case 1:
      this.uid = localIntent.getStringExtra("uid");
      this.openId = localIntent.getStringExtra("openid");
      this.unionId = localIntent.getStringExtra("unionid");
      this.accessToken = localIntent.getStringExtra("access_token");
      return;
    case 2:
      this.uid = localIntent.getStringExtra("uid");
      this.openId = localIntent.getStringExtra("openid");
      this.accessToken = localIntent.getStringExtra("access_token");
      return;
    case 3:
    }
    // Reached only by type 3, since every other case returns first.
    this.uid = localIntent.getStringExtra("uid");
    this.accessToken = localIntent.getStringExtra("access_token");
  }
}
