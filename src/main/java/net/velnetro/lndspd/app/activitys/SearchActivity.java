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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.http.okhttp.OkHttpUtils;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.HistorySearchListAdapter;
import net.velnetro.lndspd.app.adapters.SuggestionSearchListAdapter;
import net.velnetro.lndspd.app.beans.SuggestionSearchBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpSearchHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.HistroyInputHelper;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.GridViewForScrollView;
import net.velnetro.lndspd.app.widgets.ListViewForScrollView;

public class SearchActivity extends BaseActivity {

    private LinearLayout suggestionLayout;
    private View greyDivider;
    private Button searchButton;
    private EditText searchEdit;
    private Button clearHistoryButton;
    private TextView historyEmptyText;
    private GridViewForScrollView suggestionGrid = null; //推荐词GridView
    private ListViewForScrollView historyList = null;
    private SuggestionSearchListAdapter suggestionAdapter = null; //推荐词Adapter
    private HistorySearchListAdapter historyAdapter = null;   //历史记录adapter

    private SuggestionSearchBean suggestionBean = null;
    private String[] historyItems = null;
    private String searchWord = "";

    private AdapterView.OnItemClickListener suggestionItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            searchWord = suggestionBean.getItemList().get(position);
            HistroyInputHelper.getInstance().saveHistoryInput(SearchActivity.this, searchWord);
            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("searchWord", searchWord);
            startActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            searchWord = historyItems[position];
            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("searchWord", searchWord);
            startActivity(intent);
        }
    };

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performSearch();
        }
    };

    private View.OnClickListener clearHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean clearSuc = HistroyInputHelper.getInstance().clearHistoryInput(SearchActivity.this);
            if (clearSuc) {
                historyItems = null;
                refreshHistoryVisibility();
            } else
                showToast(getResources().getString(R.string.clear_history_input_failed));
        }
    };

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchEdit = (EditText) findViewById(R.id.search_edittext);
        suggestionLayout = (LinearLayout) findViewById(R.id.suggestion_search_layout);
        greyDivider = findViewById(R.id.grey_divider_view);
        suggestionGrid = (GridViewForScrollView) findViewById(R.id.suggestion_search_gridview);
        historyList = (ListViewForScrollView) findViewById(R.id.history_search_listview);
        searchButton = (Button) findViewById(R.id.search_button);
        clearHistoryButton = (Button) findViewById(R.id.clear_history_input_button);
        historyEmptyText = (TextView) findViewById(R.id.history_input_empty_textview);

        searchButton.setOnClickListener(searchClickListener);
        clearHistoryButton.setOnClickListener(clearHistoryClickListener);
        suggestionGrid.setOnItemClickListener(suggestionItemClickListener);
        historyList.setOnItemClickListener(historyItemClickListener);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void refreshHistoryVisibility() {
        if (historyItems == null || historyItems.length <= 0) {
            historyEmptyText.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.GONE);
            historyList.setVisibility(View.GONE);
        } else {
            historyEmptyText.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.VISIBLE);
        }
    }

    private void loadSuggestions() {
        showNormalProgress(this);
        HttpSearchHelper.getInstance().fetchSuggestions("SearchActivity", this, "", new HttpUICallback() {
            @Override
            public void dataEmpty(int code) {
                dismissNormalProgress();
            }

            @Override
            public void exception(String msg) {
                dismissNormalProgress();
            }

            @Override
            public void failure(int code, String msg) {
                dismissNormalProgress();
            }

            @Override
            public void success(String json, int code) {
                dismissNormalProgress();
                try {
                    suggestionBean = JSONConvertHelper.parseJson(json, SuggestionSearchBean.class);
                    if (suggestionBean != null && suggestionBean.getItemList() != null && suggestionBean.getItemCount() > 0) {
                        suggestionLayout.setVisibility(View.VISIBLE);
                        greyDivider.setVisibility(View.VISIBLE);
                        suggestionAdapter = new SuggestionSearchListAdapter(SearchActivity.this, suggestionBean.getItemList());
                        suggestionGrid.setAdapter(suggestionAdapter);
                    }
                } catch (JSONConvertException e) {
                    e.printStackTrace();
                }
            }
        });

        historyItems = HistroyInputHelper.getInstance().getHistoryInputs(SearchActivity.this);
        refreshHistoryVisibility();
        if (historyItems != null)
            historyAdapter = new HistorySearchListAdapter(SearchActivity.this, historyItems);
        historyList.setAdapter(historyAdapter);
    }

    private void performSearch() {
        searchWord = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(searchWord)) {
            UIHelper.hideKeyboard(searchEdit);
            HistroyInputHelper.getInstance().saveHistoryInput(SearchActivity.this, searchWord);
            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("searchWord", searchWord);
            startActivity(intent);
        } else
            showToast(getResources().getString(R.string.please_input_search_word));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.a().a("SearchActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSuggestions();
    }
}
