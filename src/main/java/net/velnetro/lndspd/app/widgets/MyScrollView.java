package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The product page's first page inside SlidingDetailsLayout, which slides on to the details once
 * this view can scroll no further down.
 */
public class MyScrollView extends ScrollView {

    /**
     * This adds nothing to ScrollView. SlidingDetailsLayout detects its end through
     * canScrollVertically.
     */
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
