/*
 * Lists the logged-in user's expired gift tickets of ticket type "3" in a pull-to-refresh list.
 * onActivityCreated sets up the list and runs a first load (action 0). A pull-down, and each
 * onResume after the first, reloads from the start (action -1), and loadMore appends (action 1). A
 * load-more is positioned by the order value of the last ticket held. The callback rebuilds
 * tickets, refreshes the adapter, toggles the empty view and stops the pull indicator.
 */
package net.velnetro.lndspd.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.MyTicketListAdapter;
import net.velnetro.lndspd.app.beans.UserTicketItemBean;
import net.velnetro.lndspd.app.beans.UserTicketsListBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * 加载过期礼品券
 */
public class ExpiredGiftTicketFragment extends BaseFragment {

    /**
     * The same value goes to the request and to the adapter, so both work on one ticket type.
     */
    private final String ticketType = "3";
    @BindView(R.id.unuse_coupon_lisview)
    PullToRefreshListView pullToRefreshListView;
    @BindView(R.id.undata_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.undata_layout_tv)
    TextView noDataLayoutTextView;
    private ListView listView;
    /**
     * The adapter is given this list itself. The callback changes it only in place.
     */
    private List<UserTicketItemBean> tickets = new ArrayList<>();
    /**
     * One-based counter: loadMore raises it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Stays false until the first onResume. That resume follows the load started in
     * onActivityCreated, so it does not load a second time.
     */
    private boolean resumed = false;
    private MyTicketListAdapter adapter;


    // action: -1 pull-down refresh, 0 first load, 1 load more
    private void finishRefresh(int action) {
        switch (action) {
            case -1:
                pullToRefreshListView.onPullDownRefreshComplete();
                break;
            case 1:
                pullToRefreshListView.onPullUpRefreshComplete();
                break;
            // Action 0 is the first load, which has no pull indicator running.
            default:
                break;
        }
    }

    private void loadTickets(final int action, final int cnt) {
        // With no login info, the method returns without a request and no callback runs.
        if (BaseApplication.loginInfo != null) {
            if (action == 0) {
                // Only the first load shows the full-screen progress. Each callback dismisses it
                // when action is 0.
                showEmptyProgress(getActivity());
            }
            // Acts as a cursor. On a load-more with rows held, it is the last ticket's order; a
            // first load, a refresh or an empty list sends "".
            String order = action == 1 && tickets != null && tickets.size() > 0 ? tickets.get(tickets.size() - 1).getOrder() : "";
            // The tag matches the one passed in onDestroyView. Each request asks for 20 tickets of
            // ticketType.
            HttpUserHelper.getInstance().getTickets("UnUseCouponFragment", getActivity(), BaseApplication.loginInfo.getUserId(), order, "", 20, ticketType, new HttpUICallback() {
                @Override
                public void dataEmpty(int i) {
                    if (action == 0) {
                        dismissEmptyProgress();
                    }
                    finishRefresh(action);
                }

                @Override
                public void exception(String exception) {
                    // Reverses the page++ done in loadMore when the load-more fails.
                    if (action == 1) {
                        page--;
                    }
                    // The error view appears only for a first load. A failed refresh or load-more
                    // keeps the current rows.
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
                public void success(String vt, int src) {
                    if (action == 0) {
                        dismissEmptyProgress();
                    }
                    dismissErrorView();
                    try {
                        UserTicketsListBean bean = JSONConvertHelper.parseJson(vt, UserTicketsListBean.class);
                        // A refresh starts from an empty list, so one that returns nothing shows
                        // the empty view.
                        if (action == -1 && bean != null) tickets.clear();
                        // Rows are added only when the bean reports a positive item count. With
                        // zero, tickets keeps what it has, which is nothing after a refresh.
                        if (bean != null && bean.getItemCount() > 0) {
                            switch (action) {
                                case -1:
                                    if (tickets != null)
                                        tickets.removeAll(tickets);
                                    tickets.addAll(bean.getItemList());
                                    break;
                                case 1:
                                    if (bean.getItemList().isEmpty()) {
                                        // A "no more coupons" toast, shown only if the count was
                                        // positive but the list came back empty.
                                        showToast("没有更多优惠券");
                                    }
                                    tickets.addAll(bean.getItemList());
                                    break;
                                default:
                                    tickets.addAll(bean.getItemList());
                                    break;
                            }
                        }
                        // Runs for every parsed response, including a null bean, so the view
                        // matches tickets afterwards.
                        adapter.notifyDataSetChanged();
                        // Receives this response's item count, or 0 when the bean or its list is
                        // null.
                        pullToRefreshListView.setNeedLoadMore(bean != null && bean.getItemList() != null ? bean.getItemList().size() : 0);
                        // Emptiness is checked on the whole list. The text reads "you have no
                        // expired gift tickets".
                        if (tickets.isEmpty()) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataLayoutTextView.setText("您还没有已过期的礼品券");
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }

                        finishRefresh(action);
                    } catch (JSONConvertException e) {
                        finishRefresh(action);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void initView() {
        // Reads the bound views, so this must follow ButterKnife.bind in onCreateView.
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);
        pullToRefreshListView.setPullLoadEnabled(false);
        // Sharing tickets with the adapter lets notifyDataSetChanged show the callback's changes.
        adapter = new MyTicketListAdapter(getActivity(), tickets, ticketType);
        listView.setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down resets page and reloads from the first ticket, because action -1
                // sends an empty cursor.
                page = 1;
                loadTickets(-1, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    public void loadMore() {
        // Without rows there is no last order to continue from, so only the pull-up indicator is
        // stopped.
        if (tickets != null && tickets.size() > 0) {
            page++;
            loadTickets(1, page);
        } else {
            finishRefresh(1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter must exist before loadTickets' callback uses them.
        initView();
        loadTickets(0, page);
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
        // Uses the same tag string that loadTickets gives getTickets.
        OkHttpUtils.a().a("UnUseCouponFragment");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen after the first resume reloads from the start and replaces
        // the list.
        if (resumed) {
            page = 1;
            loadTickets(-1, page);
        }
        resumed = true;
    }


}
