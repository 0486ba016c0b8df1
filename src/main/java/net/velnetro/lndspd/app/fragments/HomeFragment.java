/*
 * Home screen with a row of column tabs over a ViewPager of column pages. onCreateView inflates
 * the layout once and requests all columns. On success, mergeColumns splits them into the user's
 * columns and the left-out columns using the order saved in preferences, and buildColumns makes
 * one tab and one page per user column. Swipes and tab taps go through selectColumn, which
 * highlights the tab and lets only the current list page auto-scroll its banner. A broadcast from
 * column management rebuilds the tabs, and handleKeyEvent lets an H5 page use Back first.
 */
package net.velnetro.lndspd.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.ChannelActivity;
import net.velnetro.lndspd.app.activitys.SearchActivity;
import net.velnetro.lndspd.app.beans.CategoriesInfoBean;
import net.velnetro.lndspd.app.beans.CategoriesListBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

/**
 * 首页：栏目标签与栏目页面（列表栏目为HomeListFragment，H5栏目为HomeWebFragment），搜索入口，栏目管理入口
 */
public class HomeFragment extends BaseFragment {

    /**
     * The inflated view is kept across onCreateView calls, so views and columns are built once per
     * fragment instance.
     */
    private View rootView = null;
    private HorizontalScrollView columnScrollView;
    private LinearLayout columnLayout;      //栏目标签
    private TextView moreColumnsView;       //栏目管理
    private ViewPager viewPager;            //栏目页面
    private ColumnPagerAdapter pagerAdapter;
    /**
     * Read by instantiateItem to decide whether a newly created list page may auto-scroll.
     */
    private int currentColumn = 0;
    private HomeColumnBroadcastReceiver columnReceiver;

    /**
     * 返回键：H5栏目先在网页历史中后退，返回true表示已处理
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (pagerAdapter != null && viewPager != null) {
            // getPage returns null for a position with no live page, which the instanceof test
            // below treats as not handled.
            Fragment page = pagerAdapter.getPage(viewPager.getCurrentItem());
            // Requires the web page's view to exist before asking it to go back in its history.
            if (page instanceof HomeWebFragment && page.getView() != null) {
                return ((HomeWebFragment) page).handleBackKey(keyCode, event);
            }
        }
        return false;
    }

    /**
     * 请求全部栏目，与用户定制的栏目合并后显示
     */
    private void loadColumnConfig() {
        HttpInfoHelper.getInstance().getCategories(getActivity(), "HomeFragment", new HttpUICallback() {
            @Override
            public void success(String response, int code) {
                // A response arriving after the fragment is detached is ignored.
                if (getActivity() == null) {
                    return;
                }
                dismissErrorView();
                // The lists come from the shared categoriesListOne rather than the response
                // string; if it is missing, the error view is still dismissed but no columns are
                // built.
                if (BaseApplication.categoriesListOne != null && BaseApplication.categoriesListOne.getItemList() != null) {
                    mergeColumns();
                    buildColumns();
                    // Column management stays disabled until categoriesListTwo and Three exist,
                    // because it works on those lists.
                    moreColumnsView.setEnabled(true);
                }
            }

            @Override
            public void failure(int code, String message) {
                showColumnsError();
            }

            @Override
            public void exception(String message) {
                showColumnsError();
            }

            @Override
            public void dataEmpty(int code) {
                showColumnsError();
            }
        });
    }

    private void showColumnsError() {
        // The error view appears only if columns were never built; a later failure keeps the pages
        // already showing.
        if (getActivity() != null && pagerAdapter == null) {
            showErrorView(viewPager);
        }
    }

    /**
     * 用户栏目(categoriesListTwo)按偏好homeColumn中保存的顺序取自全部栏目(categoriesListOne)，
     * 服务端已去掉的栏目不再显示，新增的栏目追加在用户栏目之后；其余为未定制栏目(categoriesListThree)
     */
    private void mergeColumns() {
        SharedPreferences preferences = getActivity().getSharedPreferences("homeColumn", Context.MODE_PRIVATE);
        // Works on a copy so that removing matched columns does not change categoriesListOne.
        List<CategoriesInfoBean> rest = new ArrayList<>(BaseApplication.categoriesListOne.getItemList());
        List<CategoriesInfoBean> customColumns = new ArrayList<>();
        List<CategoriesInfoBean> uncustomColumns = new ArrayList<>();
        // Saved user columns are taken first, then saved left-out ones, and whatever remains
        // (columns new on the server) is appended to the user list. Example: all [A,B,C,D], saved
        // custom [C,A,X], saved uncustom [B] gives user [C,A,D] and left-out [B]; X is dropped
        // because the server no longer sends it.
        takeSaved(preferences.getString("customHomeColumn", ""), rest, customColumns);
        takeSaved(preferences.getString("uncustomHomeColumn", ""), rest, uncustomColumns);
        customColumns.addAll(rest);

        BaseApplication.categoriesListTwo = new CategoriesListBean();
        BaseApplication.categoriesListTwo.setItemList(customColumns);
        BaseApplication.categoriesListTwo.setItemCount(customColumns.size());
        BaseApplication.categoriesListThree = new CategoriesListBean();
        BaseApplication.categoriesListThree.setItemList(uncustomColumns);
        BaseApplication.categoriesListThree.setItemCount(uncustomColumns.size());
    }

    /**
     * 把保存的栏目(按id)从rest移到into，保持保存的顺序
     */
    private static void takeSaved(String savedJson, List<CategoriesInfoBean> rest, List<CategoriesInfoBean> into) {
        // Nothing saved moves no columns, so on a first run every column ends up among the user's
        // columns.
        if (TextUtils.isEmpty(savedJson)) {
            return;
        }
        CategoriesListBean saved = null;
        try {
            saved = JSONConvertHelper.parseJson(savedJson, CategoriesListBean.class);
        } catch (JSONConvertException e) {
            e.printStackTrace();
        }
        if (saved == null || saved.getItemList() == null) {
            return;
        }
        for (CategoriesInfoBean savedColumn : saved.getItemList()) {
            for (Iterator<CategoriesInfoBean> it = rest.iterator(); it.hasNext(); ) {
                CategoriesInfoBean column = it.next();
                // Matches by id; columns with a null id never match and stay in rest. The break
                // moves one column per saved entry, so a removed column cannot match twice.
                if (column.getId() != null && column.getId().equals(savedColumn.getId())) {
                    into.add(column);
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * 按categoriesListTwo生成栏目标签和页面
     */
    private void buildColumns() {
        // Nothing to build until mergeColumns, or ChannelActivity, has set the user's columns.
        if (BaseApplication.categoriesListTwo == null || BaseApplication.categoriesListTwo.getItemList() == null) {
            return;
        }
        List<CategoriesInfoBean> columns = BaseApplication.categoriesListTwo.getItemList();
        // Old tabs are cleared so a rebuild from the broadcast does not duplicate them.
        columnLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < columns.size(); i++) {
            View item = inflater.inflate(R.layout.home_column_item, columnLayout, false);
            ((TextView) item.findViewById(R.id.home_column_name_textview)).setText(columns.get(i).getName());
            // Each listener captures its own final copy of the tab index.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            columnLayout.addView(item);
        }
        // Reset before the new adapter is attached, so instantiateItem lets page 0 auto-scroll.
        currentColumn = 0;
        OkHttpUtils.a().a("HomeListFragment");  // the old pages go: their loads still on the way end with them
        // A new adapter each time gives a fresh pages map that matches the new column list.
        pagerAdapter = new ColumnPagerAdapter(getChildFragmentManager(), columns);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Called directly so the tab highlight and auto-scroll state are set even if the pager
        // reports no page change.
        selectColumn(0);
    }

    /**
     * 选中栏目：标签变红并滚动到可见处，只有当前栏目的置顶图自动轮播
     */
    private void selectColumn(int position) {
        currentColumn = position;
        for (int i = 0; i < columnLayout.getChildCount(); i++) {
            View item = columnLayout.getChildAt(i);
            TextView name = (TextView) item.findViewById(R.id.home_column_name_textview);
            View index = item.findViewById(R.id.home_column_index_view);
            name.setSelected(i == position);
            index.setBackgroundColor(i == position ? getResources().getColor(R.color.text_redED2823) : Color.TRANSPARENT);
            if (i == position) {
                // Scrolls so that one tab width stays visible to the left of the selected tab. For
                // a tab at left 300 and width 100 it scrolls to 200; for the first tab the
                // negative value is clamped to 0.
                columnScrollView.smoothScrollTo(Math.max(0, item.getLeft() - item.getWidth()), 0);
            }
        }
        if (pagerAdapter != null) {
            // Only pages the adapter has created and not yet destroyed are in the map, so pages
            // off screen are skipped.
            for (int i = 0; i < pagerAdapter.pages.size(); i++) {
                if (pagerAdapter.pages.valueAt(i) instanceof HomeListFragment) {
                    HomeListFragment page = (HomeListFragment) pagerAdapter.pages.valueAt(i);
                    boolean current = pagerAdapter.pages.keyAt(i) == position;
                    // The flag is set before auto-scroll is restarted or stopped, so the page's
                    // state and its running auto-scroll agree.
                    page.setAutoScrollSet(current);
                    if (current) {
                        page.restartAutoScroll();
                    } else {
                        page.stopAutoScroll();
                    }
                }
            }
        }
    }

    private void initViews() {
        ((TextView) rootView.findViewById(R.id.title_name)).setText(getResources().getString(R.string.app_name));
        rootView.findViewById(R.id.home_search_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        columnScrollView = (HorizontalScrollView) rootView.findViewById(R.id.home_column_scrollview);
        columnLayout = (LinearLayout) rootView.findViewById(R.id.home_column_layout);
        moreColumnsView = (TextView) rootView.findViewById(R.id.home_more_columns_textview);
        moreColumnsView.setEnabled(false);  //栏目加载后可用
        moreColumnsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                intent.putExtra("isHomeColumn", true);
                startActivity(intent);
            }
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.home_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectColumn(position);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        columnReceiver = new HomeColumnBroadcastReceiver();
        // Registered in onCreate and removed in onDestroy, so the receiver outlives view
        // recreation; onReceive checks rootView before rebuilding.
        getActivity().registerReceiver(columnReceiver, new IntentFilter("HomeColumnBroadcast"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and loads only on the first call; later calls return the kept view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initViews();
            loadColumnConfig();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept view is detached from its old parent so a later onCreateView can add it to a
        // new container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        OkHttpUtils.a().a("HomeFragment");
        // Matches the registration in onCreate; nulling it prevents a second unregister.
        if (columnReceiver != null) {
            getActivity().unregisterReceiver(columnReceiver);
            columnReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 栏目管理保存后(ChannelActivity已更新categoriesListTwo)重建栏目
     */
    class HomeColumnBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before the view exists there are no tabs to rebuild; loadColumnConfig builds them
            // once the view is created.
            if (rootView != null) {
                buildColumns();
            }
        }
    }

    /**
     * 栏目页面：url_type为"1"的栏目加载H5，其余为资讯列表
     */
    class ColumnPagerAdapter extends FragmentStatePagerAdapter {
        private final List<CategoriesInfoBean> columns;
        /**
         * 已创建的页面，按位置
         */
        final SparseArray<Fragment> pages = new SparseArray<>();

        ColumnPagerAdapter(FragmentManager fm, List<CategoriesInfoBean> columns) {
            super(fm);
            this.columns = columns;
        }

        @Override
        public Fragment getItem(int position) {
            CategoriesInfoBean column = columns.get(position);
            // Only the string "1" selects the H5 page; any other value, null included, gives a
            // list page.
            if ("1".equals(column.getUrlType())) {
                return HomeWebFragment.newInstance(column.getUrl());
            }
            // The list page gets only its position, not the column itself.
            return HomeListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return columns.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a page the fragment manager restored instead of calling getItem;
            // whichever page it returns is recorded.
            Fragment page = (Fragment) super.instantiateItem(container, position);
            pages.put(position, page);
            if (page instanceof HomeListFragment) {
                ((HomeListFragment) page).setAutoScrollSet(position == currentColumn);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof HomeListFragment) {
                ((HomeListFragment) object).stopAutoScroll();
            }
            pages.remove(position);
            super.destroyItem(container, position, object);
        }

        Fragment getPage(int position) {
            // Null when the position has no page yet or its page was destroyed.
            return pages.get(position);
        }
    }
}
