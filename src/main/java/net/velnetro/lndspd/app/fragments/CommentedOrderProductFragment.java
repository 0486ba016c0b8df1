/*
 * Shows a paged list of order products that already have comments, fetched 20 per page and kept in
 * one orders list that the adapter reads. Every fetch goes through loadOrders with a mode code (0
 * initial, -1 pull-down, 1 load more). Its callback uses that code to decide whether to replace or
 * append rows, whether to roll back page, and which pull gesture completeRefresh ends.
 * onActivityCreated sets up the list and runs the first load, while later resumes and unhides
 * reload page 1. awaitingResponse and needsVisibleLoad decide whether the progress overlay appears
 * when the fragment becomes visible.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.CommodityActivity;
import net.velnetro.lndspd.app.adapters.CommentedOrderProductListAdapter;
import net.velnetro.lndspd.app.beans.MyOrderHaveCommentBean;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class CommentedOrderProductFragment extends BaseFragment {

    @BindView(R.id.fragment_myorder_havecomment_listview)
    PullToRefreshListView pullToRefreshListView;

    @BindView(R.id.commented_commodity_layout)
    RelativeLayout commentedCommodityLayout;
    /**
     * Inner ListView of pullToRefreshListView, set in initList and also passed to showErrorView.
     */
    private ListView listView;

    private CommentedOrderProductListAdapter adapter;
    /**
     * The same instance is handed to the adapter in initList, and callbacks change it in place
     * before notifyDataSetChanged.
     */
    private ArrayList<MyOrderHaveCommentBean.RowsBean> orders = new ArrayList<>();

    /**
     * One-based number of the last requested page. Load more raises it before the request, and
     * failures may roll it back.
     */
    private int page = 1;
    /**
     * Cleared after the progress overlay is shown once, so later visibility changes don't show it
     * again.
     */
    boolean needsVisibleLoad = true;
    /**
     * True until the first reply of any kind arrives. After that, becoming visible shows no
     * progress.
     */
    boolean awaitingResponse = true;
    /**
     * Set in onActivityCreated so that onHiddenChanged can't reload before initList has created
     * the adapter.
     */
    private boolean viewCreated = false;
    /**
     * Shared by onResume and onHiddenChanged. It is false only until the first of them runs, so
     * that first call doesn't repeat the initial load.
     */
    private boolean hasResumed = false;

    // whichOne: -1 = pull-down refresh, 1 = load more, 0 = initial load
    private void completeRefresh(int whichOne) {
        // Mode 0 ends no gesture because code starts the initial load, not a pull.
        switch (whichOne) {
            case 1:
                pullToRefreshListView.onPullUpRefreshComplete();
                break;
            case -1:
                pullToRefreshListView.onPullDownRefreshComplete();
                break;
            case 0:
            default:
                break;
        }
    }

    /**
     * Requests one page of 20 rows under the same tag string that onDestroyView passes. The page
     * argument is captured by the callbacks so they can compare it with the field later.
     */
    private void loadOrders(final int whichOne, int page) {
        HttpIndentHelper.getInstance().getCommentedOrderProducts("MyOrderHaveCommentFragment",getActivity(), page, 20, new HttpUICallback() {
            @Override
            public void dataEmpty(int i) {
                awaitingResponse = false;
                if (whichOne == 0) {
                    dismissEmptyProgress();
                }
                completeRefresh(whichOne);
            }

            @Override
            public void exception(String msg) {
                awaitingResponse = false;
                // Rolls back only if no newer load more has moved page since this request. For
                // example, if the page-3 request fails while page is still 3, page becomes 2 and
                // the next pull asks for 3 again.
                if (whichOne == 1 && CommentedOrderProductFragment.this.page == page) {
                    CommentedOrderProductFragment.this.page = page - 1;
                }
                if (whichOne == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                completeRefresh(whichOne);
            }

            @Override
            public void failure(int code, String msg) {
                awaitingResponse = false;
                if (whichOne == 1 && CommentedOrderProductFragment.this.page == page) {
                    CommentedOrderProductFragment.this.page = page - 1;
                }
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }

                // Only the initial load swaps in the error view; a failed pull keeps the rows
                // already shown.
                if (whichOne == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                completeRefresh(whichOne);
            }

            @Override
            public void success(String body, int code) {
                awaitingResponse = false;
                if (whichOne == 0) {
                    dismissEmptyProgress();
                }
                dismissErrorView();
                try {
                    MyOrderHaveCommentBean bean = new Gson().fromJson(body, MyOrderHaveCommentBean.class);
                    // A null bean or null rows leaves the list untouched, but the gesture is still
                    // ended below.
                    if (bean != null && bean.getRows() != null) {
                        switch (whichOne) {
                            case -1:
                                if (orders != null) {
                                    // A pull-down replaces everything by clearing the list in
                                    // place before adding page 1's rows.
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
                            case 0:
                            default:
                                orders.addAll(bean.getRows());
                                break;
                        }
                        adapter.notifyDataSetChanged();
                        // Receives the size of this page only, not the total number of rows held.
                        pullToRefreshListView.setNeedLoadMore(bean.getRows().size());
                        // The empty layout shows whenever the merged list has no rows, for example
                        // after a pull-down that returns zero rows.
                        if (orders.isEmpty()) {
                            commentedCommodityLayout.setVisibility(View.VISIBLE);
                        } else {
                            commentedCommodityLayout.setVisibility(View.GONE);
                        }
                    }
                    completeRefresh(whichOne);
                } catch (Exception e) {
                    // A parse error still ends the pull gesture, so its indicator doesn't stay up.
                    completeRefresh(whichOne);
                    e.printStackTrace();
                }
            }
        });
    }

    private void initList() {
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);
        adapter = new CommentedOrderProductListAdapter(orders, getActivity());
        listView.setAdapter(adapter);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts paging at 1 and uses mode -1, so the result replaces the
                // list.
                page = 1;
                loadOrders(-1, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CommodityActivity.class);
                // Passes the clicked row's product id under the key productid, the same key that
                // CommodityCommentFragment reads from its intent.
                intent.putExtra("productid", orders.get(position).getProductId());
                startActivity(intent);
            }
        });
    }

    public void loadNextPage() {
        // With no rows loaded there is no page to advance past, so the pull is just ended.
        if (orders != null && orders.size() > 0) {
            page++;
            loadOrders(1, page);
        } else {
            completeRefresh(1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;

        // initList must run before loadOrders, because the callbacks use adapter, listView and the
        // pull widget.
        initList();
        loadOrders(0, page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myorder_havecomment, null);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same tag string that loadOrders attaches to each request.
        OkHttpUtils.a().a("MyOrderHaveCommentFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads page 1 as a pull-down whenever the fragment is shown again after both creation
        // and a first resume.
        if (viewCreated && !hidden && hasResumed) {
            page = 1;
            loadOrders(-1, page);
        }
        hasResumed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed) { // the first resume is skipped; the initial load runs in onActivityCreated
            page = 1;
            loadOrders(-1, page);
        }
        hasResumed = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding always dismisses the progress. Showing brings it up at most once, and only while
        // the first reply is still pending.
        if (!isVisibleToUser) {
            dismissEmptyProgress();
        } else if (isVisibleToUser && needsVisibleLoad && awaitingResponse) {
            showEmptyProgress(getActivity());
            needsVisibleLoad = false;
        }
    }
}
