/*
 * Clips the normal ImageView drawing to a rounded rectangle that sits inside the padding. The
 * corner radius is 6dp, converted once to pixels.
 */
package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to a rectangle with 6dp rounded corners.
 */
public class RoundImageView extends ImageView {

    /**
     * Reused on each draw instead of allocating a new path and rectangle per frame.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // For example, at a density of 3 the radius is 18px.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        clipPath.reset();
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving and restoring around super.onDraw keeps the clip from applying to anything drawn
        // on this canvas afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
