/*
 * Wraps any PagerAdapter in an inner adapter that repeats its pages LOOPS times, and starts the
 * pager on a middle copy so the user can page a long way in either direction before reaching an
 * end. Every position that crosses the public surface is converted. getCurrentItem and the
 * page-listener callbacks map a looped position down with position % count, and setCurrentItem
 * maps a real position up to the nearest looped one. Changes in the real adapter reach the pager
 * through an observer that the wrapper registers and that setAdapter unregisters before replacing
 * it.
 */
package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that loops: with two or more pages, paging past the last page shows the first one
 * again and paging back before the first shows the last. Callers work in real positions only:
 * getCurrentItem, setCurrentItem (any int, taken modulo the count, moving the short way forward
 * for +1) and the page listener's positions are all 0..count-1.
 */
public class LoopViewPager extends ViewPager {

    /** Copies of the real pages laid end to end; the pager starts in the middle. */
    private static final int LOOPS = 1000;

    /**
     * Null when no adapter is set; the overrides then pass positions straight to ViewPager.
     */
    private LoopAdapter loopAdapter;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Unregisters the old wrapper's observer, so later changes in the old real adapter no
        // longer refresh this pager.
        if (loopAdapter != null) {
            loopAdapter.detach();
        }
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter != null) {
            // Jumps without animation to the middle copy, which begins on real page 0: three pages
            // give a middle of 1500, and 1500 % 3 = 0.
            super.setCurrentItem(loopAdapter.middle(), false);
        }
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter == null ? super.getCurrentItem() : loopAdapter.toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // With no pages there is nothing to loop, and the modulo by the count below would divide
        // by zero.
        if (loopAdapter == null || loopAdapter.realCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int n = loopAdapter.realCount();
        int inner = super.getCurrentItem();
        // The forward distance from the current real page to the wanted one, kept in 0..n-1
        // whatever the sign of item: with n = 5, real page 3 and item 0, ((0 - 3) % 5 + 5) % 5 =
        // 2.
        int delta = ((item - loopAdapter.toReal(inner)) % n + n) % n;
        // Going back is shorter past the halfway point: item 1 from real page 3 gives 3, which
        // becomes -2. An exact half, as with two pages, stays forward.
        if (delta > n / 2) {
            delta -= n;
        }
        int target = inner + delta;
        // The target leaves the looped range only after many moves in one direction. The pager
        // then jumps back to the middle copy of the wanted page, without animation because the
        // distance is large.
        if (target < 0 || target >= loopAdapter.getCount()) {
            target = loopAdapter.middle() + ((item % n) + n) % n;
            smoothScroll = false;
        }
        super.setCurrentItem(target, smoothScroll);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new RealPositionListener(listener));
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        super.addOnPageChangeListener(new RealPositionListener(listener));
    }

    /** Hands the listener real positions instead of the looped ones. */
    private class RealPositionListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        RealPositionListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The reported position is the page the scroll leaves, so a scroll from real page n-1
            // reports n-1 with a growing offset while the page coming in is real 0.
            listener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(toReal(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }

        private int toReal(int position) {
            return loopAdapter == null ? position : loopAdapter.toReal(position);
        }
    }

    /** Repeats the real adapter's pages; each looped position is served by real position % count. */
    private class LoopAdapter extends PagerAdapter {
        private final PagerAdapter real;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Passes the real adapter's changes on, so getCount and the pages follow the new
                // real count.
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(observer);
        }

        void detach() {
            real.unregisterDataSetObserver(observer);
        }

        int realCount() {
            return real.getCount();
        }

        int toReal(int position) {
            int n = realCount();
            return n == 0 ? 0 : position % n;
        }

        int middle() {
            int n = realCount();
            // The middle is a multiple of n, so it maps to real page 0. Fewer than two pages are
            // not repeated and start at 0.
            return n < 2 ? 0 : n * (LOOPS / 2);
        }

        @Override
        public int getCount() {
            int n = realCount();
            // A single page stays a single page, so it cannot be swiped into itself.
            return n < 2 ? n : n * LOOPS;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With few real pages, one real position can be held at two looped positions at once.
            // Two pages with ViewPager's default of one page kept on each side give 999, 1000,
            // 1001 → real 1, 0, 1, so real page 1 is instantiated twice.
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toReal(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            real.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on a data change, since one real page may show at several positions.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return real.getPageTitle(toReal(position));
        }
    }
}
