/*
 * Runs the first registration screen. It reads optional third-party account identifiers from the
 * launching intent, checks the typed phone number and password locally, then asks the server about
 * the number through checkMobileExists. When the parsed CommonResultBean reports a true result, a
 * confirmation dialog shows the number. On confirm, it starts UserRegisterStep2Activity with the
 * phone, password, userType and the identifier group that userType selects. A separate click path
 * opens the agreement page in WebviewActivity, and loads app config first when the cached link is
 * empty.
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

import com.http.okhttp.OkHttpUtils;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.CommonResultBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpApplicationHelper;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.TextDialog;

public class UserRegisterStep1Activity extends BaseActivity {

    private EditText phoneEditText;
    private EditText passwordEditText;
    private Button nextButton;
    private TextView protocolTextView;
    private TextDialog confirmDialog;
    /**
     * Selects which group of identifier fields onCreate reads and forwards to step 2. It stays 0
     * when the launching intent has no userType extra. Any value other than 1, 2 or 3 leaves every
     * identifier field at its empty default.
     */
    private int userType = 0;//1:WX,2:qq,3:wb;
    /**
     * The identifier fields start as empty strings, but Intent.getStringExtra returns null for a
     * missing key. After onCreate, a field in the selected group can therefore be null while the
     * other groups stay empty.
     */
    private String wxUid = "";
    private String wxOpenid = "";
    private String wxUnionid = "";
    private String wxAccessToken = "";
    private String qqUid = "";
    private String qqOpenid = "";
    private String qqAccessToken = "";
    private String wbUid = "";
    private String wbAccessToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_phone_register_step1);

        initViews();
        Intent intent = getIntent();
        userType = intent.getIntExtra("userType",userType);
        // Reads only the extras of the chosen group; keys that belong to other groups are ignored
        // even when present.
        switch (userType){
            case 1:
                wxUid= intent.getStringExtra("wxUid");
                wxOpenid= intent.getStringExtra("wxOpenid");
                wxUnionid= intent.getStringExtra("wxUnionid");
                wxAccessToken= intent.getStringExtra("wxAccessToken");
                break;
            case 2:
                qqUid= intent.getStringExtra("qqUid");
                qqOpenid= intent.getStringExtra("qqOpenid");
                qqAccessToken= intent.getStringExtra("qqAccessToken");
                break;
            case 3:
                wbUid= intent.getStringExtra("wbUid");
                wbAccessToken= intent.getStringExtra("wbAccessToken");
                break;
        }
    }

    private void initTitleBar(){
        // Lookups go through the header layout's own findViewById, so the shared left_button and
        // title_name ids resolve inside this header. setContentView must already have inflated the
        // view.
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.user_phone_register_step1_title_layout);
        ImageView leftImageView = (ImageView) headerLayout.findViewById(R.id.left_button);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView centerTextView = (TextView)headerLayout.findViewById(R.id.title_name);
        centerTextView.setText(getResources().getString(R.string.register));

    }

    /**
     * Shows the progress indicator once. Each outcome of checkMobileExists (parsed true, parsed
     * false, parse error, empty body, failure, exception, empty data) dismisses it before its
     * toast or dialog appears. The class name passed as the first argument is the same literal
     * used in onDestroy.
     */
    private void confirmPhoneNumber(final String phoneNumber,final String pwd){
        showNormalProgress(this);
        HttpUserHelper.getInstance().checkMobileExists("UserRegisterStep1Activity",this,phoneNumber, new HttpUICallback() {
            @Override
            public void success(String result, int userTag) {
                if(!TextUtils.isEmpty(result)){
                    try {
                        CommonResultBean bean = JSONConvertHelper.parseJson(result,CommonResultBean.class);
                        // A true result opens the confirm dialog. A false result shows the
                        // server's message instead, so a bean with result false and some message
                        // text shows that text as a toast.
                        if(bean.isResult()){
                            dismissNormalProgress();
                            // The dialog is kept in a field because the confirm listener, built
                            // inside the constructor arguments, needs a reference to it to dismiss
                            // itself. The constructor's last argument is passed as null.
                            confirmDialog = new TextDialog(UserRegisterStep1Activity.this, R.style.CustomDialog,
                                    getResources().getString(R.string.phone_number_sure_dialog_title),getResources().getString
                                    (R.string.phone_number_sure_dialog_content)+phoneNumber,
                                    getResources().getString(R.string.sure_button_text), getResources().getString(R.string.cancel_button_text), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    // Carries the phone number and password exactly as typed, plus
                                    // userType and only the identifier group that matches it. The
                                    // keys are the same names onCreate reads. With userType 0, no
                                    // identifier extras are added.
                                    Intent intent = new Intent(UserRegisterStep1Activity.this,UserRegisterStep2Activity.class);
                                    intent.putExtra("userType",userType);
                                    intent.putExtra("phoneNumber",phoneNumber);
                                    intent.putExtra("password",pwd);
                                    switch (userType){
                                        case 1:
                                            intent.putExtra("wxUid",wxUid);
                                            intent.putExtra("wxOpenid",wxOpenid);
                                            intent.putExtra("wxUnionid",wxUnionid);
                                            intent.putExtra("wxAccessToken",wxAccessToken);
                                            break;
                                        case 2:
                                            intent.putExtra("qqUid",qqUid);
                                            intent.putExtra("qqOpenid",qqOpenid);
                                            intent.putExtra("qqAccessToken",qqAccessToken);
                                            break;
                                        case 3:
                                            intent.putExtra("wbUid",wbUid);
                                            intent.putExtra("wbAccessToken",wbAccessToken);
                                            break;
                                    }

                                    // This activity is not finished here, so going back from step
                                    // 2 returns to this screen with the inputs still filled.
                                    startActivity(intent);
                                }
                            }, null);
                            confirmDialog.show();
                        }else {
                            dismissNormalProgress();
                            showToast(bean.getMessage());
                        }
                    } catch (JSONConvertException e) {
                        e.printStackTrace();
                        dismissNormalProgress();
                        showToast(getResources().getString(R.string.vertify_failed));
                    }

                }else {
                    dismissNormalProgress();
                    showToast(getResources().getString(R.string.vertify_failed));
                }
            }

            @Override
            public void failure(int errorType, String errorMsg) {
                dismissNormalProgress();
                // Uses the message passed to the callback and falls back to the generic
                // verification-failed text only when that message is null or empty.
                if(!TextUtils.isEmpty(errorMsg)){
                    showToast(errorMsg);
                }else
                    showToast(getResources().getString(R.string.vertify_failed));
            }

            @Override
            public void exception(String exceptionMsg) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.vertify_failed));
            }

            @Override
            public void dataEmpty(int enumHttpTaskType) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.vertify_failed));
            }
        });
    }



    /**
     * Validates in a fixed order and stops at the first problem: empty phone, then
     * NumberUtils.isMobileNumber, then empty password. For example, a valid number with an empty
     * password shows only please_input_password, and no request is made until all three checks
     * pass. The emptiness checks compare with an empty literal, so input made only of spaces
     * counts as non-empty.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phoneNumber=phoneEditText.getText().toString();
            if("".equals(phoneNumber)){
                showToast(getResources().getString(R.string.please_input_phone_number));
            }else if(!NumberUtils.isMobileNumber(phoneNumber)){
                showToast(getResources().getString(R.string.phone_number_error));
            }else {
                String pwd = passwordEditText.getText().toString();
                if("".equals(pwd)){
                    showToast(getResources().getString(R.string.please_input_password));
                }else {
                    confirmPhoneNumber(phoneNumber,pwd);
                }
            }
        }
    };

    /**
     * When no agreement link is cached, it calls loadConfig and, on success, reads
     * Constants.ConfigInfo.agreementLink again. It opens the page only if the field is now
     * non-empty. The failure, exception and empty-data callbacks do nothing, so an unsuccessful
     * load leaves the tap with no visible effect.
     */
    private View.OnClickListener protocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(TextUtils.isEmpty(Constants.ConfigInfo.agreementLink)){
                HttpApplicationHelper.getInstance().loadConfig(getApplicationContext(), new HttpUICallback() {
                    @Override
                    public void success(String result, int userTag) {
                        if(!TextUtils.isEmpty(Constants.ConfigInfo.agreementLink)){
                            Intent intent = new Intent(UserRegisterStep1Activity.this,WebviewActivity.class);
                            intent.putExtra("type",1002);
                            intent.putExtra("url",Constants.ConfigInfo.agreementLink);
                            startActivity(intent);

                        }
                    }

                    @Override
                    public void failure(int errorType, String errorMsg) {

                    }

                    @Override
                    public void exception(String exceptionMsg) {

                    }

                    @Override
                    public void dataEmpty(int enumHttpTaskType) {

                    }
                });
            }else {
                Intent intent = new Intent(UserRegisterStep1Activity.this,WebviewActivity.class);
                intent.putExtra("type",1002);
                intent.putExtra("url",Constants.ConfigInfo.agreementLink);
                startActivity(intent);
            }
        }
    };

    /**
     * initTitleBar needs the content view to be set, so initViews must run after setContentView.
     */
    private void initViews(){
        initTitleBar();
        phoneEditText = (EditText) findViewById(R.id.phone_number_edittext);
        passwordEditText = (EditText) findViewById(R.id.user_login_password_edittext);
        nextButton = (Button) findViewById(R.id.phone_register_next_button);
        protocolTextView = (TextView) findViewById(R.id.phone_register_protocol_textview);

        nextButton.setOnClickListener(nextClickListener);
        protocolTextView.setOnClickListener(protocolClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same literal that confirmPhoneNumber passes as the first argument of
        // checkMobileExists.
        OkHttpUtils.a().a("UserRegisterStep1Activity");
    }
}
