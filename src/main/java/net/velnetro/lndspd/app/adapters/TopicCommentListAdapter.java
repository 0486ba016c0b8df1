/*
 * Fills the comment rows of a topic detail list from a shared list of comment beans and handles
 * each row's actions. getView recycles rows through ViewHolder, renders name, date, emoji text,
 * reply and like counts and the avatar, and stores the row position in view tags. The click
 * listeners read those tags to find the comment, send login-less users to the login screen, and
 * otherwise call HttpCircleHelper to like, unlike, report, block or delete. Successful replies
 * update the list in place or broadcast an update and call notifyDataSetChanged, so the shown rows
 * follow the list.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.TopicDetailActivity;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.activitys.WriteCommentActivity;
import net.velnetro.lndspd.app.beans.TopicCommentListBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpCircleHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.BitmapHelper;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.ResourcesHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.widgets.EditDialog;
import net.velnetro.lndspd.app.widgets.TextUtil;

/**
 * Description: 帖子详情评论列表
 */

public class TopicCommentListAdapter extends MyBaseAdapter {
    /**
     * Used to inflate rows and the popup, open face assets, show toasts and start activities. The
     * comment listener also casts it to TopicDetailActivity, so it must be that activity when
     * replying.
     */
    private Context context;
    /**
     * The same list instance passed in by the caller. Row positions stored in view tags index into
     * it, likes change its entries in place, and delete removes from it.
     */
    private ArrayList<TopicCommentListBean.ItemListBean> items;
    private DisplayImageOptions imageOptions;
    /**
     * Passed on to each HttpCircleHelper call and to WriteCommentActivity. When it equals
     * "CircleActivity", block and delete also send a second broadcast.
     */
    private String fromView;
    /**
     * Holds the report dialog from its creation until the submit click, which reads the entered
     * reason from it; it is set back to null after a submit.
     */
    private EditDialog editDialog = null;
    /**
     * Sent in the block and delete broadcasts and in the reply intent; -1 remains only if the
     * constructor is never used, which cannot happen here.
     */
    private long topicId = -1;

    public TopicCommentListAdapter(String fromView, Context context, long topicId, ArrayList<TopicCommentListBean.ItemListBean> items) {
        this.fromView = fromView;
        this.context = context;
        this.topicId = topicId;
        this.items = items;
        // Options built once with the default head drawable, reused for every avatar loaded in
        // getView.
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.user_default_head);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when a comment is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag only when no view is recycled; a
        // recycled view returns its stored holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gather_fragment_listview_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows may carry any state, so topLine is made visible and line is hidden on
        // every call.
        holder.topLine.setVisibility(View.VISIBLE);

        if (items != null) {
            //显示数据
            if (items.get(position).getUserName() != null) {
                holder.gatherFragmentListviewUserName.setText(items.get(position).getUserName());
            } else {
                holder.gatherFragmentListviewUserName.setText("");
            }
            if (items.get(position).getCreateTime() != null) {
                holder.gatherFragmentListviewUserDate.setText(items.get(position).getCreateTime());
            } else {
                holder.gatherFragmentListviewUserDate.setText("");
            }

            // Converts bracketed face codes in the content into inline images; see
            // buildSpannableText.
            SpannableStringBuilder spannableStringBuilder = buildSpannableText(holder.gatherFragmentListviewContent, items.get(position).getContent(), "qq");
            holder.gatherFragmentListviewContent.setText(spannableStringBuilder);

            // Zero shows a fixed label, over 999 shows "999+", and other counts show the number.
            // For example, 0 gives the label, 42 gives "42" and 1500 gives "999+"; the like count
            // below follows the same rule.
            if (items.get(position).getReplyCount() == 0) {
                holder.commentText.setText("回复");
            } else if (items.get(position).getReplyCount() > 999) {
                holder.commentText.setText("999+");
            } else {
                holder.commentText.setText(String.valueOf(items.get(position).getReplyCount()));
            }

            if (items.get(position).getUsefulCount() == 0) {
                holder.gatherFragmentListviewZancount.setText("赞");
            } else if (items.get(position).getUsefulCount() > 999) {
                holder.gatherFragmentListviewZancount.setText("999+");
            } else {
                holder.gatherFragmentListviewZancount.setText(String.valueOf(items.get(position).getUsefulCount()));
            }

            // A null avatar URL falls back to a local round head image; otherwise ImageLoader
            // loads it using the placeholder options.
            if (items.get(position).getHeadImg() != null) {
                ImageLoader.getInstance().displayImage(items.get(position).getHeadImg(), holder.gatherFragmentListviewUserImage, imageOptions);
            } else {
                holder.gatherFragmentListviewUserImage.setImageResource(R.drawable.default_round_head);
            }

            // The position is the plain tag, and the row layout is stored under a resource-id key.
            // The click listener reads both back to find the comment and the popup anchor.
            holder.gatherFragmentListviewMoreiv.setTag(position);
            holder.gatherFragmentListviewMoreiv.setTag(R.string.home_open_id, holder.convertLayout);
            holder.gatherFragmentListviewMoreiv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to login with a route marker. showMorePopupWindow
                    // is reached only while loginInfo is set, which it needs for its own-comment
                    // check.
                    if (BaseApplication.loginInfo == null) {
                        UIDefine.ComeToLoginClass.setLoginRoute("GO_BEFORE_LOGIN");
                        Intent intent = new Intent(context, UserLoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        int index = (int) v.getTag();
                        LinearLayout convertLayout = (LinearLayout) v.getTag(R.string.home_open_id);
                        showMorePopupWindow(convertLayout, index);
                    }
                }
            });
        }

        // isUseful 0 means not liked yet and wires the like listener; 1 means already liked and
        // wires the unlike listener. Both the icon and the count carry the position tag and the
        // same listener.
        if (items.get(position).getIsUseful() == 0) {
            //赞
            holder.gatherFragmentListviewZanimage.setImageResource(R.drawable.favor_icon_normal);
            holder.gatherFragmentListviewZanimage.setTag(position);
            holder.gatherFragmentListviewZanimage.setOnClickListener(likeClickListener);
            holder.gatherFragmentListviewZancount.setTextColor(context.getResources().getColor(R.color.gray999999));
            holder.gatherFragmentListviewZancount.setTag(position);
            holder.gatherFragmentListviewZancount.setOnClickListener(likeClickListener);
        } else if (items.get(position).getIsUseful() == 1) {   //取消赞
            holder.gatherFragmentListviewZanimage.setImageResource(R.drawable.favor_icon_selected);
            holder.gatherFragmentListviewZanimage.setTag(position);
            holder.gatherFragmentListviewZanimage.setOnClickListener(unlikeClickListener);
            holder.gatherFragmentListviewZancount.setTextColor(context.getResources().getColor(R.color.foreground_redDF3031));
            holder.gatherFragmentListviewZancount.setTag(position);
            holder.gatherFragmentListviewZancount.setOnClickListener(unlikeClickListener);
        } else {
            holder.gatherFragmentListviewZanimage.setImageResource(R.drawable.favor_icon_normal);
            holder.gatherFragmentListviewZancount.setTextColor(context.getResources().getColor(R.color.gray999999));
        }

        // Both reply views carry the position so commentClickListener can find the comment.
        holder.commentText.setTag(position);
        holder.commentText.setOnClickListener(commentClickListener);
        holder.commentImage.setTag(position);
        holder.commentImage.setOnClickListener(commentClickListener);
        holder.line.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * 构建表情文本
     */
    private SpannableStringBuilder buildSpannableText(TextView textView, String text, String face) {
        // Returns the text with image spans laid over each recognized face code. The text itself
        // is kept, so an unknown code stays visible as plain characters.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        // Matches "[" then 1 to 100 CJK ideographs or Latin letters, then "]". In "hi[smile]" the
        // match is "[smile]" at indexes 2 to 9.
        Pattern p = Pattern.compile("(\\" + "[" + ")[\u4e00-\u9fa5a-zA-Z]{1,100}(\\" + "]" + ")");
        Matcher m = p.matcher(text);
        while (m.find()) {
            String group = m.group();
            // Strips the brackets, so "[smile]" becomes "smile", the key used to look up the face
            // asset.
            String substring = group.substring("[".length(), group.length() - "]".length());
            try {
                // A null path skips that code. An asset that fails to open is logged and skipped,
                // so the other codes are still converted.
                if (ResourcesHelper.getFacePath(substring) != null) {
                    InputStream inputStream = context.getAssets().open(ResourcesHelper.getFacePath(substring));
                    // Each face is decoded scaled to 30 by 30 dp, which keeps the emoji in line
                    // with the text.
                    Bitmap bitmap = BitmapHelper.decodeStreamScaled(inputStream, UiUtils.dipToPx(context, 30), UiUtils.dipToPx(context, 30));
                    ImageSpan span = new ImageSpan(context, bitmap);
                    // The span covers the whole bracketed match, so the image replaces "[smile]"
                    // from index 2 up to 9 on screen.
                    spannableStringBuilder.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return spannableStringBuilder;
    }

    /**
     * 显示评论的更多操作弹窗（举报、拉黑、删除）
     *
     * @param anchor 弹窗定位所依据的视图
     * @param index  评论在列表中的位置
     */
    public void showMorePopupWindow(View anchor, final int index) {
        // Builds a menu with up to three rows: report, block and delete. Each row dismisses the
        // popup and then calls the server for its comment.
        View contentView = LayoutInflater.from(context).inflate(R.layout.home_more_pop_window, null);
        RelativeLayout function1Layout = (RelativeLayout) contentView.findViewById(R.id.function_one_layout);
        ImageView function1Image = (ImageView) contentView.findViewById(R.id.function_one_imageview);
        function1Image.setImageResource(R.drawable.popup_menu_report);
        TextView function1Text = (TextView) contentView.findViewById(R.id.function_one_textview);
        function1Text.setText("举报");
        View function1View = (View) contentView.findViewById(R.id.function_divider_view1);
        function1View.setVisibility(View.VISIBLE);
        RelativeLayout function2Layout = (RelativeLayout) contentView.findViewById(R.id.function_two_layout);
        ImageView function2Image = (ImageView) contentView.findViewById(R.id.function_two_imageview);
        function2Image.setImageResource(R.drawable.popup_menu_black);
        TextView function2Text = (TextView) contentView.findViewById(R.id.function_two_textview);
        function2Text.setText("拉黑");
        function2Layout.setVisibility(View.VISIBLE);
        View function2View = (View) contentView.findViewById(R.id.function_divider_view2);
        RelativeLayout function3Layout = (RelativeLayout) contentView.findViewById(R.id.function_three_layout);
        // The delete row and its divider appear only when the comment's canDelete flag is 1.
        if (items.get(index).getCanDelete() == 1) {
            function2View.setVisibility(View.VISIBLE);
            ImageView function3Image = (ImageView) contentView.findViewById(R.id.function_three_imageview);
            function3Image.setImageResource(R.drawable.popup_menu_delete);
            TextView function3Text = (TextView) contentView.findViewById(R.id.function_three_textview);
            function3Text.setText("删除");
            function3Layout.setVisibility(View.VISIBLE);
        } else {
            function2View.setVisibility(View.GONE);
            function3Layout.setVisibility(View.GONE);
        }
        // Needs BaseApplication.loginInfo to be non-null. On the user's own comment, report and
        // block and their dividers are hidden, and the container is shrunk to 140 by 60 dp to fit
        // what is left.
        if (items.get(index).getUserId().equals(BaseApplication.loginInfo.getUserId())) {
            LinearLayout allLayout = (LinearLayout) contentView.findViewById(R.id.function_all_layout);
            function1Layout.setVisibility(View.GONE);
            function2Layout.setVisibility(View.GONE);
            function1View.setVisibility(View.GONE);
            function2View.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) allLayout.getLayoutParams();
            params.width = UiUtils.dipToPx(context, 140);
            params.height = UiUtils.dipToPx(context, 60);
            allLayout.setLayoutParams(params);
        }
        // The popup keeps this fixed 140 dp width whether or not rows are hidden.
        final int width = UiUtils.dipToPx(context, 140);
        final PopupWindow popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Places the popup at the anchor's screen position plus Constants.screenWidth minus 150 dp
        // on x, and 40 dp below the anchor on y. With anchor x 0, a 1080 px screen width and 150
        // dp equal to 450 px, the popup's left edge is at 630.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + Constants.screenWidth - UiUtils.dipToPx(context, 150), location[1] + UiUtils.dipToPx(context, 40));
        // Report opens a dialog for a reason. Each row checks login again because the popup can
        // outlive a logout.
        function1Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.TopicDetailActivity");
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    //点击确定按钮时候回调接口
                    editDialog = new EditDialog(context, R.style.CustomDialog, 6, "举报原因", "提交",
                            "取消", null, new View.OnClickListener() {
                        // The dialog's submit click sends the report only when the reason is not
                        // empty; otherwise it keeps the dialog open with a prompt.
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(editDialog.getEditContent())) {
                                showNormalProgress(context);
                                // The request is sent with the comment id and the typed reason.
                                // The dialog is dismissed right after the call, without waiting
                                // for the reply.
                                HttpCircleHelper.getInstance().reportForumComment(fromView, context, items.get(index).getId(), editDialog.getEditContent(), new HttpUICallback() {
                                    @Override
                                    public void exception(String message) {
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                        dismissNormalProgress();
                                    }

                                    // An empty reply body ends in dataEmpty, which these callbacks
                                    // treat as success; a reply with a body only hides the
                                    // progress.
                                    @Override
                                    public void dataEmpty(int what) {
                                        //网络请求结束
                                        dismissNormalProgress();
                                        Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void success(String json, int what) {
                                        dismissNormalProgress();
                                    }

                                    @Override
                                    public void failure(int code, String errorMessage) {
                                        if (!TextUtils.isEmpty(errorMessage)) {
                                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                        }
                                        dismissNormalProgress();
                                    }
                                });
                                editDialog.dismiss();
                                editDialog = null;
                            } else {
                                Toast.makeText(context, "请输入举报理由", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, null);
                    editDialog.show();
                }
            }
        });
        // Block sends the current user's id and the comment author's id to blackUser.
        function2Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.TopicDetailActivity");
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    showNormalProgress(context);
                    HttpCircleHelper.getInstance().blackUser(fromView, context, BaseApplication.loginInfo.getUserId(), items.get(index).getUserId(), new HttpUICallback() {
                        @Override
                        public void exception(String message) {
                            dismissNormalProgress();
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void dataEmpty(int what) {
                            //网络请求结束
                            dismissNormalProgress();
                            Toast.makeText(context, "拉黑成功", Toast.LENGTH_SHORT).show();
                            // Listeners on this action read updateType to tell changes apart: 105
                            // for a block, 106 for a delete. topicId and the blocked userId let
                            // them drop the author's content.
                            Intent partyDetailActivity = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                            partyDetailActivity.putExtra("updateType", 105);
                            partyDetailActivity.putExtra("topicId", topicId);
                            partyDetailActivity.putExtra("userId", items.get(index).getUserId());
                            //发送对某一个用户的拉黑
                            context.sendBroadcast(partyDetailActivity);
                            // The circle screen listens on its own action, so it gets the same
                            // extras only when this list was opened from it.
                            if ("CircleActivity".equals(fromView)) {
                                Intent circleIntent = new Intent("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
                                circleIntent.putExtra("updateType", 105);
                                circleIntent.putExtra("topicId", topicId);
                                circleIntent.putExtra("userId", items.get(index).getUserId());
                                context.sendBroadcast(circleIntent);
                            }
                        }

                        @Override
                        public void success(String json, int what) {
                            dismissNormalProgress();
                        }

                        @Override
                        public void failure(int code, String errorMessage) {
                            dismissNormalProgress();
                            if (!TextUtils.isEmpty(errorMessage)) {
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            }
        });
        // Delete removes the comment on the server, broadcasts type 106, and then drops the row
        // locally.
        function3Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (BaseApplication.loginInfo == null) {
                    UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.TopicDetailActivity");
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    showNormalProgress(context);
                    HttpCircleHelper.getInstance().deleteForumComment(fromView, context, items.get(index).getId(), new HttpUICallback() {
                        @Override
                        public void exception(String message) {
                            dismissNormalProgress();
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void dataEmpty(int what) {
                            //网络请求结束
                            dismissNormalProgress();
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                            intent.putExtra("updateType", 106);
                            intent.putExtra("topicId", topicId);
                            context.sendBroadcast(intent);
                            if ("CircleActivity".equals(fromView)) {
                                Intent circleIntent = new Intent("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
                                circleIntent.putExtra("updateType", 106);
                                circleIntent.putExtra("topicId", topicId);
                                context.sendBroadcast(circleIntent);
                            }
                            // index was captured when the popup opened, so the row at that
                            // position is removed and the list redrawn.
                            if (items != null) {
                                items.remove(index);
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void success(String json, int what) {
                            dismissNormalProgress();
                        }

                        @Override
                        public void failure(int code, String errorMessage) {
                            dismissNormalProgress();
                            if (!TextUtils.isEmpty(errorMessage)) {
                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Holds one row's child views; ButterKnife fills each annotated field from the id given on it.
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
        @BindView(R.id.top_line)
        View topLine;

        /**
         * Binding happens once per inflated row. The holder is then kept as the row's tag and
         * reused on recycling.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shared by every unliked row; the tapped view's position tag picks the comment.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            // The count is read at click time, and the reply callback adds one to this saved
            // value. For example, 4 becomes 5 even if the list changed meanwhile.
            int usefulCount = items.get(index).getUsefulCount();

            if (BaseApplication.loginInfo == null) {
                UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.TopicDetailActivity");
                Intent intent = new Intent(context, UserLoginActivity.class);
                context.startActivity(intent);
            } else {
                showNormalProgress(context);
                // Only dataEmpty marks the comment liked; a reply with a JSON body reaches
                // success, which shows the failure text.
                HttpCircleHelper.getInstance().praiseForumComment("TopicDetailActivity", context, (long) items.get(index).getId(), new HttpUICallback() {
                    @Override
                    public void exception(String message) {
                        dismissNormalProgress();
                        if (!TextUtil.isEmpty(message)) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Sets isUseful to 1 and the count to the saved value plus one.
                    // notifyDataSetChanged then redraws the row with the liked icon and the unlike
                    // listener.
                    @Override
                    public void dataEmpty(int what) {
                        //网络请求结束
                        dismissNormalProgress();
                        items.get(index).setIsUseful(1);
                        items.get(index).setUsefulCount(usefulCount + 1);
                        notifyDataSetChanged();
                        Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                    }

                    // A JSON reply is shown as a failed like, and the entry is left unchanged.
                    @Override
                    public void success(String json, int what) {
                        dismissNormalProgress();
                        Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void failure(int code, String errorMessage) {
                        dismissNormalProgress();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    };

    private View.OnClickListener unlikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            // Saved before the request; on dataEmpty the count becomes this value minus one, for
            // example 5 becomes 4.
            int useCount = items.get(index).getUsefulCount();
            if (BaseApplication.loginInfo == null) {
                UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.TopicDetailActivity");
                Intent intent = new Intent(context, UserLoginActivity.class);
                context.startActivity(intent);
            } else {
                showNormalProgress(context);
                // Unlike calls the same toggle, praiseForumComment, with the comment's id; a reply
                // with an empty body is treated as success and lowers the count by one.
                HttpCircleHelper.getInstance().praiseForumComment("TopicDetailActivity", context, items.get(index).getId(), new HttpUICallback() {
                    @Override
                    public void exception(String message) {
                        dismissNormalProgress();
                        if (!TextUtil.isEmpty(message)) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void dataEmpty(int what) {
                        //网络请求结束
                        dismissNormalProgress();
                        items.get(index).setIsUseful(0);
                        items.get(index).setUsefulCount(useCount - 1);
                        notifyDataSetChanged();
                        Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
                    }

                    // As with liking, a JSON reply leaves the entry unchanged and shows the
                    // failure text.
                    @Override
                    public void success(String json, int what) {
                        dismissNormalProgress();
                        Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void failure(int code, String errorMessage) {
                        dismissNormalProgress();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    };

    /**
     * Opens WriteCommentActivity to reply to the tapped comment, or login when nobody is signed
     * in.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            if (BaseApplication.loginInfo == null) {
                UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.TopicDetailActivity");
                Intent intent = new Intent(context, UserLoginActivity.class);
                context.startActivity(intent);
            } else {
                // Sends the topic, the comment id and fromView. After starting the activity,
                // context is cast to TopicDetailActivity to set the slide-up animation, so it must
                // be that activity.
                Intent intent = new Intent(context, WriteCommentActivity.class);
                intent.putExtra("isFromCricle", true);
                intent.putExtra("topicId", topicId);
                intent.putExtra("topicCommentId", items.get(index).getId());
                intent.putExtra("updateView", "TopicDetailActivity");
                intent.putExtra("fromView", fromView);
                context.startActivity(intent);
                ((TopicDetailActivity) context).overridePendingTransition(R.anim.dialog_push_bottom_in, R.anim.dialog_push_bottom_out);
            }
        }
    };
}
