/*
 * Second step of the password flow, shared by the forgot-password and change-password entries,
 * which are told apart by the tag extra. sendCaptcha requests an SMS code, stores the returned
 * SMSInfo and starts a background countdown thread. That thread posts messages to
 * countdownHandler, which relabels the button each second. On finish, the typed code and the
 * stored captcha token go to validateCaptcha, and a 204 reply leads to resetPassword for the
 * number passed in. The tag then decides whether the user goes straight back to login or has the
 * session cleared first.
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

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.SMSInfo;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

public class FindPasswordStep2Activity extends BaseActivity {

    //显示被验证的手机号的文本
    private TextView phoneNumberTextView;

    //输入验证码的编辑框
    private EditText captchaCodeEdit;

    //获取验证码的按钮
    private Button getCaptchaCodeButton;

    //设置新密码的编辑框
    private EditText newPasswordEdit;

    //完成设置密码按钮
    private Button finishButton;

    //被验证的电话号码
    private String phoneNumber;

    //倒计时秒数
    private int countdownSeconds = 60;

    //标记是否正在读秒
    private boolean isCounting = false;

    //验证码信息
    private SMSInfo smsInfo = null;

    //线程刷新
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The Handler was created without a Looper during activity construction, so these
            // updates run on the main thread. Message 1001 is a tick that shows a grey, smaller
            // button with the seconds left. Message 1000 ends the countdown: it restores the red
            // clickable button and resets the counter, flag and thread field so a new request can
            // start.
            if(msg.what == 1001){
                getCaptchaCodeButton.setBackgroundResource(R.drawable.login_bk_captcha_gray_button_shape);
                getCaptchaCodeButton.setTextColor(getResources().getColor(R.color.gray909090));
                getCaptchaCodeButton.setTextSize(15);
                // The label is the left string, then the current count, then the right string.
                // With 42 seconds left, for example, 42 sits between the two strings.
                getCaptchaCodeButton.setText(getResources().getString(R.string.send_captcha_again_left) + countdownSeconds + getResources().getString(R.string.send_captcha_again_right));
            }else if(msg.what == 1000){
                getCaptchaCodeButton.setBackgroundResource(R.drawable.login_bk_captcha_red_button_shape);
                getCaptchaCodeButton.setTextColor(getResources().getColor(R.color.white));
                getCaptchaCodeButton.setTextSize(16);
                getCaptchaCodeButton.setText(getResources().getString(R.string.get_captcha_code));
                getCaptchaCodeButton.setClickable(true);
                countdownSeconds = 60;
                isCounting = false;
                countdownThread = null;
            }
        }
    };

    //获取验证码按钮点击监听
    private View.OnClickListener getCaptchaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendCaptcha();
        }
    };

    //完成密码设置按钮点击监听
    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // newPassword is kept in a field, not a local, because the validateCaptcha callback
            // later hands it to resetPassword.
            String captchaCode = captchaCodeEdit.getText().toString();
            newPassword = newPasswordEdit.getText().toString();

            //验证码为空
            if("".equals(captchaCode)){
                showToast(getResources().getString(R.string.please_input_captcha_code));
                return;
            }

            //新密码为空
            if("".equals(newPassword)){
                showToast(getResources().getString(R.string.please_input_new_password));
                return;
            }

            //新密码格式非法
            if(!NumberUtils.isPasswordValid(newPassword)){
                showToast(getResources().getString(R.string.password_format_error));
                return;
            }

            // smsInfo is set only when a send succeeds and parses. On the change-password route no
            // code is sent automatically, so this check fails until the user taps the get-code
            // button.
            if(smsInfo == null || TextUtils.isEmpty(smsInfo.getCaptchaToken())){
                showToast("验证失败");
                return;
            }

            // The token from the send response is paired with the typed code. The reset request
            // goes out only after this call answers with 204.
            HttpUserHelper.getInstance().validateCaptcha("FindPasswordStep2Activity", FindPasswordStep2Activity.this, smsInfo.getCaptchaToken(), captchaCode, new HttpUICallback() {
                @Override
                public void success(String responseString, int responseCode) {
                    // success and dataEmpty both proceed on 204, so the reset runs whichever
                    // callback the reply arrives on. Any other code in these two callbacks does
                    // nothing.
                    if(204 == responseCode){
                        //取消倒计时
                        isCounting = false;
                        // Clearing isCounting makes the countdown loop exit after its current
                        // sleep. The thread then still posts 1000, which returns the button to its
                        // ready state; nulling the field does not stop the thread.
                        countdownThread = null;
                        captchaCodeEdit.setText("");
                        resetPassword(phoneNumber, newPassword);
                    }
                }

                @Override
                public void failure(int responseCode, String errorMsg) {
                    if(!TextUtils.isEmpty(errorMsg)){
                        showToast(errorMsg);
                    }
                }

                @Override
                public void dataEmpty(int responseCode) {
                    if(204 == responseCode){
                        //取消倒计时
                        isCounting = false;
                        countdownThread = null;
                        captchaCodeEdit.setText("");
                        resetPassword(phoneNumber, newPassword);
                    }
                }

                @Override
                public void exception(String errorMsg) {

                }
            });


        }
    };

    //倒计时线程
    private Thread countdownThread;

    //显示顶部布局
    private void initTitleBar() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.find_password_step2_title_layout);
        ImageView leftButton = (ImageView) rl.findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordStep2Activity.this.finish();
            }
        });
        // Only the exact tag FindPasswordStep1Activity gives the find-password title; any other
        // tag gets the change-password title.
        TextView titleName = (TextView) rl.findViewById(R.id.title_name);
        //判断是从忘记密码入口过来还是从修改密码入口进来
        if(getIntent().getStringExtra("tag").equals("FindPasswordStep1Activity")){
            titleName.setText(getResources().getString(R.string.find_password));
        }else{
            titleName.setText("修改密码");
        }

    }

    //重置密码
    private String newPassword;
    private void resetPassword(String phoneNumber, String password) {
        // Each of the four callbacks dismisses this progress dialog before doing anything else.
        showNormalProgress(this);
        HttpUserHelper.getInstance().resetPassword("FindPasswordStep2Activity", this, phoneNumber, password, new HttpUICallback() {
            @Override
            public void success(String responseString, int responseCode) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.modify_success));

                //判断是从忘记密码入口过来还是从修改密码入口进来
                if(getIntent().getStringExtra("tag").equals("FindPasswordStep1Activity")){
                    //回到登录页面登录
                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.FindPasswordStep2Activity");
                    // Forgot-password route: records this class as the login route, opens login
                    // and finishes this screen.
                    Intent intent = new Intent(FindPasswordStep2Activity.this, UserLoginActivity.class);
                    startActivity(intent);
                    FindPasswordStep2Activity.this.finish();
                }else{
                    //退出登录
                    HttpUserHelper.getInstance().clearSession(FindPasswordStep2Activity.this);
                    // Change-password route: the session is cleared before any navigation, and the
                    // login route names ModifyPasswordActivity. Unlike the other branch, this
                    // activity does not call finish itself.
                    BaseActivity.finishActivityTo(PersonalActivity.class);
                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.ModifyPasswordActivity");
                    Intent intent = new Intent(FindPasswordStep2Activity.this, UserLoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void failure(int responseCode, String errorMsg) {
                dismissNormalProgress();
                if(!TextUtils.isEmpty(errorMsg)){
                    showToast(errorMsg);
                }
            }

            @Override
            public void dataEmpty(int responseCode) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.modify_failed));
            }

            @Override
            public void exception(String errorMsg) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.modify_failed));
            }
        });
    }

    //初始化控件
    private void initViews() {
        initTitleBar();
        phoneNumberTextView = (TextView) findViewById(R.id.verified_phone_number_textview);
        captchaCodeEdit = (EditText) findViewById(R.id.captcha_code_edittext);
        getCaptchaCodeButton = (Button) findViewById(R.id.get_captcha_code_button);
        newPasswordEdit = (EditText) findViewById(R.id.new_password_edittext);
        finishButton = (Button) findViewById(R.id.find_password_finish_button);

        // phoneNumber must already be read from the intent, and onCreate does this before calling
        // initViews.
        phoneNumberTextView.setText(phoneNumber);
        getCaptchaCodeButton.setOnClickListener(getCaptchaListener);
        finishButton.setOnClickListener(finishListener);

        // Puts the button in the same ready state that message 1000 restores, with the counter at
        // 60 and no countdown running.
        getCaptchaCodeButton.setBackgroundResource(R.drawable.login_bk_captcha_red_button_shape);
        getCaptchaCodeButton.setTextColor(getResources().getColor(R.color.white));
        getCaptchaCodeButton.setTextSize(16);
        getCaptchaCodeButton.setText(getResources().getString(R.string.get_captcha_code));
        getCaptchaCodeButton.setClickable(true);
        countdownSeconds = 60;
        isCounting = false;
        countdownThread = null;
    }

    //开始倒计时
    private void startCountdown(){
        //倒计时
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting from 60, each pass posts a tick, sleeps one second and decrements, so
                // the labels run from 60 down to 1. When the count reaches 0, or isCounting is
                // cleared, the loop ends and 1000 is posted, about 60 seconds after the start.
                while(countdownSeconds > 0 && isCounting == true){
                    countdownHandler.sendEmptyMessage(1001);
                    if(countdownSeconds <= 0){
                        break;
                    }
                    try {
                        // An interrupt only prints the stack trace; the count still drops and the
                        // loop goes on.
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

    //发送验证码
    private void sendCaptcha() {
        // The countdown starts right after this request is issued, not when it succeeds. So a
        // failed send still locks the button for the full countdown.
        HttpUserHelper.getInstance().sendSmsCaptcha("FindPasswordStep2Activity", this, phoneNumber, new HttpUICallback() {
            @Override
            public void success(String responseString, int responseCode) {
                try {
                    // Each parsed SMSInfo replaces the earlier one, so finishListener uses the
                    // token from the latest successful send. A parse error leaves smsInfo
                    // unchanged and shows no toast.
                    smsInfo = (SMSInfo) JSONConvertHelper.parseJson(responseString, SMSInfo.class);
                    showToast(getResources().getString(R.string.send_sms_success));
                } catch (JSONConvertException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int responseCode, String errorMsg) {
                if(!TextUtils.isEmpty(errorMsg)){
                    showToast(errorMsg);
                }
            }

            @Override
            public void dataEmpty(int responseCode) {

            }

            @Override
            public void exception(String errorMsg) {

            }
        });

        // Disabling the button keeps a second tap from starting a second countdown thread; message
        // 1000 makes it clickable again.
        getCaptchaCodeButton.setClickable(false);
        getCaptchaCodeButton.setText(getResources().getString(R.string.send_captcha_again_left) + countdownSeconds + getResources().getString(R.string.send_captcha_again_right));
        // isCounting must be true before startCountdown, or the loop condition fails at once and
        // the thread posts 1000 straight away.
        isCounting = true;
        startCountdown();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The code is sent automatically only when the tag names step 1; on the change-password
        // route the user must tap the button.
        super.onCreate(savedInstanceState);
        //加载布局文件
        setContentView(R.layout.activity_find_password_step2);
        //获取被验证的电话号码
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        //初始化控件
        initViews();
        //判断是否为忘记密码入口进来的，如果是则发送验证码，如果是来自设置入口，则不发送验证码
        if(getIntent().getStringExtra("tag").equals("FindPasswordStep1Activity")){
            //发送验证码
            sendCaptcha();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The string passed here is the same tag given to each HttpUserHelper request this
        // activity makes.
        OkHttpUtils.a().a("FindPasswordStep2Activity");
        isCounting = false;
        if(countdownThread != null){
            countdownThread = null;
        }
    }
}
