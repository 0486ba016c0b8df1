/*
 * Runs a keyword search and shows the results in a pull-to-refresh list, starting with the word
 * from the launching intent and letting the user search again from the edit box. Every load goes
 * through loadData with a type code: 0 for the first load with a full-screen progress, -1 for
 * pull-down or a new search, and 1 for pull-up paging. finishRefresh closes whichever indicator
 * that code started. Results go into homeBeans, the one list the adapter was built with, so each
 * load clears or appends to it in place and then notifies the adapter. Tapping a row opens a web,
 * news or special page from that row's fields.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.HomeListAdapter;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.beans.HomeListBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpSearchHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.HistroyInputHelper;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class SearchResultActivity extends BaseActivity {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TextView emptyTextView;
    private HomeListAdapter adapter;

    private EditText searchEditText;

    private Button searchButton;
    /**
     * The word the shown results belong to. It is set from the intent in onCreate, replaced only
     * by doSearch, and reused by every pull-to-refresh load.
     */
    private String searchWord = "";

    private List<HomeBean> homeBeans;
    /**
     * Item total from the last successful response that parsed; pull-up paging stops once
     * pageIndex reaches it.
     */
    private int totalCount = 0;
    /**
     * Value sent as the page index, stepping by the page size of 20: 0 for the first page, 20 for
     * the next, and so on. Pull-down and doSearch reset it to 0.
     */
    private int pageIndex = 0;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A non-empty view type picks web, news or special, and any other value does nothing.
            // With no view type, an "ad" item opens as a web page and everything else opens as
            // news.
            if (homeBeans.get(position).getVideoInfo() != null && !TextUtils.isEmpty(homeBeans.get(position).getVideoInfo().getViewType())) {
                if (homeBeans.get(position).getVideoInfo().getViewType().equals("web")) { //内嵌网页
                    openWebPage(position);
                } else if (homeBeans.get(position).getVideoInfo().getViewType().equals("news")) { //新闻
                    openNewsPage(position);
                } else if (homeBeans.get(position).getVideoInfo().getViewType().equals("special")) { //专题
                    // openSpecialPage reads videoInfo without a null check; it is only reached
                    // from this branch, where videoInfo is known to be non-null.
                    openSpecialPage(position);
                }
            } else {
                if ("ad".equals(homeBeans.get(position).getType())) {
                    openWebPage(position);
                } else {
                    openNewsPage(position);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // The extra must be present, because initViews calls searchWord.length() right after
        // this.
        searchWord = getIntent().getStringExtra("searchWord");

        initViews();
        initData();
    }

    private void initViews() {
        ImageView imageView = (ImageView) findViewById(R.id.back_button);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchEditText.setText(searchWord);
        searchEditText.setSelection(searchWord.length());
        searchButton = (Button) findViewById(R.id.search_button);
        searchButton.setOnClickListener(searchClickListener);

        emptyTextView = (TextView) findViewById(R.id.search_info_empty_textview);
        refreshListView = (PullToRefreshListView) findViewById(R.id.search_result_listview);
        listView = refreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(this, listView, 0, true);
        refreshListView.setPullLoadEnabled(false);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                pageIndex = 0;
                // Type -1 replaces the rows on success and closes the pull-down indicator rather
                // than the full-screen progress.
                loadData(-1, searchWord, pageIndex, 20);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                if (homeBeans != null && homeBeans.size() > 0) {
                    // pageIndex is advanced before the request, and loadData's error paths step it
                    // back. Example: with totalCount 45 and pageIndex 0, this sets pageIndex to 20
                    // and requests that page; once pageIndex is 45 or more, the pull-up just ends.
                    if (pageIndex < totalCount) {
                        pageIndex += 20;
                        loadData(1, searchWord, pageIndex, 20);
                    } else {
                        finishRefresh(1);
                    }
                } else {
                    // Nothing is loaded yet, so there is nothing to page past and only the pull-up
                    // indicator is closed.
                    finishRefresh(1);
                }
            }
        });

        listView.setOnItemClickListener(itemClickListener);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Returning true only for the search action leaves any other editor action to the
                // default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Opens the row's permalink in WebviewActivity, sent together with a fixed type value.
     */
    private void openWebPage(int position) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("type", 1009);
        intent.putExtra("url", homeBeans.get(position).getPermaLink());
        startActivity(intent);
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doSearch();
        }
    };

    /**
     * Requests one page for keyword under the tag "SearchResultActivity" and applies the answer by
     * type. pIndex is kept so the error paths can tell whether pageIndex has moved since this
     * request started.
     */
    private void loadData(final int type, final String keyword, final int pIndex, int pageSize) {
        if (type == 0) {
            // Only the first load shows the full-screen progress; finishRefresh's default branch
            // dismisses it.
            showEmptyProgress(this);
        }
        HttpSearchHelper.getInstance().searchInfo("SearchResultActivity", this, keyword, pIndex, pageSize, new HttpUICallback() {
            @Override
            public void dataEmpty(int resultType) {
                // An empty answer leaves the rows, totalCount and views as they were and only
                // closes the indicator.
                finishRefresh(type);
            }

            @Override
            public void exception(String msg) {
                if (type == 0) {
                    showErrorView(listView);
                }
                // Undo the pull-up's advance so the same page is requested next time, but only if
                // no later pull-down, search or pull-up has changed pageIndex. Example: a failed
                // pull-up for 40 puts pageIndex back to 20; if a pull-down reset it to 0 in the
                // meantime, it stays 0.
                if (type == 1 && pageIndex == pIndex) {
                    pageIndex -= 20;
                }
                finishRefresh(type);
            }

            @Override
            public void failure(int resultType, String msg) {
                if (type == 0) {
                    showErrorView(listView);
                }
                if (type == 1 && pageIndex == pIndex) {
                    pageIndex -= 20;
                }
                finishRefresh(type);
            }

            @Override
            public void success(String result, int resultType) {
                // The indicator is closed before parsing, so it ends even when the conversion
                // below throws.
                finishRefresh(type);
                dismissErrorView();
                try {
                    HomeListBean homeListBean = JSONConvertHelper.parseJson(result, HomeListBean.class);
                    if (homeListBean != null) {
                        totalCount = homeListBean.getItemTotal();
                        // A total of 0 means no match. The rows are emptied in place, the empty
                        // message takes the list's place, and the method returns.
                        if (totalCount == 0) {
                            if (homeBeans != null) {
                                homeBeans.removeAll(homeBeans);
                                adapter.notifyDataSetChanged();
                            }
                            emptyTextView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            return;
                        } else {
                            emptyTextView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Reached with a positive total or a null bean. A missing or empty item list
                    // shows the 'no more' toast and leaves the rows unchanged.
                    if (homeListBean != null && homeListBean.getItemList() != null && homeListBean.getItemList().size() > 0) {
                        switch (type) {
                            case -1:
                            case 0:
                                // A fresh result set gives the adapter the keyword it was searched
                                // with and replaces the current rows; type 1 only appends.
                                adapter.setKeyword(keyword);
                                if (homeBeans != null) {
                                    homeBeans.removeAll(homeBeans);
                                }
                                homeBeans.addAll(homeListBean.getItemList());
                                break;
                            case 1:
                                homeBeans.addAll(homeListBean.getItemList());
                                break;
                        }

                        if (homeBeans != null) {
                            adapter.notifyDataSetChanged();
                            refreshListView.setNeedLoadMore(homeBeans.size());
                        }
                    } else {
                        Toast.makeText(SearchResultActivity.this, getResources().getString(R.string.no_more_news), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONConvertException e) {
                    // A response that fails to convert is only logged; rows, totalCount and view
                    // visibility stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same tag that loadData's requests were issued with.
        OkHttpUtils.a().a("SearchResultActivity");
    }

    private void initData() {
        // homeBeans is created only here and handed to the adapter; later loads only clear or fill
        // this same list.
        homeBeans = new ArrayList<>();
        adapter = new HomeListAdapter(this, searchWord, homeBeans);
        listView.setAdapter(adapter);
        // The first load (type 0) needs listView and adapter to exist already, which is why
        // initViews runs before initData in onCreate.
        loadData(0, searchWord, pageIndex, 20);
    }

    /**
     * disableComment is added only when the row has video info with a non-empty value; otherwise
     * the extra is absent.
     */
    private void openNewsPage(int position) {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("infoId", homeBeans.get(position).getId());
        intent.putExtra("url", homeBeans.get(position).getPermaLink());
        if (homeBeans.get(position).getVideoInfo() != null) {
            if (!TextUtils.isEmpty(homeBeans.get(position).getVideoInfo().getDisableComment()))
                intent.putExtra("disableComment", homeBeans.get(position).getVideoInfo().getDisableComment());
        }
        startActivity(intent);
    }

    private void doSearch() {
        searchWord = searchEditText.getText().toString();
        // pageIndex is reset even when the word is empty. In that case only a toast is shown and
        // no request is made.
        pageIndex = 0;
        if (!TextUtils.isEmpty(searchWord)) {
            UIHelper.hideKeyboard(searchEditText);
            HistroyInputHelper.getInstance().saveHistoryInput(SearchResultActivity.this, searchWord);
            // The old rows are cleared right away, before the request returns. The load uses type
            // -1, so it ends the pull-down indicator instead of showing the full-screen progress.
            if (homeBeans != null) {
                homeBeans.removeAll(homeBeans);
                adapter.notifyDataSetChanged();
            }
            loadData(-1, searchWord, pageIndex, 20);
            UIHelper.hideKeyboard(searchEditText);
        } else {
            showToast(getResources().getString(R.string.please_input_search_word));
        }
    }

    private void openSpecialPage(int position) {
        Intent intent = new Intent(this, SpecialActivity.class);
        intent.putExtra("specialTitle", homeBeans.get(position).getTitle());
        intent.putExtra("specialImgSrc", homeBeans.get(position).getVideoInfo().getSpecialImgSrc());
        intent.putExtra("specialPosCode", homeBeans.get(position).getVideoInfo().getSpecialPosCode());
        intent.putExtra("siteCode", homeBeans.get(position).getSiteCode());
        startActivity(intent);
    }

    /**
     * Maps the type code to the indicator it started: -1 pull-down, 1 pull-up, and anything else
     * (the first load, 0) the full-screen progress.
     */
    private void finishRefresh(int type) {
        switch (type) {
            case -1:
                refreshListView.onPullDownRefreshComplete();
                break;
            case 1:
                refreshListView.onPullUpRefreshComplete();
                break;
            default:
                dismissEmptyProgress();
                break;
        }
    }
}
