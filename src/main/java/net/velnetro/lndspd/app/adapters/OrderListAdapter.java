/*
 * Backs a list of member orders: loadOrders fetches page 1 of the orders for the stored token and
 * state, refills the shared list and refreshes, and getView builds each row from an
 * IndentListBean.RowsBean. Each row's pay, refund, confirm-receipt and cancel buttons are visible
 * only when the order's canDo action list holds the matching action id, and they take the server's
 * action name as their label. Every button carries its row index as a tag, so click handlers look
 * the order up from the tag. Refund, confirm-receipt and cancel run the same chain: a TextDialog,
 * then an HttpIndentHelper call, then an "OrderChangecastReceiver" broadcast on success.
 */
package net.velnetro.lndspd.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.LogisticsMessageActivity;
import net.velnetro.lndspd.app.activitys.SelectPaymentActivity;
import net.velnetro.lndspd.app.beans.IndentListBean;
import net.velnetro.lndspd.app.common.MyBaseAdapter;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.widgets.TextDialog;

public class OrderListAdapter extends MyBaseAdapter {
	/**
	 * Action ids compared with equals against each order's canDo action list, so they must match
	 * the server's ids character for character.
	 */
	private static  final java.lang.String ORDER_CONFIRM_RECEIPT="MEMBER_FINISH_ORDER";
	private static final java.lang.String ORDER_REFUND="MEMBER_REFOUND_ORDER";
	private static final java.lang.String ORDER_PAY_NOW="MEMBER_PAY_ORDER";
	private static final java.lang.String ORDER_CANCEL="MEMBER_CANCEL_ORDER";
	private Context context;
	private DisplayImageOptions imageOptions;
	/**
	 * Row index of the latest getView call; applyActionText reads it instead of taking a
	 * parameter.
	 */
	private  int position;
	private int productIndex;
	/**
	 * Shared by the confirm-receipt and cancel dialogs: each tap replaces it, and the confirm
	 * handler dismisses whatever dialog the field holds at that moment.
	 */
	private TextDialog confirmDialog=null;
	private  TextDialog refundDialog=null;
	/**
	 * The caller's own list instance; loadOrders empties and refills it in place rather than
	 * replacing it.
	 */
	private ArrayList<IndentListBean.RowsBean> orderList;

	private String state;

	private String token;

	/**
	 * token and state are passed unchanged to every HTTP call this adapter makes; imageOptions is
	 * built once with R.drawable.plane for all product images.
	 */
	public OrderListAdapter(Context context, ArrayList<IndentListBean.RowsBean> orderBean, String token, String state){
		this.context=context;
		this.orderList=orderBean;
		this.token=token;
		this.state=state;
		imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
	}

	//设置显示的事件文字
	private boolean applyActionText(String actionId, TextView logisticsBtn) {
		// Scans the current row's actions for actionId and stops at the first match, relabelling
		// the button only when that action has a non-empty name; otherwise the label already on
		// the view stays. Example: actions [MEMBER_PAY_ORDER, MEMBER_CANCEL_ORDER] with
		// ORDER_REFUND return false and leave the text untouched.
		boolean hasDestination = false;
		// Depends on getView having set the position field to this row before calling here.
		for (int i = 0; i < orderList.get(position).getCanDoActionList().size(); i++) {
			if (actionId.equals((orderList.get(position).getCanDoActionList().get(i)).getActionId())) {
				hasDestination = true;
				if (!TextUtils.isEmpty(orderList.get(position).getCanDoActionList().get(i).getActionName())) {
					logisticsBtn.setText(orderList.get(position).getCanDoActionList().get(i).getActionName());
				}
				break;
			}
		}

		return hasDestination;

	}

	public void loadOrders(){
		// Requests page 1 with a page size of 20 for this adapter's state.
		HttpIndentHelper.getInstance().getMemberOrderList(token, context, 1, 20, state, new HttpUICallback() {
			@Override
			public void success(String response, int status) {
				// The whole response is parsed, and its rows then replace the list contents.
				IndentListBean beans= new Gson().fromJson(response, IndentListBean.class);
				if(response!=null){
					// Removing the list from itself empties it while keeping the instance the
					// caller holds.
					orderList.removeAll(orderList);
				}
				orderList.addAll(beans.getRows());
				OrderListAdapter.this.notifyDataSetChanged();
			}

			// Failure, empty data and exceptions are ignored here, so the previously shown orders
			// remain.
			@Override
			public void failure(int status, String reason) {

			}

			@Override
			public void dataEmpty(int status) {

			}

			@Override
			public void exception(String exception) {

			}
		});
	}
	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever loadOrders replaces the rows.
		return position;
	}

	/**
	 * Reuses a recycled row through its ViewHolder tag, then resets every text, visibility,
	 * listener and product view, because a recycled row still shows the previous order.
	 */
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		//创建显示的内容view
		this.position=position;
		ViewHolder holder;
		// A row is inflated only when none is recycled; the holder is kept as the view's tag so
		// later calls skip the findViewById lookups.
		if(convertView==null){
			convertView= LayoutInflater.from(context).inflate(R.layout.my_order_allfragment_adapter_item, parent, false);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tags are refreshed on every bind, so a recycled row's listeners act on the order it
		// now shows, not the one it was inflated for.
		holder.payNowButton.setTag(position);
		holder.refundButton.setTag(position);
		holder.takeoverButton.setTag(position);
		holder.cancelButton.setTag(position);
		holder.logisticsButton.setTag(position);

		//设置显示的内容
		if(orderList!=null&&orderList.size()>0){
			holder.orderNumber.setText(orderList.get(position).getOrderSerialNo());//订单编号
			holder.orderDate.setText(orderList.get(position).getCreatedStamp());//下单的时间
			//总计价格
			String priceFmt = context.getResources().getString(R.string.price_format_double);
			//刷新订单的状态
			holder.unpayText.setText(orderList.get(position).getStateName());
			// Only WAITTING_PAY uses the first amount label; the empty check keeps a null state id
			// from reaching equals.
			if (!TextUtils.isEmpty(orderList.get(position).getStateId())&&orderList.get(position).getStateId().equals("WAITTING_PAY")) {
				holder.payLabel.setText("实付款:");
			} else {
				holder.payLabel.setText("总金额:");
			}
			//立即付款按钮监听事件
			holder.payNowButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index comes from the tag; SelectPaymentActivity receives the order's
					// orderId and totalAmountPayable as extras.
					int index = (int) v.getTag();
					//跳到选择付款方式的页面
					Intent it = new Intent(context, SelectPaymentActivity.class);
					it.putExtra("orderId", orderList.get(index).getOrderId());
					it.putExtra("totalAmountPayable", orderList.get(index).getTotalAmountPayable());
					context.startActivity(it);

				}
			});

			//申请退款事件
			holder.refundButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// A new dialog is built on each tap and stored in refundDialog so its confirm
					// handler can dismiss it.
					refundDialog = new TextDialog(context, R.style.CustomDialog, "退款", "确定要退款吗？", context
							.getResources().getString(R.string.confirm), context.getResources()
							.getString(R.string.cancel_button_text), new View.OnClickListener() {
						@Override
						public void onClick(View v1) {
							// v is the refund button captured from the outer click, not the
							// dialog's own button v1, so its tag gives the order row.
							final int index = (int) v.getTag();//获取当前点击的订单位置

							// The progress indicator shown here is dismissed in each of the four
							// callbacks, whatever the outcome.
							showNormalProgress(context);
							HttpIndentHelper.getInstance().refundMemberOrder(token, context, orderList.get(index)
									.getOrderId(), new HttpUICallback() {
								@Override
								public void success(String response, int status) {
									dismissNormalProgress();
									Toast.makeText(context, "申请退款成功", Toast.LENGTH_SHORT).show();
									// After a successful refund every order list reloads from page
									// one through the broadcast, so buttons reflect the new state.
									context.sendBroadcast(new Intent("OrderChangecastReceiver"));
								}

								@Override
								public void failure(int status, String reason) {
									dismissNormalProgress();
									// A blank reason shows no toast; only the progress indicator
									// is cleared.
									if (!TextUtils.isEmpty(reason)) {
										Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void dataEmpty(int status) {
									dismissNormalProgress();
								}

								@Override
								public void exception(String exception) {
									dismissNormalProgress();
									Toast.makeText(context, exception, Toast.LENGTH_SHORT).show();
								}
							});
							// The dialog closes as soon as the request is sent, without waiting
							// for the response.
							refundDialog.dismiss();
						}
					}, null);
					refundDialog.show();
				}
			});
			//确认收货事件
			holder.takeoverButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					//确认收货事件 输入提示的对话框
					confirmDialog = new TextDialog(context, R.style.CustomDialog, "确认收货", "确定已经收到了商品？", context
							.getResources().getString(R.string.confirm), context.getResources()
							.getString(R.string.cancel_button_text), new View.OnClickListener() {
						@Override
						public void onClick(View v1) {
							// Same lookup as the refund flow: the tag of the confirm-receipt
							// button picks the order.
							final int index = (int) v.getTag();//获取当前点击的订单位置

							showNormalProgress(context);
							HttpIndentHelper.getInstance().finishMemberOrder(token, context, orderList.get(index)
									.getOrderId(), new HttpUICallback() {
								@Override
								public void success(String response, int status) {
									dismissNormalProgress();
									Toast.makeText(context, "确认收货成功", Toast.LENGTH_SHORT).show();
									// Announces the change with an implicit broadcast on the action
									// "OrderChangecastReceiver"; every order list reloads from page one.
									Intent intent = new Intent("OrderChangecastReceiver");
									context.sendBroadcast(intent);
								}

								@Override
								public void failure(int status, String reason) {
									dismissNormalProgress();
									if (!TextUtils.isEmpty(reason)) {
										Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void dataEmpty(int status) {
									dismissNormalProgress();
								}

								@Override
								public void exception(String exception) {
									dismissNormalProgress();
									Toast.makeText(context, exception, Toast.LENGTH_SHORT).show();
								}
							});
							confirmDialog.dismiss();
						}
					}, null);
					confirmDialog.show();
				}
			});
			//取消订单事件操作
			holder.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Cancel stores its dialog in the same confirmDialog field used by
					// confirm-receipt.
					confirmDialog = new TextDialog(context, R.style.CustomDialog, "取消订单", "确定要取消该订单吗？", context
							.getResources().getString(R.string.confirm), context.getResources()
							.getString(R.string.cancel_button_text), new View.OnClickListener() {
						@Override
						public void onClick(View v1) {
							final int index = (int) v.getTag();

							showNormalProgress(context);
							HttpIndentHelper.getInstance().cancelMemberOrder(token, context, orderList.get(index)
									.getOrderId(), new HttpUICallback() {
								@Override
								public void success(String response, int status) {
									dismissNormalProgress();
									Toast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT).show();
									// Same reload broadcast as the refund and confirm-receipt
									// flows.
									context.sendBroadcast(new Intent("OrderChangecastReceiver"));
								}

								@Override
								public void failure(int status, String reason) {
									dismissNormalProgress();
									if (!TextUtils.isEmpty(reason)) {
										Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void dataEmpty(int status) {
									dismissNormalProgress();
								}

								@Override
								public void exception(String exception) {
									dismissNormalProgress();
									Toast.makeText(context, exception, Toast.LENGTH_SHORT).show();
								}
							});
							confirmDialog.dismiss();
						}
					}, null);
					confirmDialog.show();
				}
			});
			//判断横向的灰色图片显示
			if (position == 0) {
				holder.headerImage.setVisibility(View.GONE);
			} else {
				holder.headerImage.setVisibility(View.VISIBLE);

			}

			//判断当前的事件事件的显示内容的设置
			if (orderList.get(position).getCanDoActionList() != null && orderList.get(position).getCanDoActionList()
					.size() > 0) {

				// Each button is visible only if its action id is in the list, and applyActionText
				// also relabels it. Example: actions [MEMBER_REFOUND_ORDER] show only the refund
				// button and hide the other three.
				holder.payNowButton.setVisibility(applyActionText(ORDER_PAY_NOW, holder.payNowButton) ? View
						.VISIBLE : View.GONE);

				holder.refundButton.setVisibility(applyActionText(ORDER_REFUND, holder.refundButton) ? View.VISIBLE :
						View.GONE);

				holder.takeoverButton.setVisibility(applyActionText(ORDER_CONFIRM_RECEIPT, holder.takeoverButton) ?
						View.VISIBLE : View.GONE);

				holder.cancelButton.setVisibility(applyActionText(ORDER_CANCEL, holder.cancelButton) ? View.VISIBLE :
						View.GONE);
			} else {
				// With no actions all four buttons are hidden, clearing any visibility left from a
				// recycled row.
				holder.payNowButton.setVisibility(View.GONE);

				holder.refundButton.setVisibility(View.GONE);

				holder.takeoverButton.setVisibility(View.GONE);

				holder.cancelButton.setVisibility(View.GONE);
			}


			//物流信息的显示
			if (orderList.get(position).getStateId() != null) {
				// Logistics is offered only in WAITTING_RECEIVE or FINISHED; when the state id is
				// null, the button's visibility and listener are left as they were.
				if (orderList.get(position).getStateId().equals("WAITTING_RECEIVE")||orderList.get(position).getStateId().equals("FINISHED")) {
					holder.logisticsButton.setVisibility(View.VISIBLE);
					holder.logisticsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag picks the order again; LogisticsMessageActivity gets its id
							// under the lowercase key orderid.
							int result = (int) v.getTag();

							Intent intent = new Intent(context, LogisticsMessageActivity.class);
							intent.putExtra("orderid",orderList.get(result).getOrderId());
							context.startActivity(intent);
						}
					});
				} else {
					holder.logisticsButton.setVisibility(View.GONE);
				}
			}


			// The price_format_double resource formats the order total here and each product price
			// below.
			holder.payAmount.setText(String.format(priceFmt,orderList.get(position)
					.getTotalAmountPayable()));

			//清空之前添加的商品视图
			if (holder.commodityContainer.getChildCount() > 0) {
				// Product rows are appended on every bind, so the container must be emptied first
				// or a recycled row would collect products from earlier orders.
				holder.commodityContainer.removeAllViews();
			}


			//根据当前订单的状态显示的内容
			if ("CANCELED".equals(orderList.get(position).getStateId()) || "FINISHED".equals(orderList.get(position)
					.getStateId()) || "REFUNDED".equals(orderList.get(position).getStateId())) {
				// CANCELED, FINISHED and REFUNDED show the state name in black333333; any other
				// state, including null, uses foreground_redDF3031.
				holder.unpayText.setTextColor(context.getResources().getColor(R.color.black333333));
			} else {
				holder.unpayText.setTextColor(context.getResources().getColor(R.color.foreground_redDF3031));
			}
			//下面是布局格式转换为代码显示的内容
			if (orderList.get(position).getOrderProductList() != null && orderList.get(position).getOrderProductList()
					.size() > 0) {

				// One order_commodity_item view is inflated for each product and appended to the
				// container in list order.
				for (productIndex = 0; productIndex < orderList.get(position).getOrderProductList().size();
					 productIndex++) {
					LinearLayout commodityLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout
							.order_commodity_item, null);
					commodityLayout.setTag(productIndex);
					commodityLayout.setBackgroundColor(context.getResources().getColor(R.color.grayF5F5F5));
					ImageView commodityImage = (ImageView) commodityLayout.findViewById(R.id.commodity_picture);
					TextView commodityName = (TextView) commodityLayout.findViewById(R.id.commodity_introduce);
					TextView commodityPrice = (TextView) commodityLayout.findViewById(R.id.commodity_price);
					TextView commodityCount = (TextView) commodityLayout.findViewById(R.id.commodity_count);
					ImageView linx = (ImageView) commodityLayout.findViewById(R.id.topline);

					LinearLayout commodityLayout__zengpin = (LinearLayout) commodityLayout.findViewById(R.id
							.fill_indent_promotion_layout);
					RelativeLayout commodityLayout_zengpint = (RelativeLayout) commodityLayout__zengpin.findViewById(R
							.id.promotion_commodity_zengpin_layout);
					TextView commodityLayout_zengpin_name = (TextView) commodityLayout__zengpin.findViewById(R.id
							.promotion_commodity_zengpin);

					TextView commodityLayout_zengpin_content = (TextView) commodityLayout__zengpin.findViewById(R.id
							.promotion_commodity_zengpin_content);
					//团购促销
					RelativeLayout commodityLayout_tuan = (RelativeLayout) commodityLayout__zengpin.findViewById(R.id
							.promotion_commodity_tuan_layout);
					TextView commodityLayout_tuan_name = (TextView) commodityLayout__zengpin.findViewById(R.id
							.promotion_commodity_tuan);

					TextView commodityLayout_tuan_content = (TextView) commodityLayout__zengpin.findViewById(R.id
							.promotion_commodity_tuancontent);

					// Each product row's top line is sized to Constants.lineWidth wide and 4dp
					// high, converted to pixels with UiUtils.dipToPx.
					LinearLayout.LayoutParams pamams = (LinearLayout.LayoutParams) linx.getLayoutParams();
					linx.setBackgroundColor(context.getResources().getColor(R.color.white));
					pamams.width = Constants.lineWidth;
					pamams.height = UiUtils.dipToPx(context, 4.0F);
					linx.setLayoutParams(pamams);
					commodityName.setText(orderList.get(position).getOrderProductList().get(productIndex)
							.getOrderProductDetail().getProductName());

					// Shown as an asterisk followed by the count, e.g. *2 for two items.
					commodityCount.setText("*" + orderList.get(position).getOrderProductList().get(productIndex)
							.getCount());

					commodityPrice.setText(String.format(priceFmt,orderList.get(position)
							.getOrderProductList().get(productIndex)
							.getOrderProductPrice().getPayablePrice()));
					ImageLoader.getInstance().displayImage(orderList.get(position)
							.getOrderProductList().get(productIndex)
							.getOrderProductDetail().getListPageImgUri(), commodityImage, imageOptions);

					// All promotion sections start hidden on every fresh row; only the gift
					// section can be made visible below.
					commodityLayout__zengpin.setVisibility(View.GONE);
					commodityLayout_tuan.setVisibility(View.GONE);
					commodityLayout_zengpint.setVisibility(View.GONE);

					// The gift line appears only when both gift name and gift count are non-empty,
					// shown as name*count, e.g. a count of 1 ends in *1.
					if (!TextUtils.isEmpty(orderList.get(position).getOrderProductList().get(productIndex).getGiftName
							()) && !TextUtils.isEmpty(orderList.get(position).getOrderProductList().get
							(productIndex).getGiftCount())) {
						commodityLayout__zengpin.setVisibility(View.VISIBLE);

						commodityLayout_zengpint.setVisibility(View.VISIBLE);
						commodityLayout_zengpin_name.setText("赠品");
						commodityLayout_zengpin_content.setText(orderList.get(position).getOrderProductList().get
								(productIndex).getGiftName() + "*" + orderList.get(position).getOrderProductList().get
								(productIndex).getGiftCount());

					}

					holder.commodityContainer.addView(commodityLayout);
				}
			}


		}
		return convertView;
	}
	/**
	 * Caches one row's views, looked up once at inflation and stored as the row's tag.
	 */
	public class ViewHolder{
		private ImageView headerImage;
		private LinearLayout commodityContainer;
		private TextView unpayText;
		private TextView payLabel;
		private TextView payAmount;
		private TextView orderNumber;
		private TextView orderDate;
		private TextView logisticsButton;
		private TextView payNowButton;
		private TextView takeoverButton;
		private TextView refundButton;
		private TextView cancelButton;
		public  ViewHolder(View view){
			commodityContainer=(LinearLayout) view.findViewById(R.id.myorder_all_commodity_lineralayouot);
			unpayText=((TextView) view.findViewById(R.id.myorder_all_unpay_tv));
			payLabel=((TextView) view.findViewById(R.id.pay));
			payAmount=((TextView) view.findViewById(R.id.pay_moyey));
			orderNumber=((TextView) view.findViewById(R.id.allorder_number));
			orderDate=((TextView) view.findViewById(R.id.allorder_date));
			logisticsButton=((TextView) view.findViewById(R.id.see_logistics));
			payNowButton = ((TextView) view.findViewById(R.id.paynow_money));
			takeoverButton = ((TextView) view.findViewById(R.id.takeover_ok));
			refundButton = ((TextView) view.findViewById(R.id.refund));
			cancelButton = ((TextView) view.findViewById(R.id.canner_order));
			headerImage=((ImageView) view.findViewById(R.id.tendp_view));
		}
	}
}
