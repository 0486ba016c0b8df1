/*
 * A ViewPager that neither intercepts nor handles touch events, so swiping cannot change pages
 * while child views still receive touches.
 */
package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止Viewpager横向滑动.
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Nothing in this class sets it, so it stays false and both touch methods return false without
     * calling ViewPager.
     */
    private boolean result = false;

        public NoScrollViewPager(Context context) {
            super(context);
        }

        public NoScrollViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (result) {
                return super.onInterceptTouchEvent(ev);
            } else
                return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if(result){
                return super.onTouchEvent(ev);
            }else
                return false;
        }


}
