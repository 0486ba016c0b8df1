/*
 * Shows comments as list rows, each with an avatar, name, time, text with inline face images, and
 * a like control. getView binds a UserCommentItemBean to a recycled row, and buildCommentSpans
 * turns bracketed face names in the comment into image spans decoded from the app's assets.
 * Tapping the like icon calls favourComment with the position tagged on the icon. That method
 * sends a like request with the stored token; when the callback reports code 204 with no data, it
 * increments that comment's count, marks it liked and redraws the list.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.UserCommentItemBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.BitmapHelper;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.ResourcesHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.widgets.CircleImageView;

public class NewsCommentListAdapter extends MyBaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<UserCommentItemBean> comments = new ArrayList<UserCommentItemBean>();
	/**
	 * Shared field that each getView call reassigns to the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	private String userId;
	/**
	 * Sent with each like request; the constructor overwrites this empty default.
	 */
	private String token = "";
	private DisplayImageOptions imageOptions;

	public NewsCommentListAdapter(String token, Context context,
			List<UserCommentItemBean> comments, String userId)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.comments = comments;
		this.userId = userId;
		imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.default_round_head);
		this.token = token;
	}

	@Override
	public int getCount()
	{
		return comments.size();
	}

	@Override
	public Object getItem(int position)
	{
		return comments.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		holder = new ViewHolder();
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.listview_item_news_comment,
					null);
			holder.portraitImage = (CircleImageView) convertView
					.findViewById(R.id.news_comment_user_portrait_imageview);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.news_comment_user_name_textview);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.news_comment_content_textview);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.news_comment_time_textview);
			holder.favourCountText = (TextView) convertView
					.findViewById(R.id.comment_favour_count_textview);
			holder.favourImage = (ImageView) convertView
					.findViewById(R.id.comment_favour_imageview);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The last row hides its divider so no line shows below the final comment; the else branch
		// restores it on a recycled row that was last before.
		if (position == comments.size() - 1)
		{
			holder.divider.setVisibility(View.GONE);
		} else
		{
			holder.divider.setVisibility(View.VISIBLE);
		}
		UserCommentItemBean bean = comments.get(position);
		// A null entry leaves the row's text and images as they were from any earlier binding;
		// only the like icon's tag and listener are updated below.
		if (bean != null)
		{
			String comment = bean.getComment();
			SpannableStringBuilder builder = buildCommentSpans(holder.contentText,
					comment, "qq");
			holder.contentText.setText(builder);
			// Turns "2020-01-31T08:00:00" into "2020-01-31 08:00:00" before NumberUtils parses it
			// to millis and formats it for display; getPublishAt must not be null.
			String publishTime = bean.getPublishAt().replace("T", " ");
			holder.timeText.setText(NumberUtils.formatDisplayTime(NumberUtils.parseDateTimeMillis(publishTime)));
			ImageLoader.getInstance().displayImage(bean.getHeadImg(), holder.portraitImage, imageOptions);
			holder.nameText
					.setText(TextUtils.isEmpty(bean.getNickName()) ? "匿名用户"
							: bean.getNickName());
			// The like count is kept as a string: "0" shows a fixed label instead of a number, and
			// any other value, for example "12", is shown as is. getLike must not be null.
			if (bean.getLike().equals("0"))
			{
				holder.favourCountText.setText("赞");
			} else
			{
				holder.favourCountText.setText(bean.getLike());
			}

			// Icon and count color both follow the liked flag and are set on every bind, so
			// recycled rows don't keep the previous comment's state.
			if (bean.isFavoured())
			{
				holder.favourImage.setImageResource(R.drawable.favor_icon_selected);
				holder.favourCountText.setTextColor(context.getResources().getColor(
						R.color.foreground_redDF3031));
			} else
			{
				holder.favourImage.setImageResource(R.drawable.favor_icon_normal);
				holder.favourCountText.setTextColor(context.getResources().getColor(
						R.color.gray999999));
			}
		}

		holder.favourImage.setTag(position);
		holder.favourImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The position comes from the icon's tag set just above, so it always matches the
				// row the icon currently shows.
				favourComment((Integer) v.getTag());
			}
		});
		return convertView;
	}

	private SpannableStringBuilder buildCommentSpans(TextView textView,
			String comment, String textViewHeight)
	{

		SpannableStringBuilder sb = new SpannableStringBuilder(comment);
		// Matches "[" followed by 1 to 100 CJK ideographs in the range U+4E00 to U+9FA5 or ASCII
		// letters, then "]". For example, "hi[smile]" yields "[smile]" at start 2 and end 9, while
		// "[a1]" never matches because digits are excluded.
		Pattern pattern = Pattern.compile("(\\[)[\u4e00-\u9fa5a-zA-Z]{1,100}(\\])");
		Matcher matcher = pattern.matcher(comment);
		while (matcher.find())
		{
			String group = matcher.group();
			String replace = group.substring("[".length(), group.length()
					- "]".length());

			try
			{
				// The name inside the brackets is looked up with ResourcesHelper.getFacePath. When
				// a path exists, the asset is decoded scaled to 30dp by 30dp and the span covers
				// the whole bracketed token, brackets included. Unknown names stay as plain text.
				if (ResourcesHelper.getFacePath(replace) != null)
				{
					ImageSpan imgspan = new ImageSpan(context,
							BitmapHelper.decodeStreamScaled(context.getAssets()
									.open(ResourcesHelper.getFacePath(replace)),
									UiUtils.dipToPx(context, 30.0F),
									UiUtils.dipToPx(context, 30.0F)));

					// 开始替换，注意第2和第3个参数表示从哪里开始替换到哪里替换结束（start和end）
					// 最后一个参数类似数学中的集合,[5,12)表示从5到12，包括5但不包括12
					sb.setSpan(imgspan, matcher.start(), matcher.end(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			} catch (IOException e)
			{
				// The stack trace is printed and the loop goes on, so an asset that fails to open
				// leaves only that token as text.
				e.printStackTrace();
			}

		}

		return sb;
	}

	private class ViewHolder
	{
		private CircleImageView portraitImage;
		private TextView nameText;
		private TextView contentText;
		private TextView timeText;
		private TextView favourCountText;
		private ImageView favourImage;
		private View divider;
	}

	/**
	 * Shows MyBaseAdapter's progress indicator first; each of the four callbacks dismisses it,
	 * whichever way the request ends.
	 */
	private void favourComment(final int position) {
        showNormalProgress(context);
		HttpInfoHelper.getInstance().likeComment(token, context,
				comments.get(position).getId(), new HttpUICallback() {

					@Override
					public void dataEmpty(int code) {
                        dismissNormalProgress();
						// Only code 204 updates the comment locally. The string count is parsed,
						// incremented and stored back, so "3" becomes "4", then
						// notifyDataSetChanged redraws the rows so the icon shows as selected. The
						// count must be a decimal integer string.
						if (204 == code) {
							UserCommentItemBean bean = comments.get(position);
							bean.setLike((Integer.valueOf(bean.getLike()) + 1)
									+ "");
							bean.setFavoured(true);
							comments.set(position, bean);
							notifyDataSetChanged();
						}
					}

					@Override
					public void exception(String msg) {
                        dismissNormalProgress();
					}

					@Override
					public void failure(int code, String msg) {
                        dismissNormalProgress();
						// A 304 code shows the favored_already string as a short toast; every
						// other failure code only dismisses the progress.
						switch (code) {
						case 304:
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.favored_already),
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}

					// A response that arrives here leaves the count and liked flag unchanged; only
					// the 204 path in dataEmpty updates them.
					@Override
					public void success(String response, int code) {
                        dismissNormalProgress();
					}

				});
	}

}
