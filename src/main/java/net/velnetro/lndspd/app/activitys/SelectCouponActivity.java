/*
 * Lists the coupons usable for the current order and returns the tapped one to the caller. Coupons
 * come from one of two requests: the cart request, or, when the intent flags buy-now, a request
 * that carries the ids from the "commitIDS" extra. Both requests hand their answer to
 * parseCoupons, which fills the coupons list the adapter was built with. The int more (0 for the
 * first load, -1 for pull-down, 1 for pull-up) selects which progress or refresh indicator is
 * closed. A tap puts the coupon's id, key and name on the launching intent and finishes with
 * RESULT_OK.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.UserCouponListAdapter;
import net.velnetro.lndspd.app.beans.UserCouponBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class SelectCouponActivity extends BaseActivity {
    private ListView listView;
    @BindView(R.id.undata_layout)
    RelativeLayout noDataLayout;
    private UserCouponListAdapter adapter;
    private ArrayList<UserCouponBean.RowsBean> coupons = new ArrayList<>();
    @BindView(R.id.can_use_coupon_lisview)
    PullToRefreshListView pullToRefreshListView;
    /**
     * Ids sent with the buy-now request; read from the intent in onCreate.
     */
    private String commitIds="";
    /**
     * Decides, on every load including refresh and load more, whether the buy-now request or the
     * cart request is used.
     */
    private boolean isFromBuyNow=false;

    //先加载可以优惠券
    private void loadCoupons(final int more) {
        // Only the first load (more 0) shows the full-screen progress, and each callback below
        // dismisses it directly. Neither request takes a page value, so a pull-up sends the same
        // request again and its rows are appended.
        if (more == 0) {
            showEmptyProgress(this);
        }
        HttpIndentHelper.getInstance().getValidCouponByCart("SelectCouponActivity", this, new HttpUICallback() {
            @Override
            public void dataEmpty(int type) {
                // An empty answer leaves the coupons and the no-data layout as they were.
                if (more == 0) {
                    dismissEmptyProgress();
                }
                finishRefresh(more);
            }

            @Override
            public void exception(String msg) {
                if (more == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(more);
            }

            @Override
            public void failure(int type, String msg) {
                if (more == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(more);
            }

            @Override
            public void success(String result, int type) {
                if (more == 0) {
                    dismissEmptyProgress();
                }
                dismissErrorView();
                parseCoupons(result, more);
            }
        });
    }

    /**
     * Same flow as loadCoupons, but for the buy-now request with ids; on failure it also shows the
     * server message when there is one.
     */
    private void loadCouponsForCommit(final int more,String ids) {
        if (more == 0) {
            showEmptyProgress(this);
        }
        HttpIndentHelper.getInstance().getValidCouponForBuyNow("SelectCouponActivity", this,ids, new HttpUICallback() {
            @Override
            public void dataEmpty(int type) {
                if (more == 0) {
                    dismissEmptyProgress();
                }
                finishRefresh(more);
            }

            @Override
            public void exception(String msg) {
                if (more == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(more);
            }
            @Override
            public void failure(int type, String msg) {
                if(!TextUtils.isEmpty(msg)){
                    showToast(msg);
                }
                if (more == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(more);
            }

            @Override
            public void success(String result, int type) {
                if (more == 0) {
                    dismissEmptyProgress();
                }
                dismissErrorView();
                parseCoupons(result, more);
            }
        });
    }

    //解析并展示优惠券
    private void parseCoupons(String result, int more) {
        UserCouponBean couponBean = new Gson().fromJson(result, UserCouponBean.class);
        try {
            // A null bean or null rows leaves the list unchanged but still closes the indicator.
            if (couponBean != null && couponBean.getRows() != null) {
                // -1 replaces the rows, 1 appends them and shows a toast when none came back, and
                // 0 appends to the list, which starts out empty.
                switch (more) {
                    case -1://刷新
                        if (coupons != null) {
                            coupons.removeAll(coupons);
                        }
                        coupons.addAll(couponBean.getRows());
                        break;
                    case 1://加载更多
                        if (couponBean.getRows().isEmpty()) {
                            showToast("没有更多优惠券");
                        }
                        coupons.addAll(couponBean.getRows());
                        break;
                    default:
                        coupons.addAll(couponBean.getRows());
                        break;
                }
                adapter.notifyDataSetChanged();
                // The no-data layout tracks the list: a refresh that returns 0 rows empties
                // coupons and shows it.
                if (coupons.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }

            }
            finishRefresh(more);
        } catch (Exception e) {
            // Any exception while filling the list still closes the indicator before it is logged.
            finishRefresh(more);
            e.printStackTrace();
        }
    }

    private void initTitleBar() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.select_coupon_title_layout);
        ImageView backButton = (ImageView) titleLayout.findViewById(R.id.left_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTextView = (TextView) titleLayout.findViewById(R.id.title_name);
        titleTextView.setText("选择优惠券");
        TextView rightTextView = (TextView) titleLayout.findViewById(R.id.right_textview);
        rightTextView.setVisibility(View.GONE);
    }

    /**
     * Closes the pull-down (-1) or pull-up (1) indicator. 0 has no case, because the loaders
     * dismiss its progress themselves.
     */
    private void finishRefresh(int more) {
        switch (more) {
            case -1:
                pullToRefreshListView.onPullDownRefreshComplete();
                break;
            case 1:
                pullToRefreshListView.onPullUpRefreshComplete();
                break;
        }
    }

    private void initList() {
        initTitleBar();
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(this, listView, 0, true);
        pullToRefreshListView.setPullLoadEnabled(false);
        // The adapter is built on coupons itself, so parseCoupons only needs to notify it after
        // changing that list.
        adapter = new UserCouponListAdapter(coupons, this, "unUse");
        listView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                if(isFromBuyNow){
                    loadCouponsForCommit(-1,commitIds);
                }else {
                    loadCoupons(-1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                 loadMore();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras go onto the intent that launched this activity and are sent back with
                // it, so the caller gets its own extras plus couponId, couponKey and couponName.
                Intent intent=getIntent();
                intent.putExtra("couponId",coupons.get(position).getId());
                intent.putExtra("couponKey",coupons.get(position).getKey());
                intent.putExtra("couponName",coupons.get(position).getName());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    public void loadMore() {
        // With no coupons yet there is nothing to extend, so only the pull-up indicator is closed.
        if (coupons != null && coupons.size() > 0) {
            if(isFromBuyNow){
                loadCouponsForCommit(1,commitIds);
            }else {
                loadCoupons(1);
            }
        } else {
            finishRefresh(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        // Must run before initList, which uses pullToRefreshListView.
        ButterKnife.bind(this);

        // initList runs before the flag and ids are read. This works because the refresh listener
        // reads isFromBuyNow and commitIds only when a pull happens.
        initList();
        isFromBuyNow=getIntent().getBooleanExtra("isFromBuyNow",false);
        commitIds=getIntent().getStringExtra("commitIDS");
        if(isFromBuyNow){
            loadCouponsForCommit(0,commitIds);
        }else {
            loadCoupons(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Called with the tag that both loaders issue their requests under, before
        // super.onDestroy.
        OkHttpUtils.a().a("SelectCouponActivity");
        super.onDestroy();
    }
}
