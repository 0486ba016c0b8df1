package net.velnetro.lndspd.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.MipcaCaptureActivity;
import net.velnetro.lndspd.app.activitys.PersonalActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;
import net.velnetro.lndspd.app.adapters.ProgramInteractionListAdapter;
import net.velnetro.lndspd.app.beans.InteractionProgramInfoBean;
import net.velnetro.lndspd.app.beans.InteractionProgramListBean;
import net.velnetro.lndspd.app.beans.InteractonProgramDataBaseInfo;
import net.velnetro.lndspd.app.beans.MyMessageNoReadBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.http.HttpInteractionHelper;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.AlarmUtils;
import net.velnetro.lndspd.app.utils.DataBaseHelper;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.WebViewHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;
import net.velnetro.lndspd.app.widgets.roundedimageview.RoundedImageView;

/**
 * 互动界面模块
 */
public class InteractionFragment extends BaseFragment {

    private ListView listView;
    private ProgramInteractionListAdapter programAdapter;
    private Button interactionButton;
    private InteractionProgramListBean programList;
    private InterationAlarmBroadcastReceiver interationAlarmReceiver;

    private AlarmReceiveBroadcastReceiver alarmReceiveReceiver;

    private RelativeLayout titleBarLayout;
    private RelativeLayout leftLayout;
    private RoundedImageView headImageView;
    private TextView redDotView;
    private DisplayImageOptions headImageOptions;

    private PullToRefreshListView refreshListView = null;

    private boolean activityCreated = false;
    private Boolean hidden = true;

    private boolean visibleOnce = false;

    private boolean cacheShown = false;

    //------------------------------------------------------------------------------------
    // listener define
    //------------------------------------------------------------------------------------

    private View.OnClickListener interactionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String activityUrl = programList.getItemList().get(programList.getPlayingProgramIndex()).getActivityLink();

            if (activityUrl.startsWith("http://") || activityUrl.startsWith("https://")) {
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.fragments.InteractionFragment");
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("type", 1005);
                    intent.putExtra("url", programList.getItemList().get(programList.getPlayingProgramIndex()).getActivityLink());
                    getActivity().startActivity(intent);
                }
            } else if (activityUrl.startsWith("lndspd://")) {
                WebViewHelper.openAppLink(getActivity(), activityUrl);
            }
        }
    };
    //------------------------------------------------------------------------------------
    // private functions
    //------------------------------------------------------------------------------------

    /**
     * 获取未读消息数
     */
    private void refreshUnreadMessages() {
        HttpMallHelper.getInstance().fetchUnreadMessageCounts("InteractionFragment", getContext(), new HttpUICallback() {
            @Override
            public void failure(int code, String response) {

            }

            @Override
            public void exception(String msg) {

            }

            @Override
            public void dataEmpty(int code) {

            }

            @Override
            public void success(String response, int code) {
                MyMessageNoReadBean bean = new Gson().fromJson(response, MyMessageNoReadBean.class);
                if (bean != null && bean.getRows() != null && bean.getRows().size() > 0)
                    for (int i = 0; i < bean.getRows().size(); i++) {
                        if (bean.getRows().get(i).getMessageType().equals("1")) {
                            if (bean.getRows().get(i).getCount() > 0) {
                                redDotView.setVisibility(View.VISIBLE);
                            } else {
                                redDotView.setVisibility(View.GONE);
                            }
                        }
                    }
            }
        });
    }

    private void loadHeadImage() {
        if (BaseApplication.currentUser != null) {
            File headFile = new File(Constants.USER_IMAGE_PATH + BaseApplication.currentUser.getId() + ".png");
            if (headFile.exists()) {
                ImageLoader.getInstance().displayImage("file://" + headFile.getPath(), headImageView);
            } else {
                DataBaseHelper.refreshUserImage(getActivity(), BaseApplication.currentUser);
                ImageLoader.getInstance().displayImage(BaseApplication.currentUser.getHeadImg(), headImageView, headImageOptions);
            }
        } else {
            HttpUserHelper.getInstance().refreshUserInfo("InteractionFragment", getActivity(), new HttpUICallback() {
                @Override
                public void failure(int code, String response) {
                    headImageView.setImageResource(R.drawable.user_default_head);
                }

                @Override
                public void exception(String msg) {
                    headImageView.setImageResource(R.drawable.user_default_head);
                }

                @Override
                public void dataEmpty(int code) {
                    headImageView.setImageResource(R.drawable.user_default_head);
                }

                @Override
                public void success(String response, int code) {
                    if (BaseApplication.currentUser != null) {
                        ImageLoader.getInstance().displayImage(BaseApplication.currentUser.getHeadImg(), headImageView, headImageOptions);
                    } else {
                        headImageView.setImageResource(R.drawable.user_default_head);
                    }
                }
            });
        }
    }

    private void registerRefreshReceiver() {
        if (alarmReceiveReceiver != null) return;
        alarmReceiveReceiver = new AlarmReceiveBroadcastReceiver();
        IntentFilter filter = new IntentFilter("AlarmReceiveBroadcastReceiver");
        getActivity().registerReceiver(alarmReceiveReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        if (alarmReceiveReceiver != null) {
            getActivity().unregisterReceiver(alarmReceiveReceiver);
            alarmReceiveReceiver = null;
        }
    }

    private void registerInterationReceiver() {
        if (interationAlarmReceiver != null) return;
        interationAlarmReceiver = new InterationAlarmBroadcastReceiver();
        IntentFilter filter = new IntentFilter("InterationAlarmBroadcastReceiver");
        getActivity().registerReceiver(interationAlarmReceiver, filter);
    }

    private void unregisterInterationReceiver() {
        if (interationAlarmReceiver != null) {
            getActivity().unregisterReceiver(interationAlarmReceiver);
            interationAlarmReceiver = null;
        }
    }

    private void initTitleBar() {
        titleBarLayout = (RelativeLayout) getActivity().findViewById(R.id.interaction_titlebar_layout);
        TextView titleView = (TextView) titleBarLayout.findViewById(R.id.title_name);
        titleView.setText(this.getResources().getString(R.string.interaction));

        leftLayout = (RelativeLayout) titleBarLayout.findViewById(R.id.left_layout);
        headImageView = (RoundedImageView) titleBarLayout.findViewById(R.id.left_button);
        redDotView = (TextView) titleBarLayout.findViewById(R.id.red_dot_image_view);

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        ImageView rightButton = (ImageView) titleBarLayout.findViewById(R.id.right_button);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.title_qrcode_icon);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MipcaCaptureActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    private void initView() {
        initTitleBar();
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) getView().findViewById(R.id.program_interactive_listview);
        interactionButton = (Button) getView().findViewById(R.id.program_interactive_button);

        refreshListView.setPullLoadEnabled(false);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadProgramData(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        listView = refreshListView.getRefreshableView();
        UIHelper.setupListViewWithDivider(getActivity(), listView, 1, false);

        interactionButton.setOnClickListener(interactionClickListener);
    }

    private void showPlayingProgram() {
        //设置定时器，到当前节目结束时间时再次查询节目单
        AlarmUtils.getInstance().scheduleAlarm(getActivity(), new Date(programList.getItemList().get(programList.getPlayingProgramIndex()).getEndTimeMillis()), 1, "refreshPlayingProgram");

        programAdapter = new ProgramInteractionListAdapter(getActivity(), programList);

        listView.setAdapter(programAdapter);//设置Data Source
        listView.setSelection(programList.getPlayingProgramIndex());

        if (!TextUtils.isEmpty(programList.getItemList().get(programList.getPlayingProgramIndex()).getActivityLink())) {
            interactionButton.setText(this.getResources().getString(R.string.active_interaction));
            interactionButton.setEnabled(true);
        } else {
            interactionButton.setText(this.getResources().getString(R.string.current_program_no_interaction));
            interactionButton.setEnabled(false);
        }
    }

    public void loadProgramData(final int mode) {
        /*
        0: 初始化获取数据
        -1: 下拉刷新，注意要调用refreshListView.onPullDownRefreshComplete()
         */
        HttpInteractionHelper.getInstance().getTodayPrograms("InteractionFragment", getActivity(), new HttpUICallback() {
            @Override
            public void failure(int code, String response) {
                if (mode == 0 && !cacheShown) {
                    showErrorView(listView);
                    cacheShown = true;
                }
                if (-1 == mode)
                    refreshListView.onPullDownRefreshComplete();
            }

            @Override
            public void exception(String msg) {
                if (mode == 0 && !cacheShown) {
                    showErrorView(listView);
                    cacheShown = true;
                }
                if (-1 == mode)
                    refreshListView.onPullDownRefreshComplete();
            }

            @Override
            public void dataEmpty(int code) {
                if (-1 == mode)
                    refreshListView.onPullDownRefreshComplete();
            }

            @Override
            public void success(String response, int code) {
                if (-1 == mode)
                    refreshListView.onPullDownRefreshComplete();

                dismissErrorView();

                try {
                    SharedPreferences preferences = getActivity().getSharedPreferences("programData", 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("getTime", System.currentTimeMillis());
                    editor.putString("programData", response);
                    editor.commit();
                    programList = JSONConvertHelper.parseJson(response, InteractionProgramListBean.class);
                    if (programList != null && programList.getItemCount() > 0) {
                        programList = HttpInteractionHelper.getInstance().markPlayingProgram(programList);
                        if (programList != null) {
                            showPlayingProgram();
                        } else {
                            loadTomorrowPrograms();
                        }
                    }

                    cacheShown = true;
                } catch (JSONConvertException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadTomorrowPrograms() {
        if (getActivity() != null)
            this.showNormalProgress(getActivity());
        HttpInteractionHelper.getInstance().getTomorrowPrograms("InteractionFragment", getActivity(), new HttpUICallback() {
            @Override
            public void failure(int code, String response) {
                dismissNormalProgress();
            }

            @Override
            public void exception(String msg) {
                dismissNormalProgress();
            }

            @Override
            public void dataEmpty(int code) {
                dismissNormalProgress();
            }

            @Override
            public void success(String response, int code) {
                dismissNormalProgress();
                try {
                    SharedPreferences preferences = getActivity().getSharedPreferences("programData", 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("getTime", System.currentTimeMillis());
                    editor.putString("programData", response);
                    editor.commit();
                    programList = JSONConvertHelper.parseJson(response, InteractionProgramListBean.class);
                    if (programList != null && programList.getItemCount() > 0) {
                        programList = HttpInteractionHelper.getInstance().markPlayingProgram(programList);
                        if (programList != null) {
                            DbUtils db = DbUtils.create(getActivity());
                            List<InteractonProgramDataBaseInfo> savedPrograms = new ArrayList<>();
                            try {
                                //建表
                                db.createTableIfNotExist(InteractonProgramDataBaseInfo.class);
                                savedPrograms = db.findAll(InteractonProgramDataBaseInfo.class);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            if (savedPrograms != null && savedPrograms.size() > 0) {
                                try {
                                    db.deleteAll(savedPrograms);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            showPlayingProgram();
                        }
                    }
                } catch (JSONConvertException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //------------------------------------------------------------------------------------
    // fragment override functions
    //------------------------------------------------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;

        headImageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.user_default_head);

        initView();
        initListView();

        Date d = new Date();
        d.setDate(d.getDate() + 1);

        //设置定时器，一天后获取明日节目单
        AlarmUtils.getInstance().scheduleAlarm(getActivity(), d, 2, "getTommorowPrograms");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_interaction, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        OkHttpUtils.a().a("InteractionFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (activityCreated && !hidden) {
            //注册消息接收器
            registerInterationReceiver();
            //注册刷新接收器
            registerRefreshReceiver();

            loadProgramData(0);
        } else {
            //卸载消息接收器
            unregisterInterationReceiver();
            //卸载刷新接收器
            unregisterRefreshReceiver();
        }

        this.hidden = hidden;

        if (visibleOnce && !this.hidden) {
            if (BaseApplication.loginInfo != null) {
                //获取未读消息数
                refreshUnreadMessages();
                //加载头像
                loadHeadImage();
            } else {
                //隐藏红点
                redDotView.setVisibility(View.GONE);
                headImageView.setImageResource(R.drawable.user_default_head);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //卸载消息接收器
        unregisterInterationReceiver();
        //卸载刷新接收器
        unregisterRefreshReceiver();

        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        super.onResume();

        //注册消息接收器
        registerInterationReceiver();
        //注册刷新接收器
        registerRefreshReceiver();

        MobclickAgent.onPageStart("MainScreen");

        loadProgramData(0);

        if (!hidden) {
            if (BaseApplication.loginInfo != null) {
                //获取未读消息数
                refreshUnreadMessages();
                //加载头像
                loadHeadImage();
            } else {
                //隐藏红点
                redDotView.setVisibility(View.GONE);
                headImageView.setImageResource(R.drawable.user_default_head);
            }
            visibleOnce = true;
        }
    }

    //------------------------------------------------------------------------------------
    // class define
    //------------------------------------------------------------------------------------
    //用于处理进入节目单刷新消息
    class InterationAlarmBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("type")) {
                if (intent.getStringExtra("type").equals("getTommorowPrograms")) {
                    loadTomorrowPrograms();
                } else if (intent.getStringExtra("type").equals("refreshPlayingProgram")) {
                    loadProgramData(0);
                }
            }
        }
    }

    class AlarmReceiveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AlarmReceiveBroadcastReceiver"))
                programAdapter.notifyDataSetChanged();
        }
    }
}
