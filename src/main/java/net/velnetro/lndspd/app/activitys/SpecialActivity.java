/*
 * Shows a topic page: an optional banner image above a pull-to-refresh list of items that are
 * fetched over the network, or read from a local cache when there is no active network. onCreate
 * reads the title, image, site code and position code from the launching intent, builds the header
 * and adapter, and then calls loadData. Every fetch goes through loadHomeList, whose refreshType
 * decides whether results replace or extend homeItems, whether the raw response is cached, and
 * which progress indicator finishRefresh stops. Tapping a row opens a news detail, web page or
 * nested topic page, using the item's view type.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.http.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.HomeListAdapter;
import net.velnetro.lndspd.app.beans.CacheDataBean;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.beans.HomeListBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.db.sqlite.WhereBuilder;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NetWorkUtils;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class SpecialActivity extends BaseActivity {
	private PullToRefreshListView pullListView;
	private ListView listView = null;
	private HomeListAdapter adapter;
	private DisplayImageOptions imageOptions;
	/**
	 * Shared by the adapter, the click handler and the loaders; the adapter is only told of
	 * changes through notifyDataSetChanged.
	 */
	private List<HomeBean> homeItems = new ArrayList<HomeBean>();
	private String specialTitle = "";
	private String specialImgSrc = "";
	private String siteCode = "";
	private String specialPosCode = "";

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With two headers, list position 3 maps to homeItems index 1; taps on a header return
			// without doing anything.
			int itemPos = 0;
			// list positions include the header views, skip them
			if (listView.getHeaderViewsCount() == 2) {
				if ((position == 0) || (position == 1))
					return;
				else
					itemPos = position - 2;
			} else if (listView.getHeaderViewsCount() == 1) {
				if (position == 0)
					return;
				else
					itemPos = position - 1;
			} else
				itemPos = position;

			if (homeItems.get(itemPos).getVideoInfo() != null
					&& !TextUtils.isEmpty(homeItems.get(itemPos).getVideoInfo()
					.getViewType())) {
				// A view type other than "news", "web" or "special" leaves the tap with no effect.
				if (homeItems.get(itemPos).getVideoInfo().getViewType()
						.equals("news"))
					openNewsDetail(itemPos);
				else if (homeItems.get(itemPos).getVideoInfo().getViewType()
						.equals("web"))
					openWebPage(itemPos);
				else if (homeItems.get(itemPos).getVideoInfo().getViewType()
						.equals("special"))
					openSpecialPage(itemPos);
			} else {
				// Items without video info or without a view type fall back to their own type:
				// "ad" opens as a web page, and anything else opens as news.
				if (homeItems.get(itemPos).getType().equals("ad"))
					openWebPage(itemPos);
				else
					openNewsDetail(itemPos);
			}

		}

	};
	/**
	 * The placeholder is kept centred while an image is loading, failed or cancelled; only a
	 * finished bitmap is cropped to fill the view.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (view != null)
				((ImageView) view)
						.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadBitmap) {
			if (view != null) {
				((ImageView) view)
						.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (view != null)
				((ImageView) view)
						.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (view != null)
				((ImageView) view)
						.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
	};

	/**
	 * Runs before and after the intent extras are read, so the title text is only the topic title
	 * after the second call.
	 */
	private void initTitleBar() {
		RelativeLayout titleLayout = (RelativeLayout) this
				.findViewById(R.id.special_title_layout);
		ImageView backButton = (ImageView) titleLayout
				.findViewById(R.id.left_button);
		TextView titleName = (TextView) titleLayout
				.findViewById(R.id.title_name);
		titleName.setText(specialTitle);
		ImageView rightButton = (ImageView) titleLayout
				.findViewById(R.id.right_button);
		rightButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpecialActivity.this.finish();
			}
		});
	}

	private void openWebPage(int position) {
		Intent intent = new Intent(this, WebviewActivity.class);
		intent.putExtra("type", 1009);
		intent.putExtra("url", homeItems.get(position).getPermaLink());
		startActivity(intent);
	}

	/**
	 * refreshType -1 is a pull-down, 1 is a pull-up and 0 is the first load; only the first load
	 * shows the full-screen progress.
	 */
	private void loadHomeList(final int refreshType, String siteCode,
			String poscode, String posid, String order, String category,
			int pageSize) {
		if (refreshType == 0)
			showEmptyProgress(this);

		HttpInfoHelper.getInstance().getInfos("SpecialActivity",
				this, siteCode, poscode, posid, order, category, pageSize,
				new HttpUICallback() {

					@Override
					public void dataEmpty(int errorNo) {
						finishRefresh(refreshType);

					}

					@Override
					public void exception(String errorMsg) {
						finishRefresh(refreshType);
					}

					@Override
					public void failure(int errorNo, String strMsg) {
						finishRefresh(refreshType);
					}

					@Override
					public void success(String result, int errorNo) {
						// Stops the indicator before parsing, so it is also cleared when parsing
						// throws and the exception is only printed.
						finishRefresh(refreshType);

						try {
							HomeListBean homeList = JSONConvertHelper
									.parseJson(result, HomeListBean.class);
							if (homeList != null
									&& homeList.getItemList() != null
									&& homeList.getItemList().size() > 0) {
								switch (refreshType) {
								// A pull-down replaces the whole list and stores the raw response
								// in the cache row whose id is 1.
								case -1:
									if (homeItems != null) {
										homeItems.removeAll(homeItems);
									}
									homeItems.addAll(homeList.getItemList());
									DbUtils db = DbUtils.create(SpecialActivity.this);
									CacheDataBean cacheData = new CacheDataBean();
									cacheData.setHomeData(result);
									try {
										db.update(cacheData,
												WhereBuilder.b("id", "=", 1));
									} catch (DbException e) {
										e.printStackTrace();
									}
									break;
								// A pull-up appends the next page and leaves the cache unchanged.
								case 1:
									homeItems.addAll(homeList.getItemList());
									break;
								// The first load appends to the still-empty list and caches the
								// response just like a pull-down.
								default:
									homeItems.addAll(homeList.getItemList());
									db = DbUtils.create(SpecialActivity.this);
									cacheData = new CacheDataBean();
									cacheData.setHomeData(result);
									try {
										db.update(cacheData,
												WhereBuilder.b("id", "=", 1));
									} catch (DbException e) {
										e.printStackTrace();
									}
									break;
								}
								adapter.notifyDataSetChanged();
								// Receives the number of items returned in this page.
								pullListView.setNeedLoadMore(homeList
										.getItemList().size());
							} else {
								// An empty or unparsable page only shows a message for a pull-up;
								// a pull-down or first load keeps the current list.
								if (refreshType == 1)
									Toast.makeText(
											SpecialActivity.this,
											SpecialActivity.this.getResources()
													.getString(
															R.string.no_more_news),
											Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void loadData() {
		// Without an active network, the first cache row is parsed and only items whose position
		// code equals this topic's code are added.
		if (NetWorkUtils.getActiveNetworkInfo(this) == null) {
			// offline: fall back to the cached list, as far as it holds this topic's items
			DbUtils db = DbUtils.create(this);
			try {
				// Ensures the table exists so that findAll works on a fresh install before
				// anything has been cached.
				db.createTableIfNotExist(CacheDataBean.class);
				List<CacheDataBean> data = db.findAll(CacheDataBean.class);
				if (data != null && data.size() > 0) {
					try {
						if (!TextUtils.isEmpty(data.get(0).getHomeData()))
							for (HomeBean item : ((HomeListBean) JSONConvertHelper.parseJson(
									data.get(0).getHomeData(), HomeListBean.class))
									.getItemList())
								if (TextUtils.equals(specialPosCode, item.getPosCode()))
									homeItems.add(item);
						adapter.notifyDataSetChanged();
					} catch (JSONConvertException e) {
						e.printStackTrace();
					}
				}

			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			// The first load asks for 20 items of this topic, with empty position id, order and
			// category.
			loadHomeList(0, siteCode, specialPosCode,
					"", "", "", 20);
		}
	}

	private void openNewsDetail(int position) {
		Intent newsDetail = new Intent(this, NewsDetailActivity.class);
		newsDetail.putExtra("infoId", homeItems.get(position).getId());
		newsDetail.putExtra("url", homeItems.get(position).getPermaLink());
		// disableComment is only passed on when the item has video info with a non-empty value.
		if (homeItems.get(position).getVideoInfo() != null
				&& !TextUtils.isEmpty(homeItems.get(position).getVideoInfo()
						.getDisableComment()))
			newsDetail.putExtra("disableComment", homeItems.get(position)
					.getVideoInfo().getDisableComment());
		startActivity(newsDetail);
	}

	/**
	 * Opens another instance of this activity, passing the four extras that its onCreate reads.
	 */
	private void openSpecialPage(int position) {
		Intent special = new Intent(this, SpecialActivity.class);
		special.putExtra("specialTitle", homeItems.get(position).getTitle());
		special.putExtra("specialImgSrc", homeItems.get(position)
				.getVideoInfo().getSpecialImgSrc());
		special.putExtra("specialPosCode", homeItems.get(position)
				.getVideoInfo().getSpecialPosCode());
		special.putExtra("siteCode", homeItems.get(position)
				.getSiteCode());
		startActivity(special);
	}

	/**
	 * Maps each refreshType to the indicator that loadHomeList started for it; any value other
	 * than -1 and 1 dismisses the first-load progress.
	 */
	private void finishRefresh(int refreshType) {
		switch (refreshType) {
		case -1:
			pullListView.onPullDownRefreshComplete();
			break;
		case 1:
			pullListView.onPullUpRefreshComplete();
			break;
		default:
			dismissEmptyProgress();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);
		initTitleBar();
		pullListView = (PullToRefreshListView) this
				.findViewById(R.id.special_listview);
		listView = pullListView.getRefreshableView();
		UIHelper.setupListViewWithDivider(this, listView, 0, true);
		pullListView.setPullRefreshEnabled(true);
		// Pulling up is disabled, so the pull-up handler below only runs if it is enabled
		// elsewhere.
		pullListView.setPullLoadEnabled(false);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadHomeList(-1, siteCode, specialPosCode,
						"", "", "", 20);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pages by passing the last item's order as the order argument; with no items, the
				// pull-up indicator is just closed.
				if (homeItems != null && homeItems.size() > 0)
					loadHomeList(1, siteCode, specialPosCode,
							"", homeItems.get(
									homeItems.size() - 1).getOrder(),
							"", 20);
				else
					finishRefresh(1);
			}
		});
		listView.setOnItemClickListener(itemClickListener);
		imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
		specialTitle = this.getIntent().getStringExtra("specialTitle");
		specialImgSrc = this.getIntent().getStringExtra("specialImgSrc");
		specialPosCode = this.getIntent().getStringExtra("specialPosCode");
		siteCode = this.getIntent().getStringExtra("siteCode");
		
		// Repeated now that specialTitle holds the intent value instead of the empty default.
		initTitleBar();
		// The banner header is added only when an image address was passed, which changes the
		// header count used by the click handler.
		if(!TextUtils.isEmpty(specialImgSrc)){
			View topView = LayoutInflater.from(this).inflate(
					R.layout.special_top_image_layout, null);
			ImageView topImageView = (ImageView) topView
					.findViewById(R.id.special_imageview);
			LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topImageView
					.getLayoutParams();
			topLayoutParams.width = Constants.screenWidth;
			// Keeps a 787:346 width-to-height ratio with integer division: a width of 1080 gives
			// 1080 * 346 / 787 = 474.
			topLayoutParams.height = topLayoutParams.width
					* 346
					/ 787;
			topImageView.setLayoutParams(topLayoutParams);
			if (!TextUtils.isEmpty(specialImgSrc))
				ImageLoader.getInstance().displayImage(specialImgSrc, topImageView,
						imageOptions, imageLoadingListener);
			else {
				topImageView.setImageResource(R.drawable.plane);
				topImageView
						.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			
			listView.addHeaderView(topView);
		}
		
		// The adapter is attached before loadData, so items added by either the offline or the
		// online path show up through notifyDataSetChanged.
		adapter = new HomeListAdapter(this, "", homeItems);
		listView.setAdapter(adapter);
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the same string that loadHomeList gives as the first argument to getInfos.
		OkHttpUtils.a().a("SpecialActivity");
	}
}
