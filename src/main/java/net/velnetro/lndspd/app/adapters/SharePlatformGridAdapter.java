/*
 * Fills a grid of share platforms, where each cell shows the platform's icon and name from its
 * SharePlatformBean. Cells are recycled through a holder stored as the view tag, and both the icon
 * and the text are set on every bind.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.velnetro.lndspd.app.beans.SharePlatformBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

/**
 * 分享菜单列表项数据的适配器
 *
 */
public class SharePlatformGridAdapter extends MyBaseAdapter {

    private Context context = null;
    private ArrayList<SharePlatformBean> platforms = null;

    public SharePlatformGridAdapter(Context context, ArrayList<SharePlatformBean> platformList) {
        this.context = context;
        this.platforms = platformList;
    }

    @Override
    public int getCount() {
        return this.platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return this.platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // The cell is inflated with a null parent, so the root layout params from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(net.velnetro.lndspd.app.R.layout.share_grid_view_item, null);
            holder.iconImage = (ImageView) convertView.findViewById(net.velnetro.lndspd.app.R.id.share_menu_item_image_view);
            holder.nameText = (TextView) convertView.findViewById(net.velnetro.lndspd.app.R.id.share_menu_item_text_view);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        SharePlatformBean itemData = this.platforms.get(position);
        int imageResId = itemData.getPlatformIconRes();
        String menuName = itemData.getPlatformName();
        // A resource id of zero or less is treated as missing, and the plane drawable is shown
        // instead.
        if (imageResId > 0)
            holder.iconImage.setImageResource(imageResId);
        else
            holder.iconImage.setImageResource(net.velnetro.lndspd.app.R.drawable.plane);

        // An empty or null name still sets empty text, so a recycled cell does not keep another
        // platform's name.
        if (!TextUtils.isEmpty(menuName))
            holder.nameText.setText(menuName);
        else
            holder.nameText.setText("");

        return convertView;
    }

    /**
     * 定义view holder
     *
     */
    private class ViewHolder {
        private ImageView iconImage;
        private TextView nameText;
    }
}
