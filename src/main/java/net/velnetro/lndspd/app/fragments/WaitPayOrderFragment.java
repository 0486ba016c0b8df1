/*
 * Lists the member's orders with status "WAITTING_PAY", requesting twenty rows per page, in a
 * pull-to-refresh list; tapping a row opens OrderDetailsActivity with that row's order id.
 * onActivityCreated registers a receiver for the "OrderChangecastReceiver" action, sets up the
 * list, starts the first load and installs the pull listener. Pull-down, load-more and each
 * received broadcast reload through loadOrders with loadType 0, -1 or 1. The orders list backs the
 * adapter and is changed in place. setUserVisibleHint shows the progress only while the first
 * request has not yet answered, and onDestroyView unregisters the receiver.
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

public class WaitPayOrderFragment extends BaseFragment {

    @BindView(R.id.myorder_listview)
    PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private OrderListAdapter adapter;
    /**
     * Stays true until setUserVisibleHint has shown the progress once, so it is shown at most one
     * time.
     */
    boolean loadPending = true;
    /**
     * Set to false by every loadOrders callback, so after the first answer becoming visible shows
     * no progress.
     */
    boolean initialPending = true;
    private ArrayList<IndentListBean.RowsBean> orders = new ArrayList<IndentListBean.RowsBean>();
    private int page = 1;
    /**
     * Kept so onDestroyView unregisters the same instance that was registered.
     */
    private OrderChangecastReceiver receiver;
    @BindView(R.id.order_list_empty_layout)
    RelativeLayout orderListEmptyLayout;
    // loadType: 0 = initial load, -1 = pull-down refresh, 1 = load more
    private void completeRefresh(int loadType){
        switch (loadType){
            case 0:
                break;
            case -1:
                pullToRefreshListView.onPullDownRefreshComplete();
                break;
            case 1:
                pullToRefreshListView.onPullUpRefreshComplete();
                break;
        }
    }
    private void initListView(){
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(getActivity(),listView,0,true);
        adapter = new OrderListAdapter(getActivity(), orders,"WaitPayOrderFragment","WAITTING_PAY");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                // The row position indexes straight into orders, which is the list the adapter
                // displays.
                intent.putExtra("orderid",orders.get(i).getOrderId());
                startActivity(intent);
            }
        });

        pullToRefreshListView.setPullLoadEnabled(false);

    }
    /**
     * Unlike the ticket list, paging here sends the page number and row count to the request.
     */
    public void loadOrders(int page,int rows,String indentStatus,final int loadType){
        HttpIndentHelper.getInstance().getMemberOrderList("WaitPayOrderFragment",getActivity(),page,rows,indentStatus, new HttpUICallback() {
            @Override
            public void dataEmpty(int flage) {
                // Cleared first on every outcome so that a later visibility change does not show
                // progress for a request that has finished.
                initialPending = false;
                if (loadType == 0) {
                    dismissEmptyProgress();

                }
                completeRefresh(loadType);
            }

            @Override
            public void exception(String msg) {
                initialPending = false;
                if (loadType == 1) {
                    // loadMore already incremented page, so a failed load-more steps it back, e.g.
                    // from 3 to 2.
                    WaitPayOrderFragment.this.page -= 1;
                }
                //错误视图显示
                if (loadType == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                completeRefresh(loadType);
            }

            @Override
            public void failure(int flag, String msg) {
                initialPending = false;
                if (loadType == 1) {
                    WaitPayOrderFragment.this.page -= 1;
                }
                //提示错误信息
                if (!TextUtils.isEmpty(msg)){
                    showToast(msg);
                }
                //错误视图显示
                if (loadType == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                completeRefresh(loadType);
            }

            @Override
            public void success(String result, int flag) {
                initialPending = false;
                if (loadType == 0) {
                    dismissEmptyProgress();
                }
                dismissErrorView();

                // Parsing happens inside the try, so malformed JSON still reaches completeRefresh.
                try {
                    IndentListBean myOrderBean = new Gson().fromJson(result, IndentListBean.class);

                    // A null bean or null rows leaves the list, adapter and empty layout
                    // untouched; only the indicator is stopped below.
                    if (null != myOrderBean && null != myOrderBean.getRows()){
                        switch (loadType){
                            case -1:
                                // A refresh replaces the whole contents with the first page.
                                orders.removeAll(orders);
                                orders.addAll(myOrderBean.getRows());
                                break;
                            case 1:
                                if (myOrderBean.getRows().isEmpty()) {
                                    showToast("没有更多订单");
                                }
                                orders.addAll(myOrderBean.getRows());
                                break;
                            default:
                                orders.addAll(myOrderBean.getRows());
                                break;
                        }

                        adapter.notifyDataSetChanged();
                        // Passes the number of rows in this batch, e.g. 20 for a full page.
                        pullToRefreshListView.setNeedLoadMore(myOrderBean.getRows().size());

                        // Emptiness is judged on the whole accumulated list, so a load-more that
                        // returns nothing keeps the existing orders visible.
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
    public void loadMore(){
        // With no orders there is nothing to extend, so only the footer indicator is stopped and
        // page is unchanged.
        if (null != orders && orders.size() > 0) {
            page += 1;
            loadOrders(page,20,"WAITTING_PAY",1);
        } else{

            completeRefresh(1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myall_order,container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册广播
        receiver = new OrderChangecastReceiver();
        IntentFilter intenFilter = new IntentFilter("OrderChangecastReceiver");
        // On Android 13 and later the flag form registers the receiver as not exported; older
        // versions register with a permission string from Constants and no handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getActivity().registerReceiver(receiver,intenFilter, Context.RECEIVER_NOT_EXPORTED);
        else getActivity().registerReceiver(receiver,intenFilter, Constants.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        initListView();
        // page starts at 1, so the first request asks for page 1.
        loadOrders(page,20,"WAITTING_PAY",0);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadOrders(page, 20, "WAITTING_PAY", -1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();

            }
        });
    }



    @Override
    public void onDestroyView() {
        OkHttpUtils.a().a("WaitPayOrderFragment");
        // Pairs with the registration in onActivityCreated, which registers a fresh receiver each
        // time the view is created again.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Hiding always dismisses the progress; showing displays it only once, and only while the
        // first request is still unanswered.
        if (!visible) {
            dismissEmptyProgress();
        } else {
            if (visible && loadPending && initialPending) {
                showEmptyProgress(getActivity());
                loadPending = false;
            }
        }
    }
    class OrderChangecastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

        // A broadcast triggers the same reset to page 1 and refresh as a pull-down.
        page = 1;
        loadOrders(page,20,"WAITTING_PAY",-1);
        }
    }
}
