/*
 * Lists comments for one product in pages of 20. The product id comes from the launching intent,
 * either as the productid extra or from the part of a lndspd link after goods/. initView resolves
 * the id, sets up the list and runs the first load. loadComments drives every request with a mode
 * code (0 initial, -1 pull-down, 1 load more), and its callback replaces or appends rows in the
 * comments list, adjusts page and ends the matching pull gesture. awaitingResponse and
 * needsVisibleLoad decide whether the progress overlay appears when the fragment becomes visible.
 */
package net.velnetro.lndspd.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.ProductCommentListAdapter;
import net.velnetro.lndspd.app.beans.CommentInfoBeanNew;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.http.HttpCommodityHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class CommodityCommentFragment extends BaseFragment {


    @BindView(R.id.fragment_goodsdetails_listview)
    PullToRefreshListView pullToRefreshListView;
    @BindView(R.id.comment_empty_layout)
    LinearLayout commentEmptyLayout;
    private ListView listView;
    private ProductCommentListAdapter adapter;

    /**
     * Page of the latest load more. The initial load and pull-down pass 1 directly instead of
     * reading this field.
     */
    private int page = 1;
    /**
     * Stays empty if the intent has neither the extra nor a matching link, and requests are still
     * sent with it.
     */
    private String productId = "";
    boolean needsVisibleLoad = true;
    boolean awaitingResponse = true;

    private ArrayList<CommentInfoBeanNew.RowsBean> comments = new ArrayList<>();

    // whichOne: -1 = pull-down refresh, 1 = load more, 0 = initial load
    private void completeRefresh(int whichOne) {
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

    private void initView() {
        Intent intent = getActivity().getIntent();
        // The extra takes precedence; the link is only read when the extra is absent.
        if (intent.hasExtra("productid")) {
            productId = intent.getStringExtra("productid");
        } else if ("lndspd".equals(intent.getScheme())) {
            String dataUrl = intent.getDataString();
            // Everything after the first goods/ becomes the id, including any later path or query.
            // For example, a data string ending in goods/123 gives 123.
            if (dataUrl.contains("goods/")) {
                int gId = dataUrl.indexOf("goods/");
                String remain = dataUrl.substring(gId);
                productId = remain.replace("goods/", "");
            }
        }

        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);
        pullToRefreshListView.setPullLoadEnabled(false);
        adapter = new ProductCommentListAdapter("CommodityCommentFragment", comments, getActivity());
        listView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadComments(-1, productId, 1, 20);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });

        // Runs after the adapter and listener are in place, because the callback uses both.
        loadComments(0, productId, 1, 20);
    }

    /**
     * page here is only the requested page. The callbacks adjust the field through
     * CommodityCommentFragment.this.page.
     */
    public void loadComments(final int whichOne, String productid, int page, int size) {
        HttpCommodityHelper.getInstance().getProductComments("CommodityCommentFragment",getActivity(), productid, page, size, new HttpUICallback() {
            @Override
            public void dataEmpty(int i) {
                awaitingResponse = false;
                // Any non-success reply to a load more undoes the increment from loadNextPage, so
                // the next pull retries the same page.
                if (whichOne == 1) CommodityCommentFragment.this.page--;
                if (whichOne == 0) {
                    dismissEmptyProgress();
                    // On the initial load, an empty reply swaps in the error view.
                    showErrorView(listView);
                }
                completeRefresh(whichOne);
            }

            @Override
            public void exception(String msg) {
                awaitingResponse = false;
                if (whichOne == 1) CommodityCommentFragment.this.page--;
                if (whichOne == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                completeRefresh(whichOne);
            }

            @Override
            public void failure(int code, String msg) {
                awaitingResponse = false;
                if (whichOne == 1) CommodityCommentFragment.this.page--;
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
                // On the initial load a failure only clears the progress and shows the toast; no
                // error view is set.
                if (whichOne == 0) {
                    dismissEmptyProgress();
                }
                completeRefresh(whichOne);
            }

            @Override
            public void success(String body, int code) {
                awaitingResponse = false;
                dismissErrorView();
                // Progress is dismissed for every mode, not just the initial load.
                dismissEmptyProgress();
                // Parsing runs inside the try, so a malformed body still ends the refresh
                // gesture.
                try {
                    CommentInfoBeanNew cibn = new Gson().fromJson(body, CommentInfoBeanNew.class);
                    if (cibn != null && cibn.getRows() != null) {
                        switch (whichOne) {
                            case -1:
                                if (comments != null) {
                                    // A pull-down clears the list in place before adding the new
                                    // first page.
                                    comments.removeAll(comments);
                                }
                                comments.addAll(cibn.getRows());
                                break;
                            case 1:
                                // An empty load-more page also rolls page back. For example, if
                                // page 4 comes back empty, page becomes 3 and the next pull asks
                                // for 4 again.
                                if (cibn.getRows().isEmpty()) {
                                    Toast.makeText(getActivity(), "没有更多评价", Toast.LENGTH_SHORT).show();
                                    CommodityCommentFragment.this.page--;
                                }
                                comments.addAll(cibn.getRows());
                                break;
                            case 0:
                            default:
                                comments.addAll(cibn.getRows());
                                break;
                        }
                        adapter.notifyDataSetChanged();
                        // Receives the size of this page only.
                        pullToRefreshListView.setNeedLoadMore(cibn.getRows().size());

                        if (comments.isEmpty()) {
                            commentEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            commentEmptyLayout.setVisibility(View.GONE);
                        }
                    }

                    completeRefresh(whichOne);
                } catch (Exception e) {
                    completeRefresh(whichOne);
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadNextPage() {
        // With no comments loaded, the pull is just ended without a request.
        if (comments != null && comments.size() > 0) {
            page++;
            loadComments(1, productId, page, 20);
        } else {
            completeRefresh(1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_commodity_comment, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Passes the same tag string that loadComments and the adapter receive.
        OkHttpUtils.a().a("CommodityCommentFragment");
        super.onDestroyView();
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
