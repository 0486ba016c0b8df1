/*
 * Caps a ListView's height at three fifths of the screen, or at the parent's limit when that is
 * smaller, and lets it wrap its rows below that cap so longer content scrolls inside the list.
 */
package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView for dialogs: it wraps its rows but is never taller than 3/5 of the screen, and
 * scrolls beyond that.
 */
public class HeightLimitedListView extends ListView {

    public HeightLimitedListView(Context context) {
        super(context);
    }

    public HeightLimitedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightLimitedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = getResources().getDisplayMetrics().heightPixels * 3 / 5;
        // Always passes AT_MOST, even when the parent asked for an exact size, so the list may end
        // up shorter. For example, a 1920px screen with an EXACTLY 800 spec gives AT_MOST 800,
        // while an UNSPECIFIED spec gives AT_MOST 1152.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            maxHeight = Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
