/*
 * Shows topic-detail thumbnails as square cells in a grid with a given number of columns. Each
 * cell loads its small-image URL through the shared ImageLoader instance. The cell size is
 * computed from the screen width on every bind, so recycled cells always get the current size.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.TopicDetailBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.UiUtils;

public class TopicDetailImageListAdapter extends MyBaseAdapter {
	private Context context;
	private List<TopicDetailBean.ImgsBean> images;
	private int columns;
	/**
	 * The display options are built once per adapter from the plane drawable resource and shared
	 * by every cell.
	 */
	private DisplayImageOptions imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);

	public TopicDetailImageListAdapter (Context context, List<TopicDetailBean.ImgsBean> images, int columns) {
		this.context = context;
		this.images = images;
		// getView divides the usable width by columns, so columns must be above zero.
		this.columns = columns;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching it keeps the root's layout_
			// attributes from the XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.single_imageview_layout, parent, false);
			holder = new MyViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.single_image_view);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		// This cast holds only while the image's parent in the item layout is a LinearLayout.
		LinearLayout.LayoutParams params_thumb = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
		// The width is the screen width minus 20dp, split evenly across the columns, and the
		// height is set equal to it. For example, a 1080 px screen at density 3 with 3 columns
		// gives (1080 - 60) / 3 = 340 px. Integer division drops any remainder.
		params_thumb.width = (Constants.screenWidth - UiUtils.dipToPx(context, 20f)) / columns;
		params_thumb.height = params_thumb.width;
		holder.image.setLayoutParams(params_thumb);

		ImageLoader.getInstance().displayImage(images.get(position).getSmimgurl(), holder.image, imageOptions);
		return convertView;
	}

	public class MyViewHolder {
		ImageView image;
	}
}
