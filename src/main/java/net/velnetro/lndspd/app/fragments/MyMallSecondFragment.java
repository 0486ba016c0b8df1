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
import android.widget.Toast;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.CommodityActivity;
import net.velnetro.lndspd.app.adapters.MyMallSecondFragmentAdapter;
import net.velnetro.lndspd.app.beans.CommodityListInfo;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.http.HttpCommodityHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class MyMallSecondFragment extends BaseFragment {

    private PullToRefreshListView refreshListView;

    /*ui相关*/
    private MyMallSecondFragmentAdapter commodityAdapter;
    private ListView listView;

    /*业务相关*/
    private ArrayList<CommodityListInfo.RowsBean> commodities = new ArrayList<>();
    private int page = 1;
    private String category = "";
    private String filter = "";

    private void finishRefresh(int refreshMode){
        switch (refreshMode){
            case -1:
                refreshListView.onPullDownRefreshComplete();
                break;

            case 1:
                refreshListView.onPullUpRefreshComplete();
                break;

            default:
                break;
        }
    }

    private void loadCommodities(final int refreshMode, String categories, String filter, String sortBy, String order, int pageIndex, int nums) {

        if (refreshMode == 0)
            showNormalProgress(getActivity());

        HttpCommodityHelper.getInstance().searchProducts("MyMallSecondFragment", getActivity(), categories, filter, sortBy, order, pageIndex, nums, new HttpUICallback() {
            @Override
            public void failure(int code, String response) {
                if (refreshMode == 1) {
                    page--;
                }
                if (refreshMode == 0)
                    dismissNormalProgress();
                finishRefresh(refreshMode);
            }

            @Override
            public void exception(String msg) {
                if (refreshMode == 1) {
                    page--;
                }
                if (refreshMode == 0)
                    dismissNormalProgress();
                finishRefresh(refreshMode);
            }

            @Override
            public void dataEmpty(int code) {
                if (refreshMode == 0)
                    dismissNormalProgress();
                finishRefresh(refreshMode);
            }

            @Override
            public void success(String response, int code) {
                if (refreshMode == 0)
                    dismissNormalProgress();

                dismissErrorView();

                CommodityListInfo info = new Gson().fromJson(response, CommodityListInfo.class);
                if (info != null && info.getRows() != null) {
                    switch (refreshMode) {
                        case -1://下拉刷新
                            commodities.removeAll(commodities);
                            commodities.addAll(info.getRows());

                            break;
                        case 1://上拉获取更多
                            if (info.getRows().isEmpty())
                                Toast.makeText(getActivity(), "没有更多商品", Toast.LENGTH_SHORT).show();
                            commodities.addAll(info.getRows());
                            break;
                        default:
                            commodities.addAll(info.getRows());
                            break;
                    }

                    commodityAdapter.notifyDataSetChanged();

                    refreshListView.setNeedLoadMore(info.getRows().size());
                }

                finishRefresh(refreshMode);
            }
        });
    }

    private void initAdapter() {
        commodityAdapter = new MyMallSecondFragmentAdapter(commodities, getActivity());
        UIHelper.setupListViewWithDivider(this.getContext(), listView, 0, true);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setAdapter(commodityAdapter);
        listView.setSelection(0);
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) getView().findViewById(R.id.my_mall_listview);
        listView = refreshListView.getRefreshableView();

        refreshListView.setPullLoadEnabled(false);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新搜索
                page = 1;
                loadCommodities(-1, category, filter, "createdStamp", "DESC", page, 20);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉刷新搜索
                loadNextPage();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CommodityActivity.class);
                intent.putExtra("productid", commodities.get(position).getProductId());
                startActivity(intent);
            }
        });
    }

    public void loadNextPage() {
        if(commodities != null && commodities.size() > 0){
            page++;
            loadCommodities(1, category, filter, "createdStamp", "DESC", page, 20);
        }else{
            finishRefresh(1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListView();
        initAdapter();

        Bundle arguments = getArguments();//从activity传过来的Bundle
        if (arguments.containsKey("category")) {//检查这个key名是否存在
            if (!TextUtils.isEmpty(arguments.getString("category")))
                category = arguments.getString("category");
        }

        if (arguments.containsKey("filter")) {//检查这个key名是否存在
            if (!TextUtils.isEmpty(arguments.getString("filter")))
                filter = arguments.getString("filter");
        }

        loadCommodities(0, category, filter, "createdStamp", "DESC", page, 20);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mymall_second, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //结束网络请求
        OkHttpUtils.a().a("MyMallSecondFragment");
    }
}
