/*
 * Binds a list of interaction programs to rows that show start time, name, a live indicator, a
 * community button, an alarm button and a collapsible detail panel with the intro text and a title
 * image. getView fills each recycled row from its program bean and stores the row position in view
 * tags. The click listeners attached there read that position back to look up the bean when
 * tapped. The row click handler keeps one detail panel open by sharing playingIndex and
 * expandedDetailLayout with getView. Alarm state lives in the local database: rows for later
 * programs read the stored alarm records to pick the clock icon, and the clock handler saves or
 * deletes a record while it schedules or cancels the system alarm under the same id.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;
import net.velnetro.lndspd.app.beans.InteractionProgramInfoBean;
import net.velnetro.lndspd.app.beans.InteractionProgramListBean;
import net.velnetro.lndspd.app.beans.InteractonProgramDataBaseInfo;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.utils.AlarmUtils;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.utils.WebViewHelper;
import net.velnetro.lndspd.app.widgets.TextDialog;

public class ProgramInteractionListAdapter extends MyBaseAdapter {
    private Context context = null;
    private LayoutInflater layoutInflater;
    private InteractionProgramListBean programList = null;
    /**
     * A value of -1 means no row is expanded. The clock rule in getView reads the list's own
     * playing index rather than this field, so expanding other rows does not change which clocks
     * are enabled.
     */
    private int playingIndex = -1;//当前展开条目的索引值，初始为正在直播的条目
    /**
     * Detail panel of the row opened most recently. It is collapsed first when another row is
     * opened, and it is null when nothing is open.
     */
    private LinearLayout expandedDetailLayout = null;
    private DbUtils dbUtils = null;
    private DisplayImageOptions displayOptions;//默认图片展示配置
    /**
     * The clock handler sets this from the stored record it finds, and the cancel dialog's confirm
     * listener reads it later. A confirm therefore deletes and cancels the record found on the
     * last clock tap.
     */
    private InteractonProgramDataBaseInfo selectedAlarmInfo = new InteractonProgramDataBaseInfo();//选中的闹钟
    private TextDialog cancelClockDialog;//取消闹钟确认提示框

    /**
     * The list must be non-null because it is read right away. Its playing index is copied once,
     * so the live program starts out expanded.
     */
    public ProgramInteractionListAdapter(Context context, InteractionProgramListBean programList) {
        this.context = context;
        this.dbUtils = DbUtils.create(context);
        layoutInflater = LayoutInflater.from(context);
        this.programList = programList;
        playingIndex = this.programList.getPlayingProgramIndex();
        displayOptions = ImageLoaderHelper.getDisplayImageOptions(net.velnetro.lndspd.app.R.drawable.plane);
    }

    @Override
    public int getCount() {
        return this.programList.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return this.programList.getItemList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row is inflated once and its child views are cached in a holder kept as the view's tag,
     * and reused rows fetch that holder. Every visible state below is set on each call, because a
     * recycled row still carries the previous item's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(net.velnetro.lndspd.app.R.layout.listview_item_program_interaction, null);
            holder.programLayout = (RelativeLayout) convertView.findViewById(net.velnetro.lndspd.app.R.id.program_layout);//每条直播的布局容器
            holder.indicateImage = (ImageView) convertView.findViewById(net.velnetro.lndspd.app.R.id.program_indicate_imageview);//表示该直播是否正在进行
            holder.timeText = (TextView) convertView.findViewById(net.velnetro.lndspd.app.R.id.program_time_textview);
            holder.nameText = (TextView) convertView.findViewById(net.velnetro.lndspd.app.R.id.program_name_textview);
            holder.communityImage = (ImageView) convertView.findViewById(net.velnetro.lndspd.app.R.id.program_community_imageview);//社区按钮图片
            holder.clockImage = (ImageView) convertView.findViewById(net.velnetro.lndspd.app.R.id.program_clock_imageview);//闹钟按钮图片
            holder.detailLayout = (LinearLayout) convertView.findViewById(net.velnetro.lndspd.app.R.id.program_detail_layout);//直播详细内容的布局控件
            holder.detailImage = (ImageView) convertView.findViewById(net.velnetro.lndspd.app.R.id.program_detail_imageview);//直播的图片
            holder.detailText = (TextView) convertView.findViewById(net.velnetro.lndspd.app.R.id.program_detail_textview);//直播的文字描述

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        InteractionProgramInfoBean itemData = (InteractionProgramInfoBean) this.programList.getItemList().get(position);

        // 初始化时详细布局容器是展示还是隐藏：只有展开的条目且简介不为空时展示
        if (position == playingIndex && !TextUtils.isEmpty(itemData.getIntro())) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            // Remember this panel so that a tap on another row can collapse it.
            expandedDetailLayout = holder.detailLayout;
        } else {
            holder.detailLayout.setVisibility(View.GONE);
        }
        // 初始化时控制播放指示、社区按钮的状态
        // 正在播放的
        if (itemData.isPlaying()) {
            holder.indicateImage.setBackgroundResource(net.velnetro.lndspd.app.R.drawable.program_implementing);
        }
        // 非正在播放的
        else {
            holder.indicateImage.setBackgroundResource(net.velnetro.lndspd.app.R.drawable.program_not_implemented);
        }
        // The community button is enabled only when the item has a BBS link, and a disabled view
        // does not deliver clicks to its handler.
        if (!TextUtils.isEmpty(itemData.getBbsLink())) {
            holder.communityImage.setImageResource(net.velnetro.lndspd.app.R.drawable.program_community_button_selector);
            holder.communityImage.setEnabled(true);
        } else {
            holder.communityImage.setImageResource(net.velnetro.lndspd.app.R.drawable.program_community_icon_disable);
            holder.communityImage.setEnabled(false);
        }
        // 内容文本
        holder.timeText.setText(itemData.getStartTime());
        holder.nameText.setText(itemData.getName());
        // 详细描述内容
        holder.detailText.setText(itemData.getIntro());
        // 正在播放条目之后的直播还未开始
        // 如果还未到开始时间那么，需要将存储的状态都绘制出来
        if (position > this.programList.getPlayingProgramIndex()) {
            // Only programs after the list's playing index get an enabled clock. The plain icon is
            // set first so that a recycled row never keeps a red clock from another program.
            holder.clockImage.setImageResource(net.velnetro.lndspd.app.R.drawable.program_clock_button_selector);
            holder.clockImage.setEnabled(true);
            List<InteractonProgramDataBaseInfo> dataList = new ArrayList<InteractonProgramDataBaseInfo>();
            // Every stored alarm record is read on each bind. A database failure leaves the list
            // empty, so the clock stays plain.
            try {
                this.dbUtils.createTableIfNotExist(InteractonProgramDataBaseInfo.class);
                dataList = this.dbUtils.findAll(InteractonProgramDataBaseInfo.class);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
            for (int i = 0; i < dataList.size(); i++) {
                // Here a matching program id alone turns the clock red, the same rule the click
                // handler uses.
                if (dataList.get(i).getProgramId().equals(((InteractionProgramInfoBean) this.programList.getItemList().get(position)).getId())) {
                    // 闹钟存在，修改闹钟样式
                    holder.clockImage.setImageResource(net.velnetro.lndspd.app.R.drawable.program_clock_red_button_selector);//红色闹钟按钮
                    break;
                }
            }
        }
        // 直播已经开始
        else {
            // The playing program and earlier ones get a disabled clock, which ignores taps.
            holder.clockImage.setImageResource(net.velnetro.lndspd.app.R.drawable.program_clock_icon_disable);
            holder.clockImage.setEnabled(false);
        }

        //详细视图中图片宽度为屏幕宽度减去边距，宽高比16:9
        LinearLayout.LayoutParams detailImageLp = (LinearLayout.LayoutParams) holder.detailImage.getLayoutParams();
        // The image width is the screen width minus a 30 dp margin, and the height follows a 16:9
        // ratio. For example, 1080 pixels minus 90 (30 dp at density 3) gives 990 wide and
        // 990*9/16 = 556 high after integer division.
        detailImageLp.width = Constants.screenWidth - UiUtils.dipToPx(context, 30.0F);
        detailImageLp.height = detailImageLp.width * 9 / 16;
        holder.detailImage.setLayoutParams(detailImageLp);
        //图片加载
        if (!TextUtils.isEmpty(itemData.getTitleImage())) {
            holder.detailImage.setVisibility(View.VISIBLE);
            // The shared listener switches the scale type as loading moves from start to success
            // or failure.
            ImageLoader.getInstance().displayImage(itemData
                    .getTitleImage(), holder.detailImage, displayOptions, imageLoadingListener);
        } else {
            holder.detailImage.setVisibility(View.GONE);
        }
        // 为RelativeLayout设置tag，保存当前的position以及其对应的展开视图，通过tag来控制
        holder.programLayout.setTag(net.velnetro.lndspd.app.R.string.program_position, position);
        // Tag keys are resource ids, as View.setTag(int, Object) requires. The listeners below
        // read the position and the panel back from these tags when tapped.
        holder.programLayout.setTag(net.velnetro.lndspd.app.R.string.program_detail_layout, holder.detailLayout);

        // The detail image shares the community position key, and its handler reads the position
        // from it.
        holder.detailImage.setTag(net.velnetro.lndspd.app.R.string.program_community_position, position);
        holder.communityImage.setTag(net.velnetro.lndspd.app.R.string.program_community_position, position);
        holder.clockImage.setTag(net.velnetro.lndspd.app.R.string.program_clock_position, position);

        //给条目添加点击
        holder.programLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断直播是否有详细信息
                if (!TextUtils.isEmpty(((InteractionProgramInfoBean) programList.getItemList().get((Integer) v.getTag(R.string.program_position))).getIntro())) {
                    // The panel stored in the row's tag is the one that gets toggled. Rows with an
                    // empty intro ignore taps entirely.
                    final LinearLayout layout = (LinearLayout) v.getTag(R.string.program_detail_layout);
                    //获取当前详细视图的隐藏或展开状态
                    if (playingIndex == (Integer) v.getTag(R.string.program_position)) {//当前条目已经展开
                        //将当前条目的详细布局容器折叠隐藏起来
                        layout.setVisibility(View.GONE);
                        // Setting -1 means that a later getView opens no panel.
                        playingIndex = -1;
                        expandedDetailLayout = null;
                    } else {
                        //其它条目详细内容布局容器是展开的的，先将其隐藏
                        if (expandedDetailLayout != null) {
                            expandedDetailLayout.setVisibility(View.GONE);
                        }
                        //展开当前条目的详细布局容器
                        layout.setVisibility(View.VISIBLE);
                        // The new panel and position are remembered, and getView reopens the panel
                        // at this position whenever that row is bound again.
                        expandedDetailLayout = layout;
                        //将新的列表中的展开位置保存起来，重新绘制的时候根据这个值来绘制
                        playingIndex = (Integer) v.getTag(R.string.program_position);
                    }
                }
            }
        });

        //图片点击事件
        holder.detailImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 只有当前视频才可以被跳转
                int activityPostion = (Integer) v.getTag(R.string.program_community_position);
                String activityLink = ((InteractionProgramInfoBean) programList.getItemList().get(programList.getPlayingProgramIndex())).getActivityLink();
                if (!((InteractionProgramInfoBean) programList.getItemList().get(activityPostion)).isPlaying() || TextUtils.isEmpty(activityLink))
                    return;
                // 请求网络或本地地址
                if (activityLink.startsWith("http://") || activityLink.startsWith("https://")) {
                    // 先检查是否已经登陆
                    if (BaseApplication.loginInfo == null) {
                        // 未登陆，记录登录后返回的页面并跳转到登录界面
                        UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.fragments.InteractionFragment");
                        // When no user is logged in, the link is not opened. A return route is
                        // recorded and the login screen starts instead.
                        Intent intent = new Intent(context, UserLoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        // 已经登陆
                        Intent intent = new Intent(context, WebviewActivity.class);
                        // Links starting with http or https open in the in-app web view, links
                        // starting with lndspd go to openAppLink, and links with any other scheme
                        // are ignored.
                        intent.putExtra("type", 1005);
                        intent.putExtra("url", activityLink);
                        context.startActivity(intent);
                    }
                } else if (activityLink.startsWith("lndspd://")) {
                    // 应用内跳转
                    WebViewHelper.openAppLink(context, activityLink);
                }
            }
        });

        //直播社区点击事件
        holder.communityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link handling matches the image tap, except that it uses the tapped row's
                // own BBS link and passes a different type extra.
                int position = (Integer) v.getTag(net.velnetro.lndspd.app.R.string.program_community_position);
                String url = ((InteractionProgramInfoBean) programList.getItemList().get(position)).getBbsLink();
                if (!TextUtils.isEmpty(url)) {
                    // 请求网络或本地地址
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        // 先检查是否已经登陆
                        if (BaseApplication.loginInfo == null) {
                            // 未登陆，记录登录后返回的页面并跳转到登录界面
                            UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.fragments.InteractionFragment");
                            Intent intent = new Intent(context, UserLoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            // 已经登陆
                            Intent intent = new Intent(context, WebviewActivity.class);
                            intent.putExtra("type", 1008);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    } else if (url.startsWith("lndspd://")) {
                        // 应用内跳转
                        WebViewHelper.openAppLink(context, url);
                    }
                }
            }
        });

        //闹钟点击事件
        holder.clockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用本地时间判断是否还能预约
                final int position = (Integer) v.getTag(net.velnetro.lndspd.app.R.string.program_clock_position);
                // 5分钟之内不允许预约(毫秒)
                long time = 5 * 60 * 1000;
                // For example, a start 10 minutes away gives a diffTime of 600000 ms, which is
                // above the 300000 ms limit, so booking goes ahead. A start 5 minutes away or
                // less, or one in the past, shows the hint and returns.
                long diffTime = ((InteractionProgramInfoBean) programList.getItemList().get(position)).getStartTimeMillis() - System.currentTimeMillis();
                if (diffTime <= time) {
                    Toast.makeText(context, ((InteractionProgramInfoBean) programList.getItemList().get(position)).getName() + context.getResources().getString(net.velnetro.lndspd.app.R.string.program_start_immeditly_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 可以预约
                List<InteractonProgramDataBaseInfo> dataList = new ArrayList<InteractonProgramDataBaseInfo>();
                // The stored records decide whether this tap books an alarm or cancels one.
                try {
                    dbUtils.createTableIfNotExist(InteractonProgramDataBaseInfo.class);
                    dataList = dbUtils.findAll(InteractonProgramDataBaseInfo.class);
                } catch (DbException e1) {
                    e1.printStackTrace();
                }
                // 标记闹钟是否已经设置过了
                boolean isAlarmExist = false;
                // Only the first record whose program id matches is used.
                if (dataList != null) {
                    for (int i = 0; i < dataList.size(); i++) {
                        // 注意取消闹钟传的id是从3开始的
                        if (dataList.get(i).getProgramId().equals(((InteractionProgramInfoBean) programList.getItemList().get(position)).getId())) {
                            isAlarmExist = true;
                            selectedAlarmInfo = dataList.get(i);
                            break;
                        }
                    }
                }
                // Cancelling needs confirmation. The dialog's first listener runs the delete, the
                // alarm cancel and the icon reset, and null is passed as the second listener.
                if (isAlarmExist) {
                    // 已经存在，弹出确认框，确认后取消掉闹钟
                    cancelClockDialog = new TextDialog(context, R.style.CustomDialog, context.getResources().getString(R.string.dialog_title_hint), context.getResources().getString(R.string.cancel_clock_sure_hint_content), context.getResources().getString(R.string.sure_button_text), context.getResources().getString(R.string.cancel_button_text),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View clicked) {
                                    // 先将数据删除
                                    try {
                                        // The stored row is removed, then the alarm with the id
                                        // stored in that row is cancelled. A failed delete is only
                                        // logged, and the alarm is still cancelled.
                                        dbUtils.delete(selectedAlarmInfo);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    // 取消闹钟,注意这里传递的id从3开始
                                    AlarmUtils.getInstance().cancelAlarm(context, selectedAlarmInfo.getAlarmId());
                                    // Here v is the clock tapped in the outer handler, so the
                                    // plain icon is restored on that same view.
                                    Toast.makeText(context, ((InteractionProgramInfoBean) programList.getItemList().get(position)).getName() + context.getResources().getString(R.string.program_cancel_hint), Toast.LENGTH_SHORT).show();
                                    ((ImageView) v).setImageResource(net.velnetro.lndspd.app.R.drawable.program_clock_button_selector);
                                    cancelClockDialog.dismiss();
                                }
                            }, null);
                    cancelClockDialog.show();
                } else {
                    // 不存在，提示已预约并设置闹钟
                    Toast.makeText(context, ((InteractionProgramInfoBean) programList.getItemList().get(position)).getName() + context.getResources().getString(net.velnetro.lndspd.app.R.string.program_start_hint), Toast.LENGTH_SHORT).show();
                    // 在开始前5分钟通知
                    long notifyTime = ((InteractionProgramInfoBean) programList.getItemList().get(position)).getStartTimeMillis() - 5 * 60 * 1000;
                    // The notify time is the start minus 300000 ms, which is five minutes before
                    // the program. The earlier check guarantees the start is more than 300000 ms
                    // away, so this time is still in the future.
                    Date date = new Date(notifyTime);
                    // 请求闹钟,注意这里传递的id从3开始
                    AlarmUtils.getInstance().scheduleAlarmWithInfo(context, date, context.getResources().getString(R.string.app_name), ((InteractionProgramInfoBean) programList.getItemList().get(position)).getName() + context.getResources().getString(net.velnetro.lndspd.app.R.string.program_will_start_hint), "ProgramStartClock", 3 + position);
                    // 数据入库
                    InteractonProgramDataBaseInfo dataBaseInfo = new InteractonProgramDataBaseInfo();
                    // The record links the program id to the alarm id. For example, position 4
                    // gives alarm id 7 for both the schedule call and the stored record.
                    dataBaseInfo.setProgramId(((InteractionProgramInfoBean) programList.getItemList().get(position)).getId());
                    // Must equal the id passed to scheduleAlarmWithInfo, because cancelAlarm is
                    // later called with this stored id.
                    dataBaseInfo.setAlarmId(3 + position);
                    try {
                        // The clock turns red only after the save succeeds. If the save fails, the
                        // alarm stays scheduled but the icon stays plain.
                        dbUtils.save(dataBaseInfo);
                        ((ImageView) v).setImageResource(net.velnetro.lndspd.app.R.drawable.program_clock_red_button_selector);//红色闹钟按钮
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 定义viewholder
     *
     */
    private class ViewHolder {
        private RelativeLayout programLayout;
        private ImageView indicateImage;
        private TextView timeText;
        private TextView nameText;
        private ImageView communityImage;
        private ImageView clockImage;
        private LinearLayout detailLayout;
        private ImageView detailImage;
        private TextView detailText;
    }

    /**
     * This single listener is used by every row's detail image. Start, failure and cancel set
     * CENTER_INSIDE so the whole placeholder drawable shows, and a loaded image uses CENTER_CROP
     * to fill the 16:9 box.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // The callbacks can receive a null view, so each one checks before casting.
            if (view != null)
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (view != null)
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null)
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (view != null)
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    };
}
