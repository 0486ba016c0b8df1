/*
 * Shows system messages 20 per page with pull-to-refresh. A message can be marked read by tapping
 * it, or all at once from the title bar. A tapped message that has a detail opens a web page or a
 * product screen. loadMessages and finishRefresh share a type code: 0 for the first load, -1 for
 * pull-down or resume reloads that reset pageIndex to 1 and replace the list, and 1 for fetching
 * the next page. The messages list is shared with the adapter and changed in place. Its
 * read-status strings, "0" for unread and "1" once marked, decide whether the mark-all button is
 * visible.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.MessageCenterSystemAdapter;
import net.velnetro.lndspd.app.beans.SystemMessageBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.widgets.TextUtil;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class MessageCenterSystemActivity extends BaseActivity {
    private ListView listView;
    /**
     * Filled by ButterKnife.bind in onCreate; everything that touches it must run after that call.
     */
    @BindView(R.id.pulltorefreshlistview)
    PullToRefreshListView pullToRefreshListView;

    private MessageCenterSystemAdapter adapter;
    private ArrayList<SystemMessageBean.RowsBean> messages = new ArrayList<>();
    @BindView(R.id.center_message_empty_layout)
    RelativeLayout noDataLayout;
    /**
     * The 1-based number of the last requested page. loadMore increments it before sending the
     * request, and a pull-up that ends in failure or exception decrements it back.
     */
    private int pageIndex = 1;
    /**
     * Assigned in initTitleBar. updateMarkAllReadVisibility dereferences it, so the title bar must
     * be set up before any load completes.
     */
    private TextView markAllReadView = null;

    /**
     * There is no case for 0, because the first load uses the full-screen progress rather than a
     * spinner.
     */
    private void finishRefresh(int returnType) {
        switch (returnType) {
            case -1:
                pullToRefreshListView.onPullDownRefreshComplete();
                break;
            case 1:
                pullToRefreshListView.onPullUpRefreshComplete();
                break;
        }
    }

    /**
     * index is the page number and pageSize the number of rows per page. returnType decides
     * whether a full-screen progress is shown, whether failures show the error view, and how the
     * rows are merged.
     */
    private void loadMessages(int index, int pageSize, final int returnType) {
        if (returnType == 0) {
            showEmptyProgress(this);
        }
        HttpMallHelper.getInstance().fetchMemberMessages("SystemMessageActivity", this, "1", index, pageSize,
                new HttpUICallback() {
                    @Override
                    public void dataEmpty(int code) {
                        if (returnType == 0) {
                            dismissEmptyProgress();
                        }
                        finishRefresh(returnType);
                    }

                    @Override
                    public void exception(String msg) {
                        // Rolls back loadMore's increment. For example, pageIndex goes from 2 to 3
                        // for the request and back to 2 on failure, so the next pull-up asks for
                        // page 3 again.
                        if (returnType == 1) {
                            pageIndex--;
                        }
                        if (returnType == 0) {
                            dismissEmptyProgress();
                            showErrorView(listView);
                        }
                        finishRefresh(returnType);
                    }

                    @Override
                    public void failure(int errorCode, String msg) {
                        if (returnType == 1) {
                            pageIndex--;
                        }
                        // A server message is shown only when it is non-empty.
                        if (!TextUtils.isEmpty(msg))
                            showToast(msg);
                        if (returnType == 0) {
                            dismissEmptyProgress();
                            showErrorView(listView);
                        }
                        finishRefresh(returnType);
                    }

                    @Override
                    public void success(String data, int totalCount) {
                        if (returnType == 0) {
                            dismissEmptyProgress();
                        }
                        Gson gson = new Gson();
                        SystemMessageBean addBean = gson
                                .fromJson(data, SystemMessageBean.class);
                        // Stays 0 when the body or its rows are null.
                        int rowSize = 0;
                        try {
                            if (addBean != null && addBean.getRows() != null) {
                                rowSize = addBean.getRows().size();
                                // -1 replaces the list with page 1 and 1 appends the next page.
                                // Any other type, in practice the first load, appends to the list,
                                // which is still empty at that point.
                                switch (returnType) {
                                    case -1:
                                        if (messages != null)
                                            messages.removeAll(messages);
                                        messages.addAll(addBean.getRows());
                                        break;
                                    // An empty page on pull-up only shows a toast. The page index
                                    // has already been advanced in loadMore.
                                    case 1:
                                        if (addBean.getRows().isEmpty())
                                            showToast("没有更多消息");
                                        messages.addAll(addBean.getRows());
                                        break;
                                    default:
                                        messages.addAll(addBean.getRows());
                                        break;
                                }
                                adapter.notifyDataSetChanged();

                                // Receives the size of this page, e.g. 20 for a full page or fewer
                                // for the last one.
                                pullToRefreshListView.setNeedLoadMore(rowSize);
                            }
                            // Runs even when the body had no rows, so the empty layout always
                            // matches the current list after a successful callback.
                            if (messages.isEmpty()) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                            }
                            finishRefresh(returnType);
                            // Recomputed after each successful load, so newly loaded unread rows
                            // reveal the button.
                            updateMarkAllReadVisibility();
                        } catch (Exception ex) {
                            finishRefresh(returnType);
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The button is visible only when at least one message has read status "0". INVISIBLE keeps
     * its space in the title bar.
     */
    private void updateMarkAllReadVisibility() {
        boolean  hasUnreadMsg = false;
        // Stops at the first unread row. An empty or null list hides the button.
        if (messages != null && messages.size() > 0) {
            for(int i=0; i<messages.size(); i++){
                if("0".equals(messages.get(i).getMessageReadStatus())){
                        hasUnreadMsg = true;
                        break;
                }
            }
        }
        markAllReadView.setVisibility(hasUnreadMsg ? View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Must run after ButterKnife.bind, because it reads pullToRefreshListView.
     */
    private void initListView() {
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(this, listView, 0, true);
        adapter = new MessageCenterSystemAdapter(this, messages);
        listView.setAdapter(adapter);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // A pull-down restarts at page 1 and replaces the list.
                        pageIndex = 1;
                        loadMessages(pageIndex, 20, -1);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up is routed through loadMore, which loads the next page. Pull
                        // loading is disabled in onCreate, though.
                        loadMore();
                    }
                });
    }

    private void initTitleBar() {

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_layout);
        ImageView returnImageView = (ImageView) layout.findViewById(R.id.left_button);
        returnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView titleName = (TextView) layout.findViewById(R.id.title_name);
        titleName.setText("商城消息");

         markAllReadView = (TextView) layout.findViewById(R.id.right_textview);
        markAllReadView.setText("全部已读");
        markAllReadView.setVisibility(View.INVISIBLE);
        markAllReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAllRead();
            }
        });
    }

    /**
     * Sends the mark-all request with a full-screen progress. Only on success are the local rows
     * set to "1" and the button hidden, without reloading from the server; if the list is empty,
     * nothing changes locally.
     */
    private void markAllRead() {
        showNormalProgress(this);
        HttpMallHelper.getInstance().markAllMessagesAsRead("SystemMessageActivity", this,
                "1", new HttpUICallback() {
                    @Override
                    public void dataEmpty(int code) {
                        // An empty response only ends the progress; local read states stay as they
                        // were.
                        dismissNormalProgress();
                    }

                    @Override
                    public void exception(String msg) {
                        dismissNormalProgress();
                        showToast(msg);
                    }

                    @Override
                    public void failure(int errorCode, String msg) {
                        dismissNormalProgress();
                        if (!TextUtils.isEmpty(msg))
                            showToast(msg);
                    }

                    @Override
                    public void success(String data, int totalCount) {
                        dismissNormalProgress();

                        if (messages != null && messages.size() > 0) {
                            for (int i = 0; i < messages.size(); i++) {
                                //更新数据列表状态
                                messages.get(i).setMessageReadStatus("1");
                            }

                            //刷新界面
                            if (adapter != null)
                                adapter.notifyDataSetChanged();

                            //刷新完列表再隐藏菜单项
                            markAllReadView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * With no messages loaded, no next-page request is sent and the pull-up spinner is simply
     * completed.
     */
    public void loadMore() {

        if (messages != null && messages.size() > 0) {
            pageIndex++;
            loadMessages(pageIndex, 20, 1);
        } else {
            finishRefresh(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Binding must come before initListView and setPullLoadEnabled, which both use the bound
        // list view.
        ButterKnife.bind(this);
        initTitleBar();
        initListView();
        pullToRefreshListView.setPullLoadEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Tapping an unread row sends the mark-read request without waiting for it, and
                // the navigation below runs at once. On success, the row at this position is set
                // to "1" and the button is recomputed. A failure only shows a toast when a message
                // is given; exceptions and empty responses change nothing.
                if ("0".equals(messages.get(position).getMessageReadStatus())) {
                    HttpMallHelper.getInstance().markMessageAsRead("SystemMessageActivity", MessageCenterSystemActivity.this,
                            messages.get(position).getMessageId(), new HttpUICallback() {
                                @Override
                                public void dataEmpty(int code) {

                                }

                                @Override
                                public void exception(String msg) {

                                }

                                @Override
                                public void failure(int errorCode, String msg) {
                                    if (!TextUtils.isEmpty(msg))
                                        showToast(msg);
                                }

                                @Override
                                public void success(String data, int totalCount) {
                                    //更新数据列表状态
                                    messages.get(position).setMessageReadStatus("1");

                                    //刷新界面
                                    adapter.notifyDataSetChanged();

                                    //刷新完列表再更新菜单项
                                    updateMarkAllReadVisibility();
                                }
                            });
                }
                // Only rows with hasDetail "1" navigate. Open type "1" opens WebviewActivity with
                // detailOpenId as its url. Type "2" opens CommodityActivity and passes productid
                // only when detailOpenId is non-empty. Any other type does nothing.
                if ("1".equals(messages.get(position).getHasDetail())

                        )
                {//有详情的点击之后跳详情
                    if ("1".equals(messages.get(position).getDetailOpenType())) {
                        // 网页
                        Intent intent = new Intent(MessageCenterSystemActivity.this, WebviewActivity.class);
                        intent.putExtra("type", 1016);
                        intent.putExtra("url", messages.get(position).getDetailOpenId());
                        startActivity(intent);
                    } else if ("2".equals(messages.get(position).getDetailOpenType())) {
                        // 商品
                        Intent intent = new Intent(MessageCenterSystemActivity.this, CommodityActivity.class);
                        if (!TextUtil.isEmpty(messages.get(position).getDetailOpenId()))
                            intent.putExtra("productid", messages.get(position).getDetailOpenId());
                        startActivity(intent);
                    }
                }
            }
        });
        // The first load of page 1 uses type 0, which shows the full-screen progress.
        loadMessages(pageIndex, 20, 0);
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.a().a("SystemMessageActivity");
        super.onDestroy();
    }

    private boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume follows onCreate's own load and is skipped. Later resumes reset to page
        // 1 and reload, replacing the list.
        if (resumed) {
            pageIndex = 1;
            loadMessages(pageIndex, 20, -1);
        }

        resumed = true;
    }
}
