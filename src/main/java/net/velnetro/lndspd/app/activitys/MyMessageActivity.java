package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.MyMessageNoReadBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.CountStyleHelper;

public class MyMessageActivity extends BaseActivity {
    @BindView(R.id.message_count)
    TextView messageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        //自动注入
        ButterKnife.bind(this);
        initTitleBar();
    }

    private void initTitleBar() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.my_message_title_layout);
        ImageView backButton = (ImageView) titleLayout.findViewById(R.id.left_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleName = (TextView) titleLayout.findViewById(R.id.title_name);
        titleName.setText("我的消息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUnreadCount();
    }

    @OnClick({R.id.mall_message_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mall_message_layout:
                startActivity(new Intent(MyMessageActivity.this, MessageCenterSystemActivity.class));
                break;
        }
    }

    private void loadUnreadCount() {
        showNormalProgress(this);
        HttpMallHelper.getInstance().fetchUnreadMessageCounts("MyMessageActivity", this, new HttpUICallback() {
            @Override
            public void dataEmpty(int code) {
                dismissNormalProgress();
            }

            @Override
            public void exception(String text) {
                dismissNormalProgress();
            }

            @Override
            public void failure(int code, String msg) {
                dismissNormalProgress();
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }

            @Override
            public void success(String text, int code) {
                dismissNormalProgress();
                MyMessageNoReadBean bean = new Gson().fromJson(text, MyMessageNoReadBean.class);
                if (null != bean && bean.getRows() != null && bean.getRows().size() > 0) {
                    for (int i = 0; i < bean.getRows().size(); i++) {
                        if (bean.getRows().get(i).getMessageType().equals("1")) {
                            CountStyleHelper.setCountText(messageCount, bean.getRows().get(i).getCount(), true);
                        }
                    }
                }
            }
        });
    }
}
