/*
 * Shows the logged-in user's used gift tickets in a pull-to-refresh list, requested twenty at a
 * time. onCreateView binds the views, and onActivityCreated sets up the list and adapter and
 * starts the first load. Pull-down, load-more and every resume after the first all go through
 * loadTickets, whose loadType (0 initial, -1 refresh, 1 load more) decides how the response is
 * merged and which indicator completeRefresh stops. The tickets list is the adapter's backing
 * data, so it is changed in place and the adapter is then notified.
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

public class UsedGiftTicketFragment extends BaseFragment {

    @BindView(R.id.unuse_coupon_lisview)
    PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private MyTicketListAdapter adapter;
    private final String couponType = "2";
    private List<UserTicketItemBean> tickets = new ArrayList<>();
    private int page = 1;
    @BindView(R.id.undata_layout)
    RelativeLayout noDataLayout;  //没有结果时使用
    @BindView(R.id.undata_layout_tv)
    TextView noDataLayoutTextView;

    private boolean hasResumed = false;

    // loadType: 0 = initial load, -1 = pull-down refresh, 1 = load more
    private void completeRefresh(int loadType){
        // An initial load has no pull gesture to finish, so case 0 does nothing; any value other
        // than -1 or 1 is also ignored.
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

    private void loadTickets(final int loadType, int page){
        // Without login info the method returns before any progress is shown or any request is
        // made.
        if (null == BaseApplication.loginInfo){
            return;
        }
        if (loadType == 0) {
            // Only the first load shows the full-screen progress; pull gestures have their own
            // header and footer indicators.
            showEmptyProgress(getActivity());
        }
        // Only a load-more with tickets already held sends the order value of the last ticket;
        // initial and refresh loads send an empty string.
        String lastTicketIndex = "";
        if (loadType == 1 && null != tickets && tickets.size() > 0){
            lastTicketIndex = tickets.get(tickets.size() - 1).getOrder();
        }
        HttpUserHelper.getInstance().getTickets("UnUseCouponFragment", getActivity(), BaseApplication.loginInfo.getUserId(),
                lastTicketIndex, "", 20,
                "2", new HttpUICallback() {
                    @Override
                    public void dataEmpty(int flag) {
                        if (loadType == 0) {
                            dismissEmptyProgress();
                        }
                        completeRefresh(loadType);
                    }

                    @Override
                    public void exception(String msg) {
                        // loadMore already advanced page before calling here, so a failed
                        // load-more steps it back, e.g. from 2 to 1.
                        if (loadType == 1) {
                            UsedGiftTicketFragment.this.page -= 1;
                        }
                        if (loadType == 0) {
                            dismissEmptyProgress();
                            // The error view replaces the list only on the first load; on refresh
                            // or load-more the tickets already shown stay visible.
                            showErrorView(listView);
                        }
                        completeRefresh(loadType);
                    }

                    @Override
                    public void failure(int flag, String msg) {
                        if (loadType == 1) {
                            UsedGiftTicketFragment.this.page -= 1;
                        }
                        if (!TextUtils.isEmpty(msg)){
                            showToast(msg);
                        }
                        if (loadType == 0) {
                            dismissEmptyProgress();
                            showErrorView(listView);
                        }
                        completeRefresh(loadType);
                    }

                    @Override
                    public void success(String result, int flag) {
                        if (loadType == 0) {
                            dismissEmptyProgress();
                        }
                        // A success clears any error view left over from an earlier failed first
                        // load.
                        dismissErrorView();
                        try {
                            UserTicketsListBean ticketsListBean =
                                    JSONConvertHelper.parseJson(result, UserTicketsListBean.class);
                            // A refresh starts from an empty list, so one that returns nothing
                            // shows the empty view.
                            if (loadType == -1 && ticketsListBean != null) tickets.clear();
                            // When the bean is null or its item count is 0, the list is left as it
                            // is, apart from the refresh clear above.
                            if (ticketsListBean != null && ticketsListBean.getItemCount() > 0){
                                switch (loadType){
                                    case -1:
                                        if (null != tickets){
                                            tickets.removeAll(tickets);
                                        }
                                        tickets.addAll(ticketsListBean.getItemList());
                                        break;
                                    case 1:
                                        if (ticketsListBean.getItemList().isEmpty()) {
                                            showToast("没有更多优惠券");
                                        }
                                        tickets.addAll(ticketsListBean.getItemList());
                                        break;
                                    default:
                                        tickets.addAll(ticketsListBean.getItemList());
                                        break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Passes the size of this batch, e.g. 20 for a full page, and 0 when
                            // the bean or its item list is null.
                            pullToRefreshListView.setNeedLoadMore(ticketsListBean != null && ticketsListBean.getItemList() != null ? ticketsListBean.getItemList().size() : 0);
                            // The empty view depends on the whole accumulated list rather than on
                            // this batch, so a load-more that returns nothing keeps the existing
                            // tickets visible.
                            if (tickets.isEmpty()){
                                noDataLayout.setVisibility(View.VISIBLE);
                                noDataLayoutTextView.setText("您还没有已使用的礼品券");
                            } else{
                                noDataLayout.setVisibility(View.GONE);
                            }
                            completeRefresh(loadType);
                        } catch (JSONConvertException e) {
                            completeRefresh(loadType);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The adapter receives the same tickets list instance, which is why loadTickets adds and
     * removes items rather than assigning a new list; pull-up loading starts disabled.
     */
    private void initListView(){
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);
        pullToRefreshListView.setPullLoadEnabled(false);
        adapter = new MyTicketListAdapter(getActivity(), tickets, "2");
        listView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh always restarts from page 1.
                page = 1;
                loadTickets(-1, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    public void loadMore(){
        // With no tickets there is nothing to continue after, so only the footer indicator is
        // stopped and page is not changed.
        if (null != tickets && tickets.size() > 0) {
            page += 1;
            loadTickets(1, page);
        } else{
            completeRefresh(1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListView has to run before the first load because the response callbacks use adapter
        // and listView.
        initListView();
        loadTickets(0, page);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        // Fills the three @BindView fields through the generated ViewBinder.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        OkHttpUtils.a().a("UnUseCouponFragment");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onActivityCreated, which has already started a load, so the
        // flag skips it; later resumes refresh from page 1.
        if (hasResumed){
            page = 1;
            loadTickets(-1, page);
        }
        hasResumed = true;
    }
}
