/*
 * Shows a paged list of orders in the waiting-to-receive state, requested 20 per page through the
 * order helper. The list supports pull-down refresh and page-by-page loading, and it reloads
 * whenever an "OrderChangecastReceiver" broadcast arrives. onActivityCreated sets up the list,
 * registers the receiver and makes the first request with flag 0, while the refresh listener and
 * the receiver call loadOrders again with flag -1 or 1. Each request callback edits the shared
 * orderList in place, shows or hides the empty layout and ends the pull animation through
 * completeRefresh. The fields page, firstLoad and requestIdle are shared between the visibility
 * hook and those callbacks.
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

public class WaitReceiveOrderFragment extends BaseFragment {

    private OrderListAdapter adapter;

    private OrderChangecastReceiver receiver;

    @BindView(R.id.myorder_listview)
    PullToRefreshListView pullToRefreshListView;

    private ListView listView;
    /**
     * Handed to the adapter in initListView and then changed only in place by the request
     * callbacks, each change followed by notifyDataSetChanged.
     */
    private ArrayList<IndentListBean.RowsBean> orderList = new ArrayList<>();

    @BindView(R.id.order_list_empty_layout)
    RelativeLayout orderListEmptyLayout;

    /**
     * One-based page number: loadMore raises it before requesting, and a failed load-more request
     * lowers it again so that the same page is asked for next time.
     */
    private int page = 1;
    /**
     * Becomes false only when the fragment is first shown while no response has arrived yet, so
     * the progress overlay is shown at most once.
     */
    boolean firstLoad = true;
    /**
     * Starts true and is set false by every callback of every request; it is never set back to
     * true.
     */
    boolean requestIdle = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myall_order, container, false);
        // Fills the two @BindView fields from the inflated view, and they are used from
        // onActivityCreated onward.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * operateResult刷新布局
     * 0：初次进入，不刷新
     * -1：下拉刷新
     * 1：上拉加载更多
     *
     * @param operateResult 刷新类型
     */
    private void completeRefresh(int operateResult) {
        // Flag 0 (first load) matches no case, so nothing is stopped for it; a failed pull-down
        // (-1), for example, still ends the pull-down animation.
        switch (operateResult) {
            case 1:
                pullToRefreshListView.onPullUpRefreshComplete();
                break;
            case -1:
                pullToRefreshListView.onPullDownRefreshComplete();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Trace: if the fragment is shown before any response, the overlay appears and firstLoad
        // turns false; if a response came first, requestIdle is false, nothing happens and
        // firstLoad stays true.
        if (!isVisibleToUser) {
            //未显示
            dismissEmptyProgress();
        } else if (isVisibleToUser && firstLoad) {
            if (requestIdle) {
                showEmptyProgress(getActivity());
                firstLoad = false;
            }
        }
    }

    private void initListView() {
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);
        // The adapter receives the same orderList instance that the callbacks fill.
        adapter = new OrderListAdapter(getActivity(), orderList, "WaitReceiveOrderFragment", "WAITTING_RECEIVE");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                // The clicked position is used directly as an index into orderList.
                intent.putExtra("orderid", orderList.get(position).getOrderId());
                
                startActivity(intent);
            }
        });
        pullToRefreshListView.setPullLoadEnabled(false);
    }

    /*初始化订单列表*/
    public void loadOrders(int page, int pageSize, String orderState, final int refreshFlag) {
        // The fragment's class name is passed as the first argument here and is the same string
        // given again in onDestroyView.
        HttpIndentHelper.getInstance().getMemberOrderList("WaitReceiveOrderFragment", getActivity(), page, pageSize, orderState, new HttpUICallback() {
            @Override
            public void success(String responseJson, int resultCode) {
                // Any response ends the idle state, so later visibility changes no longer show the
                // first-load overlay.
                requestIdle = false;
                // Only the first load (flag 0) is paired with the progress overlay, so only it
                // dismisses the overlay.
                if (0 == refreshFlag) {
                    dismissEmptyProgress();
                }
                dismissErrorView();
                try {
                    // A parse error goes to the catch below, which still ends the pull animation
                    // but leaves the list unchanged.
                    IndentListBean indentListBean = new Gson().fromJson(responseJson, IndentListBean.class);
                    if (indentListBean != null && indentListBean.getRows() != null) {
                        switch (refreshFlag) {
                            case -1://下拉刷新
                                // Pull-down replaces the list: removeAll on the list itself
                                // empties it, and then the rows of page 1 are added.
                                orderList.removeAll(orderList);
                                orderList.addAll(indentListBean.getRows());
                                break;
                            case 1://上拉加载更多
                                // An empty extra page only shows a toast, and adding its rows
                                // changes nothing.
                                if (indentListBean.getRows().isEmpty()) {
                                    showToast("没有更多订单");
                                }
                                orderList.addAll(indentListBean.getRows());
                                break;
                            default://初次加载
                                orderList.addAll(indentListBean.getRows());
                                break;
                        }
                        adapter.notifyDataSetChanged();
                        // Passes the row count of this page, not of the whole list; a short last
                        // page of 7 rows passes 7.
                        pullToRefreshListView.setNeedLoadMore(indentListBean.getRows().size());
                        // The empty layout follows the whole list, so a refresh that returns no
                        // rows shows it, while an empty load-more page after earlier rows keeps it
                        // hidden.
                        if (orderList.isEmpty()) {
                            orderListEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            orderListEmptyLayout.setVisibility(View.GONE);
                        }
                    }
                    // Also runs when the bean or its rows are null, so the animation finishes
                    // either way.
                    completeRefresh(refreshFlag);

                } catch (Exception e) {
                    completeRefresh(refreshFlag);
                    e.printStackTrace();
                }
            }

            @Override
            public void exception(String exceptionMsg) {
                requestIdle = false;
                if (refreshFlag == 1) {
                    // Undoes the increment made by loadMore; if page 3 fails, page goes back to 2
                    // and the next loadMore asks for 3 again.
                    WaitReceiveOrderFragment.this.page--;
                }
                if (0 == refreshFlag) {
                    dismissEmptyProgress();
                    // Only a failed first load swaps in the error view, while failed refreshes
                    // keep the current rows on screen.
                    showErrorView(listView);
                }
                completeRefresh(refreshFlag);
            }

            @Override
            public void failure(int resultCode, String msg) {
                requestIdle = false;
                if (refreshFlag == 1) {
                    WaitReceiveOrderFragment.this.page--;
                }
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
                if (0 == refreshFlag) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                completeRefresh(refreshFlag);
            }

            @Override
            public void dataEmpty(int resultCode) {
                // No rows change here and the empty layout is not touched, so it keeps whatever
                // state it had before.
                requestIdle = false;
                if (0 == refreshFlag) {
                    dismissEmptyProgress();
                }
                completeRefresh(refreshFlag);
            }
        });
    }

    public void loadMore() {
        // With no orders yet there is nothing to page after, so the pull-up indicator is stopped
        // without making a request.
        if (orderList != null && orderList.size() > 0) {
            page++;
            loadOrders(page, 20, "WAITTING_RECEIVE", 1);
        } else {
            completeRefresh(1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run before loadOrders, because the callbacks call adapter.notifyDataSetChanged
        // and showErrorView(listView).
        initListView();

        //注册广播
        receiver = new OrderChangecastReceiver();
        IntentFilter filter = new IntentFilter("OrderChangecastReceiver");
        // From API 33 (TIRAMISU) the receiver is registered as not exported; older versions
        // instead limit senders to holders of a permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else getActivity().registerReceiver(receiver, filter, Constants.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset to 1 before the -1 request, so a later loadMore continues with page 2.
                page = 1;
                loadOrders(page, 20, "WAITTING_RECEIVE", -1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        // Flag 0 marks the first load, the only one that dismisses the progress overlay or shows
        // the error view.
        loadOrders(page, 20, "WAITTING_RECEIVE", 0);
    }

    @Override
    public void onDestroyView() {
        // Passes the same tag that every request in loadOrders carries.
        OkHttpUtils.a().a("WaitReceiveOrderFragment");
        //销毁时取消注册
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    //动态注册广播接收器
    class OrderChangecastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads from page 1 as a pull-down refresh, which
            // replaces the list.
            page = 1;
            loadOrders(page, 20, "WAITTING_RECEIVE", -1);
        }
    }
}
