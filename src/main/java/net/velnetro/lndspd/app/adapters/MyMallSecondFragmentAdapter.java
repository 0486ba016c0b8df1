/*
 * Lists products with an image, a description and a price, and lets a logged-in user add one unit
 * of any product to the cart from its row. getView shows either a single sale price, or a
 * promotional price next to the struck-through sale price, and sizes the image as a square from
 * the screen width. With nobody logged in, the add button opens the login screen. Otherwise it
 * posts the product to the cart; on success it increments the shared CartHelper.cartCount and
 * broadcasts the change.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.UserLoginActivity;
import net.velnetro.lndspd.app.beans.CommodityListInfo;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpCommodityHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.CartHelper;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;

public class MyMallSecondFragmentAdapter extends MyBaseAdapter {

    private Context context;
    /**
     * Held by reference, so count and rows are read straight from the caller's list.
     */
    private ArrayList<CommodityListInfo.RowsBean> commodities;
    private String requestTag = "MyMallSecondFragmentAdapter";

    private DisplayImageOptions imageOptions;

    public MyMallSecondFragmentAdapter(ArrayList<CommodityListInfo.RowsBean> commodities, Context context) {
        this.commodities = commodities;
        this.context = context;

        // Built once from the plane drawable and reused for every row's image load.
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int position) {
        return commodities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // New rows inflate the layout and cache their views in a holder; recycled rows reuse the
        // holder stored in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_mall_seconed_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.second_mall_iv);
            holder.nameView = (TextView) view.findViewById(R.id.second_mall_name_tv);
            holder.salePriceView = (TextView) view.findViewById(R.id.second_mall_saleprice_iv);
            holder.marketPriceView = (TextView) view.findViewById(R.id.second_mall_marketprice_iv);
            holder.addButton = (ImageView) view.findViewById(R.id.second_mall_add_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameView.setText(commodities.get(position).getDescription());
        String markedPriceFormat = context.getResources().getString(R.string.price_format_double);
        // The promotional price is shown only when it is non-zero and differs from the sale price.
        // With promo 79 and sale 99 the row shows 79 as the main price and 99 struck through. A
        // promo of 0 or 99 shows 99 alone and hides the second view.
        if (commodities.get(position).getPromoPrice() != commodities.get(position).getSalePrice() && commodities.get(position).getPromoPrice() != 0) {
            String price = String.format(markedPriceFormat, commodities.get(position).getPromoPrice());
            holder.salePriceView.setText(NumberUtils.formatPriceText(price, context, 20, 14));
            holder.marketPriceView.setVisibility(View.VISIBLE);
            holder.marketPriceView.setText(String.format(markedPriceFormat, commodities.get(position).getSalePrice()));
            // setFlags replaces the paint's flags with just strike-through plus anti-aliasing.
            holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            holder.marketPriceView.setVisibility(View.GONE);
            String price = String.format(markedPriceFormat, commodities.get(position).getSalePrice());
            holder.salePriceView.setText(NumberUtils.formatPriceText(price, context, 20, 14));
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        // The square side is 28% of the screen width in integer arithmetic; for example, 1080 px
        // gives 302 px.
        layoutParams.width = Constants.screenWidth * 28 / 100;
        layoutParams.height = layoutParams.width;
        holder.imageView.setLayoutParams(layoutParams);
        // While loading and after a failure or cancel, whatever the view shows is centred without
        // scaling. Only a loaded bitmap is stretched with FIT_XY to fill the square.
        ImageLoader.getInstance().displayImage(commodities.get(position).getListPageImgUri(), holder.imageView, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                if (view != null) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (view != null) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (view != null) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if (view != null) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                }
            }
        });

        // One shared listener serves all rows and finds its row through this tag.
        holder.addButton.setTag(position);
        holder.addButton.setOnClickListener(addToCartListener);

        return view;
    }

    /**
     * Guests are sent to the login screen after the mall fragment's class name is stored as the
     * login route. Logged-in users get a request that adds the product. The button is disabled for
     * that request and re-enabled in every callback, so a second tap cannot add the product again
     * while the first request is pending.
     */
    private View.OnClickListener addToCartListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (BaseApplication.loginInfo == null) {
                UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.fragments.MallFragment");
                Intent intent = new Intent(context, UserLoginActivity.class);
                context.startActivity(intent);
            } else {
                //把对应产品加入购物车
                final int position = (Integer) view.getTag();
                view.setClickable(false);
                // The quantity sent is always "1".
                HttpCommodityHelper.getInstance().addProductToCart(requestTag, context, commodities.get(position).getProductId(), "1", new HttpUICallback() {
                    @Override
                    public void success(String result, int resultCode) {
                        // 发送广播使购物车数量+1
                        CartHelper.cartCount++;
                        // Only a successful add changes the count, and the broadcast carries no
                        // extras.
                        Intent intent = new Intent("CART_COUNT_CHANGE_ACTION");
                        context.sendBroadcast(intent);
                        view.setClickable(true);
                    }

                    @Override
                    public void exception(String errorMsg) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        view.setClickable(true);
                    }

                    @Override
                    public void dataEmpty(int resultCode) {
                        view.setClickable(true);
                    }

                    @Override
                    public void failure(int httpStatusCode, String errorMsg) {
                        // Failures show a toast only when there is a message, while exceptions
                        // always show one; dataEmpty re-enables the button silently.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                        view.setClickable(true);
                    }
                });
            }
        }
    };

    private class ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView salePriceView;
        TextView marketPriceView;
        ImageView addButton;
    }
}
