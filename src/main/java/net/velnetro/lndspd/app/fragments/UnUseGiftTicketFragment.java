/*
 * Shows the unused gift tickets of the signed-in user in a pull-to-refresh list. onCreateView
 * binds the views, and onActivityCreated builds the list and its adapter and then runs the initial
 * load. Later resumes and pull gestures call loadTickets with a mode that decides how the response
 * merges into ticketList, the list the adapter reads. Each HTTP callback ends in finishLoading, so
 * a pull spinner is closed whatever the outcome. The string tag given to each request is handed to
 * the HTTP client again in onDestroyView.
 */
package net.velnetro.lndspd.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.MyTicketListAdapter;
import net.velnetro.lndspd.app.beans.UserTicketItemBean;
import net.velnetro.lndspd.app.beans.UserTicketsListBean;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.BaseFragment;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

/**
 * 
 * 未使用礼品券fragment
 *
 */
public class UnUseGiftTicketFragment extends BaseFragment{

	@BindView(R.id.unuse_coupon_lisview)
	PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	@BindView(R.id.undata_layout)
	RelativeLayout noDataLayout;
	@BindView(R.id.undata_layout_tv)
	TextView noDataLayoutTextView;
	
	private MyTicketListAdapter adapter;
	/**
	 * Handed to the adapter as its data and only changed in place, never reassigned, so
	 * notifyDataSetChanged shows every change.
	 */
	private List<UserTicketItemBean> ticketList = new ArrayList<UserTicketItemBean>();
	
	private final String ticketType = "1";
	/**
	 * Starts at 1, is reset to 1 on refresh, is raised by loadMore and is lowered again when a
	 * load-more fails.
	 */
	private int pageNo = 1;
	/**
	 * Stays false until the first onResume, so that first resume does not repeat the initial load
	 * already started in onActivityCreated.
	 */
	private boolean hasResumed = false;
	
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
		loadTickets(0, pageNo);
	}
	
	@Override
	public void onDestroyView() {
		OkHttpUtils.a().a("UnUseCouponFragment");
		
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes, such as returning from another screen, reload from the start as a
		// pull-down refresh, which replaces the list.
		if(hasResumed) {
			pageNo = 1;
			loadTickets(-1, pageNo);
		}
		hasResumed = true;
	}
	
	/**
	 * refresh complete
	 */
	private void finishLoading(int mode) {
		// Only -1 and 1 come from pull gestures. The initial load (0) uses the empty-progress view
		// instead, so there is no spinner to close.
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
	
	/**
	 * mode: 0 initial load, -1 pull-down refresh, 1 load more
	 */
	private void loadTickets(final int mode, int pageNo){
		// Nothing is requested when no user is signed in.
		if (BaseApplication.loginInfo != null) {
			
			if (mode == 0) showEmptyProgress(getActivity());
			
			// For load more, the order value of the last ticket held is sent with the request.
			// Every other mode sends an empty string.
			String order = "";
			if (mode == 1 && ticketList != null && ticketList.size() > 0) {
				order = ticketList.get(ticketList.size() - 1).getOrder();
			}
			
			HttpUserHelper.getInstance().getTickets("UnUseCouponFragment", getActivity(), BaseApplication.loginInfo.getUserId(), 
					order, "", 20, "1", new HttpUICallback() {
				
				@Override
				public void success(String returnInfo, int taskId) {
					
					// Only the initial load showed the full-screen progress.
					if (mode == 0) dismissEmptyProgress();
					
					dismissErrorView();
					
					try {
						UserTicketsListBean userTicketsListBean = JSONConvertHelper.parseJson(returnInfo, UserTicketsListBean.class);
						// A refresh starts from an empty list, so one that returns nothing shows
						// the empty view.
						if (mode == -1 && userTicketsListBean != null) ticketList.clear();
						if (userTicketsListBean != null && userTicketsListBean.getItemCount() > 0) {
							switch (mode) {
							case -1:
								if (ticketList != null) ticketList.removeAll(ticketList);
								// A refresh replaces the contents: with 30 tickets held and 20
								// returned, the list ends up holding those 20.
								ticketList.addAll(userTicketsListBean.getItemList());
								
								break;
							case 1:
								if(userTicketsListBean.getItemList().isEmpty()){
									showToast("没有更多优惠券");
								}
								// Load more appends: 20 tickets held plus 20 returned gives 40.
								ticketList.addAll(userTicketsListBean.getItemList());
								
								break;
							default:
								ticketList.addAll(userTicketsListBean.getItemList());
								
								break;
							}
						}
						adapter.notifyDataSetChanged();
						// Passes the size of the page just returned, or 0 when the response or its
						// item list is null.
						pullToRefreshListView.setNeedLoadMore(userTicketsListBean != null && userTicketsListBean.getItemList() != null ? userTicketsListBean.getItemList().size() : 0);
						
						
						// The empty view is judged on the merged list, not on this response alone,
						// so tickets already shown stay visible after an empty load-more.
						if(ticketList.isEmpty()){
							noDataLayout.setVisibility(View.VISIBLE);
							noDataLayoutTextView.setText("您还没有未使用的礼品券");
						}else{
							noDataLayout.setVisibility(View.GONE);
						}
						
						finishLoading(mode);
					} catch (JSONConvertException e) {
						// A parse failure leaves the list as it was but still closes the spinner.
						finishLoading(mode);
						e.printStackTrace();
					}
				}
				
				@Override
				public void failure(int taskId, String msg) {
					if (mode == 1) {
						// Undoes loadMore's increment so pageNo goes back to the last page that
						// loaded, e.g. 2 becomes 3 and then returns to 2.
						UnUseGiftTicketFragment.this.pageNo--;
					}
					if (!TextUtils.isEmpty(msg)) showToast(msg);
					
					// Only the initial load swaps in the error view. A refresh or load-more keeps
					// the content already shown.
					if (mode == 0) {
						dismissEmptyProgress();
						showErrorView(listView);
					}
					
					finishLoading(mode);
				}
				
				@Override
				public void dataEmpty(int taskId) {
					
					// No data leaves the list and the empty view untouched.
					if (mode == 0) dismissEmptyProgress();
					
					finishLoading(mode);
				}
				
				@Override
				public void exception(String msg) {
					if (mode == 1) {
						UnUseGiftTicketFragment.this.pageNo--;
					}
					if (mode == 0) {
						dismissEmptyProgress();
						showErrorView(listView);
					}
					
					finishLoading(mode);
				}
			});
		}
	}
	
	private void initListView() {
		// The pull-to-refresh widget wraps a ListView, and the divider and adapter are set on that
		// inner view.
		listView = pullToRefreshListView.getRefreshableView();
		UIHelper.setupListViewWithDivider(getActivity(), listView, 0, true);
		
		pullToRefreshListView.setPullLoadEnabled(false);
		
		// The adapter receives ticketList itself, not a copy of its contents.
		adapter = new MyTicketListAdapter(getActivity(), ticketList, "1");
		listView.setAdapter(adapter);
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				loadTickets(-1, pageNo);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
		
	}
	
	public void loadMore() {
		// With nothing loaded there is no last ticket to continue from, so the pull-up spinner is
		// closed without a request.
		if (ticketList != null && ticketList.size() > 0) {
			pageNo ++;
			loadTickets(1, pageNo);
		} else {
			finishLoading(1);
		}
	}
}
