/*
 * Binds a list of product comments to rows that show the avatar, star rating, author, date, text
 * and a "useful" count, with two actions per row. The "useful" action needs a login; it posts
 * through HttpCommodityHelper, writes the returned count and flag back into the shared comment
 * list, and then calls notifyDataSetChanged so getView redraws the row. The "more" action opens a
 * small popup anchored to the row. That popup leads to a report dialog, and submitting it sends
 * the entered reason for the comment. Both network calls wrap their request in the progress
 * indicator inherited from MyBaseAdapter, and every callback outcome closes it.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.beans.CommentInfoBeanNew;
import net.velnetro.lndspd.app.beans.CommentUsefulCountBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpCommodityHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.widgets.CircleImageView;
import net.velnetro.lndspd.app.widgets.EditDialog;
import net.velnetro.lndspd.app.widgets.MyRatingBar;

public class ProductCommentListAdapter extends MyBaseAdapter {
    /**
     * The same list object the caller passed in, not a copy. The useful-count callback writes into
     * its entries, so the caller sees those edits. getCount dereferences it without a check, so it
     * must not be null.
     */
    private ArrayList<CommentInfoBeanNew.RowsBean> commentList;
    /**
     * Holds the open report dialog so its submit listener can read the typed reason. It is
     * replaced on each report click and set back to null after a submit.
     */
    private EditDialog reportDialog = null;
    private Context context;
    /**
     * Sent with both the report request and the useful-count request to identify the product whose
     * comments these are.
     */
    private String commodityId;

    private DisplayImageOptions displayOptions;

    public ProductCommentListAdapter(String commodityId,
                                     ArrayList<CommentInfoBeanNew.RowsBean> infoList,
                                     Context packageContext) {
        super();
        this.commentList = infoList;
        this.context = packageContext;
        this.commodityId = commodityId;

        // Avatar display options, built once around the default round head drawable and reused for
        // every row.
        displayOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.default_round_head);

        this.notifyDataSetChanged();
    }

    /**
     * [举报]菜单
     *
     * @param targetView
     */
    public void showReportMenu(View targetView, final String commentId, final int position) {

        // Inflated with no parent because the view becomes the popup's content rather than part of
        // a layout.
        View view = LayoutInflater.from(context).inflate(
                R.layout.home_more_pop_window, null);
        ImageView functionImage = (ImageView) view.findViewById(R.id.function_one_imageview);
        functionImage.setImageResource(R.drawable.comment_report_icon);
        TextView functionText = (TextView) view.findViewById(R.id.function_one_textview);
        functionText.setText("举报");
        // The popup is 140dp wide and 60dp tall. Its x position below is screenWidth minus 145dp,
        // so its right edge sits 5dp inside the screen. For example, with a 1080px screen at
        // density 3, x = 1080 - 435 = 645 and the right edge is 645 + 420 = 1065.
        final PopupWindow reportPopup = new PopupWindow(view, UiUtils.dipToPx(context, 140.0F), UiUtils.dipToPx(context, 60.0F));
        // A non-null background, together with outside-touchable and focusable, lets a touch
        // outside the popup or the back key dismiss it.
        reportPopup.setBackgroundDrawable(new BitmapDrawable());
        reportPopup.setOutsideTouchable(true);
        reportPopup.setFocusable(true);

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        // The vertical offset from the anchor row's top depends on the position argument: 50dp for
        // the first row and 40dp for every other row.
        if (position == 0) {
            reportPopup.showAtLocation(targetView, Gravity.NO_GRAVITY, Constants.screenWidth - UiUtils.dipToPx(context, 145.0F), location[1] + UiUtils.dipToPx(context, 50.0F));
        } else {
            reportPopup.showAtLocation(targetView, Gravity.NO_GRAVITY, Constants.screenWidth - UiUtils.dipToPx(context, 145.0F), location[1] + UiUtils.dipToPx(context, 40.0F));
        }

        RelativeLayout functionOne = (RelativeLayout) view.findViewById(R.id.function_one_layout);
        functionOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the login check, so it never stays on screen behind
                // the login screen or the dialog.
                if (reportPopup != null && reportPopup.isShowing()) {
                    reportPopup.dismiss();
                }
                // A missing login sends the user to UserLoginActivity. Unlike the useful-count
                // path, no return route is set here.
                if (BaseApplication.loginInfo == null) {
                    Intent loginIntent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(loginIntent);
                } else {
                    // The submit listener reads the reason through the reportDialog field, so the
                    // field must still hold this dialog when submit is pressed.
                    reportDialog = new EditDialog(context, R.style.CustomDialog,
                            6, "举报原因", "提交", "取消",
                            null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty reason is rejected with a toast, and the dialog stays open
                            // so the user can type one.
                            if (!TextUtils.isEmpty(reportDialog.getEditContent())) {
                                showNormalProgress(context);
                                // The request is asynchronous. Every callback below closes the
                                // progress indicator, and only exception and failure with a
                                // non-empty message tell the user about a problem.
                                HttpCommodityHelper.getInstance().reportProductComment(
                                        commodityId,
                                        context,
                                        commentId,
                                        reportDialog.getEditContent(),
                                        new HttpUICallback() {
                                            @Override
                                            public void dataEmpty(int icode) {
                                                dismissNormalProgress();
                                            }

                                            @Override
                                            public void exception(String message) {
                                                dismissNormalProgress();
                                                Toast.makeText(context, message, Toast.LENGTH_SHORT)
                                                        .show();
                                            }

                                            @Override
                                            public void failure(int errorNo, String errorMessage) {
                                                dismissNormalProgress();
                                                if (!TextUtils.isEmpty(errorMessage)) {
                                                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }

                                            @Override
                                            public void success(String model, int icode) {
                                                dismissNormalProgress();
                                                Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                // The dialog closes as soon as the request is sent, before any
                                // reply arrives. Clearing the field lets the next report click
                                // create a new dialog.
                                reportDialog.dismiss();
                                reportDialog = null;
                            } else {
                                Toast.makeText(context, "请输入举报理由", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, null);
                    reportDialog.show();
                }
            }
        });
    }

    @Override
    public int getCount() {
        // The row count follows the backing list directly, so changes made to it take effect on
        // the next notifyDataSetChanged.
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        MyViewHolder myViewHolder;
        // Rows are recycled. Only a fresh row is inflated and has its child views looked up, and
        // the holder is stored as the view's tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.commodity_evaluation_listview_item, viewGroup, false);
            myViewHolder = new MyViewHolder();
            myViewHolder.convertLayout = (LinearLayout) convertView.findViewById(R.id.convert_layout);
            myViewHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.goods_evaluation_listview_item_userimage);
            myViewHolder.usernameText = (TextView) convertView.findViewById(R.id.goods_evaluation_listview_item_username);
            myViewHolder.dateText = (TextView) convertView.findViewById(R.id.goods_evaluation_listview_item_date);
            myViewHolder.usefulIcon = (ImageView) convertView.findViewById(R.id.ues_image);
            myViewHolder.usefulCountText = (TextView) convertView.findViewById(R.id.goods_evaluation_listview_item_haveuse_tv);
            myViewHolder.commentText = (TextView) convertView.findViewById(R.id.goods_evaluation_listview_item_comment);
            myViewHolder.ratingBar = (MyRatingBar) convertView.findViewById(R.id.goods_evaluation_listview_item_ratingbar);
            myViewHolder.moreFunctionLayout = (LinearLayout) convertView.findViewById(R.id.more_function_layout);
            myViewHolder.usefulCountIcon = (ImageView) convertView.findViewById(R.id.goods_evaluation_listview_item_usefulCount);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        // On an empty list nothing is bound, and the recycled or fresh view is returned as is.
        if (commentList != null && commentList.size() > 0) {
            // Any exception in binding is printed and swallowed. Fields after the failing line
            // keep the values from the row this view last showed.
            try {
                ImageLoader.getInstance().displayImage(commentList.get(position).getAvatarImageUri(), myViewHolder.avatarImage, displayOptions);

                // The rating bar only displays the score and does not accept touch input.
                myViewHolder.ratingBar.setIsIndicator(true);
                // The level is a string parsed as an integer, so "4" shows four stars. A
                // non-numeric level throws, and the catch below handles it.
                if (commentList.get(position).getCommentLevel() != null) {
                    myViewHolder.ratingBar.setRating(Integer.valueOf(commentList.get(position).getCommentLevel()));
                }
                if (commentList.get(position).getCommentor() != null) {
                    myViewHolder.usernameText.setText(commentList.get(position).getCommentor());
                }
                if (commentList.get(position).getCreatedStamp() != null) {
                    myViewHolder.dateText.setText(commentList.get(position).getCreatedStamp());
                }
                if (commentList.get(position).getCommentText() != null) {
                    myViewHolder.commentText.setText(commentList.get(position).getCommentText());
                }

                // An empty or null count shows as "有用 (0)", and "12" shows as "有用 (12)".
                if (!TextUtils.isEmpty(commentList.get(position).getUsefulCount())) {
                    myViewHolder.usefulCountText.setText("有用 (" + commentList.get(position).getUsefulCount() + ")");
                } else {
                    myViewHolder.usefulCountText.setText("有用 (" + "0)");
                }

                // The per-comment flag picks the icon and text colour: selected icon and red for a
                // comment the user already marked, normal icon and gray otherwise.
                if (commentList.get(position).isAddUsefulCountAlready()) {
                    myViewHolder.usefulIcon.setImageResource(R.drawable.favor_icon_selected);
                    myViewHolder.usefulCountText.setTextColor(context.getResources().getColor(R.color.foreground_redDF3031));
                } else {
                    myViewHolder.usefulIcon.setImageResource(R.drawable.favor_icon_normal);
                    myViewHolder.usefulCountText.setTextColor(context.getResources().getColor(R.color.gray999999));
                }

                // 更多功能
                myViewHolder.moreFunctionLayout.setTag(position);
                // The position tag and a second tag keyed by home_open_id travel with the view.
                // The click listener reads them back to find the comment and the row layout that
                // anchors the popup.
                myViewHolder.moreFunctionLayout.setTag(R.string.home_open_id, myViewHolder.convertLayout);
                myViewHolder.moreFunctionLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comment is found through the tag, while the popup offset uses the
                        // position captured from this getView call. Both are set again on every
                        // bind, so they match the row currently shown.
                        int positionValue = (Integer) v.getTag();
                        LinearLayout parentsLayout = (LinearLayout) v.getTag(R.string.home_open_id);
                        showReportMenu(parentsLayout, commentList.get(positionValue)
                                .getCommentId(), position);
                    }
                });

                // 有用
                myViewHolder.usefulCountText.setTag(position);
                // The listener and tag are replaced on every bind, so a recycled row always acts
                // on the comment it currently displays.
                myViewHolder.usefulCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseApplication.loginInfo == null) {
                            // The route names CommodityActivity before the login screen opens,
                            // presumably so the login flow knows where to return.
                            UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.CommodityActivity");
                            Intent loginIntent = new Intent(context, UserLoginActivity.class);
                            context.startActivity(loginIntent);
                        } else {
                            // The position is captured as final before the request so the
                            // asynchronous success callback updates the same list entry.
                            final int positionValue = (Integer) v.getTag();
                            showNormalProgress(context);
                            HttpCommodityHelper.getInstance().addCommentUsefulCount(
                                    commodityId,
                                    context,
                                    commentList.get(positionValue).getCommentId(),
                                    new HttpUICallback() {
                                        @Override
                                        public void dataEmpty(int icode) {
                                            dismissNormalProgress();
                                        }

                                        @Override
                                        public void exception(String message) {
                                            dismissNormalProgress();
                                            Toast.makeText(context, message, Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                        @Override
                                        public void failure(int errorNo, String errorMessage) {
                                            dismissNormalProgress();

                                            if (!TextUtils.isEmpty(errorMessage)) {
                                                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }

                                        @Override
                                        public void success(String model, int icode) {
                                            dismissNormalProgress();
                                            // The reply is parsed into CommentUsefulCountBean. A
                                            // null bean or null data skips the update, leaving the
                                            // row as it was.
                                            Gson gson = new Gson();
                                            CommentUsefulCountBean usefulBean = gson.fromJson(model, CommentUsefulCountBean.class);
                                            if (usefulBean != null && usefulBean.getData() != null) {
                                                // 更新数据
                                                commentList.get(positionValue).setUsefulCount(usefulBean.getData().getUsefulCount());
                                                // The server's flag decides the outcome, so the same
                                                // tap marks or unmarks the comment. The toast and
                                                // the stored flag follow that reply, not the
                                                // previous local state.
                                                if (usefulBean.getData().isAddUsefulCountAlready()) {
                                                    commentList.get(positionValue).setAddUsefulCountAlready(true);
                                                    Toast.makeText(context, "点赞成功!", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    commentList.get(positionValue).setAddUsefulCountAlready(false);
                                                    Toast.makeText(context, "取消点赞成功!", Toast.LENGTH_SHORT).show();
                                                }
                                                // Redraws the rows so the new count, icon and colour
                                                // are shown through getView.
                                                notifyDataSetChanged();
                                            }
                                        }
                                    });
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The view is returned even when binding failed part way.
        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups. The two private
     * layouts are used only to wire the "more" click and to anchor its popup.
     */
    public class MyViewHolder {
        CircleImageView avatarImage;
        TextView usernameText;
        TextView dateText;
        ImageView usefulIcon;
        TextView usefulCountText;
        TextView commentText;
        MyRatingBar ratingBar;
        private LinearLayout moreFunctionLayout;
        private LinearLayout convertLayout;
        ImageView usefulCountIcon;
    }
}
