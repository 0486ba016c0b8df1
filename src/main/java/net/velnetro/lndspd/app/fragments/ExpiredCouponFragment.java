/*
 * Lists the member's expired coupons in a pull-to-refresh list, fetched 20 per page.
 * onActivityCreated sets up the list and starts the first load (action 0). A pull-down resets page
 * to 1 and replaces the rows (action -1), and loadMore advances page and appends (action 1).
 * loadCoupons sends each request through HttpMallHelper. Its callback updates coupons, the
 * adapter, the empty view and the pull indicator according to action. coupons is shared with the
 * adapter, so every change to it is followed by notifyDataSetChanged.
 */
package net.velnetro.lndspd.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.CouponCanUseCommodity;
import net.velnetro.lndspd.app.adapters.UserCouponListAdapter;
import net.velnetro.lndspd.app.beans.UserCouponBean;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.widgets.TextUtil;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class ExpiredCouponFragment extends BaseFragment {


    @BindView(R.id.unuse_coupon_lisview)
    PullToRefreshListView pullToRefreshListView;
    @BindView(R.id.undata_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.undata_layout_tv)
    TextView noDataLayoutTv;

    /**
     * The inner ListView of pullToRefreshListView, set in initView. It is also the view given to
     * showErrorView.
     */
    ListView listView;

    private UserCouponListAdapter adapter;
    /**
     * Handed to the adapter and changed only in place, so the adapter keeps seeing the same list.
     */
    private ArrayList<UserCouponBean.RowsBean> coupons = new ArrayList<>();
    /**
     * One-based page number. loadMore raises it before a request, and a failed load-more lowers it
     * again.
     */
    private int page = 1;

    /**
     * firstVisible is cleared the first time the page becomes visible while a load is pending. Any
     * callback of loadCoupons sets loadPending to false.
     */
    boolean firstVisible = true;
    boolean loadPending = true;

    // action: -1 pull-down refresh, 0 first load, 1 load more
    private void finishRefresh(int action) {
        switch (action) {
            case -1:
                pullToRefreshListView.onPullDownRefreshComplete();
                break;
            case 1:
                pullToRefreshListView.onPullUpRefreshComplete();
                break;
            // Action 0 comes from onActivityCreated, not from a gesture, so there is no indicator
            // to stop.
            default:
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint that arrives while loadPending is true changes state. Later
        // hints leave both flags as they are.
        if (isVisibleToUser && firstVisible && loadPending) {
            firstVisible = false;
        }
    }

    private void loadCoupons(final int action, final int page) {
        // The tag matches the one passed in onDestroyView. The request asks for the "expired"
        // coupons of the given page, 20 per page.
        HttpMallHelper.getInstance().fetchMemberCoupons("ExpiredCouponFragment", getActivity(), "expired", page, 20, new HttpUICallback() {
            @Override
            public void dataEmpty(int i) {
                // An empty result leaves coupons and the list unchanged. Only the progress (on a
                // first load) and the indicator are dismissed.
                if (action == 0) {
                    dismissEmptyProgress();
                }
                loadPending = false;
                finishRefresh(action);
            }

            @Override
            public void exception(String exception) {
                // This undoes loadMore's page++, so the next pull-up asks for the same page again.
                // For example, if page 3 fails, page returns to 2 and the retry requests 3.
                if (action == 1) {
                    ExpiredCouponFragment.this.page--;
                }
                loadPending = false;
                // The error view replaces the list only on a first load. After a refresh or
                // load-more, the rows already shown stay visible.
                if (action == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(action);
            }

            @Override
            public void failure(int code, String msg) {
                if (action == 1) {
                    ExpiredCouponFragment.this.page--;
                }
                loadPending = false;
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
                if (action == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(action);
            }

            @Override
            public void success(String vt, int src) {
                if (action == 0) {
                    dismissEmptyProgress();
                }
                loadPending = false;
                // A success removes any error view left by an earlier failed first load.
                dismissErrorView();
                Gson gson = new Gson();
                UserCouponBean bean = gson.fromJson(vt, UserCouponBean.class);
                try {
                    // If the body or its rows are null, all list and view updates are skipped and
                    // only the indicator is stopped.
                    if (bean != null && bean.getRows() != null) {
                        switch (action) {
                            case -1:
                                // A refresh drops every held row and keeps only page 1's rows.
                                if (coupons != null)
                                    coupons.removeAll(coupons);

                                coupons.addAll(bean.getRows());
                                break;
                            case 1:
                                // An empty page on load-more only shows a "no more coupons" toast.
                                // page stays advanced.
                                if (bean.getRows().isEmpty()) {
                                    showToast("没有更多优惠券");
                                }
                                coupons.addAll(bean.getRows());
                                break;
                            default:
                                coupons.addAll(bean.getRows());
                                break;
                        }
                        adapter.notifyDataSetChanged();
                        // Receives the size of the page just received, not the total. For example,
                        // 20 after a full page or 7 after a short one.
                        pullToRefreshListView.setNeedLoadMore(bean.getRows().size());
                        // Emptiness is judged on the whole list, so an empty later page does not
                        // hide earlier rows. The text reads "you have no expired coupons".
                        if (coupons.isEmpty()) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataLayoutTv.setText("您还没有已过期的优惠券");
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    }
                    finishRefresh(action);
                } catch (Exception e) {
                    finishRefresh(action);
                    e.printStackTrace();
                }

            }
        });

    }

    private void initView() {
        // Reads the bound pullToRefreshListView, so this must run after ButterKnife.bind in
        // onCreateView.
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);
        pullToRefreshListView.setPullLoadEnabled(false);
        // The adapter holds coupons itself, so the callbacks' in-place changes appear after
        // notifyDataSetChanged.
        adapter = new UserCouponListAdapter(coupons, getActivity(), "unDate");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判断跳转列表
                if (TextUtil.isEmpty(coupons.get(position).getScope())) {
                    return;
                }
                // Only scope "1" opens CouponCanUseCommodity; any other non-empty scope does
                // nothing. The coupon id is put in the "counponid" extra only when it is
                // non-empty.
                if (coupons.get(position).getScope().equals("1")) {
                    Intent intent=new Intent(getActivity(), CouponCanUseCommodity.class);
                    if (!TextUtil.isEmpty(coupons.get(position).getId())){
                        intent.putExtra("counponid",coupons.get(position).getId());
                    }
                    startActivity(intent);
                }
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 1, and the success callback replaces the list.
                page = 1;
                loadCoupons(-1, page);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    public void loadMore() {
        // With no rows yet there is nothing to page after. The pull-up indicator is stopped
        // without a request, and page stays where it is.
        if (coupons != null && coupons.size() > 0) {
            page++;
            loadCoupons(1, page);
        } else {
            finishRefresh(1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView comes first so the adapter and listView exist before any callback touches them.
        initView();
        loadCoupons(0, page);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Passes the same tag string given to fetchMemberCoupons, before the view is torn down.
        OkHttpUtils.a().a("ExpiredCouponFragment");
        super.onDestroyView();
    }
}
