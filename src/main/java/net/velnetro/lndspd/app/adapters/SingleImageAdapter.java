/*
 * Shows a topic's images as square thumbnails in a grid with a caller-chosen column count. Each
 * small-image URL is loaded through the shared image loader, and cells are reused through a holder
 * kept as the view tag. The cell size is recomputed from the screen width on every bind.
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
import net.velnetro.lndspd.app.beans.TopicListBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.UiUtils;

public class SingleImageAdapter extends MyBaseAdapter {
    private Context context;
    private List<TopicListBean.ItemListBean.ImgsBean> images;
    private DisplayImageOptions displayOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
    /**
     * This is the number of columns the available width is split across. It must be non-zero,
     * because getView divides by it.
     */
    private int columns;

    public SingleImageAdapter(Context context, List<TopicListBean.ItemListBean.ImgsBean> images, int columns) {
        this.context = context;
        this.images = images;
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
        MyViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.single_imageview_layout, parent, false);
            viewHolder = new MyViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.single_image_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        //根据列数绘制图片
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        // The width is the screen width minus a 20 dp margin, split evenly across the columns. For
        // example, 1080 pixels minus 60 (20 dp at density 3) over 3 columns gives 340, and the
        // height equals the width so the cell is square.
        layoutParams.width = (Constants.screenWidth - UiUtils.dipToPx(context, 20.0F)) / columns;
        layoutParams.height = layoutParams.width;
        viewHolder.imageView.setLayoutParams(layoutParams);

        // The small-image URL is loaded with the options built from the plane drawable.
        ImageLoader.getInstance().displayImage(images.get(position).getSmimgurl(), viewHolder.imageView, displayOptions);

        return convertView;
    }

    public class MyViewHolder {
        ImageView imageView;
    }
}
