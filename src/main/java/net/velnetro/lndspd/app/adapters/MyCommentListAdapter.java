/*
 * Shows a list of comments in which every row carries the signed-in user's avatar and nickname,
 * the comment text, its publish time and the title of the item the comment belongs to.
 * buildEmojiText replaces bracketed face names in the text with inline images decoded from assets.
 * Tapping the source area fetches that item by object id and opens it in the video or news detail
 * screen, based on the type the server returns.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.NewsDetailActivity;
import net.velnetro.lndspd.app.activitys.VideoDetailActivity;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.beans.UserCommentItemBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.BitmapHelper;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.ResourcesHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.CircleImageView;

public class MyCommentListAdapter extends MyBaseAdapter {

    private List<UserCommentItemBean> comments = new ArrayList<UserCommentItemBean>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Built once from the default head drawable and reused for every avatar load.
     */
    private DisplayImageOptions imageOptions;

    public MyCommentListAdapter(String requestTag, Context context, List<UserCommentItemBean> commentList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.comments = commentList;
        this.requestTag = requestTag;

        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.user_default_head);
    }

    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so requests use the tag passed in.
     */
    private String requestTag = "";

    private class ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private RelativeLayout sourceLayout;
        private TextView sourceView;
        private CircleImageView headIcon;
        private TextView userNameView;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Finds each bracketed run of one or more CJK ideographs, ASCII letters or digits, strips the
     * brackets and asks ResourcesHelper for an asset path. When a path exists, the asset is
     * decoded scaled to a 30dp box, and an ImageSpan covers the whole token including its
     * brackets. Names without a path stay as plain text. For "ok[smile]!" with a known face,
     * characters 2 through 8 become one image.
     */
    private SpannableStringBuilder buildEmojiText(TextView textView, String message, String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        String faceTag = "(\\[)[\u4e00-\u9fa5a-zA-Z0-9]{1,}(\\])";

        Pattern pattern2 = Pattern.compile(faceTag);
        Matcher matcher2 = pattern2.matcher(message);
        while (matcher2.find()) {
            String faceName = matcher2.group();

            // Drops one character from each end; the pattern guarantees both brackets with at
            // least one character between them.
            String eq = faceName.substring("[".length(),
                    faceName.length() - "]".length());
            String facePath = ResourcesHelper.getFacePath(eq);
            if (facePath == null) continue;
            try {
                ImageSpan span = new ImageSpan(context, BitmapHelper.decodeStreamScaled(context.getAssets().open(facePath), UiUtils
                        .dipToPx(context, 30), UiUtils.dipToPx(context, 30)));
                ssb.setSpan(span, matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IOException e) {
                // An asset that cannot be opened is logged, and that token stays as text.
                e.printStackTrace();
            }
        }
        return ssb;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but it is replaced by the tagged holder when a
        // recycled view is passed in.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_my_comment,
                    null);
            holder.titleView = (TextView) convertView.findViewById(R.id.my_comment_title_textview);
            holder.timeView = (TextView) convertView.findViewById(R.id.my_comment_time);
            holder.sourceLayout = (RelativeLayout) convertView.findViewById(R.id.my_comment_source_layout);
            holder.sourceView = (TextView) convertView.findViewById(R.id.my_comment_source_textview);
            holder.headIcon = (CircleImageView) convertView.findViewById(R.id.head_icon_imageview);
            holder.userNameView = (TextView) convertView.findViewById(R.id.user_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row shows the signed-in user rather than data from the comment. With nobody signed
        // in, the default head and an empty name are set, which also overwrites whatever a
        // recycled row showed.
        if (BaseApplication.currentUser != null){
            ImageLoader.getInstance().displayImage(BaseApplication.currentUser.getHeadImg(), holder.headIcon, imageOptions);
            holder.userNameView.setText(BaseApplication.currentUser.getNickName());
        } else {
            holder.headIcon.setImageResource(R.drawable.user_default_head);
            holder.userNameView.setText("");
        }
        UserCommentItemBean comment = comments.get(position);
        // A null entry leaves the comment, time and source views untouched.
        if (comment != null) {
            String title = comment.getComment();
            SpannableStringBuilder spannableStringBuilder = buildEmojiText(holder.titleView, title, "qq");
            holder.titleView.setText(spannableStringBuilder);
            holder.timeView.setText(NumberUtils.formatPublishTime(comment.getPublishAt()));
            // A missing title gives an empty source line rather than the prefix on its own.
            String source = comment.getObjectTitle() == null ? "" : "[原文] " + comment.getObjectTitle();
            holder.sourceView.setText(source);
        }

        // The position goes in the tag, and the listener is rebuilt on each bind, so a tap opens
        // the item the row currently shows.
        holder.sourceLayout.setTag(position);
        holder.sourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                openCommentSource(index);
            }
        });
        return convertView;
    }


    /**
     * Parses the response as HomeBean. The "video" type goes to VideoDetailActivity with the video
     * extras, and any other type goes to NewsDetailActivity with the permalink. The failure
     * callbacks are empty, so a failed request gives the user no feedback.
     */
    private void openCommentSource(final int index) {
        String commentId = comments.get(index).getObjectId();
        HttpInfoHelper.getInstance().getInfo(requestTag, context, commentId, new HttpUICallback() {
            @Override
            public void success(String result, int resultCode) {

                try {
                    HomeBean homeBean = JSONConvertHelper.parseJson(result,
                            HomeBean.class);
                    if (homeBean == null) {
                        return;
                    }
                    if (homeBean.getType().equals("video")) {
                        Intent intent = new Intent(
                                context,
                                VideoDetailActivity.class);
                        intent.putExtra("infoId",
                                homeBean.getId());
                        intent.putExtra("videoName",
                                homeBean.getTitle());
                        if (homeBean.getVideoInfo() != null) {
                            intent.putExtra("videoPath",
                                    homeBean.getVideoInfo()
                                            .getVideoSrc());
                            intent.putExtra(
                                    "videoAdId",
                                    homeBean.getVideoInfo()
                                            .getVideoAD());
                            if (!TextUtils.isEmpty(homeBean
                                    .getVideoInfo()
                                    .getDisableComment())) {
                                intent.putExtra(
                                        "disableComment",
                                        homeBean.getVideoInfo()
                                                .getDisableComment());
                            }
                        }
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(
                                context,
                                NewsDetailActivity.class);
                        intent.putExtra("infoId",
                                homeBean.getId());
                        intent.putExtra("url",
                                homeBean.getPermaLink());
                        if (homeBean.getVideoInfo() != null && !TextUtils.isEmpty(homeBean
                                .getVideoInfo().getDisableComment())) {
                            intent.putExtra(
                                    "disableComment",
                                    homeBean.getVideoInfo()
                                            .getDisableComment());
                        }
                        context.startActivity(intent);
                    }
                } catch (JSONConvertException e) {
                    // Parse errors are logged, and no screen opens.
                    e.printStackTrace();
                }
            }

            @Override
            public void exception(String errorMsg) {
            }

            @Override
            public void dataEmpty(int resultCode) {
            }

            @Override
            public void failure(int httpStatusCode, String errorMsg) {
            }
        });
    }
}
