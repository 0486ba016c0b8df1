/*
 * Renders each shopping-cart product row and turns taps on it into "CART_UPDATE_ACTION"
 * broadcasts. Each broadcast carries the product id, an "action" name ("change_status", "delete",
 * "reduce" or "add"), a "count" delta where one applies, and the adapter's tag. The adapter does
 * not change the product list itself, so whatever receives the broadcast must update the data and
 * refresh the list. Row views are recycled through ViewHolder, and the row position is written
 * into view tags on every bind so the listeners read it back at click time. Tapping the count
 * opens a ChangeBuycountDialog, and promotion sections appear only for the two promotion types the
 * code recognises.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.CartInfoBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.widgets.ChangeBuycountDialog;
import net.velnetro.lndspd.app.widgets.TextDialog;

public class CartListAdapter extends MyBaseAdapter{

	/**
	 * Sent as the "tag" extra of every broadcast and passed to ChangeBuycountDialog.
	 */
	private String tag;
	private Context context;
	
	/**
	 * Held by reference, not copied; getCount and every click handler index into it, so a row's
	 * position must still be valid in this list when a click arrives.
	 */
	private ArrayList<CartInfoBean.DataBean.ProductsBean> products;
	
	/**
	 * One field is shared by all rows: each delete tap replaces it, and the confirm handler
	 * dismisses whichever dialog is stored at that moment.
	 */
	private TextDialog dialog = null;
	
	/**
	 * Built once per adapter from the R.drawable.plane resource and reused for every row image.
	 */
	private DisplayImageOptions imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);

	public CartListAdapter(String TAG, Context context, ArrayList<CartInfoBean.DataBean.ProductsBean> products) {
		this.tag = TAG;
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return this.products.size();
	}

	@Override
	public Object getItem(int position) {
		return this.products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_cart, null);
			holder.cartSelectImageView = (ImageView) convertView.findViewById(R.id.cart_select_imageview);
			holder.commodityPictureImageView = (ImageView) convertView.findViewById(R.id.commodity_picture_imageview);
			holder.productNameTextView = (TextView) convertView.findViewById(R.id.product_name_textview);
			holder.productPriceTextView = (TextView) convertView.findViewById(R.id.product_price_textview);
			holder.countTextView = (TextView) convertView.findViewById(R.id.count_textview);
			holder.deleteCartItemLayout = (LinearLayout) convertView.findViewById(R.id.delete_cart_item_layout);
			holder.addCountTextView = (TextView) convertView.findViewById(R.id.add_count_textview);
			holder.subtractCountTextView = (TextView) convertView.findViewById(R.id.subtract_count_textview);
			holder.cartPromotionLayout = (LinearLayout) convertView.findViewById(R.id.cart_promotion_layout);
			// These lookups search inside cartPromotionLayout, so the promotion views must be its
			// descendants in listview_item_cart.
			holder.promotionZengpinLayout = (RelativeLayout) holder.cartPromotionLayout.findViewById(R.id.promotion_commodity_zengpin_layout);
			holder.promotionZengpinTextView = (TextView) holder.cartPromotionLayout.findViewById(R.id.promotion_commodity_zengpin);
			holder.promotionZengpinContentTextView = (TextView) holder.cartPromotionLayout.findViewById(R.id.promotion_commodity_zengpin_content);
			holder.promotionTuanLayout = (RelativeLayout) holder.cartPromotionLayout.findViewById(R.id.promotion_commodity_tuan_layout);
			holder.promotionTuanTextView = (TextView) holder.cartPromotionLayout.findViewById(R.id.promotion_commodity_tuan);
			holder.promotionTuanContentTextView = (TextView) holder.cartPromotionLayout.findViewById(R.id.promotion_commodity_tuancontent);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Tags are rewritten on every bind, for new and recycled views alike, so a recycled view
		// reports its current position rather than the position it was created for.
		holder.deleteCartItemLayout.setTag(position);
		holder.cartSelectImageView.setTag(position);
		holder.addCountTextView.setTag(position);
		// The subtract button needs both the position and the count TextView, so it stores them
		// under two resource-id keys instead of the single default tag.
		holder.subtractCountTextView.setTag(R.string.cart_item_position, position);
		holder.subtractCountTextView.setTag(R.string.cart_item_count_textview, holder.countTextView);
		holder.countTextView.setTag(R.string.cart_item_count_textview, holder.countTextView);
		
		final CartInfoBean.DataBean.ProductsBean productsBean = products.get(position);
		if (productsBean != null) {
			//设置选中状态
			holder.cartSelectImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the position from the clicked view's tag; this local hides the getView
					// parameter of the same name.
					int position = (Integer) v.getTag();
					Intent intent = new Intent("CART_UPDATE_ACTION");
					intent.putExtra("produceId", products.get(position).getProductId());
					// Every broadcast from this adapter sends -1 for "produceCount"; the real
					// quantity change travels in "count", except for "change_status", which sends
					// no count.
					intent.putExtra("produceCount", -1);
					intent.putExtra("action", "change_status");
					intent.putExtra("tag", tag);
					context.sendBroadcast(intent);
				}
			});

			//删除商品
			holder.deleteCartItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View deleteView) {
					dialog = new TextDialog(context, R.style.CustomDialog, "删除商品", "确定要删除购物车商品吗？",
							context.getResources().getString(R.string.confirm), 
							context.getResources().getString(R.string.cancel_button_text),
							new View.OnClickListener() {
								@Override
								public void onClick(final View confirmView) {
									int position = (Integer) deleteView.getTag();
									Intent intent = new Intent("CART_UPDATE_ACTION");
									intent.putExtra("produceId", products.get(position).getProductId());
									intent.putExtra("produceCount", -1);
									// Removing the item sends the negative of its whole quantity,
									// so a row holding 3 sends count -3.
									intent.putExtra("count", -products.get(position).getProductCount());
									intent.putExtra("action", "delete");
									intent.putExtra("tag", tag);
									context.sendBroadcast(intent);
									dialog.dismiss();
								}
							},null
					);
					dialog.show();
				}

			});

			//减少购买数量
			holder.subtractCountTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag(R.string.cart_item_position);
					TextView textView = (TextView) v.getTag(R.string.cart_item_count_textview);
					// The count comes from the TextView's displayed text, not from the bean;
					// Integer.valueOf throws NumberFormatException if that text is not an integer.
					int produceCount = Integer.valueOf(textView.getText().toString()).intValue();
					// At a displayed count of 1 nothing is sent, so this button cannot take the
					// quantity below 1.
					if (produceCount > 1) {
						Intent intent = new Intent("CART_UPDATE_ACTION");
						intent.putExtra("produceId", products.get(position).getProductId());
						intent.putExtra("produceCount", -1);
						intent.putExtra("count", -1);
						intent.putExtra("action", "reduce");
						intent.putExtra("tag", tag);
						context.sendBroadcast(intent);
					}
				}
			});

			//添加购买数量
			holder.addCountTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					Intent intent = new Intent("CART_UPDATE_ACTION");
					intent.putExtra("produceId", products.get(position).getProductId());
					intent.putExtra("produceCount", -1);
					intent.putExtra("count", 1);
					intent.putExtra("action", "add");
					intent.putExtra("tag", tag);
					context.sendBroadcast(intent);
				}
			});

			// square picture, 47/200 of the screen width
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.commodityPictureImageView.getLayoutParams();
			// Integer arithmetic truncates: with a screen width of 1080, 1080 * 47 = 50760, and
			// 50760 / 200 gives 253 rather than 253.8.
			layoutParams.width = Constants.screenWidth * 47 / 200;
			layoutParams.height = layoutParams.width;
			holder.commodityPictureImageView.setLayoutParams(layoutParams);

			//设置产品名称
			holder.productNameTextView.setText(productsBean.getProductName());

			//设置商品价格
			String price = String.format(context.getResources().getString(R.string.price_format_double), productsBean.getPayablePrice());
			holder.productPriceTextView.setText(NumberUtils.formatPriceText(price, context, 18, 14));

			ImageLoader.getInstance().displayImage(productsBean.getListPageImgUri(), holder.commodityPictureImageView, imageOptions);

			holder.countTextView.setText(String.valueOf(productsBean.getProductCount()));

			// The selection marker is driven by the bean's selected flag and is set on every bind,
			// so a recycled row cannot keep another product's state.
			holder.cartSelectImageView.setSelected(products.get(position).isSelected());

			holder.countTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This handler uses the position captured by the getView call that set it, not
					// a tag; the listener is replaced on every bind, so the captured position
					// matches the row shown.
					TextView textView = (TextView) v.getTag(R.string.cart_item_count_textview);
					new ChangeBuycountDialog(
							context, 
							R.style.CustomDialog, 
							textView.getText().toString(), 
							textView, 
							position, 
							tag, 
							products.get(position).getProductId()).show();
				}
			});

			// All promotion sections are hidden first so a recycled row drops the previous
			// product's promotions; the loop below shows them again only on a match.
			holder.cartPromotionLayout.setVisibility(View.GONE);
			holder.promotionTuanLayout.setVisibility(View.GONE);
			holder.promotionZengpinLayout.setVisibility(View.GONE);

			if (productsBean.getPromotions() != null && productsBean.getPromotions().size() > 0) {
				// Types other than "GROUPBUYING" and "PRODUCT_GIFT" are skipped, and when two
				// promotions share a type the later one's texts overwrite the earlier one's.
				for (int i = 0; i < productsBean.getPromotions().size(); i ++) {
					if (productsBean.getPromotions().get(i).getType().equals("GROUPBUYING")) {
						holder.cartPromotionLayout.setVisibility(View.VISIBLE);
						holder.promotionTuanLayout.setVisibility(View.VISIBLE);
						holder.promotionTuanTextView.setText(productsBean.getPromotions().get(i).getPromoTypeName());
						holder.promotionTuanContentTextView.setText(productsBean.getPromotions().get(i).getName());
					} else if (productsBean.getPromotions().get(i).getType().equals("PRODUCT_GIFT")) {
						holder.cartPromotionLayout.setVisibility(View.VISIBLE);
						holder.promotionZengpinLayout.setVisibility(View.VISIBLE);
						holder.promotionZengpinTextView.setText(productsBean.getPromotions().get(i).getPromoTypeName());
						holder.promotionZengpinContentTextView.setText(productsBean.getPromotions().get(i).getName());
					}
				}
			}
		}
		return convertView;
	}


	/**
	 * Caches a row's child views and is stored as the row view's tag, so the findViewById lookups
	 * run only when a row is first inflated.
	 */
	class ViewHolder {
        private ImageView cartSelectImageView, commodityPictureImageView;
        private TextView productNameTextView, productPriceTextView, countTextView, addCountTextView, subtractCountTextView;
        private LinearLayout deleteCartItemLayout, cartPromotionLayout;
        private RelativeLayout promotionZengpinLayout, promotionTuanLayout;
        private TextView promotionZengpinTextView, promotionZengpinContentTextView, promotionTuanTextView, promotionTuanContentTextView;
    }
}
