/*
 * Screen where the user chooses whether an invoice is needed, a personal or company type, a title
 * and a content item, then returns them to the caller. Content options come from
 * HttpIndentHelper.getInvoiceContentDict and are cached in contentListBean. The first entry
 * becomes the default, and InvoiceContentListDialog lets the user pick another. Saving writes the
 * choices as extras on the launching intent and returns it with RESULT_OK.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.InvoiceContentListBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.widgets.InvoiceContentListDialog;

public class InvoiceInfoActivity extends BaseActivity {
    private ImageView isNeedInvoiceImage;     //标记是否需要发票
    private ImageView personalInvoiceImage;      //个人发票勾选图标
    private ImageView companyInvoiceImage;      //公司发票勾选图标
    private EditText nameEdit;      //发票抬头编辑框
    private TextView contentTextView;   //显示发票内容文本
    private TextView saveButton;     //保存按钮
    private LinearLayout invoiceOperationLayout;    //操作布局
    private RelativeLayout invoiceInfoLayout;   //发票信息布局
    /**
     * 1 means personal and 2 means company. The two tick icons are kept in step with this value,
     * starting with personal selected in initViews.
     */
    private int invoiceType = 1;        //判断是个人发票还是公司发票
    /**
     * Both stay empty strings until a content list loads with at least one entry.
     */
    private String invoiceContentId = "";       //发票内容id
    private String invoiceContentName = "";     //发票内容名称

    /**
     * Rebuilt on each showContentListDialog call and cleared after an item is picked.
     */
    private InvoiceContentListDialog contentListDialog = null;
    /**
     * Stays null until a content request succeeds. The need-invoice toggle fetches only while it
     * is null, but the content row also refetches when it holds an empty list.
     */
    private InvoiceContentListBean contentListBean = null;

    //显示顶部布局
    private void initTitleBar() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.invoice_info_title_layout);
        ImageView leftButton = (ImageView) rl.findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceInfoActivity.this.finish();
            }
        });

        TextView titleName = (TextView) rl.findViewById(R.id.title_name);
        titleName.setText("发票信息");
        // The title bar's right text view serves as the save button, so initViews calls
        // initTitleBar before it attaches the save listener.
        saveButton = (TextView) rl.findViewById(R.id.right_textview);
        saveButton.setText("保存");
        saveButton.setTextColor(getResources().getColor(R.color.white));
    }


    //是否需要发票
    private boolean isNeedInvoice = false;

    //初始化控件
    private void initViews() {
        initTitleBar();

        isNeedInvoiceImage = (ImageView) findViewById(R.id.is_need_invoice_imageview);
        invoiceOperationLayout = (LinearLayout) findViewById(R.id.invoice_operation_layout);
        personalInvoiceImage = (ImageView) findViewById(R.id.personal_invoice_imageview);
        // Personal is preselected to match the initial invoiceType of 1.
        personalInvoiceImage.setSelected(true);
        companyInvoiceImage = (ImageView) findViewById(R.id.company_invoice_imageview);
        nameEdit = (EditText) findViewById(R.id.personal_or_company_name_edittext);
        invoiceInfoLayout = (RelativeLayout) findViewById(R.id.invoice_info_layout);
        contentTextView = (TextView) findViewById(R.id.invoice_info_textview);

        //个人发票
        personalInvoiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the type that is already selected does nothing; otherwise the type and
                // both icons switch together.
                if(invoiceType == 1){
                    return;
                }

                if(invoiceType == 2){
                    invoiceType = 1;
                    personalInvoiceImage.setSelected(true);
                    companyInvoiceImage.setSelected(false);
                }
            }
        });

        //公司发票
        companyInvoiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(invoiceType == 2){
                    return;
                }

                if(invoiceType == 1){
                    invoiceType = 2;
                    personalInvoiceImage.setSelected(false);
                    companyInvoiceImage.setSelected(true);
                }
            }
        });

        //标记是否需要发票
        isNeedInvoiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old selected state is read before flipping it. Selected therefore means an
                // invoice is wanted, and it shows the operation layout.
                boolean isSelected = isNeedInvoiceImage.isSelected();
                isNeedInvoiceImage.setSelected(!isSelected);
                //已经是选中状态，现在需要隐藏操作布局
                if(isSelected == true){
                    isNeedInvoice = false;
                    invoiceOperationLayout.setVisibility(View.GONE);
                }else{
                    isNeedInvoice = true;
                    invoiceOperationLayout.setVisibility(View.VISIBLE);
                }


                //初始化发票内容信息
                if(contentListBean == null){
                    // The list is requested on either toggle direction while nothing is cached,
                    // with no progress dialog and with failures ignored. A reply with entries
                    // presets the first one; a list [A, B], for example, shows A.
                    HttpIndentHelper.getInstance().getInvoiceContentDict("InvoiceInfoActivity", InvoiceInfoActivity.this, new HttpUICallback() {
                        @Override
                        public void success(String responseString, int responseCode) {
                            contentListBean = new Gson().fromJson(responseString, InvoiceContentListBean.class);
                            if(contentListBean != null && contentListBean.getData() != null && contentListBean.getData().size() > 0){
                                invoiceContentId = contentListBean.getData().get(0).getId();      //发票内容id
                                invoiceContentName = contentListBean.getData().get(0).getName();     //发票内容名称
                                contentTextView.setText(invoiceContentName);
                            }
                        }

                        @Override
                        public void failure(int responseCode, String errorMsg) {}

                        @Override
                        public void dataEmpty(int responseCode) {}

                        @Override
                        public void exception(String errorMsg) {}
                    });
                }
            }
        });

        //显示发票内容信息
        invoiceInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refetches when the cache is missing or empty, showing a progress dialog that
                // every callback dismisses. On success the first entry is preset and the dialog
                // opens, but an empty list opens nothing.
                if(contentListBean == null || contentListBean.getData() == null || contentListBean.getData().size() <= 0){
                    showNormalProgress(InvoiceInfoActivity.this);
                    HttpIndentHelper.getInstance().getInvoiceContentDict("InvoiceInfoActivity", InvoiceInfoActivity.this, new HttpUICallback() {
                        @Override
                        public void success(String responseString, int responseCode) {
                            dismissNormalProgress();
                            contentListBean = new Gson().fromJson(responseString, InvoiceContentListBean.class);
                            if(contentListBean != null && contentListBean.getData() != null && contentListBean.getData().size() > 0){
                                invoiceContentId = contentListBean.getData().get(0).getId();      //发票内容id
                                invoiceContentName = contentListBean.getData().get(0).getName();     //发票内容名称
                                contentTextView.setText(invoiceContentName);
                                showContentListDialog();
                            }
                        }

                        @Override
                        public void failure(int responseCode, String errorMsg) {
                            if(!TextUtils.isEmpty(errorMsg)){
                                showToast(errorMsg);
                            }
                            dismissNormalProgress();
                        }

                        @Override
                        public void dataEmpty(int responseCode) {
                            dismissNormalProgress();
                        }

                        @Override
                        public void exception(String errorMsg) {
                            dismissNormalProgress();
                        }
                    });
                }else{
                    //显示发票内容列表
                    showContentListDialog();
                }

            }
        });


        //保存按钮
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getIntent() returns the intent that started this screen, so the result carries
                // its original extras plus the ones added here.
                Intent intent = getIntent();
                //是否要发票
                if(isNeedInvoice){
                    //发票抬头
                    String invoiceTitle = nameEdit.getText().toString();
                    // A title is required only when an invoice is wanted. The content id and name
                    // go out as they are, which may be empty strings if no list has loaded.
                    if(TextUtils.isEmpty(invoiceTitle)){
                        showToast("请填写发票抬头");
                        return;
                    }
                    intent.putExtra("isNeedInvoice", true);
                    intent.putExtra("invoiceType", invoiceType);
                    intent.putExtra("invoiceTitle", invoiceTitle);
                    intent.putExtra("invoiceContentId", invoiceContentId);
                    intent.putExtra("invoiceContentName", invoiceContentName);
                }else{
                    intent.putExtra("isNeedInvoice", false);
                }
                InvoiceInfoActivity.this.setResult(RESULT_OK, intent);
                InvoiceInfoActivity.this.finish();
            }
        });
    }

    //显示发票内容列表对话框
    private void showContentListDialog(){
        // Both callers reach this only with a non-null contentListBean that holds at least one
        // entry. The clicked position i indexes the same list given to the dialog, so position 1
        // picks the second entry's id and name.
        contentListDialog = new InvoiceContentListDialog(this, R.style.CustomDialog, "发票内容", contentListBean.getData(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                invoiceContentId = contentListBean.getData().get(i).getId();
                invoiceContentName = contentListBean.getData().get(i).getName();
                contentTextView.setText(invoiceContentName);
                contentListDialog.dismiss();
                contentListDialog = null;
            }
        });
        contentListDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局文件
        setContentView(R.layout.activity_invoice_info);
        //初始化控件
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The string passed here is the same tag given to each getInvoiceContentDict call, and
        // this call runs before super.onDestroy.
        OkHttpUtils.a().a("InvoiceInfoActivity");
        super.onDestroy();
    }
}
