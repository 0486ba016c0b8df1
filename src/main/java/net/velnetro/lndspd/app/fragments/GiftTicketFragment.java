/*
 * Shows three child gift-ticket fragments as pages of a NoScrollViewPager and lets
 * MyCouponActivity switch between them by tab index. onCreateView inflates the layout and binds
 * viewPager, and only later does onActivityCreated run setupViewPager, which depends on that
 * binding because it dereferences viewPager. Tab selections arrive through a static listener
 * registered on MyCouponActivity and are forwarded to setCurrentItem.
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

public class GiftTicketFragment extends BaseFragment {
    private ArrayList<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewPager;

    private void setupViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new UnUseGiftTicketFragment());
        fragments.add(new ExpiredGiftTicketFragment());
        fragments.add(new UsedGiftTicketFragment());

        // Positions 0, 1 and 2 map to the order the fragments were added above, and the child
        // fragment manager is used because these pages are nested inside this fragment.
        pagerAdapter = new FragmentPagerAdapter(this.getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        //设置tab选择的监听
        MyCouponActivity.setFirstTabListener(new TabListener() {
            @Override
            public void onTabSelected(int index) {
                viewPager.setCurrentItem(index);
            }
        });

        //显示第几个tab
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    //UI初始化完成
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewPager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //加载布局
        View view = inflater.inflate(R.layout.fragment_ticket, container, false);
        //Butter绑定
        ButterKnife.bind(this, view);
        return view;
    }


}
