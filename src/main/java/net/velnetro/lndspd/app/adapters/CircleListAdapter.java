/*
 * Shows a list of circles, each row with a round image, a name, a tag line and an optional
 * topic-count badge. Rows are recycled through a ViewHolder whose fields ButterKnife binds from
 * the row view. The first row alone shows the two divider views. The image is handed to the shared
 * ImageLoader instance with a placeholder-based option set built once in the constructor.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.GatherCircleListBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.widgets.RoundImageView;

public class CircleListAdapter extends MyBaseAdapter {

    private Context context;

    /**
     * Held by reference; getCount, getItem and getView all read this list directly.
     */
    ArrayList<GatherCircleListBean.ItemListBean> items;

    private DisplayImageOptions imageOptions;

    public CircleListAdapter(ArrayList<GatherCircleListBean.ItemListBean> items, Context context) {
        this.items = items;
        this.context = context;
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the row layout's own layout
            // parameters while leaving it to the list to add the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_list_item_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility because a recycled view may come from either the first row
        // or a later one.
        if (position == 0) {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.dividerLineView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
            holder.dividerLineView.setVisibility(View.GONE);
        }

        holder.gatherFragmentGridviewContenttv.setText(items.get(position).getName());
        holder.gatherFragmentGridviewDescriptiontv.setText(items.get(position).getTag());

        // Badge rule: 0 or less hides it, 42 shows "42" on the gray background, and 150 shows
        // "99+" on the juju_smalmessage_back drawable.
        holder.gatherFragmentGridviewCounttv.setText(items.get(position).getTopiccount() + "");
        holder.gatherFragmentGridviewCounttv.setVisibility(View.GONE);
        if (items.get(position).getTopiccount() > 0) {
            holder.gatherFragmentGridviewCounttv.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99+" on a different background; other counts get the plain
            // one back, so a recycled row does not keep the "99+" background.
            holder.gatherFragmentGridviewCounttv.setBackgroundResource(R.color.gray999999);
            if (items.get(position).getTopiccount() > 99) {
                holder.gatherFragmentGridviewCounttv.setText("99+");
                holder.gatherFragmentGridviewCounttv.setBackgroundResource(R.drawable.juju_smalmessage_back);
            }
        }

        // The group image URI is passed unchanged to ImageLoader, which loads it into the round
        // image view using the shared options.
        ImageLoader.getInstance().displayImage(items.get(position).getGroupImg(), holder.gatherFragmentGridViewQuanziiv, imageOptions);

        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.divider_view)
        View dividerView;

        @BindView(R.id.divider_line_view)
        View dividerLineView;

        @BindView(R.id.gather_fragment_gridview_quanziiv)
        RoundImageView gatherFragmentGridViewQuanziiv;

        @BindView(R.id.gather_fragment_gridview_contenttv)
        TextView gatherFragmentGridviewContenttv;

        @BindView(R.id.gather_fragment_gridview_description_tv)
        TextView gatherFragmentGridviewDescriptiontv;

        @BindView(R.id.gather_fragment_gridview_counttv)
        TextView gatherFragmentGridviewCounttv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
