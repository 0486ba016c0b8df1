/*
 * Clips the image's drawing to a shape that is rebuilt on every draw from the view's current size
 * and padding: an oval inscribed in the padded box, or a rectangle with rounded corners. The
 * constructor reads the shape choice and the radius once from the XML attributes. Without
 * attributes, the view stays oval with a zero radius.
 */
package net.velnetro.lndspd.app.widgets.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.velnetro.lndspd.app.R;

/**
 * An ImageView whose content is clipped to an oval (the default, for avatars) or, with
 * app:oval="false", to a rectangle with app:roundCornerRadius corners.
 */
public class RoundedImageView extends ImageView {

    /**
     * Reused across draws so that onDraw allocates nothing; the path is reset before each use.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private boolean oval = true;
    /**
     * Read only when oval is false; zero gives square corners.
     */
    private float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Passing defStyleAttr lets a theme style supply values the layout leaves out.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
            oval = a.getBoolean(R.styleable.RoundedImageView_oval, true);
            cornerRadius = a.getDimension(R.styleable.RoundedImageView_roundCornerRadius, 0);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout there is no box to clip to, so nothing is drawn, not even the image.
        if (w == 0 || h == 0) {
            return;
        }
        clipPath.reset();
        // For example, a 100×100 view with 10 px padding on each side gives the box 10..90 and an
        // 80 px circle.
        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Restoring to the saved count removes the clip again, so it covers only this view's own
        // content.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
