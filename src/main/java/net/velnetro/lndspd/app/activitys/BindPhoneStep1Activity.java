/*
 * First step of changing the bound phone number. It fills the field with the number passed in,
 * checks the entered number locally, then asks the server about it through checkMobileExists. When
 * the parsed reply's result is true, a confirm dialog opens, and confirming starts the second step
 * with the number as the "phoneNumber" extra. Every callback branch dismisses the progress
 * indicator shown before the request.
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
import android.widget.Toast;

import com.http.okhttp.OkHttpUtils;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.CommonResultBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.TextDialog;

/**
 * 修改绑定-绑定电话（第一步）
 */
public class BindPhoneStep1Activity extends BaseActivity {

    private Button nextButton;

    private EditText phoneEdit;

    /**
     * Holds the "mobile" extra read in onCreate, which is used to prefill the input field.
     */
    private String phoneNumber = "";

    private TextDialog confirmDialog;

    private void setupTitleBar(){
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.bind_phone_step1_title_layout);
        ((ImageView)layout.findViewById(R.id.left_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)layout.findViewById(R.id.title_name)).setText(getResources().getString(R.string.phone_number));
    }

    private void initViews(){
        setupTitleBar();
        phoneEdit = (EditText) findViewById(R.id.bind_phone_number_edittext);

        nextButton = (Button) findViewById(R.id.bind_phone_next_step_button);
        nextButton.setOnClickListener(nextClickListener);
    }

    /**
     * 点击下一步前确定输入电话合法性&是否注册
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Declared final so the server callback and the dialog listener can capture it.
            final String phone = phoneEdit.getText().toString();
            // The empty check runs before the format check, so an empty field gets its own prompt
            // rather than the format error.
            if("".equals(phone))
            {
                showToast(getResources().getString(R.string.please_input_phone_number));
                return;
            }
            if(!NumberUtils.isMobileNumber(phone))
            {
                showToast(getResources().getString(R.string.phone_number_error));
                return;
            }
            // Progress is shown only after both local checks pass, and each callback below
            // dismisses it.
            showNormalProgress(BindPhoneStep1Activity.this);

            /**
             * 校验手机号是否已经注册
             */
            HttpUserHelper.getInstance().checkMobileExists("BindPhoneStep1Activity", BindPhoneStep1Activity.this, phone, new HttpUICallback() {
                @Override
                public void success(String rspContent, int id) {
                    if(!TextUtils.isEmpty(rspContent))
                    {
                        try
                        {
                            // A parse failure is caught below, and then only the progress
                            // indicator is dismissed.
                            final CommonResultBean msgRet = JSONConvertHelper.parseJson(rspContent, CommonResultBean.class);
                            // A false result shows the server's message, and the user stays on
                            // this screen.
                            if(msgRet.isResult())
                            {
                                dismissNormalProgress();
                                // Arguments are the title, the content with the number appended,
                                // the confirm and cancel labels, the confirm listener, and null
                                // for the cancel listener.
                                confirmDialog = new TextDialog(BindPhoneStep1Activity.this, R.style.CustomDialog, getResources().getString(R.string.phone_number_sure_dialog_title), getResources().getString(R.string.phone_number_sure_dialog_content)+phone, getResources().getString(R.string.sure_button_text), getResources().getString(R.string.cancel_button_text), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog is dismissed before step 2 starts; this
                                        // activity is not finished, so going back returns here.
                                        confirmDialog.dismiss();

                                        Intent intent = new Intent(BindPhoneStep1Activity.this, BindPhoneStep2Activity.class);
                                        intent.putExtra("phoneNumber", phone);
                                        startActivity(intent);
                                    }
                                },null);
                                confirmDialog.show();
                            }
                            else
                            {
                                dismissNormalProgress();
                                showToast(msgRet.getMessage());
                            }
                        }catch (JSONConvertException e)
                        {
                            e.printStackTrace();
                            dismissNormalProgress();
                        }
                    }
                    else
                    {
                        dismissNormalProgress();
                    }
                }

                @Override
                public void failure(int errorId, String msg) {
                    dismissNormalProgress();
                    // The server message is shown only if it is non-empty; otherwise the progress
                    // indicator just disappears.
                    if(!TextUtils.isEmpty(msg))
                        Toast.makeText(BindPhoneStep1Activity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void dataEmpty(int id) {
                    dismissNormalProgress();
                }

                @Override
                public void exception(String msg) {
                    dismissNormalProgress();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_step1);
        initViews();

        phoneNumber = getIntent().getStringExtra("mobile");
        phoneEdit.setText(phoneNumber);
        // Places the cursor after the prefilled number.
        phoneEdit.setSelection(phoneNumber.length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same string that tagged the checkMobileExists request.
        OkHttpUtils.a().a("BindPhoneStep1Activity");
    }
}
