package net.velnetro.lndspd.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.CircleListActivity;
import net.velnetro.lndspd.app.activitys.StartTopicActivity;
import net.velnetro.lndspd.app.adapters.TopicListAdapter;
import net.velnetro.lndspd.app.beans.TopicListBean;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.http.HttpCircleHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * 社区：全部圈子的最新话题，发起话题入口，圈子列表入口
 */
public class CircleFragment extends BaseFragment {

    private View rootView = null;
    private PullToRefreshListView refreshListView;
    private ListView topicListView;
    private TopicListAdapter topicAdapter;
    private ArrayList<TopicListBean.ItemListBean> topicList = new ArrayList<>();
    private int pageOffset = 0;
    private RefreshDataBroadcastReceiver refreshReceiver = null;

    private void finishRefresh(int refreshMode) {
        switch (refreshMode) {
            case -1:
                refreshListView.onPullDownRefreshComplete();
                break;
            case 1:
                refreshListView.onPullUpRefreshComplete();
                break;
        }
    }

    private int indexOfTopic(long topicId) {
        for (int i = 0; i < topicList.size(); i++) {
            if (topicList.get(i).getId() == topicId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * refreshMode: 0 首次加载(显示加载框), -1 下拉刷新, 1 上拉加载更多
     */
    private void loadTopics(final int refreshMode, int page) {
        if (refreshMode == 0) {
            showEmptyProgress(getActivity());
        }
        HttpCircleHelper.getInstance().listTopics("CircleFragment", getActivity(), page, 20, 0, 0, 0, new HttpUICallback() {
            @Override
            public void dataEmpty(int code) {
                loadFailed(refreshMode);
            }

            @Override
            public void exception(String message) {
                loadFailed(refreshMode);
            }

            @Override
            public void failure(int code, String message) {
                loadFailed(refreshMode);
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }

            @Override
            public void success(String response, int code) {
                if (refreshMode == 0) {
                    dismissEmptyProgress();
                }
                dismissErrorView();
                TopicListBean listBean = new Gson().fromJson(response, TopicListBean.class);
                if (listBean != null && listBean.getItem_list() != null) {
                    if (refreshMode == 1) {
                        if (listBean.getItem_list().isEmpty()) {
                            showToast("没有更多话题");
                        }
                    } else {
                        topicList.clear();
                    }
                    topicList.addAll(listBean.getItem_list());
                    topicAdapter.notifyDataSetChanged();
                    refreshListView.setNeedLoadMore(listBean.getItem_list().size());
                }
                finishRefresh(refreshMode);
            }
        });
    }

    private void loadFailed(int refreshMode) {
        if (refreshMode == 0) {
            dismissEmptyProgress();
            showErrorView(refreshListView);
        } else if (refreshMode == 1 && pageOffset > 0) {
            pageOffset--;
        }
        finishRefresh(refreshMode);
    }

    private void initViews() {
        ((TextView) rootView.findViewById(R.id.title_name)).setText(getResources().getString(R.string.main_tab_community));
        rootView.findViewById(R.id.circle_list_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CircleListActivity.class));
            }
        });
        rootView.findViewById(R.id.circle_start_topic_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从社区发起话题时在StartTopicActivity中选择圈子
                Intent intent = new Intent(getActivity(), StartTopicActivity.class);
                intent.putExtra("updateView", "CircleFragment");
                startActivity(intent);
            }
        });
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.circle_fragment_listview);
        topicListView = refreshListView.getRefreshableView();
        topicAdapter = new TopicListAdapter("CircleFragment", topicList, getActivity());
        topicListView.setAdapter(topicAdapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageOffset = 0;
                loadTopics(-1, pageOffset);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (topicList.size() > 0) {
                    pageOffset++;
                    loadTopics(1, pageOffset);
                } else {
                    finishRefresh(1);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshReceiver = new RefreshDataBroadcastReceiver();
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("PARTY_FRAGMENT_UPDATE_DATA_ACTION"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_circle, container, false);
            initViews();
            loadTopics(0, pageOffset);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        OkHttpUtils.a().a("CircleFragment");
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 其他页面操作话题后发送PARTY_FRAGMENT_UPDATE_DATA_ACTION(updateType, topicId, updateValue, userId)：
     * 100 转发+1，101/107 评论+1，106 评论-1，102 点赞状态(updateValue 1/0)，103 删除话题，
     * 104 重新加载第一页，105 删除该用户(userId)的全部话题
     */
    class RefreshDataBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || rootView == null) {
                return;
            }
            int updateType = intent.getIntExtra("updateType", -1);
            if (updateType == 104) {
                pageOffset = 0;
                loadTopics(-1, pageOffset);
                return;
            }
            if (updateType == 105) {
                String userId = intent.getStringExtra("userId");
                for (int i = topicList.size() - 1; i >= 0; i--) {
                    if (topicList.get(i).getUserId() != null && topicList.get(i).getUserId().equals(userId)) {
                        topicList.remove(i);
                    }
                }
                topicAdapter.notifyDataSetChanged();
                return;
            }
            int pos = indexOfTopic(intent.getLongExtra("topicId", -1));
            if (pos < 0) {
                return;
            }
            TopicListBean.ItemListBean topic = topicList.get(pos);
            switch (updateType) {
                case 100:
                    topic.setForwardCount(topic.getForwardCount() + 1);
                    break;
                case 101:
                case 107:
                    topic.setCommentCount(topic.getCommentCount() + 1);
                    break;
                case 106:
                    topic.setCommentCount(Math.max(0, topic.getCommentCount() - 1));
                    break;
                case 102:
                    int value = intent.getIntExtra("updateValue", -1);
                    topic.setIsPraise(value);
                    if (value == 1) {
                        topic.setPraiseCount(topic.getPraiseCount() + 1);
                    } else if (value == 0) {
                        topic.setPraiseCount(Math.max(0, topic.getPraiseCount() - 1));
                    }
                    break;
                case 103:
                    topicList.remove(pos);
                    break;
            }
            topicAdapter.notifyDataSetChanged();
        }
    }
}
