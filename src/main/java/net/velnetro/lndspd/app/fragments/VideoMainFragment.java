package net.velnetro.lndspd.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.ChannelActivity;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.activitys.PersonalActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.adapters.VieoViewPagerAdapter;
import net.velnetro.lndspd.app.beans.CategoriesInfoBean;
import net.velnetro.lndspd.app.beans.CategoriesListBean;
import net.velnetro.lndspd.app.beans.MyMessageNoReadBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.DataBaseHelper;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NoScrollViewPager;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.roundedimageview.RoundedImageView;

/**
 * Video tab. It shows a pager with one VideoFragment per custom video column, plus a title bar
 * with the user avatar and an unread-message dot.
 */
public class VideoMainFragment extends BaseFragment {
    /**
     * Starts as true so onResume skips the avatar and dot refresh until the fragment has been
     * reported as shown.
     */
    private Boolean hidden = true;
    /**
     * Becomes true only after a resume while visible. onHiddenChanged refreshes only after that
     * point.
     */
    private boolean resumed = false;

    private VideoColumnBroadcastReceiver columnReceiver;

    private TabLayout tabLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout columnTitleLayout;
    private NoScrollViewPager viewPager;
    private LinearLayout moreColumnsLayout;
    private VieoViewPagerAdapter pagerAdapter;
    private RelativeLayout leftLayout;
    private RoundedImageView leftButton;
    private TextView redDotView;
    private DisplayImageOptions displayOptions;
    private ArrayList<String> titles = new ArrayList<>();
    private List<VideoFragment> fragments;

    /**
     * 频道改变广播接收器
     */
    class VideoColumnBroadcastReceiver extends BroadcastReceiver {


        /**
         * Rebuilds the pages only when a non-empty custom column list already exists.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BaseApplication.categoriesListFive != null && BaseApplication.categoriesListFive.getItemCount() > 0) {
                requestColumns();
            }
        }
    }

    /**
     * Registered in onActivityCreated and paired with unregisterColumnReceiver in onDestroyView.
     */
    private void registerColumnReceiver() {
        columnReceiver = new VideoColumnBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("VideoColumnBroadcast");
        getActivity().registerReceiver(columnReceiver, intentFilter);
    }

    /**
     * The null check and the reset make a second call a no-op, so the receiver is never
     * unregistered twice.
     */
    private void unregisterColumnReceiver() {
        if (columnReceiver != null) {
            getActivity().unregisterReceiver(columnReceiver);
            columnReceiver = null;
        }
    }

    /**
     * 请求栏目列表
     */
    private void requestColumns() {
        // The column list in the response is not read here. The pages are built from the saved
        // preferences or from BaseApplication.categoriesListFour.
        HttpInfoHelper.getInstance().getVideoCategories(getActivity(), "VideoMainFragment", new HttpUICallback() {
            @Override
            public void success(String responseString, int flag) {
                SharedPreferences savePreferences = getActivity()
                        .getSharedPreferences("videoColumn", 0);
                // When a saved custom layout exists, it is reapplied to the current full column
                // list and then saved again.
                if (!TextUtils.isEmpty(savePreferences.getString("customVideoColumn", ""))) {
                    try {
                        //如果存储地址不为空，则读取地址
                        BaseApplication.categoriesListFive = (CategoriesListBean) JSONConvertHelper
                                .parseJson(savePreferences.getString(
                                        "customVideoColumn", ""), CategoriesListBean.class);
                        if (!TextUtils.isEmpty(savePreferences
                                .getString("uncustomVideoColumn", ""))) {
                            BaseApplication.categoriesListSix = (CategoriesListBean) JSONConvertHelper
                                    .parseJson(savePreferences.getString(
                                            "uncustomVideoColumn", ""), CategoriesListBean.class);

                        }
                        saveColumnPreferences();
                    } catch (JSONConvertException e) {
                        e.printStackTrace();
                    }
                } else {
                    //如果存储地址为空，默认
                    BaseApplication.categoriesListFive = BaseApplication.categoriesListFour;
                }
                if (BaseApplication.categoriesListFive != null) {
                    if (BaseApplication.categoriesListFive.getItemList() != null) {
                        if (BaseApplication.categoriesListFive.getItemList().size() > 0) {
                        }
                    }
                }
                setupViewPager();
                // The "more columns" entry stays disabled until the first successful load has
                // built the pages.
                moreColumnsLayout.setEnabled(true);
            }

            @Override
            public void failure(int message, String failureString) {
            }

            @Override
            public void exception(String exceptionMessage) {
            }

            @Override
            public void dataEmpty(int flag) {
            }
        });
    }

    private void hideTitleLayouts() {
        titleLayout.setVisibility(View.GONE);
        columnTitleLayout.setVisibility(View.GONE);
    }

    private void showTitleLayouts() {
        titleLayout.setVisibility(View.VISIBLE);
        columnTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Merges the saved custom and uncustom column ids into the current full list.
     */
    private void saveColumnPreferences() {
        List<CategoriesInfoBean> allColumns = BaseApplication.categoriesListFour
                .getItemList();
        List<CategoriesInfoBean> tempUncustomColumns = new ArrayList<>();
        List<CategoriesInfoBean> tempUnableModifyColumns = new ArrayList<>();
        List<CategoriesInfoBean> tempCurrentColumns = new ArrayList<>();
        List<CategoriesInfoBean> currentCustomColumns = new ArrayList<>();
        List<CategoriesInfoBean> currentUncustomColumns = new ArrayList<>();
        // 所有类型
        for (int i = 0; i < allColumns.size(); i++) {
            tempCurrentColumns.add(allColumns.get(i));
        }
        if (BaseApplication.categoriesListFive != null && BaseApplication.categoriesListFive.getItemList() != null) {
            for (int i = 0; i < BaseApplication.categoriesListFive.getItemCount(); i++) {
                currentCustomColumns.add(BaseApplication.categoriesListFive.getItemList().get(i));
            }
        }
        if (BaseApplication.categoriesListSix != null && BaseApplication.categoriesListSix.getItemList() != null) {
            for (int i = 0; i < BaseApplication.categoriesListSix.getItemCount(); i++) {
                currentUncustomColumns.add(BaseApplication.categoriesListSix.getItemList().get(i));
            }
        }
        if (currentCustomColumns.size() > 0) {
            for (int k = 0; k < currentCustomColumns.size(); k++) {
                for (int j = 0; j < allColumns.size(); j++) {
                    // Matching is by id, but the object taken from allColumns is added. That keeps
                    // the removeAll calls below working on the same instances.
                    if (currentCustomColumns.get(k).getId().equals(allColumns.get(j).getId())) {
                        tempUncustomColumns.add(allColumns.get(j));
                        // Stops at the first match, so each saved id adds at most one column.
                        break;
                    }
                }
            }
        }
        if (currentUncustomColumns.size() > 0) {
            for (int k = 0; k < currentUncustomColumns.size(); k++) {
                for (int j = 0; j < allColumns.size(); j++) {
                    if (currentUncustomColumns.get(k).getId()
                            .equals(allColumns.get(j).getId())) {
                        tempUnableModifyColumns.add(allColumns.get(j));
                        break;
                    }
                }
            }
        }
        // Leaves only the columns that are in neither saved list. These are the new columns
        // appended at the end of custom.
        tempCurrentColumns.removeAll(tempUncustomColumns);
        tempCurrentColumns.removeAll(tempUnableModifyColumns);
        tempUncustomColumns.addAll(tempCurrentColumns);
        BaseApplication.categoriesListFive.setItemList(tempUncustomColumns);
        BaseApplication.categoriesListFive.setItemCount(tempUncustomColumns.size());
        BaseApplication.categoriesListSix.setItemList(tempUnableModifyColumns);
        BaseApplication.categoriesListSix.setItemCount(tempUnableModifyColumns.size());
        SharedPreferences savePreferences = getActivity().getSharedPreferences("videoColumn", 0);
        SharedPreferences.Editor editor = savePreferences.edit();
        try {
            // If conversion fails, commit still runs with whichever values were put before the
            // failure.
            editor.putString("customVideoColumn", JSONConvertHelper.toJson(BaseApplication.categoriesListFive));
            editor.putString("uncustomVideoColumn", JSONConvertHelper.toJson(BaseApplication.categoriesListSix));
        } catch (JSONConvertException e) {
            e.printStackTrace();
        }
        editor.commit();
    }


    /**
     * 设置ViewPager和TabLayout，并加载Fragment页面
     */
    private void setupViewPager() {
        // The lists are cleared in place rather than replaced, because the previous adapter holds
        // the same list references.
        if (titles != null && titles.size() > 0) {
            titles.removeAll(titles);
        }
        if (fragments != null && fragments.size() > 0) {
            fragments.removeAll(fragments);
        }
        // Page i shows column i of customVideoColumns and gets i as its "position" argument.
        int size = BaseApplication.categoriesListFive.getItemList().size();
        for (int i = 0; i < size; i++) {
            titles.add(BaseApplication.categoriesListFive.getItemList().get(i).getName());
            VideoFragment fragment = new VideoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // A new adapter is created on every rebuild so the pager drops the pages of the old column
        // set.
        pagerAdapter = new VieoViewPagerAdapter(getFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabTextColors(getResources().getColor(R.color.black333333), getResources().getColor(R.color.foreground_redDF3031));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * 初始化栏目view
     */
    private void initColumnViews() {
        // These lists are created here and then reused by every setupViewPager call.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        viewPager = (NoScrollViewPager) getView().findViewById(R.id.video_viewpager);
        tabLayout = (TabLayout) getView().findViewById(R.id.video_tab);
        moreColumnsLayout = (LinearLayout) getView().findViewById(R.id.video_more_columns_layout);
        // Disabled until requestColumns succeeds, so ChannelActivity cannot open before the
        // columns are loaded.
        moreColumnsLayout.setEnabled(false);
        moreColumnsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                intent.putExtra("isHomeColumn", false);
                getActivity().startActivity(intent);
            }
        });
        requestColumns();
    }

    private void initTitleBar() {
        titleLayout = (RelativeLayout) getView().findViewById(R.id.video_title_layout);
        columnTitleLayout = (RelativeLayout) getView().findViewById(R.id.video_column_title_layout);
        TextView titleView = (TextView) titleLayout.findViewById(R.id.title_name);
        titleView.setText(getResources().getString(R.string.video));
        leftLayout = (RelativeLayout) titleLayout.findViewById(R.id.left_layout);
        leftButton = (RoundedImageView) titleLayout.findViewById(R.id.left_button);
        redDotView = (TextView) titleLayout.findViewById(R.id.red_dot_image_view);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No token means logged out. The login target is set before opening login.
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute("GO_PERSION_LOGIN");
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PersonalActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 刷新消息提示红点
     */
    private void refreshMessageDot() {
        HttpMallHelper.getInstance().fetchUnreadMessageCounts("VideoMainFragment", getContext(), new HttpUICallback() {
            @Override
            public void success(String responseString, int flag) {
                MyMessageNoReadBean myMessageNoReadBean = new Gson().fromJson(responseString, MyMessageNoReadBean.class);
                if (myMessageNoReadBean != null) {
                    if (myMessageNoReadBean.getRows() != null && myMessageNoReadBean.getRows().size() > 0) {
                        int size = myMessageNoReadBean.getRows().size();
                        // Only rows with message type "1" control the dot. If there are several
                        // such rows, the last one decides.
                        for (int i = 0; i < size; i++) {
                            if (myMessageNoReadBean.getRows().get(i).getMessageType().equals("1")) {
                                if (myMessageNoReadBean.getRows().get(i).getCount() > 0) {
                                    redDotView.setVisibility(View.VISIBLE);
                                } else {
                                    redDotView.setVisibility(View.GONE);
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void failure(int message, String failureString) {
            }

            @Override
            public void exception(String exceptionMessage) {
            }

            @Override
            public void dataEmpty(int flag) {
            }
        });
    }

    /**
     * 加载用户头像
     */
    private void loadUserHead() {
        if (BaseApplication.currentUser != null) {
            // The cached avatar file is named after the user id with a ".png" suffix in
            // HEAD_IMAGE_DIR.
            File file = new File(Constants.USER_IMAGE_PATH + BaseApplication.currentUser.getId() + ".png");
            if (file.exists()) {
                ImageLoader.getInstance().displayImage("file://" + file.getPath(), leftButton);
            } else {
                DataBaseHelper.refreshUserImage(getActivity(), BaseApplication.currentUser);
                ImageLoader.getInstance().displayImage(BaseApplication.currentUser.getHeadImg(), leftButton, displayOptions);
            }
        } else {
            // Without user info, the profile is fetched first. Any failure falls back to the
            // default head image.
            HttpUserHelper.getInstance().refreshUserInfo("VideoMainFragment", getActivity(), new HttpUICallback() {
                @Override
                public void success(String responseString, int flag) {
                    if (BaseApplication.currentUser != null) {
                        ImageLoader.getInstance().displayImage(BaseApplication.currentUser.getHeadImg(), leftButton, displayOptions);
                    } else {
                        leftButton.setImageResource(R.drawable.user_default_head);
                    }
                }

                @Override
                public void failure(int message, String failureString) {
                    leftButton.setImageResource(R.drawable.user_default_head);
                }

                @Override
                public void exception(String exceptionMessage) {
                    leftButton.setImageResource(R.drawable.user_default_head);
                }

                @Override
                public void dataEmpty(int flag) {
                    leftButton.setImageResource(R.drawable.user_default_head);
                }
            });
        }
    }

    /**
     * Passes BACK presses to the page currently shown. Returns false when there is no such page,
     * or for any other key.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewPager != null && fragments != null && fragments.size() > 0) {
                // Guards against the current item index being past the end of the fragment list
                // while pages are rebuilt.
                if (fragments.size() - 1 >= viewPager.getCurrentItem()) {
                    return fragments.get(viewPager.getCurrentItem()).handleBackKey(keyCode, event);
                }
            }
        }
        return false;
    }

    /**
     * Sends touches to the current page. With no pages, it reports the event as unhandled.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragments.size() > 0) {
            return fragments.get(viewPager.getCurrentItem()).shouldInterceptTouch(ev);
        } else {
            return false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_video, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        displayOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.user_default_head);

        // The title bar is set up before columns load. The receiver is registered before the first
        // request, so a column-change broadcast during loading is not missed.
        initTitleBar();
        registerColumnReceiver();
        initColumnViews();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((MainActivity) getActivity()).setFullScreen(newConfig.orientation);
        // Portrait shows the titles and allows swiping. Landscape hides them and locks the pager.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showTitleLayouts();
            viewPager.setNoScroll(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideTitleLayouts();
            viewPager.setNoScroll(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterColumnReceiver();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Refreshes only after a resume has happened, because the views used here may not be ready
        // before that.
        if (resumed && !this.hidden) {
            if (BaseApplication.loginInfo != null) {
                refreshMessageDot();
                loadUserHead();
            } else {
                redDotView.setVisibility(View.GONE);
                leftButton.setImageResource(R.drawable.user_default_head);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
        // Skipped while hidden. onHiddenChanged does this work once the fragment becomes visible.
        if (!this.hidden) {
            if (BaseApplication.loginInfo != null) {
                refreshMessageDot();
                loadUserHead();
            } else {
                redDotView.setVisibility(View.GONE);
                leftButton.setImageResource(R.drawable.user_default_head);
            }
            resumed = true;
        }
    }

}
