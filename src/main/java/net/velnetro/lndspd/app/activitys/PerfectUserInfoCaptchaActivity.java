package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnetro.lndspd.app.beans.SMSInfo;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.services.UserService;
import net.velnetro.lndspd.app.widgets.LoadingDialog;

/**
 * Collects the SMS code for a mobile number. A code is sent as soon as the screen opens.
 */
public class PerfectUserInfoCaptchaActivity extends BaseActivity
{
  EditText captchaEdit;
  /**
   * Seconds shown at the start, so the first label reads prefix + 60 + suffix.
   */
  int countdownSeconds = 60;
  Thread countdownThread;
  boolean counting = false;
  private String city;
  private String mobile;
  private String password;
  Button sendCodeButton;
  SMSInfo smsInfo = null;
  private View.OnClickListener sendCodeListener = new CaptchaSendListener(this);
  private View.OnClickListener submitListener = new CaptchaSubmitListener(this);
  private Button submitButton;
  private TextView titleText;
  private String userName;
  private long userId;
  private int userType = 0;
  Handler countdownHandler = new CountdownHandlerCallback(this);

  /**
   * Sends the code and locks the button. The countdown thread starts with counting already true.
   */
  final void startCountdown()
  {
    UserService.getInstance().sendSmsCode(this, this.mobile, new SendCodeCallback(this));
    this.sendCodeButton.setClickable(false);
    this.sendCodeButton.setText(getResources().getString(2131165573) + this.countdownSeconds + getResources().getString(2131165574));
    this.counting = true;
    startCountdownThread();
  }

  private void initTitleBar()
  {
    RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(2131427546);
    ((ImageView)localRelativeLayout.findViewById(2131427810)).setOnClickListener(new CaptchaBackListener(this));
    ((TextView)localRelativeLayout.findViewById(2131427811)).setText(getResources().getString(2131165423));
  }

  private void initViews()
  {
    initTitleBar();
    this.titleText = ((TextView)findViewById(2131427547));
    this.captchaEdit = ((EditText)findViewById(2131427358));
    this.sendCodeButton = ((Button)findViewById(2131427359));
    this.submitButton = ((Button)findViewById(2131427544));
    this.titleText.setText(this.mobile);
    this.sendCodeButton.setOnClickListener(this.sendCodeListener);
    this.submitButton.setOnClickListener(this.submitListener);
  }

  private void startCountdownThread()
  {
    this.countdownThread = new Thread(new CountdownRunnable(this));
    this.countdownThread.start();
  }

  /**
   * Sends the intent values as given. userId is -1 if the intent had none.
   */
  final void submitCaptcha()
  {
    LoadingDialog localLoadingDialog = showLoadingDialog(getString(2131165562));
    UserService.getInstance().updateUserInfo(this, this.userId, this.userName, this.mobile, this.password, this.city, new CaptchaSubmitCallback(this, localLoadingDialog));
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903068);
    Intent localIntent = getIntent();
    // Extras are read before initViews, which shows mobile in titleText.
    this.userId = localIntent.getLongExtra("userId", -1L);
    this.userName = localIntent.getStringExtra("userName");
    this.mobile = localIntent.getStringExtra("mobile");
    this.password = localIntent.getStringExtra("password");
    this.city = localIntent.getStringExtra("city");
    this.userType = localIntent.getIntExtra("userType", this.userType);
    initViews();
    startCountdown();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Clears the flag and drops the reference. The thread itself is not interrupted here.
    this.counting = false;
    if (this.countdownThread != null)
      this.countdownThread = null;
  }
}
