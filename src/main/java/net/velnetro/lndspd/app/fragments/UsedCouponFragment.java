/*
 * Lists used coupons in a pull-to-refresh list, requesting them by page number from the mall HTTP
 * helper. onActivityCreated builds the list and its adapter, then runs the initial load. A
 * pull-down reloads page 1 and a pull-up asks for the next page, and each response is merged into
 * couponList, which the adapter reads directly. Tapping a coupon whose scope is "1" opens
 * CouponCanUseCommodity. The request tag is handed to the HTTP client again in onDestroyView.
 */
package net.velnetro.lndspd.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.activitys.CouponCanUseCommodity;
import net.velnetro.lndspd.app.adapters.UserCouponListAdapter;
import net.velnetro.lndspd.app.beans.UserCouponBean;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.widgets.TextUtil;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * 
 * 已使用优惠券fragment
 *
 */
public class UsedCouponFragment extends BaseFragment {

	@BindView(R.id.unuse_coupon_lisview)
	PullToRefreshListView pullToRefreshListView;
	@BindView(R.id.undata_layout)
	RelativeLayout noDataLayout;

	@BindView(R.id.undata_layout_tv)
	TextView noDataLayoutTextView;

	private ListView listView;
	private UserCouponListAdapter adapter;
	/**
	 * Backs the adapter and is only changed in place, so notifyDataSetChanged reflects every
	 * merge.
	 */
	private ArrayList<UserCouponBean.RowsBean> couponList = new ArrayList<>();
	/**
	 * The page number sent with each request. It starts at 1, is reset by refresh, is raised by
	 * loadMore and is lowered when a load-more fails.
	 */
	private int pageNo = 1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initListView();
		loadCoupons(0, pageNo);
	}

	@Override
	public void onDestroyView() {
		OkHttpUtils.a().a("HaveUseCouponFragment");

		super.onDestroyView();
	}

	/**
	 * refresh complete
	 */
	private void finishLoading(int mode) {
		// Only the pull gestures (-1 and 1) have a spinner to close. The initial load (0) uses the
		// empty-progress view.
		switch (mode) {
			case -1:
				pullToRefreshListView.onPullDownRefreshComplete();
				break;
			case 1:
				pullToRefreshListView.onPullUpRefreshComplete();
				break;
			default:
				// nothing
		}
	}

	boolean visibleHintPending = true;
	boolean firstLoadPending = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only a visible hint that arrives while both flags are still set clears
		// visibleHintPending. Later hints change nothing.
		if (isVisibleToUser && visibleHintPending && firstLoadPending) {
			visibleHintPending = false;
		}
	}

	/**
	 * mode: 0 initial load, -1 pull-down refresh, 1 load more
	 */
	private void loadCoupons(final int mode, int pageNo) {

		// Requests the "used" coupons at the given page number with a count of 20.
		HttpMallHelper.getInstance().fetchMemberCoupons("HaveUseCouponFragment", getActivity(), "used", pageNo, 20, new HttpUICallback() {
			@Override
			public void success(String returnInfo, int taskId) {

				if (mode == 0) dismissEmptyProgress();
				// Any callback, whether success, failure, empty or exception, clears this flag.
				firstLoadPending = false;
				dismissErrorView();
				Gson gson = new Gson();
				UserCouponBean userCouponBean = gson.fromJson(returnInfo, UserCouponBean.class);
				try {
					// When the response or its rows are null, the list and the empty view stay as
					// they were.
					if (userCouponBean != null && userCouponBean.getRows() != null) {
						switch (mode) {
							case -1:
								// A refresh replaces the contents: 35 coupons held and 20 returned
								// leaves 20.
								if (couponList != null) couponList.removeAll(couponList);
								couponList.addAll(userCouponBean.getRows());

								break;
							case 1:

								if (userCouponBean.getRows().isEmpty()) {
									showToast("没有更多优惠券");
								}
								// A load-more appends: 20 held plus 20 returned gives 40.
								couponList.addAll(userCouponBean.getRows());

								break;
							default:
								couponList.addAll(userCouponBean.getRows());

								break;
						}

						adapter.notifyDataSetChanged();
						// Passes the number of rows this page returned.
						pullToRefreshListView.setNeedLoadMore(userCouponBean.getRows().size());


						// The empty view depends on the merged list, so an empty later page keeps
						// earlier coupons on screen.
						if (couponList.isEmpty()) {
							noDataLayout.setVisibility(View.VISIBLE);
							noDataLayoutTextView.setText("您还没有已使用的优惠券");
						} else {
							noDataLayout.setVisibility(View.GONE);
						}
					}
					// Placed outside the null check, so the spinner closes even when no rows came
					// back.
					finishLoading(mode);
				} catch (Exception e) {
					finishLoading(mode);
					e.printStackTrace();
				}
			}

			@Override
			public void failure(int taskId, String msg) {
				firstLoadPending = false;
				if (mode == 1) {
					// Reverts loadMore's increment, e.g. 3 goes back to 2, so the failed page
					// number is requested again next time.
					UsedCouponFragment.this.pageNo--;
				}
				if (!TextUtils.isEmpty(msg)) showToast(msg);

				// Only the initial load shows the error view. A refresh or load-more keeps the
				// coupons already listed.
				if (mode == 0) {
					dismissEmptyProgress();
					showErrorView(listView);
				}

				finishLoading(mode);
			}

			@Override
			public void dataEmpty(int taskId) {
				// No data leaves couponList and the empty view unchanged.
				firstLoadPending = false;
				if (mode == 0) dismissEmptyProgress();

				finishLoading(mode);
			}

			@Override
			public void exception(String msg) {
				firstLoadPending = false;
				if (mode == 1) {
					UsedCouponFragment.this.pageNo--;
				}
				if (mode == 0) {
					dismissEmptyProgress();
					showErrorView(listView);
				}

				finishLoading(mode);
			}
		});


	}

	private void initListView() {
		listView = pullToRefreshListView.getRefreshableView();
		UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);

		pullToRefreshListView.setPullLoadEnabled(false);

		adapter = new UserCouponListAdapter(couponList, getActivity(), "haveUsed");
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is used directly as the index into couponList. Only scope "1"
				// opens the next screen, and the id goes in under the key "counponid" only when it
				// is non-empty.
				if (!TextUtil.isEmpty(couponList.get(position).getScope())) {
					if (couponList.get(position).getScope().equals("1")) {
						Intent intent = new Intent(getActivity(), CouponCanUseCommodity.class);
						if (!TextUtil.isEmpty(couponList.get(position).getId())) {
							intent.putExtra("counponid", couponList.get(position).getId());
						}
						startActivity(intent);
					}
				}
			}
		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts from page 1, and mode -1 replaces the list.
				pageNo = 1;
				loadCoupons(-1, pageNo);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
	}

	public void loadMore() {
		// With no coupons loaded there is no next page to ask for, so only the pull-up spinner is
		// closed.
		if (couponList != null && couponList.size() > 0) {
			pageNo++;
			loadCoupons(1, pageNo);
		} else {
			finishLoading(1);
		}
	}

}
