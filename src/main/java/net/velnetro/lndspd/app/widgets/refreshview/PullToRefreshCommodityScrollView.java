/*
 * Wraps a CommodityListScrollView in the pull-to-refresh base, which obtains the inner view from
 * createRefreshableView and consults the two readiness checks to decide whether a drag starts a
 * pull-down or pull-up; finishing a pull-up then scrolls the list further down.
 */
package net.velnetro.lndspd.app.widgets.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.velnetro.lndspd.app.widgets.CommodityListScrollView;

public class PullToRefreshCommodityScrollView extends PullToRefreshBase<CommodityListScrollView> {
	
	public PullToRefreshCommodityScrollView(Context context) {
		this(context, null);
	}

	public PullToRefreshCommodityScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshCommodityScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected CommodityListScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new CommodityListScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Pull-down is allowed only at the very top.
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View scrollViewChild = mRefreshableView.getChildAt(0);
		if (null != scrollViewChild) {
			// Example: child 1500 tall, this view 600 tall, ready once scrollY reaches 900.
			return mRefreshableView.getScrollY() >= scrollViewChild.getHeight() - getHeight();
		}
		return false;
	}
	
	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		try{
			if (mRefreshableView != null) {
				// Posting defers the 100-pixel downward scroll until after work already queued on
				// the view, following the base completion handling.
				mRefreshableView.post(new Runnable() {
					@Override
					public void run() {
						mRefreshableView.smoothScrollBy(0, 100);
					}					
				});
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
