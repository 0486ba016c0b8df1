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
import android.widget.TextView;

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

/**
 * 未使用的优惠券，每页20条；回到此页时（如添加优惠券后）重新加载第一页。
 * 请求标签与礼品券页共用的 "UnUseCouponFragment" 不同，以免互相取消。
 */
public class UnUseCouponFragment extends BaseFragment {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View noDataLayout;
    private TextView noDataLayoutTv;

    private UserCouponListAdapter adapter;
    private ArrayList<UserCouponBean.RowsBean> coupons = new ArrayList<>();
    private int page = 1;
    private boolean hasResumed = false;

    // action: -1 下拉刷新, 0 首次加载, 1 加载更多
    private void finishRefresh(int action) {
        if (action == -1) {
            pullToRefreshListView.onPullDownRefreshComplete();
        } else if (action == 1) {
            pullToRefreshListView.onPullUpRefreshComplete();
        }
    }

    private void loadCoupons(final int action, int pageIndex) {
        if (action == 0) {
            showEmptyProgress(getActivity());
        }
        HttpMallHelper.getInstance().fetchMemberCoupons("UnUseCouponListFragment", getActivity(), "unused", pageIndex, 20, new HttpUICallback() {
            @Override
            public void dataEmpty(int code) {
                if (action == 0) {
                    dismissEmptyProgress();
                }
                finishRefresh(action);
            }

            @Override
            public void exception(String msg) {
                if (action == 1) {
                    page--;
                }
                if (action == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(action);
            }

            @Override
            public void failure(int code, String msg) {
                if (action == 1) {
                    page--;
                }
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
            public void success(String body, int code) {
                if (action == 0) {
                    dismissEmptyProgress();
                }
                dismissErrorView();
                UserCouponBean bean = new Gson().fromJson(body, UserCouponBean.class);
                if (bean != null && bean.getRows() != null) {
                    if (action == -1) {
                        coupons.clear();
                    } else if (action == 1 && bean.getRows().isEmpty()) {
                        showToast("没有更多优惠券");
                    }
                    coupons.addAll(bean.getRows());
                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.setNeedLoadMore(bean.getRows().size());
                    if (coupons.isEmpty()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataLayoutTv.setText("您还没有可使用的优惠券");
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
                finishRefresh(action);
            }
        });
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.unuse_coupon_lisview);
        noDataLayout = getView().findViewById(R.id.undata_layout);
        noDataLayoutTv = (TextView) getView().findViewById(R.id.undata_layout_tv);
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);
        pullToRefreshListView.setPullLoadEnabled(false);
        adapter = new UserCouponListAdapter(coupons, getActivity(), "unUse");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 仅限指定商品的优惠券（scope "1"）打开可用商品列表
                if ("1".equals(coupons.get(position).getScope())) {
                    Intent intent = new Intent(getActivity(), CouponCanUseCommodity.class);
                    if (!TextUtil.isEmpty(coupons.get(position).getId())) {
                        intent.putExtra("counponid", coupons.get(position).getId());
                    }
                    startActivity(intent);
                }
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadCoupons(-1, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!coupons.isEmpty()) {
                    page++;
                    loadCoupons(1, page);
                } else {
                    finishRefresh(1);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadCoupons(0, page);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed) {
            page = 1;
            loadCoupons(-1, page);
        }
        hasResumed = true;
    }

    @Override
    public void onDestroyView() {
        OkHttpUtils.a().a("UnUseCouponListFragment");
        super.onDestroyView();
    }
}
