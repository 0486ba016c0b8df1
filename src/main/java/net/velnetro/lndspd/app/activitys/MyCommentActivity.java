/*
 * Shows the logged-in user's own comments in a pull-to-refresh list, fetched from the server 20 at
 * a time, and lets a long press delete one after two dialogs. onCreate binds the views, sets up
 * the list and an adapter over the shared comments list, then calls loadComments(0). loadComments
 * takes a load type: 0 is the first load with a full-screen spinner, -1 is a pull-down refresh
 * that replaces the list, and 1 is a load-more that appends. Its callbacks end the matching pull
 * indicator through finishRefresh. deleteComment removes the pressed row once the server answers
 * and shows the empty-state layout if nothing is left.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Context;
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

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.MyCommentListAdapter;
import net.velnetro.lndspd.app.beans.UserCommentItemBean;
import net.velnetro.lndspd.app.beans.UserCommentListBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.ArrayDialog;
import net.velnetro.lndspd.app.widgets.TextDialog;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class MyCommentActivity extends BaseActivity {
    @BindView(R.id.unuse_coupon_lisview)
    PullToRefreshListView pullToRefreshListView;
    @BindView(R.id.undata_layout)
    RelativeLayout noDataLayout;

    private MyCommentListAdapter adapter;
    private ListView listView;
    /**
     * This is the one list the adapter reads; it is cleared, appended to and removed from in place
     * and never replaced, so the adapter built in initListView keeps seeing every change.
     */
    private ArrayList<UserCommentItemBean> comments = new ArrayList<UserCommentItemBean>();
    private Context context = this;
    /**
     * Both dialogs are kept in fields so the nested listeners can dismiss them; each long press
     * builds new ones.
     */
    private ArrayDialog dialog;
    private TextDialog textDialog;
    /**
     * A long press opens a one-item menu, and choosing that item (index 0) opens a confirm dialog
     * whose OK button deletes the comment at the pressed position. Returning true marks the long
     * press as handled, so the list does not also report an ordinary item click.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

            dialog = new ArrayDialog(MyCommentActivity.this, R.style.CustomDialog,
                    getResources().getString(R.string.dialog_title_hint),
                    new String[]{
                            getResources().getString(R.string.delete)
                    },
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int clickPosition, long id) {
                            if (clickPosition == 0) {
                                dialog.dismiss();

                                //提示是否删除评论
                                textDialog = new TextDialog(
                                        MyCommentActivity.this,
                                        R.style.CustomDialog,
                                        getResources().getString(R.string.dialog_title_hint),
                                        getResources().getString(R.string.delete_comment_hint),
                                        getResources().getString(R.string.sure_button_text),
                                        getResources().getString(R.string.cancel_button_text),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                textDialog.dismiss();

                                                // position is the row index captured at the long
                                                // press; the user id and comment id are read from
                                                // comments at confirm time, and the same index is
                                                // removed again when the delete request returns.
                                                deleteComment(position, comments.get(position).getUserId(), comments.get(position).getId());
                                            }
                                        }, null);
                                textDialog.show();
                            }
                        }
                    });
            dialog.show();

            return true;
        }
    };

    /**
     * loadType is 0 for the first load, -1 for a pull-down refresh and 1 for a load-more; any
     * other value appends like 0 in the success switch and ends no indicator in finishRefresh, but
     * shows no spinner.
     */
    private void loadComments(final int loadType) {
        // No request is made when there is no login info.
        if (BaseApplication.loginInfo != null) {
            //首次进入显示加载动画
            if (loadType == 0) {
                showEmptyProgress(context);
            }

            // 上拉加载（loadType == 1）时从最后一条的order开始取下一页，其他情况加载第一页
            String userLastOrder = "";
            // Example: a load-more with three rows sends the order of comments.get(2) as the
            // cursor; for types 0 and -1, or an empty list, the cursor stays empty and the first
            // page comes back.
            if (loadType == 1 && comments != null && comments.size() > 0) {
                userLastOrder = comments.get(comments.size() - 1).getOrder();
            }

            // An empty provider id is sent with every request from this screen.
            String providerUserId = "";

            // Asks for at most 20 comments, tagged with this activity's name.
            HttpUserHelper.getInstance().getComments("MyCommentActivity", context,
                    BaseApplication.loginInfo.getUserId(), userLastOrder, providerUserId,
                    20, new HttpUICallback() {
                        // An empty answer leaves the list and the empty-state layout as they are
                        // and only stops the spinner or pull indicator.
                        @Override
                        public void dataEmpty(int tag) {
                            if (loadType == 0) {
                                dismissEmptyProgress();
                            }
                            finishRefresh(loadType);
                        }

                        // Only the first load swaps in the error view; a failed refresh or
                        // load-more keeps the rows already shown.
                        @Override
                        public void exception(String tag) {
                            if (loadType == 0) {
                                dismissEmptyProgress();
                                showErrorView(listView);
                            }
                            finishRefresh(loadType);
                        }

                        // Shows the server's tip when one is given, then handles the views the
                        // same way exception does.
                        @Override
                        public void failure(int tag, String tip) {
                            if (!TextUtils.isEmpty(tip)) {
                                showToast(tip);
                            }
                            if (loadType == 0) {
                                dismissEmptyProgress();
                                showErrorView(listView);
                            }
                            finishRefresh(loadType);
                        }

                        @Override
                        public void success(String result, int tag) {
                            if (loadType == 0) {
                                dismissEmptyProgress();
                            }
                            // Any successful reply hides an error view left over from an earlier
                            // failure.
                            dismissErrorView();

                            try {
                                UserCommentListBean allUserComment = (UserCommentListBean)
                                        JSONConvertHelper.parseJson(result, UserCommentListBean.class);

                                // A null result or an item count of zero leaves comments and the
                                // adapter untouched, though the empty-state check below still
                                // runs.
                                if (allUserComment != null && allUserComment.getItemCount() > 0) {
                                    switch (loadType) {
                                        case -1:
                                            if (comments != null) {
                                                // Calling removeAll with the list itself empties it,
                                                // so a refresh replaces the old rows with the first
                                                // page.
                                                comments.removeAll(comments);
                                            }
                                            comments.addAll(allUserComment.getItemList());
                                            break;
                                        case 1:
                                            if (allUserComment.getItemList().isEmpty()) {
                                                showToast("没有更多评论");
                                            }
                                            comments.addAll(allUserComment.getItemList());
                                            break;
                                        default:
                                            // The first load only appends, because the list starts
                                            // empty in onCreate.
                                            comments.addAll(allUserComment.getItemList());
                                            break;
                                    }
                                    adapter.notifyDataSetChanged();
                                    // setNeedLoadMore receives the size of this page, not the
                                    // total number of rows held.
                                    pullToRefreshListView.setNeedLoadMore(allUserComment.getItemList().size());
                                }
                                // This check runs for every parsed reply, so an empty first page
                                // shows the no-data layout and a later non-empty one hides it.
                                if (comments.isEmpty()) {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                } else {
                                    noDataLayout.setVisibility(View.GONE);
                                }
                                finishRefresh(loadType);

                            } catch (JSONConvertException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    /**
     * Shows a blocking progress dialog, asks the server to delete the comment, and removes the row
     * at position from comments once the server answers.
     */
    private void deleteComment(final int position, String userId, String commentId) {
        showNormalProgress(this);
        HttpUserHelper.getInstance().deleteComment("MyCommentActivity", this, userId, commentId, new HttpUICallback() {
            // An empty reply counts as a successful delete and is handled the same as success
            // below.
            @Override
            public void dataEmpty(int tag) {
                dismissNormalProgress();
                comments.remove(position);
                adapter.notifyDataSetChanged();
                showToast(getResources().getString(R.string.delete_success));
                showEmptyState();
            }

            // A failed delete keeps the row and only reports the error.
            @Override
            public void exception(String tag) {
                dismissNormalProgress();
                showToast(getResources().getString(R.string.delete_failed));
            }

            @Override
            public void failure(int tag, String tip) {
                dismissNormalProgress();
                if (!TextUtils.isEmpty(tip)) {
                    showToast(tip);
                }
            }

            @Override
            public void success(String result, int tag) {
                dismissNormalProgress();
                comments.remove(position);
                adapter.notifyDataSetChanged();
                showToast(getResources().getString(R.string.delete_success));
                showEmptyState();
            }
        });
    }

    /**
     * This must run after ButterKnife.bind, because it reads pullToRefreshListView. It must also
     * run before the first load, because the load callbacks call adapter.notifyDataSetChanged.
     */
    private void initListView() {
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(context, listView, 0, true);
        pullToRefreshListView.setPullLoadEnabled(false);//禁用上拉加载更多
        // The adapter gets the comments list itself, so later changes only need
        // notifyDataSetChanged.
        adapter = new MyCommentListAdapter("MyCommentActivity", context, comments);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(itemLongClickListener);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                loadComments(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉刷新
                loadMore();
            }
        });
    }

    /**
     * Type 0 needs nothing here because the first load uses the full-screen progress rather than a
     * pull indicator; -1 ends the pull-down header and 1 the pull-up footer.
     */
    private void finishRefresh(int loadType) {
        switch (loadType) {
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

    //判断是否需要显示无数据
    private void showEmptyState() {
        // This only ever shows the layout; hiding it again when rows arrive is done in
        // loadComments.
        if (comments.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the back button to close the screen, sets the title text and hides the right-hand text
     * button.
     */
    private void initTitleBar() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        ImageView backBtn = (ImageView) titleLayout.findViewById(R.id.left_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) titleLayout.findViewById(R.id.title_name);
        title.setText("我的留言");
        TextView right_tv = (TextView) titleLayout.findViewById(R.id.right_textview);
        right_tv.setVisibility(View.GONE);
    }

    /**
     * With no rows there is no last order to page from, so no request is sent and only the pull-up
     * indicator is ended.
     */
    public void loadMore() {
        if (comments != null && comments.size() > 0) {
            loadComments(1);
        } else {
            finishRefresh(1);
        }
    }

    /**
     * Order matters here: views must be bound before the list is set up, and the list and adapter
     * must exist before loadComments(0) can deliver rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        ButterKnife.bind(this);
        initTitleBar();
        initListView();
        loadComments(0);
    }
}
