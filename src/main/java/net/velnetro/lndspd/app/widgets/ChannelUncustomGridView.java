/*
 * GridView whose height is measured with an AT_MOST spec so large that it takes the height of all
 * its rows instead of scrolling.
 */
package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ChannelUncustomGridView extends GridView {

	public ChannelUncustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置不滚动
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Shifting by two keeps the size inside the bits MeasureSpec leaves beside its mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

}
