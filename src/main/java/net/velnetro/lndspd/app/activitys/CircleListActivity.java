/*
 * Shows a paged list of circles fetched through listGroups, 20 items per request. Pull-down
 * reloads page 0 and pull-up appends the next page. loadData passes a mode (0 first load, -1 pull
 * down, 1 pull up) into its callbacks. For the first load the callbacks drive the full-screen
 * progress and error views; for the pulls they finish the gesture through refreshComplete. The
 * adapter reads circleList, so that list is changed in place and then notifyDataSetChanged is
 * called. Tapping a row either returns the circle's id and name to the caller or opens
 * CircleActivity for it.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.graphics.Color;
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

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.CircleListAdapter;
import net.velnetro.lndspd.app.beans.GatherCircleListBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpCircleHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class CircleListActivity extends BaseActivity {

    private ListView listView;
    private CircleListAdapter adapter;
    @BindView(R.id.activiy_gather_circle_more_list_view)
    PullToRefreshListView pullToRefreshListView;
    /**
     * The adapter receives this exact list in initListView. It must be mutated rather than
     * reassigned, or the adapter would keep showing the old instance.
     */
    ArrayList<GatherCircleListBean.ItemListBean> circleList = new ArrayList<>();
    /**
     * Zero-based page index sent to listGroups. Pull-down resets it to 0 and pull-up increments it
     * once the requested page has loaded.
     */
    private int page = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gathercircle_more);
        // Binding must come before initListView, which dereferences pullToRefreshListView straight
        // away.
        ButterKnife.bind(this);
        initTitleBar();
        initListView();
    }

    // mode: 0 = first load, -1 = pull down, 1 = pull up
    private void refreshComplete(int mode){
        // Mode 0 has no pull gesture in progress, so there is nothing to finish. Any value other
        // than -1 or 1 also does nothing.
        switch (mode){
            case 0:
                break;
            case -1://下拉刷新
                pullToRefreshListView.onPullDownRefreshComplete();
                break;
            case 1://上拉刷新
                pullToRefreshListView.onPullUpRefreshComplete();
                break;
        }
    }

    private void initListView(){

        // Adapter and click listener go on the inner ListView; the wrapper only supplies the pull
        // gestures around it.
        listView = pullToRefreshListView.getRefreshableView();
        UIHelper.setupListView(this,listView, Color.TRANSPARENT);

        adapter = new CircleListAdapter(circleList, this);
        listView.setAdapter(adapter);
        // First load passes the field page, which is still 0 here, in mode 0.
        loadData(0, page);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads page 0. Paging is reset once it loads, so the next pull-up asks for page 1 again.
                loadData(-1,0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads the next page only when something is already listed. See
                // loadMore.
                loadMore();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The flag defaults to false, so any launch without it navigates to the circle
                // instead of returning a result. The position indexes circleList directly.
                if(getIntent().getBooleanExtra("isFromStartTopic", false)){
                    Intent intent = new Intent();
                    intent.putExtra("gatherCircleId", circleList.get(position).getId());
                    intent.putExtra("gatherCircleName", circleList.get(position).getName());
                    CircleListActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }else{
                    Intent intent = new Intent(CircleListActivity.this, CircleActivity.class);
                    intent.putExtra("circleId", circleList.get(position).getId());
                    intent.putExtra("circleName", circleList.get(position).getName());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Back button and title are looked up inside the included title layout by its shared ids
     * left_button and title_name.
     */
    private void initTitleBar(){
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.activiy_gather_circle_more_title_layout);
        ImageView left = (ImageView) rl.findViewById(R.id.left_button);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) rl.findViewById(R.id.title_name);
        title.setText("圈子列表");
    }


    public void loadMore() {
        if (circleList != null && circleList.size() > 0) {
            // The counter advances only once the requested page has loaded, so a failed pull-up
            // asks for the same page on the next try.
            loadData(1, page + 1);
        } else {
            refreshComplete(1);
        }
    }


    /**
     * The page parameter shadows the field. The field changes only when a pull-down or pull-up
     * succeeds, so failed requests leave it untouched.
     */
    public void loadData(final int mode,final int page) {
        if(mode==0){
            // Only the first load shows the blocking progress; pulls rely on the list's own
            // refresh indicator.
            showEmptyProgress(this);
        }
        HttpCircleHelper.getInstance().listGroups("CircleListActivity", this, page, 20, new HttpUICallback() {

            @Override
            public void dataEmpty(int status_code) {
                if(mode==0){
                    dismissEmptyProgress();
                }
                // An empty response leaves the list as it is but still ends any pull in progress.
                refreshComplete(mode);

            }

            @Override
            public void exception(String msg) {
                if (mode==0) {
                    dismissEmptyProgress();
                    // The error view replaces the list only on the first load. A failed pull keeps
                    // whatever is already listed.
                    showErrorView(listView);
                }
                refreshComplete(mode);
            }

            @Override
            public void failure(int status_code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
                if (mode==0) {
                    dismissEmptyProgress();
                    showErrorView(listView);
                }
                refreshComplete(mode);
            }

            @Override
            public void success(String data, int os) {
                if(mode==0){
                    dismissEmptyProgress();
                }
                // Any success hides the error view, so a pull-down after a failed first load
                // brings the list back.
                dismissErrorView();

                Gson gson = new Gson();
                GatherCircleListBean circleListBean = gson.fromJson(data, GatherCircleListBean.class);
                // A null body or missing item_list skips every list and counter change, but
                // refreshComplete below still runs.
                if (circleListBean != null && circleListBean.getItem_list()!=null) {

                    switch (mode) {
                        case -1://下拉刷新
                            // removeAll on the list itself empties it in place. Page 0 is then
                            // added, and the counter resets so the next pull-up requests page 1.
                            circleList.removeAll(circleList);
                            circleList.addAll(circleListBean.getItem_list());
                            CircleListActivity.this.page = 0;
                            break;
                        case 1://上拉刷新
                            // An empty page only raises a toast; the counter still moves to the
                            // requested page. For example, if page 3 comes back empty, the next
                            // pull-up asks for page 4.
                            if(circleListBean.getItem_list().isEmpty()){
                                showToast("没有更多圈子");
                            }
                            circleList.addAll(circleListBean.getItem_list());
                            // Stores the page that was requested. For example, with the field at 1
                            // a pull-up requests 2, and on success the field becomes 2.
                            CircleListActivity.this.page = page;
                            break;
                        // Mode 0 appends without touching the counter, which stays at its initial
                        // 0.
                        default:
                            circleList.addAll(circleListBean.getItem_list());
                            break;

                    }
                    adapter.notifyDataSetChanged();
                    // The wrapper receives the size of this response alone, not the total length
                    // of circleList.
                    pullToRefreshListView.setNeedLoadMore(circleListBean.getItem_list().size());
                }
                // Each of the four callbacks ends with refreshComplete, so a pull gesture is
                // finished on every outcome.
                refreshComplete(mode);
            }
        });
    }

}
