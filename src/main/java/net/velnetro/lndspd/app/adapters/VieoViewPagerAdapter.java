/*
 * Feeds a ViewPager from two parallel lists, so the VideoFragment and the title at one index make
 * up the page at that position. The FragmentStatePagerAdapter base class uses the given
 * FragmentManager to add and remove those fragments as pages come into view and leave it.
 */
package net.velnetro.lndspd.app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.velnetro.lndspd.app.fragments.VideoFragment;

public class VieoViewPagerAdapter extends FragmentStatePagerAdapter {
	private List<String> titles;
	private List<VideoFragment> fragments;
	public VieoViewPagerAdapter(FragmentManager fm,List<String> titles,List<VideoFragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		// The count comes from titles alone, while getItem reads fragments at the same position,
		// so fragments must hold at least as many entries as titles.
		return titles.size();
	}	

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = null;
		try {
			f = (Fragment)super.instantiateItem(container, position);
		}catch(Exception e){
			
		}
		return f;
	}

}
