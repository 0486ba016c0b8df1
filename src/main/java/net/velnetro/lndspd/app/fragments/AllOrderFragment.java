/*
 * Shows the member's paged order list in a pull-to-refresh list and opens an order's details when
 * it is tapped. onActivityCreated registers a broadcast receiver, sets up the list and the refresh
 * listener, then starts the first load. Every load goes through loadOrders: the first load,
 * pull-down, load-more and broadcast-triggered reloads. Its loadType decides how the shared orders
 * list, the progress and error views and the refresh indicator are updated. onDestroyView
 * unregisters the receiver registered earlier.
 */
package net.velnetro.lndspd.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.OrderDetailsActivity;
import net.velnetro.lndspd.app.adapters.OrderListAdapter;
import net.velnetro.lndspd.app.beans.IndentListBean;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * 全部订单列表页
 */
public class AllOrderFragment extends BaseFragment {

    @BindView(R.id.myorder_listview)
    PullToRefreshListView pullToRefreshListView;

    @BindView(R.id.order_list_empty_layout)
    RelativeLayout orderListEmptyLayout;//订单列表为空
    private OrderListAdapter adapter;
    //订单列表
    private ListView listView;
    //订单数据
    private ArrayList<IndentListBean.RowsBean> orders = new ArrayList<>();
    /**
     * Number of the last requested page, starting at 1. Pull-down and the broadcast reset it to 1,
     * and loadNextPage raises it.
     */
    private int pageNumber = 1;
    private OrderChangecastReceiver receiver;

    // loadType: -1 下拉刷新, 1 加载更多
    private void completeRefresh(int loadType) {
        // loadType 0 (first load) falls to default, so no refresh indicator is stopped for it.
        switch (loadType) {
            case -1:
                pullToRefreshListView.onPullDownRefreshComplete();
                break;
            case 1:
                pullToRefreshListView.onPullUpRefreshComplete();
                break;
            default:
                break;
        }
    }

    //初始化ListView布局
    private void initListView() {
        // The adapter and the click listener go on the inner ListView, not on the pull-to-refresh
        // wrapper.
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);

        adapter = new OrderListAdapter(getActivity(), orders, AllOrderFragment.class.getSimpleName(),"");
        listView.setAdapter(adapter);

        //Item 监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("orderid", orders.get(position).getOrderId());//查看详情
                startActivity(intent);
            }
        });

        pullToRefreshListView.setPullLoadEnabled(false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myall_order, container, false);
        // Binding fills pullToRefreshListView and orderListEmptyLayout, which onActivityCreated
        // uses, so it must happen first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        receiver = new OrderChangecastReceiver();
        // The action is the receiver's simple class name, so only broadcasts sent with exactly
        // that action trigger a reload.
        IntentFilter filter = new IntentFilter(OrderChangecastReceiver.class.getSimpleName());
        // From API 33 (TIRAMISU) the not-exported flag is passed. Older versions instead require
        // senders to hold the permission named in Constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else getActivity().registerReceiver(receiver, filter, Constants.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        initListView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, and loadType -1 makes a successful response
                // replace orders rather than append to it.
                pageNumber = 1;
                loadOrders(pageNumber, 20, "", -1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        // loadType 0 shows the full-screen progress and, on failure, the error view over listView.
        loadOrders(pageNumber, 20, "", 0);
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // With no orders loaded there is no next page to ask for, so only the pull-up indicator is
        // stopped.
        if (orders != null && orders.size() > 0) {
            // pageNumber is incremented before the request and rolled back if the request fails.
            pageNumber = pageNumber + 1;
            loadOrders(pageNumber, 20, "", 1);
        } else {
            completeRefresh(1);
        }
    }

    /**
     * 加载订单数据
     *
     * @param pageNumber 页码
     * @param pageSize   每页条数
     * @param keyword    查询关键字
     * @param loadType   0 首次加载, -1 下拉刷新, 1 加载更多
     */
    public void loadOrders(final int pageNumber, final int pageSize, String keyword, final int loadType) {
        if (loadType == 0) {
            showEmptyProgress(getActivity());
        }
        HttpIndentHelper.getInstance().getMemberOrderList(AllOrderFragment.class.getSimpleName(), getActivity(),
                pageNumber, pageSize, keyword, new HttpUICallback() {
                    @Override
                    public void dataEmpty(int httpCode) {
                        // An empty response changes neither orders nor the empty layout; only the
                        // progress and the refresh indicator are ended.
                        if (loadType == 0) {
                            dismissEmptyProgress();
                        }
                        completeRefresh(loadType);
                    }

                    @Override
                    public void exception(String e) {
                        if (loadType == 1) {
                            // The parameter shadows the field, hence AllOrderFragment.this.
                            // Example: loadNextPage raised the field from 2 to 3, and this
                            // parameter holds 3, so the field goes back to 2 and the next pull-up
                            // asks for page 3 again.
                            AllOrderFragment.this.pageNumber = pageNumber - 1;
                        }
                        if (loadType == 0) {
                            dismissEmptyProgress();
                            showErrorView(listView);
                        }
                        completeRefresh(loadType);
                    }

                    @Override
                    public void failure(int code, String msg) {
                        if (loadType == 1) {
                            AllOrderFragment.this.pageNumber = pageNumber - 1;
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                        if (loadType == 0) {
                            dismissEmptyProgress();
                            showErrorView(listView);
                        }
                        completeRefresh(loadType);
                    }

                    @Override
                    public void success(String result, int httpCode) {
                        if (loadType == 0) {
                            dismissEmptyProgress();
                        }
                        // Any success hides an error view that a failed first load may have shown.
                        dismissErrorView();
                        try {
                            IndentListBean bean = new Gson().fromJson(result, IndentListBean.class);
                            // A null bean or null rows leaves orders and the views untouched, but
                            // the refresh indicator is still completed below.
                            if (bean != null && bean.getRows() != null) {
                                switch (loadType) {
                                    case -1:
                                        if (orders != null) {
                                            // Removing the list from itself empties it, so the new
                                            // first page replaces the old data.
                                            orders.removeAll(orders);
                                        }
                                        orders.addAll(bean.getRows());
                                        break;
                                    case 1:
                                        if (bean.getRows().isEmpty()) {
                                            showToast("没有更多订单");
                                        }
                                        orders.addAll(bean.getRows());
                                        break;
                                    default:
                                        // Covers loadType 0: the first load appends to a list that
                                        // starts empty.
                                        orders.addAll(bean.getRows());
                                        break;
                                }
                                adapter.notifyDataSetChanged();
                                // Passes the size of the page just received, not of the whole
                                // orders list.
                                pullToRefreshListView.setNeedLoadMore(bean.getRows().size());

                                // The check is against the whole list, so an empty load-more page
                                // after earlier results keeps the empty layout hidden.
                                if (orders.isEmpty()) {
                                    orderListEmptyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    orderListEmptyLayout.setVisibility(View.GONE);
                                }
                            }
                            completeRefresh(loadType);
                        } catch (Exception e) {
                            completeRefresh(loadType);
                            e.printStackTrace();
                        }
                    }
                });
    }

    class OrderChangecastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast with the filtered action reloads from page 1 as a pull-down refresh,
            // replacing orders.
            pageNumber = 1;
            loadOrders(pageNumber, 20, "", -1);
        }
    }

    @Override
    public void onDestroyView() {
        OkHttpUtils.a().a(AllOrderFragment.class.getSimpleName());
        // Pairs with the registration in onActivityCreated on the same activity, so the receiver
        // lives only as long as this view.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

}
