/*
 * Runs the second registration screen. It takes the phone number, password and userType from step
 * 1, sends an SMS captcha request at once, and starts a 60-second countdown. A background thread
 * drives the countdown and posts messages to a main-thread Handler that redraws the resend button.
 * The next button checks the typed code against the captcha token from the SMS response. A 204
 * status leads to checkPhoneRegistered, which registers an unknown user and then logs in with the
 * same credentials. countdownSeconds and isCountingDown are shared by the thread, the handler and
 * the callbacks, and onActivityResult feeds the social SDK's SSO handlers.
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

import com.http.okhttp.OkHttpUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.SMSInfo;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

public class UserRegisterStep2Activity extends BaseActivity {

    private UMSocialService socialService;
    /**
     * Shown in the resend button text. The countdown thread decrements it once per second, and the
     * handler's message 1000 puts it back to 60 for the next send.
     */
    private int countdownSeconds = 60;//count down seconds;
    /**
     * Serves as the loop condition of the countdown thread. Clearing it makes the thread leave its
     * loop at the next check, after its current one-second sleep, and then post message 1000.
     */
    private boolean isCountingDown = false;
    private TextView phoneNumberTextView;
    private EditText captchaEditText;
    private Button getCaptchaButton;
    private Button nextButton;
    private String phoneNumber;
    private String password;
    /**
     * Setting this to null elsewhere only drops the reference. The running thread is stopped
     * through isCountingDown, not through this field.
     */
    private Thread countdownThread;
    private int userType = 0;//1:WX,2:qq,3:wb;
    /**
     * Stays null until a send succeeds and parses. The next button refuses to validate while it or
     * its captcha token is missing.
     */
    private SMSInfo smsInfo = null;
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String catpchaCode = captchaEditText.getText().toString();
            if ("".equals(catpchaCode)) {
                showToast(getResources().getString(
                        R.string.please_input_captcha_code));
            } else if (smsInfo == null || TextUtils.isEmpty(smsInfo.getCaptchaToken())) {
                showToast("验证失败");
            } else {
                HttpUserHelper.getInstance().validateCaptcha("UserRegisterStep2Activity", UserRegisterStep2Activity.this, smsInfo.getCaptchaToken(), catpchaCode, new HttpUICallback() {
                            @Override
                            public void success(String result, int statusCode) {
                                // Status 204 counts as an accepted code. The phone check starts,
                                // the countdown is told to stop so the thread's final message 1000
                                // restores the resend button, and the code field is cleared. Any
                                // other status in this callback does nothing.
                                if (204 == statusCode) {
                                    showToast(getResources().getString(
                                            R.string.vertify_success));
                                    checkPhoneRegistered(phoneNumber, password);
                                    isCountingDown = false;
                                    countdownThread = null;
                                    captchaEditText.setText("");
                                }
                            }

                            @Override
                            public void failure(int errorType, String errorMsg) {
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                } else
                                    showToast(getResources().getString(R.string.vertify_failed));
                            }

                            // An exception during validation shows nothing and leaves the user on
                            // this screen.
                            @Override
                            public void exception(String exceptionMsg) {


                            }

                            @Override
                            public void dataEmpty(int enumHttpTaskType) {
                                // The empty-data callback repeats the success branch, because its
                                // integer argument is compared with 204 in the same way.
                                if (204 == enumHttpTaskType) {
                                    showToast(getResources().getString(
                                            R.string.vertify_success));
                                    checkPhoneRegistered(phoneNumber, password);
                                    isCountingDown = false;
                                    countdownThread = null;
                                    captchaEditText.setText("");
                                }
                            }
                        }
                );


            }
        }
    };

    /**
     * Sends the request, then disables the resend button, shows the first countdown text and
     * starts the thread without waiting for the outcome. The lock and the countdown therefore
     * happen whether or not the send succeeds.
     */
    private void sendSmsCaptcha() {
        HttpUserHelper.getInstance().sendSmsCaptcha("UserRegisterStep2Activity", this, phoneNumber, new HttpUICallback() {
            @Override
            public void success(String result, int statusCode) {
                try {
                    // Each successful send replaces smsInfo, so the token from the latest SMS is
                    // the one validated. A parse error keeps the earlier value and shows no toast.
                    smsInfo = (SMSInfo) JSONConvertHelper.parseJson(result, SMSInfo.class);
                    showToast(getResources().getString(R.string.send_sms_success));
                } catch (JSONConvertException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int errorType, String errorMsg) {
                // Only a 500 failure that has a message is shown. Other failures and exceptions
                // stay silent while the countdown still runs.
                if (errorType == 500 && !TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }

            @Override
            public void exception(String exceptionMsg) {

            }

            @Override
            public void dataEmpty(int enumHttpTaskType) {

            }
        });

        getCaptchaButton.setClickable(false);
        // With countdownSeconds at 60, the text is the left string, then 60, then the right
        // string. The handler later rewrites it with the same pattern.
        getCaptchaButton.setText(getResources().getString(
                R.string.send_captcha_again_left)
                + countdownSeconds
                + getResources().getString(R.string.send_captcha_again_right));

        isCountingDown = true;
        startCountdown();
    }

    private View.OnClickListener getCaptchaClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            sendSmsCaptcha();
        }
    };

    /**
     * A successful lookup means the account exists, so it only reports that. A 404 failure or an
     * empty-data result leads to registerPhone, while other failure codes just dismiss the
     * progress.
     */
    private void checkPhoneRegistered(final String phoneNumber,final String password){
        showNormalProgress(this);
        HttpUserHelper.getInstance().checkUserExists("UserRegisterStep2Activity",this,1,phoneNumber, password, new HttpUICallback() {
            @Override
            public void success(String result, int statusCode) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.this_phone_already_register));
            }

            @Override
            public void failure(int errorType, String errorMsg) {
                dismissNormalProgress();
                if(errorType==404){
                    registerPhone(phoneNumber,password);
                }
            }

            @Override
            public void exception(String exceptionMsg) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.register_failed));
            }

            @Override
            public void dataEmpty(int enumHttpTaskType) {
                dismissNormalProgress();
                registerPhone(phoneNumber,password);
            }
        });
    }

    /**
     * Constructed with no Looper argument while the activity is created, so its messages run on
     * the main thread and may touch the views. Message 1001 redraws the gray disabled button with
     * the current count. Message 1000 restores the red clickable button, resets the count to 60
     * and clears the countdown flags.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                getCaptchaButton
                        .setBackgroundResource(R.drawable.login_bk_captcha_gray_button_shape);
                getCaptchaButton.setTextColor(getResources().getColor(
                        R.color.gray909090));
                getCaptchaButton.setTextSize(15);
                getCaptchaButton.setText(getResources().getString(
                        R.string.send_captcha_again_left)
                        + countdownSeconds
                        + getResources().getString(
                        R.string.send_captcha_again_right));
            } else if (msg.what == 1000) {
                getCaptchaButton
                        .setBackgroundResource(R.drawable.login_bk_captcha_red_button_shape);
                getCaptchaButton.setTextColor(getResources().getColor(
                        R.color.white));
                getCaptchaButton.setTextSize(16);
                getCaptchaButton.setText(getResources().getString(
                        R.string.get_captcha_code));
                getCaptchaButton.setClickable(true);
                countdownSeconds = 60;

                isCountingDown = false;
                countdownThread = null;
            }
        }
    };

    private void setupTitleBar() {
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.user_phone_register_step2_title_layout);
        ImageView leftImageView = (ImageView) headerLayout
                .findViewById(R.id.left_button);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerTextView = (TextView) headerLayout
                .findViewById(R.id.title_name);
        centerTextView.setText(getResources()
                .getString(R.string.input_captcha));
    }

    /**
     * Passes the same integer 1 as checkUserExists. A successful registration shows a toast and
     * goes straight into loginAfterRegister with the same phone number and password.
     */
    private void registerPhone(final String phoneNumber,final String password){
        showNormalProgress(this);
        HttpUserHelper.getInstance().register("UserRegisterStep2Activity",this,1,phoneNumber, password, new HttpUICallback() {
            @Override
            public void success(String result, int statusCode) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.register_success));
                //登陆；
                loginAfterRegister(phoneNumber,password);
            }

            @Override
            public void failure(int errorType, String errorMsg) {
                dismissNormalProgress();
                if(!TextUtils.isEmpty(errorMsg)){
                    showToast(errorMsg);
                }else
                    showToast(getResources().getString(R.string.register_failed));
            }

            @Override
            public void exception(String exceptionMsg) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.register_failed));
            }

            @Override
            public void dataEmpty(int enumHttpTaskType) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.register_failed));
            }
        });
    }

    private void initViews(){
        setupTitleBar();

        phoneNumberTextView = (TextView) findViewById(R.id.register_phone_number_textview);
        captchaEditText = (EditText) findViewById(R.id.captcha_code_edittext);
        getCaptchaButton = (Button) findViewById(R.id.get_captcha_code_button);
        nextButton = (Button) findViewById(R.id.phone_register_next_button);

        phoneNumberTextView.setText(phoneNumber);
        getCaptchaButton.setOnClickListener(getCaptchaClickListener);
        nextButton.setOnClickListener(nextClickListener);
    }

    /**
     * On success it finishes this screen, calls finishActivityTo with UserLoginActivity, and opens
     * PersonalActivity only when the stored login route equals GO_PERSION_LOGIN. Failures keep the
     * user here with a toast, using the server's message when one is given.
     */
    private void loginAfterRegister(final String phoneNumber,final String password){
        showNormalProgress(this);
        HttpUserHelper.getInstance().login("UserRegisterStep2Activity", this, phoneNumber, password, Constants.CLIENT_TYPE, new HttpUICallback() {
            @Override
            public void success(String result, int statusCode) {
                dismissNormalProgress();
                finish();
                finishActivityTo(UserLoginActivity.class);
                if("GO_PERSION_LOGIN".equals(UIDefine.ComeToLoginClass.getLoginRoute())){
                    Intent intent = new Intent(UserRegisterStep2Activity.this,PersonalActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void failure(int errorType, String errorMsg) {
                dismissNormalProgress();
                if(!TextUtils.isEmpty(errorMsg)){
                    showToast(errorMsg);
                }else
                    showToast(getResources().getString(R.string.login_failed));
            }

            @Override
            public void exception(String exceptionMsg) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.login_failed));
            }

            @Override
            public void dataEmpty(int enumHttpTaskType) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.login_failed));
            }
        });
    }

    /**
     * Each pass posts 1001, sleeps, then decrements, so the button shows 60, 59 and so on down to
     * 1, about one second apart. When the count reaches 0 or isCountingDown is cleared, the loop
     * ends and 1000 is posted once.
     */
    private void startCountdown() {
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdownSeconds > 0 && isCountingDown) {
                    countdownHandler.sendEmptyMessage(1001);
                    if (countdownSeconds <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdownSeconds--;
                }
                countdownHandler.sendEmptyMessage(1000);
            }
        });
        countdownThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the SSO handler registered for this request code; a code with no handler
        // returns null and is ignored. socialService is assigned in onCreate, which runs before
        // any activity result arrives.
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_phone_register_step2);

        // Reads the values put in by step 1. They must be read before initViews and sendSmsCaptcha,
        // which use phoneNumber.
        Intent intent = getIntent();
        userType = intent.getIntExtra("userType",userType);
        phoneNumber = intent.getStringExtra("phoneNumber");
        password  = intent.getStringExtra("password");

        // initViews must come before sendSmsCaptcha, because sendSmsCaptcha changes
        // getCaptchaButton and would hit a null field otherwise.
        initViews();
        sendSmsCaptcha();

        // third-party login handlers
        socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        socialService.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        //wx
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        wxHandler.addToSocialSDK();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same literal that this class passes as the first argument of its HttpUserHelper
        // calls.
        OkHttpUtils.a().a("UserRegisterStep2Activity");
        // Clearing the flag lets the countdown thread leave its loop after its current sleep. On
        // the way out it still posts message 1000 once.
        isCountingDown = false;
        if(countdownThread!=null)
            countdownThread = null;
    }
}
