/*
 * Confirms a mobile number by SMS code before saving the fields collected by
 * PerfectUserInfoActivity. onCreate reads those fields from the intent and at once sends the first
 * code. startCountdown sends a code, locks the send button and starts a thread that posts one
 * message a second to countdownHandler; the handler updates the label and unlocks the button after
 * 60 ticks. SendCodeCallback keeps the returned captcha token. The submit listener checks the
 * typed code against that token through HttpUserHelper, and when it is valid, submitCaptcha saves
 * the fields and the success callback broadcasts PerfectSuccessBroadcast and finishes.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.SMSInfo;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.services.UserService;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.LoadingDialog;

public class PerfectUserInfoCaptchaActivity extends BaseActivity
{
  EditText captchaEdit;
  /**
   * Seconds left before another code may be sent; set back to 60 when the countdown ends.
   */
  int countdownSeconds = 60;
  Thread countdownThread;
  /**
   * Shared by the main thread and the countdown thread: the thread loops while it is true, and the
   * handler ignores ticks once it is false.
   */
  boolean counting = false;
  private String city;
  private String mobile;
  private String password;
  Button sendCodeButton;
  /**
   * Stays null until SendCodeCallback parses a send response. A later send replaces it, so only
   * the latest code's token is checked.
   */
  SMSInfo smsInfo = null;
  private View.OnClickListener sendCodeListener = new CaptchaSendListener(this);
  private View.OnClickListener submitListener = new CaptchaSubmitListener(this);
  private Button submitButton;
  private TextView titleText;
  private String userName;
  private long userId;
  private int userType = 0;
  /**
   * Created in a field initializer on the thread that constructs the activity, so its messages are
   * handled there and can update the button.
   */
  Handler countdownHandler = new CountdownHandlerCallback(this);

  /**
   * The SMS request and the countdown start together. The button is locked at once without waiting
   * for the send result, so a failed send still waits out the full countdown.
   */
  final void startCountdown()
  {
    UserService.getInstance().sendSmsCode(this, this.mobile, new SendCodeCallback(this));
    this.sendCodeButton.setClickable(false);
    // The label is a prefix, the seconds and a suffix, showing 60 the first time; the handler
    // rewrites it on each tick.
    this.sendCodeButton.setText(getResources().getString(2131165573) + this.countdownSeconds + getResources().getString(2131165574));
    this.counting = true;
    startCountdownThread();
  }

  private void initTitleBar()
  {
    RelativeLayout titleLayout = (RelativeLayout)findViewById(2131427546);
    ((ImageView)titleLayout.findViewById(2131427810)).setOnClickListener(new CaptchaBackListener(this));
    ((TextView)titleLayout.findViewById(2131427811)).setText(getResources().getString(2131165423));
  }

  private void initViews()
  {
    initTitleBar();
    this.titleText = ((TextView)findViewById(2131427547));
    this.captchaEdit = ((EditText)findViewById(2131427358));
    this.sendCodeButton = ((Button)findViewById(2131427359));
    this.submitButton = ((Button)findViewById(2131427544));
    // mobile must already be read from the intent, which is why onCreate reads the extras before
    // initViews.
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
   * Sends the fields exactly as received from the intent; CaptchaSubmitCallback dismisses the
   * dialog in every outcome.
   */
  final void submitCaptcha()
  {
    LoadingDialog loadingDialog = showLoadingDialog(getString(2131165562));
    UserService.getInstance().updateUserInfo(this, this.userId, this.userName, this.mobile, this.password, this.city, new CaptchaSubmitCallback(this, loadingDialog));
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903068);
    Intent intent = getIntent();
    // Set to -1 when the extra is missing.
    this.userId = intent.getLongExtra("userId", -1L);
    this.userName = intent.getStringExtra("userName");
    this.mobile = intent.getStringExtra("mobile");
    this.password = intent.getStringExtra("password");
    this.city = intent.getStringExtra("city");
    this.userType = intent.getIntExtra("userType", this.userType);
    initViews();
    startCountdown();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // With counting false, the countdown loop exits after its current sleep; dropping the
    // reference does not stop the thread by itself.
    this.counting = false;
    if (this.countdownThread != null)
      this.countdownThread = null;
  }

  /**
   * Sends a new code unless the countdown is still running.
   */
  static class CaptchaSendListener implements View.OnClickListener
  {
    private final PerfectUserInfoCaptchaActivity activity;

    CaptchaSendListener(PerfectUserInfoCaptchaActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
      // The button is also made unclickable while counting; this check covers any click that still
      // arrives.
      if (!activity.counting)
        activity.startCountdown();
    }
  }

  /**
   * Checks the typed code against the sent one, then submits the collected fields.
   */
  static class CaptchaSubmitListener implements View.OnClickListener
  {
    private final PerfectUserInfoCaptchaActivity activity;

    CaptchaSubmitListener(PerfectUserInfoCaptchaActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
      String captchaCode = activity.captchaEdit.getText().toString();
      if (TextUtils.isEmpty(captchaCode))
      {
        activity.showToast(activity.getString(R.string.please_input_captcha_code));
        return;
      }
      // Without a token from a successful send the code cannot be checked, so the failure message
      // shows without any request being made.
      if (activity.smsInfo == null || TextUtils.isEmpty(activity.smsInfo.getCaptchaToken()))
      {
        activity.showToast(activity.getString(R.string.vertify_failed));
        return;
      }
      // Only a successful check leads on to submitCaptcha; each other outcome shows a message and
      // leaves the screen open for another try.
      HttpUserHelper.getInstance().validateCaptcha("PerfectUserInfoCaptchaActivity", activity, activity.smsInfo.getCaptchaToken(), captchaCode, new HttpUICallback()
      {
        @Override
        public void success(String response, int code)
        {
          activity.submitCaptcha();
        }

        @Override
        public void failure(int code, String message)
        {
          activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.vertify_failed) : message);
        }

        @Override
        public void exception(String message)
        {
          activity.showToast(activity.getString(R.string.vertify_failed));
        }

        @Override
        public void dataEmpty(int code)
        {
          activity.showToast(activity.getString(R.string.vertify_failed));
        }
      });
    }
  }

  /**
   * Each message is one second of the countdown: the button shows the seconds left, and at zero
   * it can send again.
   */
  static class CountdownHandlerCallback extends Handler
  {
    private final PerfectUserInfoCaptchaActivity activity;

    CountdownHandlerCallback(PerfectUserInfoCaptchaActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
      // A tick that arrives after onDestroy or after the countdown has ended is dropped.
      if (!activity.counting)
        return;
      // Trace: the first tick turns 60 into 59 and shows 59. The 60th tick reaches 0, which resets
      // the count to 60, clears counting and unlocks the button.
      activity.countdownSeconds--;
      if (activity.countdownSeconds > 0)
      {
        activity.sendCodeButton.setText(activity.getString(R.string.send_captcha_again_left) + activity.countdownSeconds + activity.getString(R.string.send_captcha_again_right));
      }
      else
      {
        activity.counting = false;
        activity.countdownSeconds = 60;
        activity.sendCodeButton.setText(activity.getString(R.string.get_captcha_code));
        activity.sendCodeButton.setClickable(true);
      }
    }
  }

  /**
   * Ticks the countdown handler once a second while counting.
   */
  static class CountdownRunnable implements Runnable
  {
    private final PerfectUserInfoCaptchaActivity activity;

    CountdownRunnable(PerfectUserInfoCaptchaActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void run()
    {
      // The flag is checked before each sleep, so after counting turns false the thread may still
      // post one last tick, which the handler drops.
      while (activity.counting)
      {
        try
        {
          Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
          return;
        }
        // Posting through the handler keeps the view updates off this background thread.
        activity.countdownHandler.sendEmptyMessage(0);
      }
    }
  }

  /**
   * Keeps the captcha token of the sent code.
   */
  static class SendCodeCallback implements HttpUICallback
  {
    private final PerfectUserInfoCaptchaActivity activity;

    SendCodeCallback(PerfectUserInfoCaptchaActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void success(String response, int code)
    {
      try
      {
        // The success message shows only when parsing succeeds. A parse error is only logged and
        // leaves smsInfo as it was.
        activity.smsInfo = JSONConvertHelper.parseJson(response, SMSInfo.class);
        activity.showToast(activity.getString(R.string.send_sms_success));
      }
      catch (JSONConvertException e)
      {
        e.printStackTrace();
      }
    }

    @Override
    public void failure(int code, String message)
    {
      // Only a non-empty server message is shown; the exception and empty-data outcomes are
      // silent.
      if (!TextUtils.isEmpty(message))
        activity.showToast(message);
    }

    @Override
    public void exception(String message)
    {
    }

    @Override
    public void dataEmpty(int code)
    {
    }
  }

  static class CaptchaBackListener implements View.OnClickListener
  {
    private final PerfectUserInfoCaptchaActivity activity;

    CaptchaBackListener(PerfectUserInfoCaptchaActivity activity)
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
   * The fields are saved: tells the waiting pages and closes the screen.
   */
  static class CaptchaSubmitCallback implements HttpUICallback
  {
    private final PerfectUserInfoCaptchaActivity activity;
    private final LoadingDialog loadingDialog;

    CaptchaSubmitCallback(PerfectUserInfoCaptchaActivity activity, LoadingDialog loadingDialog)
    {
      this.activity = activity;
      this.loadingDialog = loadingDialog;
    }

    @Override
    public void success(String response, int code)
    {
      loadingDialog.dismiss();
      activity.showToast(activity.getString(R.string.modify_success));
      activity.sendBroadcast(new Intent("PerfectSuccessBroadcast"));
      activity.finish();
    }

    @Override
    public void failure(int code, String message)
    {
      loadingDialog.dismiss();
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
}
