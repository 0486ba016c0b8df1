/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at the position to
 * the ViewPager and returns that same view as its key, so isViewFromObject can match by identity,
 * and destroyItem removes it again. A null list yields zero pages.
 */
package net.velnetro.lndspd.app.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class FaceViewPagerAdapter extends PagerAdapter {
	private List<View> pages;
	public FaceViewPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
