/*
 * Shows the logged-in user's collected items in a pull-to-refresh list with an edit mode that
 * exposes per-item deletion. loadData fetches pages of up to 20 items, and its type argument picks
 * the flow: 0 is the first load with a full-screen progress view, -1 is a pull-down refresh that
 * replaces the list, and 1 is a load-more that appends using the last item's order value as the
 * cursor. dataList is the same list the adapter displays, so every change is followed by
 * notifyDataSetChanged. A finished delete in the adapter goes to FlingDismissListener, which
 * reports back through onDismiss, where items are removed and edit mode is reset. The empty-state
 * layout and the title bar's edit label are toggled whenever the list becomes empty or non-empty.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.MyCollectionListAdapter;
import net.velnetro.lndspd.app.beans.UserCollectionItemBean;
import net.velnetro.lndspd.app.beans.UserCollectionListBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.listviewitemdeleteanimationlib.FlingDismissListener;
import net.velnetro.lndspd.app.widgets.listviewitemdeleteanimationlib.MyListViewWrapper;
import net.velnetro.lndspd.app.widgets.listviewitemdeleteanimationlib.OnDismissCallback;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements OnDismissCallback {

    @BindView(R.id.unuse_coupon_lisview)
    PullToRefreshListView pullToRefreshListView;
    @BindView(R.id.undata_layout)
    RelativeLayout noDataLayout;
    /**
     * Shared with MyCollectionListAdapter. It is mutated only on the UI callbacks here, then the
     * adapter is notified.
     */
    private ArrayList<UserCollectionItemBean> dataList = new ArrayList<>();
    private ListView listView;
    private FlingDismissListener flingDismissListener;
    private MyCollectionListAdapter adapter;
    private TextView rightTextView;
    private Context context = this;
    /**
     * From the initial label it enters edit mode by setting slide position 1. Leaving edit mode
     * back to position 0 happens only while the adapter is not animating, so a tap during a delete
     * animation is ignored.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rightTextView.getText().equals("编辑")) {
                rightTextView.setText("取消");
                adapter.setSlidePosition(1);
                adapter.notifyDataSetChanged();
            } else if (!adapter.isAnimating()) {
                rightTextView.setText("编辑");
                adapter.setSlidePosition(0);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        ButterKnife.bind(this);

        initTitleBar();
        initListView();
        loadData(0);
    }

    /**
     * type is 0 for the first load, -1 for pull-down refresh and 1 for load more. It decides the
     * progress view, how results merge into dataList, and which refresh indicator finishRefresh
     * ends.
     */
    private void loadData(final int type) {
        String userId;
        // Without login info nothing is requested and no progress view is shown.
        if (BaseApplication.loginInfo == null) {
            return;
        }
        userId = BaseApplication.loginInfo.getUserId();
        if (type == 0) {
            showEmptyProgress(context);
        }
        String order = "";
        //加载更多时取最后一条的排序值
        if (type == 1 && dataList != null && dataList.size() > 0) {
            UserCollectionItemBean bean = dataList.get(dataList.size() - 1);
            order = bean.getOrder();
        }
        HttpUserHelper.getInstance().getStars("MyCollectionActivity", context, userId, order, "", 20, new HttpUICallback() {

            @Override
            public void success(String json, int itemCount) {
                if (type == 0) {
                    dismissEmptyProgress();
                }
                dismissErrorView();
                try {
                    UserCollectionListBean bean = JSONConvertHelper.parseJson(json, UserCollectionListBean.class);
                    if (bean != null) {
                        // A response with itemCount of zero leaves dataList untouched, but the
                        // empty-state check below still runs.
                        if (bean.getItemCount() > 0) {
                            switch (type) {
                                case -1:
                                    if (dataList != null) {
                                        // Empties the current list so the refreshed page replaces
                                        // it instead of being appended.
                                        dataList.removeAll(dataList);
                                    }
                                    dataList.addAll(bean.getItemList());
                                    break;
                                case 1:
                                    // The toast fires when the count is positive but the returned
                                    // page itself is empty.
                                    if (bean.getItemList().isEmpty()) {
                                        showToast("没有更多收藏");
                                    }
                                    dataList.addAll(bean.getItemList());
                                    break;
                                default:
                                    dataList.addAll(bean.getItemList());
                                    break;
                            }
                            adapter.notifyDataSetChanged();
                            pullToRefreshListView.setNeedLoadMore(bean.getItemList().size());
                        }
                    }if (dataList.isEmpty()){
                        noDataLayout.setVisibility(View.VISIBLE);
                        rightTextView.setVisibility(View.INVISIBLE);
                    }else {
                        rightTextView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                    finishRefresh(type);

                } catch (JSONConvertException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(int status, String message) {
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
                // Only the first load swaps in the error view. Refresh and load-more failures just
                // end their pull indicator.
                if (type == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(type);
            }

            @Override
            public void exception(String e) {
                if (type == 0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                finishRefresh(type);
            }

            @Override
            public void dataEmpty(int itemCount) {
                // An empty response changes neither dataList nor the empty-state layout. It only
                // clears the progress view and the indicator.
                if (type == 0) {
                    dismissEmptyProgress();
                }
                finishRefresh(type);
            }
        });
    }

    private void initListView() {
        listView = pullToRefreshListView.getRefreshableView();
        // The activity is passed as the OnDismissCallback, so dismissals made through this
        // listener arrive in onDismiss.
        flingDismissListener = new FlingDismissListener(new MyListViewWrapper(listView), this);
        UIHelper.setupListViewWithDivider(context, listView, 0, true);
        pullToRefreshListView.setPullLoadEnabled(false);
        adapter = new MyCollectionListAdapter(context, dataList, new MyCollectionListAdapter.DeleteFinishListener() {
            @Override
            public void onDeleteFinish(int position) {
                // Hands the item at the deleted position to the dismiss listener. The actual
                // removal from dataList happens in onDismiss.
                flingDismissListener.dismissOne(position, dataList.get(position));
            }
        });
        listView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                if (!rightTextView.getText().equals("编辑")) {
                    rightTextView.setText("编辑");
                    adapter.setSlidePosition(0);
                    adapter.notifyDataSetChanged();
                }
                loadData(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉载入更多
                loadMore();
            }
        });
    }

    /**
     * Ends only the indicator that matches the request: -1 ends pull-down and 1 ends pull-up. Type
     * 0 has no indicator, so nothing happens.
     */
    private void finishRefresh(int type) {
        switch (type) {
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

    private void initTitleBar() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        ((ImageView) titleLayout.findViewById(R.id.left_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is ignored while a delete animation is running.
                if (!adapter.isAnimating()) {
                    finish();
                }
            }
        });
        TextView title = (TextView) titleLayout.findViewById(R.id.title_name);
        title.setText("我的收藏");
        rightTextView = (TextView) titleLayout.findViewById(R.id.right_textview);
        rightTextView.setText("编辑");
        rightTextView.setOnClickListener(editClickListener);
    }

    public void loadMore() {
        // Load-more needs at least one item to take the order cursor from. With an empty list it
        // just ends the pull-up indicator.
        if (dataList != null && dataList.size() > 0) {
            loadData(1);
        } else {
            finishRefresh(1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the adapter reports items as not clickable, move events are consumed here and
        // never reach the list. Down and up events still pass through.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !adapter.itemClickable.booleanValue()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDismiss(@NonNull ViewGroup listView, @NonNull FlingDismissListener.DeleteItemWrapper[] itemWrappers) {
        // 自动调用删除方法
        rightTextView.setText("编辑");
        for (FlingDismissListener.DeleteItemWrapper itemWrapper : itemWrappers) {
            // List.remove(Object) drops the first element equal to each dismissed item.
            dataList.remove(itemWrapper.item);
        }
        adapter.setSlidePosition(0);
        adapter.notifyDataSetChanged();
        // Only the empty case is handled here. A non-empty list keeps whatever visibility the edit
        // label already had.
        if (dataList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.INVISIBLE);
        }
    }
}
