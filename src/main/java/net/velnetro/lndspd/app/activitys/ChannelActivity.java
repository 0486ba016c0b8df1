/*
 * Lets the user choose which categories a column shows. The "isHomeColumn" extra picks either the
 * categoriesListTwo/Three pair or the categoriesListFive/Six pair in BaseApplication, copied into
 * userChannels and otherChannels behind two grids. Tapping an item appends it to the opposite
 * grid's adapter, then moves a bitmap snapshot of it across a full-window overlay. The source
 * adapter drops the item only when the 300 ms animation ends. isAnimating blocks taps and saving
 * during a move, and saving writes both lists back to BaseApplication, stores them as JSON and
 * sends a broadcast.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.ChannelUncustomGridViewAdapter;
import net.velnetro.lndspd.app.adapters.DragGridViewAdapter;
import net.velnetro.lndspd.app.beans.CategoriesInfoBean;
import net.velnetro.lndspd.app.beans.CategoriesListBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.ChannelUncustomGridView;
import net.velnetro.lndspd.app.widgets.DragGridView;

/**
 * 
 * 新闻频道管理
 * 
 */
public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 用户选择的新闻分类列表 **/
	private DragGridView userGridView;
	/** 其他的新闻分类列表 **/
	private ChannelUncustomGridView otherGridView;
	/** 用户频道列表 **/
	private DragGridViewAdapter userGridAdapter;
	/** 其他频道列表 **/
	private ChannelUncustomGridViewAdapter otherGridAdapter;
	/** 其他频道列表数据 **/
	private ArrayList<CategoriesInfoBean> otherChannels = new ArrayList<CategoriesInfoBean>();
	/** 用户频道列表数据 **/
	private ArrayList<CategoriesInfoBean> userChannels = new ArrayList<CategoriesInfoBean>();
	/** 是否在移动，由于这边是动画结束后才进行的数据更替，设置这个限制为了避免操作太频繁造成的数据错乱。 **/
	private boolean isAnimating = false;
	/** 是否首页列表 **/
	private boolean isHomeColumn = true;

	/**
	 * 功能描述:保存频道到本地并发送广播
	 * 
	 */
	private void saveChannels() {
		// The progress dialog is shown and dismissed within this same synchronous call.
		showNormalProgress(ChannelActivity.this);
		if (isHomeColumn) {
			// Home pair: the user's list goes to categoriesListTwo and the rest to
			// categoriesListThree, which is created here if it was never set.
			BaseApplication.categoriesListTwo.setItemList(userChannels);
			BaseApplication.categoriesListTwo.setItemCount(userChannels.size());
			if (null == BaseApplication.categoriesListThree) {
				BaseApplication.categoriesListThree = new CategoriesListBean();
			}
			BaseApplication.categoriesListThree.setItemList(otherChannels);
			BaseApplication.categoriesListThree
					.setItemCount(otherChannels.size());

			// Both lists are stored as JSON in the "homeColumn" preferences. A conversion failure
			// skips the remaining puts, but commit still runs.
			SharedPreferences.Editor editor = getSharedPreferences("homeColumn", MODE_PRIVATE).edit();
			try {
				editor.putString("customHomeColumn", JSONConvertHelper.toJson(BaseApplication.categoriesListTwo));
				editor.putString("uncustomHomeColumn", JSONConvertHelper.toJson(BaseApplication.categoriesListThree));
			} catch (JSONConvertException e) {
				e.printStackTrace();
			}
			editor.commit();
			
			// Receivers of "HomeColumnBroadcast" get it only after the preferences are written.
			sendBroadcast(new Intent("HomeColumnBroadcast"));
		} else {
			// Same steps for the other pair: categoriesListFive/Six, the "videoColumn" preferences
			// and "VideoColumnBroadcast".
			BaseApplication.categoriesListFive.setItemList(userChannels);
			BaseApplication.categoriesListFive
					.setItemCount(userChannels.size());
			if (null == BaseApplication.categoriesListSix) {
				BaseApplication.categoriesListSix = new CategoriesListBean();
			}
			BaseApplication.categoriesListSix.setItemList(otherChannels);
			BaseApplication.categoriesListSix
					.setItemCount(otherChannels.size());
			
			SharedPreferences.Editor editor = getSharedPreferences("videoColumn", MODE_PRIVATE).edit();
			try {
				editor.putString("customVideoColumn", JSONConvertHelper.toJson(BaseApplication.categoriesListFive));
				editor.putString("uncustomVideoColumn", JSONConvertHelper.toJson(BaseApplication.categoriesListSix));
			} catch (JSONConvertException e) {
				e.printStackTrace();
			}
			editor.commit();
			
			sendBroadcast(new Intent("VideoColumnBroadcast"));
		}
		dismissNormalProgress();
	}

	/** 将指定的View添加到ViewGroup布局容器的指定位置 **/
	private View attachAtPosition(ViewGroup parentView, View childView,
			int[] location) {
		// The coordinates become margins inside the full-window overlay, which places the child at
		// that window position.
		int x = location[0];
		int y = location[1];
		// addView requires childView to have no parent. The ImageViews from captureViewBitmap are
		// newly created and unattached.
		parentView.addView(childView);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		childView.setLayoutParams(lp);
		return childView;
	}

	/**
	 * 功能描述：捕获View图片
	 * 
	 * @param view
	 * @return ImageView
	 */
	private ImageView captureViewBitmap(View view) {
		Bitmap bitmap = null;
		// Clearing the old cache first makes the snapshot reflect the view's current look.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		// The bitmap is built while the cache is enabled, and the view is then returned to its
		// uncached state.
		bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		// The returned ImageView is not attached anywhere; animateItemMove places it in an
		// overlay.
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(bitmap);
		return iv;
	}

	private void initChannelGrids() {
		if (isHomeColumn) {
			// Requires categoriesListTwo to be set. Items are copied by index up to getItemCount,
			// so that count must not exceed the list's size.
			for (int i = 0; i < BaseApplication.categoriesListTwo
					.getItemCount(); i++) {
				userChannels.add(BaseApplication.categoriesListTwo.getItemList()
						.get(i));
			}

			// The other list is optional: a null bean or item list leaves otherChannels empty.
			if (null != BaseApplication.categoriesListThree
					&& null != BaseApplication.categoriesListThree.getItemList()) {
				for (int i = 0; i < BaseApplication.categoriesListThree
						.getItemCount(); i++) {
					otherChannels.add(BaseApplication.categoriesListThree
							.getItemList().get(i));
				}
			}
		} else {
			for (int i = 0; i < BaseApplication.categoriesListFive
					.getItemCount(); i++) {
				userChannels.add(BaseApplication.categoriesListFive
						.getItemList().get(i));
			}

			if (null != BaseApplication.categoriesListSix
					&& null != BaseApplication.categoriesListSix.getItemList()) {
				for (int i = 0; i < BaseApplication.categoriesListSix
						.getItemCount(); i++) {
					otherChannels.add(BaseApplication.categoriesListSix
							.getItemList().get(i));
				}
			}
		}

		// Both grids share one click handler, which tells them apart by view id.
		userGridAdapter = new DragGridViewAdapter(this, userChannels);
		userGridView.setAdapter(userGridAdapter);

		otherGridAdapter = new ChannelUncustomGridViewAdapter(this, otherChannels);
		otherGridView.setAdapter(otherGridAdapter);
		// 设置GridView的单击事件
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);
	}

	/**
	 * 功能描述：执行被点击条目的移动动画
	 */
	private void animateItemMove(final View startView,
			final int[] startLocation, final int[] endLocation,
			final CategoriesInfoBean moveChannel, final GridView clickGridView) {
		// The snapshot's own window position is used as its overlay margin. The translation itself
		// runs from startLocation to endLocation.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		startView.getLocationInWindow(initLocation);
		final ViewGroup moveViewGroup = createOverlayLayer();
		final View moveView = attachAtPosition(moveViewGroup, startView,
				initLocation);

		// Arguments are from/to X, then from/to Y.
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间

		// true makes the set's interpolator apply to its child animations.
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		moveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removes the snapshot before the adapters change.
				moveViewGroup.removeView(moveView);
				// instanceof 方法判断左边对象是否是右边类的实例
				if (clickGridView instanceof DragGridView) {
					otherGridAdapter.setLastItemVisible(true);
					otherGridAdapter.notifyDataSetChanged();
					userGridAdapter.removeHiddenItem();
				} else {
					userGridAdapter.setEditable(true);
					userGridAdapter.notifyDataSetChanged();
					otherGridAdapter.removeSelected();
				}
				// Cleared here or on the paths that skip or abort a move, so the next tap can
				// start.
				isAnimating = false;
			}

			// 动画的重复
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void initViews() {
		initTitleBar();
		userGridView = (DragGridView) findViewById(R.id.userGridView);
		otherGridView = (ChannelUncustomGridView) findViewById(R.id.otherGridView);
	}

	/**
	 * 功能描述:初始化标题栏
	 * 
	 */
	private void initTitleBar() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.channel_title_layout);
		ImageView leftButton = (ImageView) titleLayout
				.findViewById(R.id.left_button);
		// The left button closes without saving; the right button saves and closes.
		leftButton.setImageResource(R.drawable.close);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView rightButton = (ImageView) titleLayout
				.findViewById(R.id.right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.save);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving is refused during a move, since the adapters' lists only settle when it
				// ends. Setting the flag afterwards keeps taps from acting while the screen
				// finishes.
				if (isAnimating) {
					return;
				}

				isAnimating = true;
				saveChannels();
				finish();

			}
		});
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup createOverlayLayer() {
		// 获取ViewGroup布局
		ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
		// A full-window LinearLayout on the decor view, so margins set by attachAtPosition map to
		// window coordinates.
		LinearLayout overlay = new LinearLayout(this);
		overlay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		viewGroup.addView(overlay);
		return overlay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		// 判断是否是首页的栏目还是视频的栏目
		isHomeColumn = getIntent().getBooleanExtra("isHomeColumn", true);
		// The grids must be found before initChannelGrids sets their adapters.
		initViews();
		initChannelGrids();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// 如果处于交换位置的过程中，则不执行任何操作
		if (isAnimating) {
			return;
		}
		// Set before the switch, so a second tap during the delay or the animation is ignored.
		// Each branch that does not start a move clears it again.
		isAnimating = true;
		switch (parent.getId()) {
		case R.id.userGridView:// 如果单击的是用户频道列表
			// Position 0 of the user grid never moves, so the first category stays in the user's
			// list.
			if (position != 0) {// 这里需要注意，被点击的position不能是第一个position
				// Snapshot of the tapped cell, taken before any adapter change.
				final ImageView moveImageView = captureViewBitmap(view);// 捕获被点击的VIEW的图片
				if (moveImageView != null) {// 捕获的VIEW不为空时

					TextView newTextView = (TextView) view
							.findViewById(R.id.text_item);
				
					final int[] startLocation = new int[2];
					// The start point is the window position of the cell's text view.
					newTextView.getLocationInWindow(startLocation);
				
					// Example: with user grid [A,B,C], tapping C appends C to the other grid
					// hidden. After 50 ms C is hidden in the user grid and the snapshot moves. At
					// the end the other grid shows C and the user grid becomes [A,B].
					final CategoriesInfoBean moveChannel = ((DragGridViewAdapter) parent
							.getAdapter()).getCategory(position);// 获取点击的频道内容
					// The last item of the other grid stays hidden until the snapshot lands.
					otherGridAdapter.setLastItemVisible(false);
					otherGridAdapter.addCategory(moveChannel);// 将选定的频道添加到其他频道中

					// The 50 ms delay lets the grid lay out the appended item before its last
					// visible child is measured as the end point.
					new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										// 移至其他频道列表的末尾
										int[] endLocation = new int[2];
										otherGridView
												.getChildAt(
														otherGridView
																.getLastVisiblePosition())
												.getLocationInWindow(endLocation);
										// The tapped cell stays hidden while the animation runs;
										// removeHiddenItem drops it at the end.
										userGridAdapter.setHiddenPosition(position);
										animateItemMove(moveImageView,
												startLocation, endLocation,
												moveChannel, userGridView);
									} catch (Exception e) {
										// If the end position cannot be found, the same data
										// changes as in onAnimationEnd are applied without
										// animation.
										otherGridAdapter.setLastItemVisible(true); userGridAdapter.setHiddenPosition(position); userGridAdapter.removeHiddenItem(); isAnimating = false;
									}
								}
							}, 50L);
				} else {
					isAnimating = false;
				}
			} else {
				isAnimating = false;
			}
			break;
		case R.id.otherGridView:// 如果单击的是其他频道列表
			final ImageView moveImageView = captureViewBitmap(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view
						.findViewById(R.id.text_item);
			
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final CategoriesInfoBean moveChannel = ((ChannelUncustomGridViewAdapter) parent
						.getAdapter()).getCategory(position);
				// Editing of the user grid is off while the new item travels in; the end of the
				// animation turns it back on.
				userGridAdapter.setEditable(false);
				userGridAdapter.addItem(moveChannel);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							userGridView
									.getChildAt(
											userGridView
													.getLastVisiblePosition())
									.getLocationInWindow(endLocation);
							// Marks the tapped cell so removeSelected can drop it when the
							// animation ends.
							otherGridAdapter.setSelectedPosition(position);
							animateItemMove(moveImageView, startLocation,
									endLocation, moveChannel,
									otherGridView);
						} catch (Exception e) {
							// Fallback that applies this direction's end-of-animation changes at
							// once.
							userGridAdapter.setEditable(true); otherGridAdapter.setSelectedPosition(position); otherGridAdapter.removeSelected(); isAnimating = false;
						}
					}
				}, 50L);
			} else {
				isAnimating = false;
			}
			break;
		default:
			// Clicks from any other view are ignored but must still clear the flag.
			isAnimating = false;
			break;
		}
	}

}
