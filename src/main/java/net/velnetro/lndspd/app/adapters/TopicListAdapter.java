/*
 * Supplies list rows for topics held in a caller's ArrayList of TopicListBean.ItemListBean, and
 * turns taps on a row into navigation, network requests and broadcasts. getView inflates or reuses
 * a row, fills it from the topic at that position, and stores the position as a tag on the
 * clickable children. The shared praise, cancel-praise and comment listeners read that tag to find
 * the topic later. Praise changes edit the topic inside the list and call notifyDataSetChanged,
 * while the more-menu popup built by showMorePopup sends report, block and delete requests through
 * HttpCircleHelper. fromView, set once in the constructor, decides which extras and broadcasts are
 * sent and which activity type the context is cast to.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.CircleActivity;
import net.velnetro.lndspd.app.activitys.MainActivity;
import net.velnetro.lndspd.app.activitys.TopicDetailActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.activitys.WriteCommentActivity;
import net.velnetro.lndspd.app.beans.TopicListBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpCircleHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.PicturePreviewIntent;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.widgets.EditDialog;
import net.velnetro.lndspd.app.widgets.GridViewForScrollView;

/**
 * Extends MyBaseAdapter, whose showNormalProgress and dismissNormalProgress bracket the report,
 * block and delete requests below.
 */
public class TopicListAdapter extends MyBaseAdapter {

    /**
     * 举报对话框
     */
    private EditDialog reportDialog = null;
    /**
     * 从哪里跳转过来的
     */
    private String fromView;

    /**
     * Used both as a plain Context and, for the comment screen transition, cast to CircleActivity
     * or MainActivity according to fromView, so it must be the activity that matches that value.
     */
    private Context context;
    /**
     * Built once in the constructor with the default round head as placeholder and reused for
     * every avatar load.
     */
    private DisplayImageOptions avatarOptions;
    /**
     * The caller's own list, read and mutated in place; row tags hold indexes into it, so the
     * caller must call notifyDataSetChanged after changing it.
     */
    ArrayList<TopicListBean.ItemListBean> topics;

    /**
     * fromView is compared only with "CircleActivity" and "CircleFragment" in the listeners; any
     * other value skips every extra and broadcast keyed on it.
     */
    public TopicListAdapter(String fromView, ArrayList<TopicListBean.ItemListBean> topics, Context activity) {
        super();
        this.fromView = fromView;
        this.topics = topics;
        this.context = activity;
        avatarOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.default_round_head);
    }

    /**
     * Opens the picture preview on the given list, starting at index position; getView passes the
     * tapped grid cell index, which matches the list order it builds.
     */
    private void previewPictures(ArrayList<String> list, int position) {
        PicturePreviewIntent picturePreviewIntent = new PicturePreviewIntent(context);
        picturePreviewIntent.setCurrentItem(position);
        picturePreviewIntent.setPhotoPaths(list);
        context.startActivity(picturePreviewIntent);
    }

    /**
     * Shared by the heart image and the count of every unpraised row. The row position comes from
     * the Integer tag that getView sets on the tapped view.
     */
    private View.OnClickListener praiseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = (Integer) v.getTag();
            // The count is captured at click time, so the callback writes that value plus one (5
            // becomes 6) even if the list changed meanwhile.
            final int praiseCount = topics.get(position).getPraiseCount();
            // With no login the user is routed to the login screen with a route marker, and no
            // request is made.
            if (BaseApplication.loginInfo == null) {
                UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                Intent intent = new Intent(context, UserLoginActivity.class);
                context.startActivity(intent);
            } else {
                HttpCircleHelper.getInstance().praiseTopic("CircleFragment", context, topics.get(position).getId(), new HttpUICallback() {
                    @Override
                    public void dataEmpty(int code) {
                        topics.get(position).setIsPraise(1);
                        topics.get(position).setPraiseCount(praiseCount + 1);
                        notifyDataSetChanged();

                        // Only when opened from the circle screen: broadcasts updateType 102 with
                        // updateValue 1 and the topic id, so a receiver of that action can update
                        // its own copy; the toast is also shown only on this path.
                        if ("CircleActivity".equals(fromView)) {
                            Intent intent = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                            intent.putExtra("updateType", 102);
                            intent.putExtra("updateValue", 1);
                            intent.putExtra("topicId", topics.get(position).getId());
                            context.sendBroadcast(intent);
                            Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void exception(String msg) {
                        Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void failure(int errorCode, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void success(String jsonString, int code) {
                        Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * Counterpart of praiseListener, attached to rows whose isPraise is 1. It sends the same
     * praiseTopic call and, on the empty-data outcome, marks the topic unpraised and lowers the
     * count captured at click time (6 becomes 5).
     */
    private View.OnClickListener cancelPraiseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = (Integer) v.getTag();
            final int praiseCount = topics.get(position).getPraiseCount();
            if (BaseApplication.loginInfo == null) {
                UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                Intent intent = new Intent(context, UserLoginActivity.class);
                context.startActivity(intent);
            } else {
                HttpCircleHelper.getInstance().praiseTopic("CircleFragment", context, topics.get(position).getId(), new HttpUICallback() {
                    @Override
                    public void dataEmpty(int code) {
                        topics.get(position).setIsPraise(0);
                        topics.get(position).setPraiseCount(praiseCount - 1);
                        notifyDataSetChanged();

                        // Same broadcast as for a praise but with updateValue 0. Unlike praise,
                        // the toast after it is shown for every fromView.
                        if ("CircleActivity".equals(fromView)) {
                            Intent intent = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                            intent.putExtra("updateType", 102);
                            intent.putExtra("updateValue", 0);
                            intent.putExtra("topicId", topics.get(position).getId());
                            context.sendBroadcast(intent);
                        }

                        Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void exception(String msg) {
                        Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void failure(int errorCode, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void success(String jsonString, int code) {
                        Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * 评论回复
     */
    private View.OnClickListener commentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag that getView sets on the comment text or comment
            // image.
            int position = (Integer) v.getTag();
            if (BaseApplication.loginInfo == null) {
                UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                Intent intent = new Intent(context, UserLoginActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, WriteCommentActivity.class);
                intent.putExtra("isFromCricle", true);
                // Long.valueOf turns the topic id into a Long extra; updateType 101 travels with
                // it to the comment screen.
                intent.putExtra("topicId", Long.valueOf(topics.get(position).getId()));
                intent.putExtra("updateType", 101);
                // Only the two known fromView values add the updateView and fromView extras; any
                // other value sends the intent without them.
                if ("CircleActivity".equals(fromView)) {
                    intent.putExtra("updateView", "CircleActivity");
                    intent.putExtra("fromView", "CircleActivity");
                } else if ("CircleFragment".equals(fromView)) {
                    intent.putExtra("updateView", "CircleFragment");
                    intent.putExtra("fromView", "CircleFragment");
                }
                context.startActivity(intent);

                // The slide-up transition is applied by casting context to the activity that
                // fromView names, so the context must really be that type. Other fromView values
                // get the default transition.
                if ("CircleActivity".equals(fromView)) {
                    CircleActivity circleActivity = (CircleActivity) context;
                    circleActivity.overridePendingTransition(R.anim.dialog_push_bottom_in, R.anim.dialog_push_bottom_out);
                } else if ("CircleFragment".equals(fromView)) {
                    MainActivity mainActivity = (MainActivity) context;
                    mainActivity.overridePendingTransition(R.anim.dialog_push_bottom_in, R.anim.dialog_push_bottom_out);
                }
            }
        }
    };

    /**
     * Builds and shows the more menu for one topic, with a report entry, a block entry and, when
     * the topic allows it, a delete entry. view is the row layout and serves both as the popup's
     * anchor and as the source of its vertical position. BaseApplication.loginInfo is read here
     * without a check, so callers open this menu only after confirming a login, as the more-button
     * listener does.
     */
    public void showMorePopup(final View view, final int position) {
        // Inflated without a parent because the PopupWindow hosts the view.
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.home_more_pop_window, null);

        LinearLayout function_all_layout = (LinearLayout) mMenuView.findViewById(R.id.function_all_layout);

        RelativeLayout function_one_layout = (RelativeLayout) mMenuView.findViewById(R.id.function_one_layout);

        ImageView function_one_imageview = (ImageView) mMenuView.findViewById(R.id.function_one_imageview);
        function_one_imageview.setImageResource(R.drawable.popup_menu_report);

        TextView function_one_textview = (TextView) mMenuView.findViewById(R.id.function_one_textview);
        function_one_textview.setText("举报");

        final View function_divider_view1 = mMenuView.findViewById(R.id.function_divider_view1);
        // The first divider and the block entry are set visible on every call; only the delete
        // entry depends on the topic.
        function_divider_view1.setVisibility(View.VISIBLE);

        RelativeLayout function_two_layout = (RelativeLayout) mMenuView.findViewById(R.id.function_two_layout);

        ImageView function_two_imageview = (ImageView) mMenuView.findViewById(R.id.function_two_imageview);
        function_two_imageview.setImageResource(R.drawable.popup_menu_black);

        TextView function_two_textview = (TextView) mMenuView.findViewById(R.id.function_two_textview);
        function_two_textview.setText("拉黑");

        function_two_layout.setVisibility(View.VISIBLE);

        final View function_divider_view2 = mMenuView.findViewById(R.id.function_divider_view2);
        RelativeLayout function_three_layout = (RelativeLayout) mMenuView.findViewById(R.id.function_three_layout);
        // The delete entry and its divider appear only when canDelete is exactly 1; any other
        // value hides both.
        if (topics.get(position).getCanDelete() == 1) {
            function_divider_view2.setVisibility(View.VISIBLE);

            ImageView function_three_imageview = (ImageView) mMenuView.findViewById(R.id.function_three_imageview);
            function_three_imageview.setImageResource(R.drawable.popup_menu_delete);
            TextView function_three_textview = (TextView) mMenuView.findViewById(R.id.function_three_textview);
            function_three_textview.setText("删除");
            function_three_layout.setVisibility(View.VISIBLE);
        } else {
            function_divider_view2.setVisibility(View.GONE);
            function_three_layout.setVisibility(View.GONE);
        }

        // On the user's own topic, report and block are hidden along with both dividers, leaving
        // at most the delete entry. The menu's inner layout is then shrunk to 140 by 60 dp; the
        // cast requires that layout to sit inside a LinearLayout.
        if (topics.get(position).getUserId().equals(BaseApplication.loginInfo.getUserId())) {
            function_one_layout.setVisibility(View.GONE);
            function_two_layout.setVisibility(View.GONE);
            function_divider_view1.setVisibility(View.GONE);
            function_divider_view2.setVisibility(View.GONE);

            ViewGroup.LayoutParams params = function_all_layout.getLayoutParams();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            layoutParams.width = UiUtils.dipToPx(context, 140);
            layoutParams.height = UiUtils.dipToPx(context, 60);
            function_all_layout.setLayoutParams(layoutParams);
        }

        // Fixed at 140 dp wide with a wrapped height; the x offset below depends on this width.
        final PopupWindow popupWindow = new PopupWindow(mMenuView, UiUtils.dipToPx(context, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with outside touch and focus, a tap
        // outside or the back key dismisses the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen coordinates: x is the screen width minus 150 dp, so the 140 dp popup ends 10 dp
        // from the right edge, and y is the anchor's top plus 40 dp. For example, at density 3
        // with a 1080 px screen width, x = 1080 - 450 = 630 and the right edge lands at 630 + 420
        // = 1050.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, Constants.screenWidth - UiUtils.dipToPx(context, 150), location[1] + UiUtils.dipToPx(context, 40));

        // Each entry first dismisses the popup, then checks the login again before acting.
        function_one_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // Kept in the reportDialog field so the submit listener below can read the
                    // typed reason and dismiss the dialog.
                    reportDialog = new EditDialog(
                            context, R.style.CustomDialog, 6, "举报原因",
                            "提交", "取消", null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Empty input keeps the dialog open with a prompt. Non-empty
                                    // input starts the report request and closes the dialog right
                                    // away, before any response, so the result is seen only as a
                                    // toast.
                                    if (!TextUtils.isEmpty(reportDialog.getEditContent())) {
                                        showNormalProgress(context);
                                        // 举报
                                        HttpCircleHelper.getInstance().reportTopic(fromView, context,
                                                topics.get(position).getId(), reportDialog.getEditContent(), new HttpUICallback() {
                                                    @Override
                                                    public void dataEmpty(int code) {
                                                        dismissNormalProgress();
                                                        Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void exception(String msg) {
                                                        dismissNormalProgress();
                                                        if (!TextUtils.isEmpty(msg)) {
                                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void failure(int errorCode, String msg) {
                                                        dismissNormalProgress();
                                                        if (!TextUtils.isEmpty(msg)) {
                                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void success(String jsonString, int code) {
                                                        dismissNormalProgress();
                                                        Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                        );
                                        // Cleared after dismiss so the next report builds a fresh
                                        // dialog.
                                        reportDialog.dismiss();
                                        reportDialog = null;
                                    } else {
                                        Toast.makeText(context, "请输入举报理由", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, null
                    );
                    reportDialog.show();
                }
            }
        });

        function_two_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // The request carries the logged-in user's id as the blocker and the topic
                    // author's id as the user to block.
                    showNormalProgress(context);
                    // 拉黑
                    HttpCircleHelper.getInstance().blackUser(fromView, context,
                            BaseApplication.loginInfo.getUserId(), topics.get(position).getUserId(), new HttpUICallback() {
                                @Override
                                public void dataEmpty(int code) {
                                    dismissNormalProgress();
                                    Toast.makeText(context, "拉黑成功", Toast.LENGTH_SHORT).show();

                                    // After a block, updateType 105 with the topic id and author
                                    // id is broadcast on the fragment action for every fromView.
                                    // It also goes on the circle activity action when the adapter
                                    // was opened from the circle screen.
                                    Intent intent = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                                    intent.putExtra("updateType", 105);
                                    intent.putExtra("topicId", topics.get(position).getId());
                                    intent.putExtra("userId", topics.get(position).getUserId());
                                    context.sendBroadcast(intent);

                                    if ("CircleActivity".equals(fromView)) {
                                        Intent intent1 = new Intent("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
                                        intent1.putExtra("updateType", 105);
                                        intent1.putExtra("topicId", topics.get(position).getId());
                                        intent1.putExtra("userId", topics.get(position).getUserId());
                                        context.sendBroadcast(intent1);
                                    }
                                }

                                @Override
                                public void exception(String msg) {
                                    // Exceptions and failures only toast when a message came back;
                                    // otherwise they just close the progress indicator.
                                    dismissNormalProgress();
                                    if (!TextUtils.isEmpty(msg)) {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failure(int errorCode, String msg) {
                                    dismissNormalProgress();
                                    if (!TextUtils.isEmpty(msg)) {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void success(String jsonString, int code) {
                                    dismissNormalProgress();
                                    Toast.makeText(context, "拉黑成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
                }
            }
        });

        function_three_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // The request carries only the topic id; the entry is reachable only when
                    // canDelete was 1 at menu build time.
                    showNormalProgress(context);
                    // 删除
                    HttpCircleHelper.getInstance().deleteTopic(fromView, context,
                            topics.get(position).getId(), new HttpUICallback() {
                                @Override
                                public void dataEmpty(int code) {
                                    dismissNormalProgress();
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                    // updateType 103 with the topic id goes out on the same two
                                    // actions as a block. The adapter itself leaves its list
                                    // unchanged on this path.
                                    Intent intent = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                                    intent.putExtra("updateType", 103);
                                    intent.putExtra("topicId", topics.get(position).getId());
                                    context.sendBroadcast(intent);

                                    if ("CircleActivity".equals(fromView)) {
                                        Intent intent1 = new Intent("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
                                        intent1.putExtra("updateType", 103);
                                        intent1.putExtra("topicId", topics.get(position).getId());
                                        context.sendBroadcast(intent1);
                                    }
                                }

                                @Override
                                public void exception(String msg) {
                                    // Closes the progress indicator with no message.
                                    dismissNormalProgress();
                                }

                                @Override
                                public void failure(int errorCode, String msg) {
                                    dismissNormalProgress();
                                    if (!TextUtils.isEmpty(msg)) {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void success(String jsonString, int code) {
                                    dismissNormalProgress();
                                }
                            });
                }
            }
        });
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gather_fragment_listview_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A fresh listener per call captures this call's position and opens the detail screen for
        // that topic, passing fromView on only for the two known values.
        holder.convertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topicId", topics.get(position).getId());
                if ("CircleActivity".equals(fromView)) {
                    intent.putExtra("fromView", "CircleActivity");
                } else if ("CircleFragment".equals(fromView)) {
                    intent.putExtra("fromView", "CircleFragment");
                }
                context.startActivity(intent);
            }
        });

        if (topics != null) {
            // 个人昵称
            if (topics.get(position).getUserName() != null) {
                holder.gatherFragmentListviewUserName.setText(topics.get(position).getUserName() + "");
            } else {
                holder.gatherFragmentListviewUserName.setText("");
            }
            // 时间
            if (topics.get(position).getCreateTime() != null) {
                holder.gatherFragmentListviewUserDate.setText(topics.get(position).getCreateTime() + "");
            } else {
                holder.gatherFragmentListviewUserDate.setText("");
            }
            // The group label appears only when a group name exists; tapping it opens that circle,
            // passing the name only when it is non-empty.
            if (topics.get(position).getGroupName() != null) {
                holder.gatherFragmentListviewUserQuanzi.setVisibility(View.VISIBLE);
                holder.gatherFragmentListviewUserQuanzi.setText(topics.get(position).getGroupName());
            } else {
                holder.gatherFragmentListviewUserQuanzi.setVisibility(View.GONE);
            }
            // 内容
            holder.gatherFragmentListviewContent.setText(topics.get(position).getContent());

            // 评论
            if (topics.get(position).getCommentCount() == 0) {
                holder.commentText.setText("回复");
            } else {
                if (topics.get(position).getCommentCount() > 999) {
                    holder.commentText.setText("999+");
                } else {
                    holder.commentText.setText(topics.get(position).getCommentCount() + "");
                }
            }
            // 赞
            if (topics.get(position).getPraiseCount() == 0) {
                holder.gatherFragmentListviewZancount.setText("赞");
            } else {
                if (topics.get(position).getPraiseCount() > 999) {
                    holder.gatherFragmentListviewZancount.setText("999+");
                } else {
                    holder.gatherFragmentListviewZancount.setText(topics.get(position).getPraiseCount() + "");
                }
            }
            // 个人头像
            if (topics.get(position).getUserImg() != null) {
                // A null image url sets the default head directly instead of going through the
                // loader.
                ImageLoader.getInstance().displayImage(topics.get(position).getUserImg(), holder.gatherFragmentListviewUserImage, avatarOptions);
            } else {
                holder.gatherFragmentListviewUserImage.setImageResource(R.drawable.default_round_head);
            }

            holder.gatherFragmentListviewUserQuanzi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleActivity.class);
                    intent.putExtra("circleId", topics.get(position).getGroupId());
                    if (!TextUtils.isEmpty(topics.get(position).getGroupName())) {
                        intent.putExtra("circleName", topics.get(position).getGroupName());
                    }
                    context.startActivity(intent);
                }
            });
            // The more button carries two tags. The default tag holds the position, and the key
            // R.string.home_open_id holds the row layout that becomes the popup anchor; a resource
            // id serves as the key because keyed tags need one.
            holder.gatherFragmentListviewMoreiv.setTag(position);
            holder.gatherFragmentListviewMoreiv.setTag(R.string.home_open_id, holder.convertLayout);

            // 更多
            holder.gatherFragmentListviewMoreiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position from the tag rather than the captured parameter, so the
                    // tap uses the value stored at the row's latest bind.
                    final int position = (Integer) view.getTag();
                    LinearLayout convertLayout = (LinearLayout) view.getTag(R.string.home_open_id);

                    if (BaseApplication.loginInfo == null) {
                        UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                        Intent intent = new Intent(context, UserLoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        showMorePopup(convertLayout, position);
                    }
                }
            });

            // The grid's tag holds the row position, so its item listener reads the topic of the
            // latest bind.
            holder.topicImageGridView.setTag(position);
            holder.topicImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                    // Builds the url list in the topic's image order and previews it from the
                    // tapped index; the grid is visible only when getImgs is non-null and
                    // non-empty.
                    int position = (Integer) parent.getTag();
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < topics.get(position).getImgs().size(); i++) {
                        images.add(topics.get(position).getImgs().get(i).getImgurl());
                    }
                    previewPictures(images, which);
                }
            });

            // Hidden first, so a recycled row that showed images does not keep them for a topic
            // without any.
            holder.topicImageGridView.setVisibility(View.GONE);
            if (topics.get(position).getImgs() != null && topics.get(position).getImgs().size() > 0) {
                // Three columns for three or more images, otherwise two: 1 or 2 images give 2
                // columns, 4 images give 3. The same count is passed to SingleImageAdapter.
                int colomuSum = topics.get(position).getImgs().size() > 2 ? 3 : 2; // 每行是三列还是两列
                holder.topicImageGridView.setNumColumns(colomuSum);
                holder.topicImageGridView.setVisibility(View.VISIBLE);
                // If creating the image adapter throws, the error is printed and the grid keeps
                // whatever adapter it already had.
                try {
                    SingleImageAdapter imageAdapter = new SingleImageAdapter(context, topics.get(position).getImgs(), colomuSum);
                    holder.topicImageGridView.setAdapter(imageAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 是否是被点赞的帖子
        if (topics.get(position).getIsPraise() == 0) {   // 未点赞
            // isPraise 0 wires both the heart image and the count to praiseListener in grey, and 1
            // wires them to cancelPraiseListener in red, each with the row position as tag.
            holder.gatherFragmentListviewZanimage.setImageResource(R.drawable.favor_icon_normal);
            holder.gatherFragmentListviewZanimage.setTag(position);
            holder.gatherFragmentListviewZanimage.setOnClickListener(praiseListener);
            holder.gatherFragmentListviewZancount.setTextColor(context.getResources().getColor(R.color.gray999999));
            holder.gatherFragmentListviewZancount.setTag(position);
            holder.gatherFragmentListviewZancount.setOnClickListener(praiseListener);
        } else if (topics.get(position).getIsPraise() == 1) {
            holder.gatherFragmentListviewZanimage.setImageResource(R.drawable.favor_icon_selected);
            holder.gatherFragmentListviewZanimage.setTag(position);
            holder.gatherFragmentListviewZanimage.setOnClickListener(cancelPraiseListener);
            holder.gatherFragmentListviewZancount.setTextColor(context.getResources().getColor(R.color.foreground_redDF3031));
            holder.gatherFragmentListviewZancount.setTag(position);
            holder.gatherFragmentListviewZancount.setOnClickListener(cancelPraiseListener);
        } else {
            // Any other isPraise value shows the unpraised look but sets no tag or listener here,
            // so a recycled row keeps those from its previous bind.
            holder.gatherFragmentListviewZanimage.setImageResource(R.drawable.favor_icon_normal);
            holder.gatherFragmentListviewZancount.setTextColor(context.getResources().getColor(R.color.gray999999));
        }

        // The comment text and image share commentListener, which reads the position from these
        // tags.
        holder.commentText.setTag(position);
        holder.commentText.setOnClickListener(commentListener);
        holder.commentImage.setTag(position);
        holder.commentImage.setOnClickListener(commentListener);

        // 判断最后一条是没有分割线的
        if (topics.size() - 1 == position) {
            // Only the last row hides its divider; both states are set because rows are recycled.
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The field names are those the generated binder assigns and clears. Binding happens in one
     * step in the constructor, so the row layout must contain every bound id or binding fails.
     */
    static class ViewHolder {
        @BindView(R.id.convert_layout)
        LinearLayout convertLayout;
        @BindView(R.id.gather_fragment_listview_user_image)
        ImageView gatherFragmentListviewUserImage;
        @BindView(R.id.gather_fragment_listview_user_name)
        TextView gatherFragmentListviewUserName;
        @BindView(R.id.gather_fragment_listview_user_date)
        TextView gatherFragmentListviewUserDate;
        @BindView(R.id.gather_fragment_listview_user_quanzi)
        TextView gatherFragmentListviewUserQuanzi;
        @BindView(R.id.gather_fragment_listview_moreiv)
        ImageView gatherFragmentListviewMoreiv;
        @BindView(R.id.gather_fragment_listview_content)
        TextView gatherFragmentListviewContent;
        @BindView(R.id.topic_image_grid_view)
        GridViewForScrollView topicImageGridView;
        @BindView(R.id.comment_text)
        TextView commentText;
        @BindView(R.id.comment_image)
        ImageView commentImage;
        @BindView(R.id.gather_fragment_listview_zancount)
        TextView gatherFragmentListviewZancount;
        @BindView(R.id.gather_fragment_listview_zanimage)
        ImageView gatherFragmentListviewZanimage;
        @BindView(R.id.line)
        View line;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
