/*
 * Shows three coupon pages in a NoScrollViewPager, in this order: unused, expired and used. The
 * activity's tabs switch between them. onCreateView inflates fragment_ticket and binds viewPager.
 * onActivityCreated then builds the pages and the adapter, registers a tab listener with
 * MyCouponActivity, and attaches the adapter. initViewPager therefore depends on the binding done
 * in onCreateView.
 */
package net.velnetro.lndspd.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.MyCouponActivity;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.interfaces.TabListener;
import net.velnetro.lndspd.app.widgets.NoScrollViewPager;

public class CouponTicketFragment extends BaseFragment {

    private FragmentPagerAdapter pagerAdapter;
    /**
     * Pages in tab order. A tab index maps directly onto this list: 0 is unused, 1 is expired and
     * 2 is used.
     */
    private ArrayList<Fragment> fragments;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewPager;


    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new UnUseCouponFragment());
        fragments.add(new ExpiredCouponFragment());
        fragments.add(new UsedCouponFragment());

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than the activity.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        // The listener is registered through a static method of MyCouponActivity. The index a tab
        // reports becomes the page position unchanged, so the tab order must match the list above.
        MyCouponActivity.setSecondTabListener(new TabListener() {
            @Override
            public void onTabSelected(int index) {
                viewPager.setCurrentItem(index);
            }
        });

        // With three pages and a limit of 3, all pages are created when the adapter is attached.
        // Each page then starts its own first load, and none is rebuilt on tab switches.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewPager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

}
