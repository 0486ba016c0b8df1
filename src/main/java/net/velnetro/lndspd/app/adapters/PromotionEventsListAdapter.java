/*
 * Shows promotion events as a vertical list of full-width banner images, each loaded from the
 * event's picture URL, with a divider above every row except the first. Rows are reused through a
 * holder stored as the view tag, and the divider, size and image are reset on every bind.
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

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.PageDetailInfoBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;

public class PromotionEventsListAdapter extends MyBaseAdapter {
    private Context context;
    private ArrayList<PageDetailInfoBean.DataBean.RegionBean.AListBean> events;
    /**
     * These image options, built from the plane drawable, are shared by every row.
     */
    private DisplayImageOptions displayOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);

    public PromotionEventsListAdapter(Context context, ArrayList<PageDetailInfoBean.DataBean.RegionBean.AListBean> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with the parent and false applies the layout's params without attaching
            // the row, because the list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.promotion_events_adapter_item, parent, false);
            viewHolder = new MyViewHolder();
            viewHolder.dividerView = convertView.findViewById(R.id.divider_view);
            viewHolder.pictureImage = (ImageView) convertView.findViewById(R.id.member_draw_picture_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        //第一条没有分割条
        if (position == 0) {
            // Visibility is set in both branches, because a recycled first row may have come from
            // a later position and the other way round.
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        //调整图片的大小
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.pictureImage.getLayoutParams();
        // The banner keeps a 375:130 ratio at full screen width. For example, a 1080-pixel screen
        // gives 1080*130/375 = 374 pixels high after integer division.
        layoutParams.width = Constants.screenWidth;
        layoutParams.height = layoutParams.width * 130 / 375;
        viewHolder.pictureImage.setLayoutParams(layoutParams);

        //加载图片
        ImageLoader.getInstance().displayImage(events.get(position).getPic(), viewHolder.pictureImage, displayOptions);

        return convertView;
    }

    public class MyViewHolder {
        View dividerView;
        ImageView pictureImage;
    }
}
