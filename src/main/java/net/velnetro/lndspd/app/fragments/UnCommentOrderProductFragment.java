package net.velnetro.lndspd.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.UnCommentOrderProductListAdapter;
import net.velnetro.lndspd.app.beans.MyOrderUnCommentBean;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * 待评价的订单商品，分页加载；回到此页时重新加载第一页，已评价的商品随之消失
 */
public class UnCommentOrderProductFragment extends BaseFragment {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View emptyLayout;

    private UnCommentOrderProductListAdapter adapter;
    private ArrayList<MyOrderUnCommentBean.RowsBean> products = new ArrayList<>();

    private int page = 1;
    private boolean hasResumed = false;

    // loadType: -1 下拉刷新, 1 加载更多, 0 首次加载
    private void completeRefresh(int loadType) {
        if (loadType == -1) {
            pullToRefreshListView.onPullDownRefreshComplete();
        } else if (loadType == 1) {
            pullToRefreshListView.onPullUpRefreshComplete();
        }
    }

    private void loadProducts(final int loadType, int pageIndex) {
        if (loadType == 0) {
            showEmptyProgress(getActivity());
        }
        HttpIndentHelper.getInstance().getNoCommentOrderProducts("UnCommentOrderProductFragment", getActivity(), pageIndex, 20, new HttpUICallback() {
            @Override
            public void dataEmpty(int code) {
                if (loadType == 0) {
                    dismissEmptyProgress();
                }
                if (loadType == -1) {
                    products.clear();
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                completeRefresh(loadType);
            }

            @Override
            public void exception(String msg) {
                if (loadType == 1) {
                    page--;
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
                    page--;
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
            public void success(String body, int code) {
                if (loadType == 0) {
                    dismissEmptyProgress();
                }
                dismissErrorView();
                MyOrderUnCommentBean bean = new Gson().fromJson(body, MyOrderUnCommentBean.class);
                if (bean != null && bean.getRows() != null) {
                    if (loadType == -1) {
                        products.clear();
                    } else if (loadType == 1 && bean.getRows().isEmpty()) {
                        showToast("没有更多商品");
                    }
                    products.addAll(bean.getRows());
                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.setNeedLoadMore(bean.getRows().size());
                    emptyLayout.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                }
                completeRefresh(loadType);
            }
        });
    }

    private void initList() {
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.fragment_myorder_uncomment_listview);
        emptyLayout = getView().findViewById(R.id.uncomment_commodity_layout);
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);
        adapter = new UnCommentOrderProductListAdapter(getActivity(), products);
        listView.setAdapter(adapter);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadProducts(-1, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!products.isEmpty()) {
                    page++;
                    loadProducts(1, page);
                } else {
                    completeRefresh(1);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
        loadProducts(0, page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myorder_uncomment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次由 onActivityCreated 加载；之后（如评价后返回）重新加载第一页
        if (hasResumed) {
            page = 1;
            loadProducts(-1, page);
        }
        hasResumed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkHttpUtils.a().a("UnCommentOrderProductFragment");
    }
}
