/*
 * Shows delivery details for one order. onCreate binds the views and wires an ArrayAdapter to the
 * traces list. If the intent carries a non-empty orderid, it calls loadLogistics, which requests
 * the data under the tag string "LogisticsMessageActivity". On success the body is parsed with
 * Gson and DataBean goes to showLogistics; every other outcome only hides the progress and shows
 * the empty view. onDestroy passes the same tag string to OkHttpUtils before the base teardown.
 */
package net.velnetro.lndspd.app.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.LogisticsInfoBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

/**
 * 查看物流：按 intent 的 orderid 取物流信息，显示快递公司、运单号和物流记录
 */
public class LogisticsMessageActivity extends BaseActivity {

    private TextView companyTextView;
    private TextView numberTextView;
    private TextView emptyTextView;
    private ListView tracesListView;
    /**
     * tracesAdapter also holds this list and reads it directly, so it must be refilled in place
     * and never reassigned, or the adapter keeps showing the old list.
     */
    private ArrayList<String> traces = new ArrayList<>();
    private ArrayAdapter<String> tracesAdapter;

    private void initTitleBar() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.logistics_title_layout);
        ((ImageView) titleLayout.findViewById(R.id.left_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) titleLayout.findViewById(R.id.title_name)).setText("物流信息");
        titleLayout.findViewById(R.id.right_button).setVisibility(View.GONE);
    }

    private void showLogistics(LogisticsInfoBean.DataBean data) {
        // A null company name or number becomes an empty string, so the label prefix shows without
        // the text null.
        companyTextView.setText("快递公司：" + (data.getCompanyName() == null ? "" : data.getCompanyName()));
        numberTextView.setText("运单号：" + (data.getLogisticsNo() == null ? "" : data.getLogisticsNo()));
        // Clearing first makes a later load replace the earlier rows instead of appending to them.
        traces.clear();
        if (data.getTraces() != null) {
            for (LogisticsInfoBean.TraceBean trace : data.getTraces()) {
                // Each row is the time and the content on two lines; for example, time T and
                // content C give T, a line break, then C.
                traces.add(trace.getTime() + "\n" + trace.getContent());
            }
        }
        // Needed after changing traces in place; without it the ListView keeps its previous rows.
        tracesAdapter.notifyDataSetChanged();
        // The empty view shows when traces is absent or has no entries.
        emptyTextView.setVisibility(traces.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadLogistics(String orderId) {
        showNormalProgress(this);
        HttpMallHelper.getInstance().fetchLogisticsInfo("LogisticsMessageActivity", this, orderId, new HttpUICallback() {
            @Override
            public void success(String body, int code) {
                dismissNormalProgress();
                // Gson returns null for an empty body; that case and a missing data object both
                // fall to the else branch.
                LogisticsInfoBean bean = new Gson().fromJson(body, LogisticsInfoBean.class);
                if (bean != null && bean.getData() != null) {
                    showLogistics(bean.getData());
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(int code, String msg) {
                // Every non-success path dismisses the progress started in loadLogistics and shows
                // the empty view; only failure also toasts, and only for a non-empty message.
                dismissNormalProgress();
                emptyTextView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }

            @Override
            public void exception(String msg) {
                dismissNormalProgress();
                emptyTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void dataEmpty(int code) {
                dismissNormalProgress();
                emptyTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_message);
        initTitleBar();
        companyTextView = (TextView) findViewById(R.id.logistics_company_textview);
        numberTextView = (TextView) findViewById(R.id.logistics_number_textview);
        emptyTextView = (TextView) findViewById(R.id.logistics_empty_textview);
        tracesListView = (ListView) findViewById(R.id.logistics_listview);
        // With only a layout id, ArrayAdapter needs that layout's root to be a TextView and fills
        // it with each string in traces.
        tracesAdapter = new ArrayAdapter<>(this, R.layout.logistics_trace_item, traces);
        tracesListView.setAdapter(tracesAdapter);

        // A missing or empty orderid skips the request entirely and shows only the empty view.
        String orderId = getIntent().getStringExtra("orderid");
        if (!TextUtils.isEmpty(orderId)) {
            loadLogistics(orderId);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.a().a("LogisticsMessageActivity");
        super.onDestroy();
    }
}
