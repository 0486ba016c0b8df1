/*
 * First step of password recovery: reads a phone number, rejects it if empty or if
 * NumberUtils.isMobileNumber refuses it, then asks the user to confirm it in a TextDialog. Only
 * the dialog's confirm button moves on. It opens FindPasswordStep2Activity with the number and a
 * tag naming this activity. That tag tells step 2 to send the SMS code at once and to show the
 * find-password title.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.widgets.TextDialog;

public class FindPasswordStep1Activity extends BaseActivity {

    //输入手机号码的编辑框
    private EditText phoneNumberEdit;

    //下一步按钮
    private Button nextStepButton;

    //确定对话框
    private TextDialog sureDialog;

    //下一步按钮点击监听
    private View.OnClickListener nextStepClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checks run in order, and each failure shows a toast and returns. So the dialog
            // opens only for a non-empty number that passes the mobile-number check.
            final String phoneNumber = phoneNumberEdit.getText().toString();

            //电话号码为空
            if("".equals(phoneNumber)){
                showToast(getResources().getString(R.string.please_input_phone_number));
                return;
            }

            //电话号码格式错误
            if(!NumberUtils.isMobileNumber(phoneNumber)){
                showToast(getResources().getString(R.string.phone_number_error));
                return;
            }

            //弹出对话框让用户确定手机号码
            sureDialog = new TextDialog(FindPasswordStep1Activity.this, R.style.CustomDialog, getResources().getString(R.string.phone_number_sure_dialog_title), getResources().getString(R.string.phone_number_sure_dialog_content)+phoneNumber,
                    getResources().getString(R.string.sure_button_text), getResources().getString(R.string.cancel_button_text), new View.OnClickListener() {
                // phoneNumber is final so this listener can capture it. The dialog is dismissed
                // before step 2 starts, and this activity does not finish, so it stays beneath
                // step 2.
                @Override
                public void onClick(View v) {
                    sureDialog.dismiss();
                    //跳转到找回密码的第二步页面
                    Intent intent = new Intent(FindPasswordStep1Activity.this, FindPasswordStep2Activity.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    // Step 2 compares this tag with the exact string FindPasswordStep1Activity;
                    // any other value makes it act as the change-password flow.
                    intent.putExtra("tag", "FindPasswordStep1Activity");
                    startActivity(intent);
                }
            }, null);
            sureDialog.show();
        }
    };

    //顶部布局
    private void initTitleBar() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.find_password_step1_title_layout);
        ImageView leftButton = (ImageView) rl.findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordStep1Activity.this.finish();
            }
        });
        TextView titleName = (TextView) rl.findViewById(R.id.title_name);
        titleName.setText(getResources().getString(R.string.find_password));
    }

    //初始化控件
    private void initViews() {
        // The title bar is set up first; its back arrow only finishes this activity.
        initTitleBar();
        phoneNumberEdit = (EditText) findViewById(R.id.verified_phone_number_edittext);
        nextStepButton = (Button) findViewById(R.id.find_password_next_step_button);
        // The listener is a field built with the activity, so it already exists when it is
        // attached here.
        nextStepButton.setOnClickListener(nextStepClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局文件
        setContentView(R.layout.activity_find_password_step1);
        //初始化控件
        initViews();
    }

}
