/*
 * Shows the member's postal addresses in a pull-to-refresh list and opens the add-address screen
 * from the title bar. When the activity is launched with the boolean extra isFromFillIndent,
 * tapping an address returns it to the caller. onCreate builds the views and then calls
 * loadAddresses(0). Later resumes and pull-downs call loadAddresses(-1), which refills the
 * addresses list in place; the adapter holds that same list. Each callback path passes its type
 * code on to finishRefresh.
 */
package net.velnetro.lndspd.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.UserAddressManagerAdapter;
import net.velnetro.lndspd.app.beans.UserAddressManagerBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UIHelper;
import net.velnetro.lndspd.app.widgets.TextDialog;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshBase;
import net.velnetro.lndspd.app.widgets.refreshview.PullToRefreshListView;

public class MemberAddressManageActivity extends BaseActivity {
	private ListView listView;
	private PullToRefreshListView refreshListView;
	private UserAddressManagerAdapter addressAdapter;
	/**
	 * The single list instance shared with the adapter. Reloads clear and refill it rather than
	 * replacing it, so the adapter keeps seeing the current rows.
	 */
	private ArrayList<UserAddressManagerBean.RowsBean> addresses = new ArrayList<>();
	private TextDialog addressDialog;
	private RelativeLayout emptyLayout;
	/**
	 * Set from the isFromFillIndent extra in onCreate. Item taps return a result only when this is
	 * true.
	 */
	private boolean pickMode = false;

	/**
	 * Handed to the adapter in initViews. It only ever shows the empty layout; the success
	 * callback hides it again when a reload brings back rows.
	 */
	private UserAddressManagerAdapter.DeleteListener deleteListener = new UserAddressManagerAdapter.DeleteListener() {
		@Override
		public void onListEmpty() {
			emptyLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * The left button closes the screen. The right text opens AddMemberAddressActivity, and on
	 * return the onResume reload picks up the new address.
	 */
	private void initTitleBar() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.address_manage_title_layout);
		ImageView returnImageView = (ImageView) layout.findViewById(R.id.left_button);
		returnImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		TextView titleName = (TextView) layout.findViewById(R.id.title_name);
		titleName.setText("收货地址");
		TextView addressTextview = (TextView) layout.findViewById(R.id.right_textview);
		addressTextview.setText("添加");
		addressTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MemberAddressManageActivity.this, AddMemberAddressActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * refreshType 0 is the first load, with a full-screen progress and an error view on failure.
	 * -1 is a pull-down or resume reload that replaces the list. 1 is a pull-up, whose success
	 * leaves the list unchanged. For example, loadAddresses(-1) returning three rows clears
	 * addresses, adds those three and completes the pull-down spinner.
	 */
	private void loadAddresses(final int refreshType) {
		if (refreshType == 0) {
			showEmptyProgress(this);
		}

		HttpMallHelper.getInstance().fetchPostalAddressList("MemberAddressManageActivity", this,
				new HttpUICallback() {
					@Override
					public void dataEmpty(int code) {
						// An empty response leaves the list and the empty layout as they were; it
						// only ends the progress or the spinner.
						if (refreshType == 0) {
							dismissEmptyProgress();
						}

						finishRefresh(refreshType);
					}

					@Override
					public void exception(String msg) {
						// Only the first load swaps in the error view. A failed refresh keeps the
						// rows already shown.
						if (refreshType == 0) {
							dismissEmptyProgress();
							showErrorView(listView);
						}

						finishRefresh(refreshType);
					}

					@Override
					public void failure(int errorCode, String msg) {
						if (!TextUtils.isEmpty(msg)) {
							showToast(msg);
						}

						if (refreshType == 0) {
							dismissEmptyProgress();
							showErrorView(listView);
						}

						finishRefresh(refreshType);
					}

					@Override
					public void success(final String data, int totalCount) {
						if (refreshType == 0) {
							dismissEmptyProgress();
						}
						// Cleared on every success, so an error view left by a failed first load
						// disappears after a later successful refresh.
						dismissErrorView();

						Gson gson = new Gson();
						UserAddressManagerBean managerBean = gson.fromJson(data, UserAddressManagerBean.class);

						try {
							// A null body or null rows skip the list and empty-state update but
							// still reach finishRefresh below.
							if (managerBean != null && managerBean.getRows() != null) {
								switch (refreshType) {
									case -1:
										if (addresses != null)
											addresses.removeAll(addresses);
										addresses.addAll(managerBean.getRows());
										break;
									case 1:
										break;
									default:
										addresses.addAll(managerBean.getRows());
										break;
								}

								addressAdapter.notifyDataSetChanged();

								// Passed the row count of this response, not the size of the
								// accumulated list.
								refreshListView.setNeedLoadMore(managerBean.getRows().size());

								// An empty result shows the empty layout and a dialog whose
								// confirm button opens the add screen; its cancel action is null.
								// A new dialog is built on each empty success, and errors from
								// show() are caught so the spinner is still completed.
								if (addresses.isEmpty()) {
									emptyLayout.setVisibility(View.VISIBLE);
									addressDialog = new TextDialog(MemberAddressManageActivity.this,
											R.style.CustomDialog, "添加地址", "您还没有收货地址，是否添加？",
											getResources().getString(R.string.confirm),
											getResources().getString(R.string.cancel_button_text), new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											addressDialog.dismiss();
											Intent intent = new Intent(MemberAddressManageActivity.this, AddMemberAddressActivity.class);
											startActivity(intent);
										}
									}, null);
									try {
										addressDialog.show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									emptyLayout.setVisibility(View.GONE);
								}
							}

							finishRefresh(refreshType);
						} catch (Exception ex) {
							finishRefresh(refreshType);

							ex.printStackTrace();
						}
					}
				});
	}

	/**
	 * The views must be looked up before the adapter and listeners are attached. Pull-up loading
	 * is disabled here, so onPullUpToRefresh is left empty.
	 */
	private void initViews() {
		initTitleBar();

		emptyLayout = (RelativeLayout) findViewById(R.id.member_address_empty_layout);

		refreshListView = (PullToRefreshListView) findViewById(R.id.useraddress_Manader_listview);
		listView = refreshListView.getRefreshableView();

		UIHelper.setupListViewWithDivider(this, listView, 0, true);

		refreshListView.setPullLoadEnabled(false);

		addressAdapter = new UserAddressManagerAdapter(addresses, this, deleteListener);
		listView.setAdapter(addressAdapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadAddresses(-1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				//选择模式下把所选地址的省市区名称、收货地址id、收货人、手机号、详细地址返回给调用方
				if(pickMode){
					// Outside pick mode, taps do nothing. In pick mode, the extras are written
					// onto this activity's own launch intent, which is then returned with
					// RESULT_OK. The position i is used directly as an index into addresses.
					Intent intent = getIntent();
					intent.putExtra("provinceName", addresses.get(i).getProvinceName());
					intent.putExtra("cityName", addresses.get(i).getCityName());
					intent.putExtra("districtName", addresses.get(i).getDistrictName());

					intent.putExtra("addressId", addresses.get(i).getPostalAddressInfo().getAddressId());
					intent.putExtra("receiver", addresses.get(i).getPostalAddressInfo().getReceiver());
					intent.putExtra("mobile", addresses.get(i).getPostalAddressInfo().getMobile());
					intent.putExtra("detailAddress", addresses.get(i).getPostalAddressInfo().getDetailAddress());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * -1 completes the pull-down spinner and 1 the pull-up one. The first load (0) uses the
	 * full-screen progress instead, so there is nothing to finish.
	 */
	private void finishRefresh(int returnType) {
		switch (returnType) {
			case -1:
				refreshListView.onPullDownRefreshComplete();
				break;

			case 1:
				refreshListView.onPullUpRefreshComplete();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_address_management);

		pickMode = getIntent().getBooleanExtra("isFromFillIndent", false);
		initViews();
		loadAddresses(0);
	}

	@Override
	protected void onDestroy() {
		OkHttpUtils.a().a("MemberAddressManageActivity");
		super.onDestroy();
	}

	/**
	 * onCreate already loads with type 0, so the first onResume skips loading. Later resumes, such
	 * as returning from the add screen, reload with -1.
	 */
	private boolean resumed = false;
	@Override
	protected void onResume() {
		super.onResume();

		if (resumed) {
			loadAddresses(-1);
		}

		resumed = true;
	}
}
