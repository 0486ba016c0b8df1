/*
 * Binds a list of coupon rows to list item views, keeping each inflated row's child views in a
 * holder stored in the view's tag so recycled rows skip the lookups. The status string fixed at
 * construction picks one look for every row: "unUse" gives white text on a yellow gradient header,
 * and any other value gives gray text on a gray header. Within either look, each coupon's scope
 * chooses the range line: "0" shows the storewide label with no arrow, and "1" shows the link to
 * the applicable products with an arrow.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.UserCouponBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;

/**
 * Adapter over a caller-owned list of coupon rows; the list reference is kept as given, not copied
 * here.
 */
public class UserCouponListAdapter extends MyBaseAdapter {
    private ArrayList<UserCouponBean.RowsBean> coupons;
    private Context context;
    /**
     * Compared with "unUse" on every bind, so it must be non-null; each row in one adapter shares
     * the same look.
     */
    private String status;

    public UserCouponListAdapter(ArrayList<UserCouponBean.RowsBean> coupons, Context context, String status) {
        this.status = status;
        this.coupons = coupons;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null whenever the list view asks for the count.
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row's layout parameters be
            // resolved against the list while leaving attachment to the list view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.user_coupon_fragemnr_adapter_item, parent, false);
            myViewHolder = new MyViewHolder();
            myViewHolder.style = (TextView) convertView.findViewById(R.id.coupon_style);
            myViewHolder.explain = (TextView) convertView.findViewById(R.id.coupon_explain);
            myViewHolder.money = (TextView) convertView.findViewById(R.id.coupon_money);
            myViewHolder.number = (TextView) convertView.findViewById(R.id.coupon_number);
            myViewHolder.date = (TextView) convertView.findViewById(R.id.coupon_date);
            myViewHolder.range = (TextView) convertView.findViewById(R.id.coupon_range);
            myViewHolder.typeShape = (ImageView) convertView.findViewById(R.id.coupon_type_shape);
            myViewHolder.rangeArrow = (ImageView) convertView.findViewById(R.id.coupon_range_arrow);
            myViewHolder.topLayout = (RelativeLayout) convertView.findViewById(R.id.top_back_layout);
            // Only freshly inflated rows get a holder; the else branch relies on every row view
            // this adapter returns carrying one.
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        if (coupons != null) {
            // Empty fields clear the text, so a recycled row does not keep showing the previous
            // coupon's kind, name, amount, key or date.
            if (!TextUtils.isEmpty(coupons.get(position).getKind())) {
                myViewHolder.style.setText(coupons.get(position).getKind());
            } else {
                myViewHolder.style.setText("");
            }
            if (!TextUtils.isEmpty(coupons.get(position).getName())) {
                myViewHolder.explain.setText(coupons.get(position).getName());
            } else {
                myViewHolder.explain.setText("");
            }
            if (!TextUtils.isEmpty(coupons.get(position).getPreferential())) {
                myViewHolder.money.setText(coupons.get(position).getPreferential());
            } else {
                myViewHolder.money.setText("");
            }
            if (!TextUtils.isEmpty(coupons.get(position).getKey())) {
                myViewHolder.number.setText(coupons.get(position).getKey());
            } else {
                myViewHolder.number.setText("");
            }
            if (!TextUtils.isEmpty(coupons.get(position).getValidDate())) {
                myViewHolder.date.setText(coupons.get(position).getValidDate());
            } else {
                myViewHolder.date.setText("");
            }
            // The colors and backgrounds are reset on every bind in both branches, so a recycled
            // row never keeps the other status's look.
            if (status.equals("unUse")) {
                myViewHolder.style.setTextColor(context.getResources().getColor(R.color.white));
                myViewHolder.money.setTextColor(context.getResources().getColor(R.color.white));
                myViewHolder.explain.setTextColor(context.getResources().getColor(R.color.white));
                // The small type shape and the header layout both switch to the highlighted
                // drawables for unused coupons.
                myViewHolder.typeShape.setBackgroundResource(R.drawable.coupon_top_round_background);
                myViewHolder.topLayout.setBackgroundResource(R.drawable.coupou_yellow_gladientz_shape);
                // An empty scope skips this block, so the range text, its color and the arrow are
                // left as they were.
                if (!TextUtils.isEmpty(coupons.get(position).getScope())) {
                    if (coupons.get(position).getScope().equals("0")) {
                        myViewHolder.range.setText("全场适用");
                        myViewHolder.range.setTextColor(context.getResources().getColor(R.color.gray999999));
                        myViewHolder.rangeArrow.setVisibility(View.GONE);
                    } else if (coupons.get(position).getScope().equals("1")) {
                        myViewHolder.range.setText("查看适用商品");
                        myViewHolder.range.setTextColor(context.getResources().getColor(R.color.yellowF0B616));
                        myViewHolder.rangeArrow.setVisibility(View.VISIBLE);
                        myViewHolder.rangeArrow.setImageResource(R.drawable.coupon_canuse_arrow);
                    }
                }
            } else {
                // Gray styling for every status other than "unUse".
                myViewHolder.style.setTextColor(context.getResources().getColor(R.color.gray999999));
                myViewHolder.money.setTextColor(context.getResources().getColor(R.color.gray999999));
                myViewHolder.explain.setTextColor(context.getResources().getColor(R.color.gray999999));
                myViewHolder.typeShape.setBackgroundResource(R.drawable.coupon_top_grayround_background);
                // Here the header gets a flat color rather than the gradient drawable used for
                // unused coupons.
                myViewHolder.topLayout.setBackgroundColor(context.getResources().getColor(R.color.grayD0D0D0));
                if (!TextUtils.isEmpty(coupons.get(position).getScope())) {
                    if (coupons.get(position).getScope().equals("0")) {
                        myViewHolder.range.setText("全场适用");
                        // In this look the coupon key is grayed as well, while the range text
                        // color is left unchanged.
                        myViewHolder.number.setTextColor(context.getResources().getColor(R.color.gray999999));
                        myViewHolder.rangeArrow.setVisibility(View.GONE);
                    } else if (coupons.get(position).getScope().equals("1")) {
                        myViewHolder.range.setText("查看适用商品");
                        myViewHolder.number.setTextColor(context.getResources().getColor(R.color.gray999999));
                        myViewHolder.rangeArrow.setVisibility(View.VISIBLE);
                        // A gray arrow replaces the yellow one used for unused coupons.
                        myViewHolder.rangeArrow.setImageResource(R.drawable.coupon_graryarrow);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the nine child views of one row so getView can restyle it without repeated
     * findViewById calls.
     */
    public class MyViewHolder {
        TextView money;
        TextView number;
        TextView style;
        TextView explain;
        TextView date;
        TextView range;
        ImageView rangeArrow;
        ImageView typeShape;
        RelativeLayout topLayout;
    }

}
