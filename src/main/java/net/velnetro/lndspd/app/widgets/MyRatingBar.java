package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The five-star rating of product comments. Comment levels are whole numbers, so the rating moves
 * in whole stars.
 */
public class MyRatingBar extends RatingBar {

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.ratingBarStyle);
    }

    public MyRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These are set after super, so they override numStars and stepSize from the style or XML.
        setNumStars(5);
        setStepSize(1.0f);
    }
}
