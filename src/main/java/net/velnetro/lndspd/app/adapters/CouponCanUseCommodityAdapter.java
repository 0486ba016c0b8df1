/*
 * Shows the products a coupon can be used on, one row per CouponProductBean.RowsBean with name,
 * current price, an optional struck-through original price and a picture. getView inflates a row
 * once, keeps its four child views in a ViewHolder stored as the view tag, and refills them for
 * each position. Prices are formatted with the price_format_double string resource.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.CouponProductBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.widgets.TextUtil;

public class CouponCanUseCommodityAdapter extends MyBaseAdapter {

    /**
     * The empty list is replaced by the constructor argument, so a null argument leaves this null
     * and getCount then throws.
     */
    private ArrayList<CouponProductBean.RowsBean> products = new ArrayList<>();
    private Context context;
    private DisplayImageOptions displayOptions;

    public CouponCanUseCommodityAdapter(ArrayList<CouponProductBean.RowsBean> products, Context context) {
        this.products = products;
        this.context = context;
        displayOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView  ==  null){
            // New rows look up their child views once; later calls reuse them through the tag.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_canuse_commodity_item,parent, false);
            holder.introduceView = (TextView) convertView.findViewById(R.id.coupon_commodity_introduce);
            holder.priceView = (TextView) convertView.findViewById(R.id.coupon_commodity_price);
            holder.marketPriceView = (TextView) convertView.findViewById(R.id.coupon_commodity_marketprice);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.coupon_commodity_picture);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // When TextUtil.isEmpty reports the name empty, no text is set, so a recycled row keeps
        // the earlier product's name.
        if(!TextUtil.isEmpty(products.get(position).getProductName())){
            holder.introduceView.setText(products.get(position).getProductName());
        }
        // Read on every call, because the row needs the format for one or two prices.
        String priceFormat = context.getResources().getString(R.string.price_format_double);
        // The promo price is shown only when it is non-zero and differs from the sale price. For
        // example, promo 80 with sale 100 shows 80 with 100 struck through, while promo 0 or promo
        // 100 shows only 100.
        if(products.get(position).getPromoPrice() != products.get(position).getSalePrice() && products.get(position).getPromoPrice() != 0){
            holder.marketPriceView.setVisibility(View.VISIBLE);
            holder.priceView.setText(String.format(priceFormat,products.get(position).getPromoPrice()));
            holder.marketPriceView.setText(String.format(priceFormat,products.get(position).getSalePrice()));
            // setFlags replaces the paint's flags with only the strike-through flag rather than
            // adding it.
            holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            // Hidden in this branch because a recycled row may still show a struck price from an
            // earlier product.
            holder.marketPriceView.setVisibility(View.GONE);
            holder.priceView.setText(String.format(priceFormat,products.get(position).getSalePrice()));
        }
        // Image load errors are logged, so one bad URI does not stop the row from being returned.
        try {
            ImageLoader.getInstance().displayImage(products.get(position).getListPageImgUri(), holder.pictureView,displayOptions);
        }catch(Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder{
        TextView introduceView;
        TextView priceView;
        TextView marketPriceView;
        ImageView pictureView;
    }

}
