/*
 * Fills a ListView with already-commented order products, one row per RowsBean showing the product
 * image, product name, comment text, creation stamp and a read-only star rating. A row view is
 * inflated once and then reused, with its ViewHolder stored as the view tag and its fields bound
 * through ButterKnife by the companion ViewBinder. The list given to the constructor is kept by
 * reference, so later changes to it reach the adapter.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.MyOrderHaveCommentBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.widgets.MyRatingBar;

public class CommentedOrderProductListAdapter extends MyBaseAdapter {

    private ArrayList<MyOrderHaveCommentBean.RowsBean> rows;  //商品数据集合
    private Context context;
    /**
     * Built once per adapter and reused for every row's image load.
     */
    private DisplayImageOptions displayOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);

    public CommentedOrderProductListAdapter(ArrayList<MyOrderHaveCommentBean.RowsBean> rows, Context context) {
        this.rows = rows;
        this.context = context;
    }

    @Override
    public int getCount() {
        // rows must not be null here; its size is the row count the list asks for.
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
        ViewHolder holder;
        // Only a new row is inflated and bound; a recycled convertView already carries its holder
        // in the tag.
        if (convertView == null) {
            holder = new ViewHolder(
                    convertView = LayoutInflater.from(context).inflate(R.layout.myorder_havecomment_adapter_item, parent, false));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null or empty list the row is returned without filling any field.
        if (rows == null || rows.size() <= 0)
            return convertView;
        try {
            // The divider is hidden only under the last row: with 3 rows, position 2 gets GONE and
            // positions 0 and 1 get VISIBLE. Both branches are needed because a recycled view may
            // carry the other state.
            if (position == rows.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            // Each null field is skipped, so for that field a recycled row keeps whatever image or
            // text the previous row set.
            if (rows.get(position).getListPageImgUri() != null) {
                ImageLoader.getInstance().displayImage(rows.get(position).getListPageImgUri(), holder.havecommentEvaluationListviewItemUserimage, displayOptions);
            }
            if (rows.get(position).getCommentText() != null) {
                holder.havecommentEvaluationListviewItemComment.setText(rows.get(position).getCommentText());
            }
            if (rows.get(position).getCreatedStamp() != null) {
                holder.havecommentEvaluationListviewItemDateTv.setText(rows.get(position).getCreatedStamp());
            }
            if (rows.get(position).getProductName() != null) {
                holder.havecommentEvaluationListviewItemUsername.setText(rows.get(position).getProductName());
            }
            // Makes the bar display-only, so the user cannot change the rating.
            holder.havecommentEvaluationListviewItemRatingbar.setIsIndicator(true);
            if (rows.get(position).getCommentLevel() != null) {
                holder.havecommentEvaluationListviewItemRatingbar.setFocusable(false);
                // The level is converted with Integer.valueOf. Any exception while filling the
                // row, including from this conversion, is caught below and only logged, and the
                // row keeps the values set before the failure.
                holder.havecommentEvaluationListviewItemRatingbar.setRating(Integer.valueOf(rows.get(position).getCommentLevel()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    //适配器优化
    static class ViewHolder {
        @BindView(R.id.havecomment_evaluation_listview_item_userimage)
        ImageView havecommentEvaluationListviewItemUserimage;
        @BindView(R.id.havecomment_evaluation_listview_item_username)
        TextView havecommentEvaluationListviewItemUsername;
        @BindView(R.id.havecomment_evaluation_listview_item_ratingbar)
        MyRatingBar havecommentEvaluationListviewItemRatingbar;
        @BindView(R.id.havecomment_evaluation_listview_item_comment)
        TextView havecommentEvaluationListviewItemComment;
        @BindView(R.id.havecomment_evaluation_listview_item_date_tv)
        TextView havecommentEvaluationListviewItemDateTv;

        /**
         * The divider whose visibility getView switches by position.
         */
        @BindView(R.id.line)
        View line;

        /**
         * Fills the annotated fields from the row view; each id must exist in
         * myorder_havecomment_adapter_item, or binding fails.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
