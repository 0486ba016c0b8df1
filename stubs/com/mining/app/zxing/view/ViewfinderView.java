/* Stand-in for the com.mining.app.zxing camera and decoding helpers, which no package registry serves: only the members this app calls. */
package com.mining.app.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The area over the camera preview; with no real camera there is nothing to draw on it. */
public class ViewfinderView extends View {
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
