/*
 * Shows a product-review screen with two swipeable pages, pending reviews and finished reviews,
 * chosen by either a tab label or its icon. onCreate inflates the layout, binds the annotated
 * views, then builds the pager and the title bar. onClick maps the four tab views to page 0 or 1,
 * and MyOnPageChangeListener recolors the labels and swaps which indicator icon is visible
 * whenever a page is selected. The back button returns result code 10 with an empty intent.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.CommonViewPagerAdapter;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.fragments.CommentedOrderProductFragment;
import net.velnetro.lndspd.app.fragments.UnCommentOrderProductFragment;

public class CommodityCommentActivity extends BaseActivity {
	@BindView(R.id.activiti_myorder_uncomment_tv)
	TextView activitiMyorderUncommentTv;

	@BindView(R.id.activiti_myorder_uncomment_iv)
	ImageView activitiMyorderUncommentIv;
	@BindView(R.id.activiti_myorder_havecomment_tv)
	TextView activitiMyorderHavecommentTv;
	@BindView(R.id.activiti_myorder_havecomment_iv)
	ImageView activitiMyorderHavecommentIv;
	@BindView(R.id.activiti_myorder_viewpager)
	ViewPager activitiMyorderViewpager;

	private CommonViewPagerAdapter pagerAdapter;
	/**
	 * fragments and pageTitles are filled in the same order, with index 0 as the pending page and
	 * 1 as the finished page; onClick and onPageSelected rely on that order.
	 */
	private ArrayList<Fragment> fragments;
	private ArrayList<String> pageTitles;

	private void initTitleBar() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.myorder_comment_titlebar_layout);
		ImageView back = (ImageView) titleLayout.findViewById(
				R.id.left_button);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				CommodityCommentActivity.this
						.setResult(10, intent);
				CommodityCommentActivity.this
						.finish();
			}
		});
		TextView titleTextView = (TextView) titleLayout
				.findViewById(R.id.title_name);
		titleTextView.setText("商品评价");
		ImageView rightImageBtn = (ImageView) titleLayout
				.findViewById(R.id.right_button);
		// The shared title bar layout carries a right button; it is hidden here.
		rightImageBtn.setVisibility(View.GONE);
	}

	private void initViewPager() {
		pageTitles = new ArrayList<String>();
		fragments = new ArrayList<Fragment>();
		fragments.add(new UnCommentOrderProductFragment());
		fragments.add(new CommentedOrderProductFragment());
		pageTitles.add("待评价");
		pageTitles.add("已评价");
		pagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(),
				fragments, pageTitles);
		activitiMyorderViewpager.setAdapter(pagerAdapter);
		// The listener is attached after setAdapter, so setting the adapter cannot fire it, and
		// the starting tab colors come from the layout.
		activitiMyorderViewpager
				.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@OnClick({ R.id.activiti_myorder_uncomment_tv,
			R.id.activiti_myorder_uncomment_iv,
			R.id.activiti_myorder_havecomment_tv,
			R.id.activiti_myorder_havecomment_iv })
	public void onClick(View view) {
		// The label and the icon of the same tab go to the same page; an id not listed here falls
		// through with no change.
		switch (view.getId()) {
		case R.id.activiti_myorder_uncomment_tv:
			activitiMyorderViewpager.setCurrentItem(0);
			break;
		case R.id.activiti_myorder_uncomment_iv:
			activitiMyorderViewpager.setCurrentItem(0);
			break;
		case R.id.activiti_myorder_havecomment_tv:
			activitiMyorderViewpager.setCurrentItem(1);
			break;
		case R.id.activiti_myorder_havecomment_iv:
			activitiMyorderViewpager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_comment);
		// Binding must follow setContentView, which creates the views, and precede initViewPager,
		// which uses the bound pager.
		ButterKnife.bind(this);
		initViewPager();
		initTitleBar();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkHttpUtils.a().a("CommodityCommentActivity");
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Any position other than 0 is treated as the finished page, and with two pages that
			// can only be position 1. The active tab gets red text and a visible icon. The other
			// tab goes gray with an INVISIBLE icon, which still keeps its layout space.
			if (position == 0) {
				activitiMyorderHavecommentTv.setTextColor(getResources()
						.getColor(R.color.grayB7B7B7));
				activitiMyorderUncommentTv.setTextColor(getResources().getColor(
						R.color.foreground_redDF3031));
				activitiMyorderHavecommentIv.setVisibility(View.INVISIBLE);
				activitiMyorderUncommentIv.setVisibility(View.VISIBLE);
			} else {
				activitiMyorderHavecommentTv.setTextColor(getResources()
						.getColor(R.color.foreground_redDF3031));
				activitiMyorderUncommentTv.setTextColor(getResources().getColor(
						R.color.grayB7B7B7));
				activitiMyorderHavecommentIv.setVisibility(View.VISIBLE);
				activitiMyorderUncommentIv.setVisibility(View.INVISIBLE);
			}
		}

	}
}
