/*
 * Lists, page by page, the products a coupon applies to, with pull-down refresh and pull-up
 * loading of further pages. loadProducts fetches the current page, 20 rows at a time, for the
 * coupon id taken from the intent. Depending on its type argument it replaces or extends the
 * products list that the adapter displays. loadMore advances page before a request and failures
 * step it back, while a pull-down resets it to 1; finishRefresh ends whichever pull gesture
 * started the request.
 */
package net.velnetro.lndspd.app.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.CouponCanUseCommodityAdapter;
import net.velnetro.lndspd.app.beans.CouponProductBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class CouponCanUseCommodity extends BaseActivity {
	private PullToRefreshListView listView;
	private ListView innerListView;
	private String couponId;
	private CouponCanUseCommodityAdapter adapter;
	/**
	 * The adapter is built on this list and notified after each change to it.
	 */
	private ArrayList<CouponProductBean.RowsBean> products = new ArrayList<>();
	private int page = 1;

	// type: 0 first load, -1 pull-down refresh, 1 load more
	private void loadProducts(final int type) {
		// Only the first load shows the full-screen progress; pull requests are ended through
		// finishRefresh instead.
		if(type==0){
			showEmptyProgress(this);
		}
		HttpMallHelper.getInstance().fetchCouponProducts("CouponCanUseCommodity", this, page, 20, couponId, new HttpUICallback() {
			@Override
			public void success(String data, int requestTag) {
				if(type==0){
					dismissEmptyProgress();
				}
				dismissErrorView();
				CouponProductBean couponProductBean = new Gson().fromJson(data, CouponProductBean.class);
				try{
				if (couponProductBean != null&&couponProductBean.getRows()!=null) {
					switch (type) {
						case -1:
							if (products!=null) {
								// removeAll with the list itself empties it before the fresh first
								// page is added.
								products.removeAll(products);
							}
							products.addAll(couponProductBean.getRows());
							break;
						case 1:
							// An empty page on load more shows a toast and adds nothing to the
							// list.
							if (couponProductBean.getRows().isEmpty()) {
								showToast("没有更多商品");
							}
							products.addAll(couponProductBean.getRows());
							break;
						default:
							products.addAll(couponProductBean.getRows());

					}
					adapter.notifyDataSetChanged();
					// Receives the row count of the page just loaded, not the size of the whole
					// list.
					listView.setNeedLoadMore(couponProductBean.getRows().size());


				}

				// Called on both the normal path and the catch path, so a started pull is ended
				// whenever success runs.
				finishRefresh(type);
			} catch (Exception e) {
				finishRefresh(type);
					e.printStackTrace();
			}
			}

			@Override
			public void failure(int reason, String errMessage) {
				if (type == 1) {
					// Undoes the increment made by loadMore so a retry asks for the same page: if
					// page 3 fails, page returns to 2 and the next pull-up requests 3 again.
					page--;
				}
				if (!TextUtils.isEmpty(errMessage)) {
					showToast(errMessage);
				}
				if(type==0){
					dismissEmptyProgress();
					// Only a failed first load replaces the list with the error view; a failed
					// pull keeps the items already shown.
					showErrorView(innerListView);
				}
				finishRefresh(type);
			}

			@Override
			public void exception(String message) {
				if (type == 1) {
					page--;
				}
				if(type==0){
					dismissEmptyProgress();
					showErrorView(innerListView);
				}
				finishRefresh(type);
			}

			@Override
			public void dataEmpty(int requestTag) {
				if(type==0){
				dismissEmptyProgress();}
				finishRefresh(type);
			}
		});
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.coupon_canuse_connodity_listview);
		innerListView = listView.getRefreshableView();

		// The extra key is spelled counponid, and the launching screen must use the same key.
		couponId = getIntent().getStringExtra("counponid");

		adapter = new CouponCanUseCommodityAdapter(products, this);
		innerListView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadProducts(-1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Load more goes through loadMore, which skips the request while the list is
				// empty.
				loadMore();
			}
		});
	}

	/**
	 * Type 0 matches no case, since the first load starts no pull gesture.
	 */
	private void finishRefresh(int requestTag) {
		switch (requestTag) {
			case -1:
				listView.onPullDownRefreshComplete();
				break;
			case 1:
				listView.onPullUpRefreshComplete();
				break;
		}
	}

	private void initTitleBar() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.coupon_canuse_connodity_title_layout);
		ImageView back = (ImageView) titleLayout.findViewById(
				R.id.left_button);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTextView = (TextView) titleLayout
				.findViewById(R.id.title_name);
		titleTextView.setText("适用商品列表");
	}

	public void loadMore() {
		// With no items loaded there is nothing to page from, so the pull-up is simply ended and
		// page is left unchanged.
		if (products!=null&&products.size()>0) {
			page++;
			loadProducts(1);}
		else {
			finishRefresh(1);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_coupon_canbuse_commodity);
		initTitleBar();
		initViews();
		loadProducts(0);
	}

	@Override
	protected void onDestroy() {
		// The tag matches the one given to fetchCouponProducts; here it is called before
		// super.onDestroy.
		OkHttpUtils.a().a("CouponCanUseCommodity");
		super.onDestroy();
	}
}
