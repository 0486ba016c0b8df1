/*
 * ScrollView that switches its page header between two states as the scroll offset changes.
 * listenerFlowViewScrollState must be called first; until then onScrollChanged does nothing. Near
 * the top, the header shows the "Down" icons and the user info at full opacity. Past 40dp, it
 * shows the collapsed icons and title, and over the next 80dp the title bar background fades in
 * while the user info fades out. In the collapsed state, the left icon opens the check-in page and
 * the right icon opens CartActivity.
 */
package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.CartActivity;
import net.velnetro.lndspd.app.activitys.WebviewActivity;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.http.HttpApplicationHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.CountStyleHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.widgets.roundedimageview.RoundedImageView;

public class CommodityListScrollView extends ScrollView {
	private RelativeLayout userImageLayoutMe;
	private RelativeLayout titleLayoutMe;
	private ImageView leftIvMe;
	private ImageView rightIvMe;
	/**
	 * The "Down2" icons are the ones shown in the top state; leftIvMe and rightIvMe are shown once
	 * collapsed.
	 */
	private ImageView leftIvMeDown2;
	private ImageView rightIvMeDown2;
	private TextView textViewTitleMe;
	private RoundedImageView userIvMe;
	private TextView usernameMe;
	private TextView moneyCountMe;
	/**
	 * Reused by the cart click listener each time it is tapped.
	 */
	private Intent intent;
	private ImageView moneyMe;
	/** 右侧第二个按钮的购物车数量显示tv */
	private TextView rightSecondButtonCartCountTextviewMe;
	/**
	 * Snapshot of the count passed to listenerFlowViewScrollState; nothing here updates it later.
	 */
	private int cartCountMe;
	/** 未滚动到标题栏时显示的购物车数量tv */
	private TextView rightSecondButtonCartCountTextviewDownMe;

	public CommodityListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Parameter mapping: img goes to moneyMe, t to the collapsed-bar cart badge, and tt to the
	 * badge shown in the top state. The badge's first text is set with false, and collapsed frames
	 * set it with true.
	 */
	public void listenerFlowViewScrollState(final RelativeLayout userImage,
			final RelativeLayout titleLayout, final ImageView leftIv,
			final ImageView rightIv, final ImageView leftIvDown,
			final ImageView rightIvDown, final TextView textViewTitle,
			final RoundedImageView userIv, final TextView username,
			final ImageView img, final TextView moneyCount, final TextView t,
			final int cartCount, final TextView tt) {
		this.userImageLayoutMe = userImage;
		this.titleLayoutMe = titleLayout;
		this.leftIvMe = leftIv;
		this.rightIvMe = rightIv;
		this.leftIvMeDown2 = leftIvDown;
		this.rightIvMeDown2 = rightIvDown;
		this.textViewTitleMe = textViewTitle;
		this.userIvMe = userIv;
		this.usernameMe = username;
		this.moneyCountMe = moneyCount;
		this.moneyMe = img;
		this.rightSecondButtonCartCountTextviewMe = t;
		this.cartCountMe = cartCount;
		this.rightSecondButtonCartCountTextviewDownMe = tt;

		CountStyleHelper.setCountText(rightSecondButtonCartCountTextviewMe,
				cartCountMe, false);

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only these two fields are checked; the other views are assumed to have been set by the
		// same call.
		if (userImageLayoutMe != null && titleLayoutMe != null) {

			// The threshold is 40dp converted to pixels, because t is in pixels.
			if (t >= UiUtils.dipToPx(getContext(), 40.0F)) {
				leftIvMe.setVisibility(View.VISIBLE);
				rightIvMe.setVisibility(View.VISIBLE);
				leftIvMeDown2.setVisibility(View.GONE);
				rightIvMeDown2.setVisibility(View.GONE);
				// Replaced further down in this same pass, so only the later listener, which
				// starts CartActivity, stays attached. Both listeners are created again on every
				// scroll event past the threshold.
				rightIvMe.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						intent = new Intent(getContext(), CartActivity.class);

					}
				});
				textViewTitleMe.setVisibility(View.VISIBLE);

				CountStyleHelper.setCountText(
						rightSecondButtonCartCountTextviewMe, cartCountMe, true);

				// With zero items, the top-state badge keeps the GONE it got in the top branch.
				if (cartCountMe > 0) {
					rightSecondButtonCartCountTextviewDownMe
							.setVisibility(View.GONE);
				}

				leftIvMe.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						checkIn();

					}
				});
				rightIvMe.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						intent = new Intent(getContext(), CartActivity.class);
						getContext().startActivity(intent);
					}
				});

				// 超过40dp后再滚动80dp，标题栏达到完全不透明
				double t_reduce_45 = (double) t
						- UiUtils.dipToPx(getContext(), 40.0F);
				double value_135 = UiUtils.dipToPx(getContext(), 80.0F);
				double divider = t_reduce_45 / value_135;
				// alpha is computed before divider is clamped and is used only in the log below.
				int alpha = (int) (255 * (1 - divider));
				// Past 120dp the divider is held at 1, so the bar stays fully opaque and the user
				// info fully transparent.
				if (divider >= 1) {
					divider = 1;
				}
				// The color is set again on each event before its alpha is changed. Setting the
				// alpha first would be undone by the new opaque color drawable.
				titleLayoutMe.setBackgroundColor(this
						.getResources().getColor(R.color.background_redDB3C38));
				titleLayoutMe.getBackground()
						.setAlpha((int) (255 * divider));
				if (alpha <= 0) {
					alpha = 0;
				}

				// view 的 setAlpha 在 API 11 以上才有
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					textViewTitleMe.setAlpha((float) divider);
					userIvMe.setAlpha((float) (1-divider));
					usernameMe.setAlpha((float) (1 - divider));
					moneyCountMe.setAlpha((float) (1-divider));
					moneyMe.setAlpha((float) (1-divider));
				}

				android.util.Log.d("t_reduce_45", t_reduce_45 + "");
				android.util.Log.d("value_135", value_135 + "");
				android.util.Log.d("divider", divider + "");
				android.util.Log.d("alpha", alpha + "");
			} else {
				// 最顶部的时候
				rightSecondButtonCartCountTextviewMe.setVisibility(View.GONE);
				if (cartCountMe > 0) {
					rightSecondButtonCartCountTextviewDownMe
							.setVisibility(View.VISIBLE);
				} else {
					rightSecondButtonCartCountTextviewDownMe
							.setVisibility(View.GONE);
				}
				userImageLayoutMe.getBackground().setAlpha(255);
				textViewTitleMe.setBackgroundColor(this
						.getResources().getColor(R.color.background_redDB3C38));
				textViewTitleMe.getBackground().setAlpha(0);
				leftIvMe.setVisibility(View.GONE);
				rightIvMe.setVisibility(View.GONE);
				leftIvMeDown2.setVisibility(View.VISIBLE);
				rightIvMeDown2.setVisibility(View.VISIBLE);
				textViewTitleMe.setVisibility(View.GONE);
				titleLayoutMe.setBackgroundColor(this
						.getResources().getColor(R.color.transparency));
			}
			// 在顶部的时候一定要让内容的透明度回到初始值
			if (t == 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					userIvMe.setAlpha(1.0F);
					usernameMe.setAlpha(1.0F);
					moneyCountMe.setAlpha(1.0F);
					moneyMe.setAlpha(1.0F);
				}
			}

		}

	}

	/**
	 * Opens WebviewActivity with the check-in link and type extra 1011. When the link is empty,
	 * the config is loaded first and the page opens only if a successful load filled the link.
	 * Failure, exception and empty-data callbacks do nothing, so the tap then has no visible
	 * effect.
	 */
	private void checkIn() {
		if (TextUtils.isEmpty(Constants.ConfigInfo.checkInLink)) {
			HttpApplicationHelper.getInstance().loadConfig(getContext(),new HttpUICallback() {
				
				@Override
				public void success(String response, int resultCode) {
					if(!TextUtils.isEmpty(Constants.ConfigInfo.checkInLink)){
						Intent intent = new Intent(getContext(),WebviewActivity.class);
					       intent.putExtra("type", 1011);
					       intent.putExtra("url",Constants.ConfigInfo.checkInLink);
					       getContext().startActivity(intent);
					}
				}
				
				@Override
				public void failure(int error, String msg) {
					
				}
				
				@Override
				public void exception(String msg) {
					
				}
				
				@Override
				public void dataEmpty(int resultCode) {
					
				}
			});
		} else {
			Intent intent = new Intent(getContext(), WebviewActivity.class);
			intent.putExtra("type", 1011);
			intent.putExtra("url", Constants.ConfigInfo.checkInLink);
			getContext().startActivity(intent);
		}

	}

}
