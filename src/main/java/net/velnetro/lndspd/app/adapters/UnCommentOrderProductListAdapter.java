/*
 * Lists ordered products that are still waiting for a review, showing each product's name and list
 * image. Tapping a row's comment button opens CreateCommodityCommentActivity for that product.
 * Rows are recycled through a tagged holder. The row index travels on the comment button's tag, so
 * the click handler always reads the row currently bound to that button. The divider line is
 * hidden on the last row only.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.CreateCommodityCommentActivity;
import net.velnetro.lndspd.app.beans.MyOrderUnCommentBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;

public class UnCommentOrderProductListAdapter extends MyBaseAdapter {

    private Context context;
    private DisplayImageOptions imageOptions;
    private ArrayList<MyOrderUnCommentBean.RowsBean> rows;

    public UnCommentOrderProductListAdapter(Context context, ArrayList<MyOrderUnCommentBean.RowsBean> rows) {
        this.context = context;
        this.rows = rows;
        // The image options are built once per adapter and reused for every row.
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_meorder_comment_fragment_item, parent, false);
            holder = new MyViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.myorder_uncommodity_image);
            holder.name = (TextView) convertView.findViewById(R.id.myorder_uncommodity_commeity_name);
            holder.comment = (TextView) convertView.findViewById(R.id.myorder_uncommodity_commenttext);
            holder.divider = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // Both branches set visibility because a recycled row may still carry the hidden state
        // from an earlier last row. For example, with 3 rows only position 2 hides its line.
        if (position==rows.size()-1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.name.setText(rows.get(position).getOrderProductDetail().getProductName());
        // The tag is rewritten on every bind, so a recycled button reports the position of the row
        // it shows now.
        holder.comment.setTag(position);
        ImageLoader.getInstance().displayImage(rows.get(position).getOrderProductDetail().getListPageImgUri(), holder.image, imageOptions);
        // Each bind replaces the previous listener. The handler reads the index back from the tag
        // instead of capturing position.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The tag is an Integer that is always set just above, so unboxing it here gets the
              // current row index.
              int index=(int) v.getTag();
                Intent intent = new Intent(context, CreateCommodityCommentActivity.class);
                // The order id, product id and product name are put into the intent only when they
                // are non-null, so a missing value leaves its key absent.
                if (rows.get(index).getOrderId()!=null){
                    intent.putExtra("orderId", rows.get(index).getOrderId());
                }
                if (rows.get(index).getProductId()!=null){
                    intent.putExtra("productId", rows.get(index).getProductId());
                }
                if (rows.get(index).getOrderProductDetail().getProductName()!=null){
                    intent.putExtra("productName", rows.get(index).getOrderProductDetail().getProductName());
                }
                if (rows.get(index).getOrderProductDetail().getProductName()!=null){
                    intent.putExtra("productImage", rows.get(index).getOrderProductDetail().getListPageImgUri());
                }
                // The comment screen is started with the adapter's context.
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public class MyViewHolder {
        ImageView image;
        TextView name;
        TextView comment;
        View divider;
    }
}
