/*
 * Second step of binding a phone number. The number arrives in the "phoneNumber" intent extra, and
 * an SMS captcha is requested as soon as the screen opens. The send response is parsed into
 * smsInfo, and the typed code is checked with the server only once that response holds a captcha
 * token. A 204 from the check leads to bindPhoneNumber, which links the number to the current
 * user, updates the local database and opens SettingActivity. Meanwhile a background thread counts
 * down 60 seconds and posts messages to countdownHandler, which redraws the send button on the UI
 * thread.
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
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.DataBaseHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

/**
 * 功能描述:绑定手机填写验证码
 */
public class BindPhoneStep2Activity extends BaseActivity {

	private String phoneNumber;
	private TextView phoneNumberView;
	private EditText captchaInput;
	private Button getCaptchaButton;
	private Button finishButton;
	/**
	 * Worker started by startCountdown. Clearing this reference does not stop it; the loop stops
	 * when isCountingDown becomes false.
	 */
	private Thread countdownThread;

	/**
	 * Seconds left before sending is allowed again. The countdown thread decrements it and the
	 * 1000 message resets it to 60.
	 */
	private int countdownSeconds = 60;
	/**
	 * Loop condition for the countdown thread. Clearing it lets the loop end after its current
	 * one-second sleep.
	 */
	private boolean isCountingDown = false;
	private String captchaCode = "";
	/**
	 * Null until a send request succeeds and its response parses. submitListener refuses to
	 * validate without its captcha token.
	 */
	private SMSInfo smsInfo = null;

	private View.OnClickListener sendCaptchaListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			requestCaptcha();
		}
	};

	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in order: empty input, then a missing token (no successful send yet), and
			// only then the server call.
			captchaCode = captchaInput.getText().toString();

			if ("".equals(captchaCode)) {
				showToast(getResources().getString(R.string.please_input_captcha_code));
			} else if (smsInfo == null || TextUtils.isEmpty(smsInfo.getCaptchaToken())) {
				showToast("验证失败");
			} else {
				HttpUserHelper.getInstance().validateCaptcha("BindPhoneStep2Activity", BindPhoneStep2Activity.this, smsInfo.getCaptchaToken(),
						captchaCode, new HttpUICallback() {

							@Override
							public void success(String targetUrl, int statusCode) {
								// Only 204 counts as a pass. dataEmpty repeats the same steps, so
								// a 204 reported through either callback proceeds to binding.
								if (204 == statusCode) {
									// Stopping the countdown here lets the loop exit, and its 1000
									// message then restores the send button.
									isCountingDown = false;
									countdownThread = null;
									captchaInput.setText("");
									bindPhoneNumber();
								}
							}

							@Override
							public void failure(int statusCode, String message) {
								if (!TextUtils.isEmpty(message)) {
									showToast(message);
								}
							}

							@Override
							public void dataEmpty(int statusCode) {
								if (204 == statusCode) {
									isCountingDown = false;
									countdownThread = null;
									captchaInput.setText("");
									bindPhoneNumber();
								}
							}

							@Override
							public void exception(String message) {
							}
						});
			}
		}
	};

	/**
	 * Created with the UI thread's looper, so the countdown thread can change the button through
	 * it. 1001 shows the remaining seconds in gray. 1000 restores the red button, makes it
	 * clickable and resets the countdown state for the next send.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				getCaptchaButton.setBackgroundResource(R.drawable.login_bk_captcha_gray_button_shape);
				getCaptchaButton.setTextColor(getResources().getColor(R.color.gray909090));
				getCaptchaButton.setTextSize(15f);
				// The seconds value is read when the message is handled, not when it was sent.
				getCaptchaButton.setText(getResources().getString(R.string.send_captcha_again_left)
						+ countdownSeconds
						+ getResources().getString(R.string.send_captcha_again_right));
			} else if (msg.what == 1000) {
				getCaptchaButton.setBackgroundResource(R.drawable.login_bk_captcha_red_button_shape);
				getCaptchaButton.setTextColor(getResources().getColor(R.color.white));
				getCaptchaButton.setTextSize(16f);
				getCaptchaButton.setText(getResources().getString(
						R.string.get_captcha_code));
				getCaptchaButton.setClickable(true);
				countdownSeconds = 60;
				isCountingDown = false;
				countdownThread = null;
			}
		}
	};

	private void initTitleBar() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.bind_phone_step2_title_layout);

		ImageView leftImageView = (ImageView) layout
				.findViewById(R.id.left_button);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView centerTextView = (TextView) layout
				.findViewById(R.id.title_name);
		centerTextView.setText(getResources().getString(R.string.phone_number));
	}

	private void initViews() {
		initTitleBar();
		// 获取控件，设置操作事件
		phoneNumberView = (TextView) findViewById(R.id.verified_phone_number_textview);
		captchaInput = (EditText) findViewById(R.id.captcha_code_edittext);
		getCaptchaButton = (Button) findViewById(R.id.get_captcha_code_button);
		finishButton = (Button) findViewById(R.id.bind_phone_finish_button);

		phoneNumberView.setText(phoneNumber);

		// 设置按钮监听器
		getCaptchaButton.setOnClickListener(sendCaptchaListener);
		finishButton.setOnClickListener(submitListener);
	}

	private void startCountdown() {
		countdownThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Starting at 60, the first 1001 shows 60 and each second the value drops by one,
				// so the last tick shows 1. At 0 the loop ends; clearing isCountingDown ends it
				// early the same way.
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
				// Sent whichever way the loop ended, so the button is restored either way.
				countdownHandler.sendEmptyMessage(1000);
			}
		});
		countdownThread.start();
	}

	private void requestCaptcha() {
		// The request completes through the callback; the button is disabled and the countdown
		// started right away, without waiting for the response.
		HttpUserHelper.getInstance().sendSmsCaptcha("BindPhoneStep2Activity", this, phoneNumber, new HttpUICallback() {

			@Override
			public void success(String targetUrl, int statusCode) {
				try {
					// The success payload is parsed as JSON into SMSInfo. If parsing fails,
					// smsInfo keeps its previous value and no toast is shown.
					smsInfo = (SMSInfo) JSONConvertHelper.parseJson(targetUrl,
							SMSInfo.class);
					showToast(getResources().getString(R.string.send_sms_success));
				} catch (JSONConvertException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(int statusCode, String message) {
				// Only 500 failures that carry a message are shown to the user.
				if (statusCode == 500
						&& !TextUtils.isEmpty(message)) {
					showToast(message);
				}
			}

			@Override
			public void dataEmpty(int statusCode) {
			}

			@Override
			public void exception(String message) {
			}
		});
		// Stays unclickable until the 1000 message makes it clickable again.
		getCaptchaButton.setClickable(false);
		getCaptchaButton.setText(getResources().getString(
				R.string.send_captcha_again_left)
				+ countdownSeconds
				+ getResources().getString(
						R.string.send_captcha_again_right));
		isCountingDown = true;
		startCountdown();
	}
	
	private void bindPhoneNumber() {
		// Without a current user nothing is sent and the screen stays open.
		if (BaseApplication.currentUser != null) {
			showNormalProgress(this);
			HttpUserHelper.getInstance().bindSocialAccount("BindPhoneStep2Activity", BindPhoneStep2Activity.this, 0, String.valueOf(BaseApplication.currentUser.getId()),
					phoneNumber, null, null, null, null, new HttpUICallback() {

						@Override
						public void success(String targetUrl, int statusCode) {
							dismissNormalProgress();
							// Stores the bound number and the value "1" in two user fields of the
							// local database before leaving for SettingActivity.
							DataBaseHelper.updateUserField(BindPhoneStep2Activity.this,
									1, phoneNumber);
							DataBaseHelper.updateUserField(BindPhoneStep2Activity.this,
									9, "1");
							Intent intent = new Intent(BindPhoneStep2Activity.this, SettingActivity.class);
							startActivity(intent);
							finish();
						}

						@Override
						public void failure(int statusCode, String message) {
							dismissNormalProgress();
							// A 400 also ends the flow: the screen moves to SettingActivity and
							// shows the this_phone_number_binded_other_account message.
							if (400 == statusCode) {
								Intent intent = new Intent(BindPhoneStep2Activity.this, SettingActivity.class);
								startActivity(intent);
								finish();
								showToast(getResources().getString(R.string.this_phone_number_binded_other_account));
							} else if (!TextUtils.isEmpty(message)) {
								showToast(message);
							}
						}

						@Override
						public void dataEmpty(int statusCode) {
							dismissNormalProgress();
						}

						@Override
						public void exception(String message) {
							dismissNormalProgress();
						}
					});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone_step2);

		// 获取传递过来的手机号码
		phoneNumber = getIntent().getStringExtra("phoneNumber");

		initViews();

		// The first captcha is sent immediately, so the countdown is already running when the
		// screen appears.
		requestCaptcha();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same tag string given to every request in this class.
		OkHttpUtils.a().a("BindPhoneStep2Activity");
		// Lets the countdown loop finish after its current sleep.
		isCountingDown = false;
		if (countdownThread != null) {
			countdownThread = null;
		}
	}

}
