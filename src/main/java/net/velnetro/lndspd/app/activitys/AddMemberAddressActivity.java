/*
 * Collects a recipient's name, phone, region and detailed address, then posts them as a new postal
 * address. The region comes from a bottom popup holding three lists. Provinces load when the popup
 * is built, and tapping a province fetches its cities. Tapping a city fetches its districts, and
 * tapping a district stores its name and id, fills the region field and closes the popup. The
 * title-bar save button sends the request only when every field holds text and the phone has at
 * least six characters, passing the district id as the region. The window is dimmed while the
 * popup is open, and onDismiss restores it.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.okhttp.OkHttpUtils;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.CreateAddressCityListAdapter;
import net.velnetro.lndspd.app.adapters.CreateAddressDistrictListAdapter;
import net.velnetro.lndspd.app.adapters.CreateAddressProvinceListAdapter;
import net.velnetro.lndspd.app.beans.CityBean;
import net.velnetro.lndspd.app.beans.DistrictBean;
import net.velnetro.lndspd.app.beans.ProvinceBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.UiUtils;

public class AddMemberAddressActivity extends BaseActivity implements PopupWindow.OnDismissListener {

	/**
	 * Set only when a city fetch succeeds after a province tap, and joined into the region text.
	 */
	private String provinceName = "";
	private String provinceId = "";
	/**
	 * cityName starts empty, while cityId starts null and is set once the district fetch for that
	 * city succeeds.
	 */
	private String cityName = "", cityId;
	/**
	 * Stays null until a district row is tapped; togglePopup uses this null to decide whether to
	 * rebuild the popup.
	 */
	private String districtName;
	/**
	 * The only region value sent on save; it stays null until a district row is tapped.
	 */
	private String districtId;

	@BindView(R.id.addaddress_people_name)
	EditText receiverNameEditText;
	@BindView(R.id.addaddress_people_number)
	EditText receiverPhoneEditText;
	/**
	 * Shows the region chosen in the popup; its text is set by the district click handler, not
	 * typed.
	 */
	@BindView(R.id.addaddress_people_address)
	TextView receiverAddressEditText;
	@BindView(R.id.addaddress_people_deatils_address)
	EditText receiverDetailAddressEditText;

	/**
	 * Created by showRegionPickerPopup and then shown, hidden or discarded by togglePopup.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Each bean holds the last parsed list response, and the item handlers index its rows by the
	 * tapped position, so it must be set before its list is tapped.
	 */
	private CityBean cityBean;
	private ProvinceBean provinceBean;
	private CreateAddressProvinceListAdapter provinceAdapter;
	private CreateAddressCityListAdapter cityAdapter;
	private CreateAddressDistrictListAdapter districtAdapter;
	private DistrictBean districtBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_adress);
		// Must follow setContentView so the annotated views exist; the save listener set up next
		// reads them.
		ButterKnife.bind(this);
		initTitleBar();
		initData();
		initViews();
	}

	/**
	 * 设置 TitleBar
	 */
	private void initTitleBar() {
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.add_address_title_layout);
		ImageView back = (ImageView) title_layout.findViewById(R.id.left_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) title_layout.findViewById(R.id.title_name);
		title.setText("收货地址");

		TextView save = (TextView) title_layout.findViewById(R.id.right_textview);
		save.setText("保存");
		save.setTextColor(getResources().getColor(R.color.white));
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four fields must be non-empty before the phone length is checked at all.
				if (receiverNameEditText.getText().length() > 0 && receiverPhoneEditText.getText().length() > 0
						&& receiverAddressEditText.getText().length() > 0
						&& receiverDetailAddressEditText.getText().length() > 0) {
					// Only length is checked: "12345" shows the warning toast, while "123456"
					// passes, digits or not.
					if (receiverPhoneEditText.getText().length() >= 6) {
						// Each of the four callbacks below dismisses this progress indicator.
						showNormalProgress(AddMemberAddressActivity.this);
						// Sends name, districtId, detail text, phone and a fixed "false" string,
						// tagged with the class name like every request in this activity.
						HttpMallHelper.getInstance()
								.addPostalAddress("AddMemberAddressActivity", AddMemberAddressActivity.this,
										receiverNameEditText.getText().toString(), districtId,
										receiverDetailAddressEditText.getText().toString(),
										receiverPhoneEditText.getText().toString(), "false", new HttpUICallback() {
									@Override
									public void dataEmpty(int errorCode) {
										// An empty-data result closes the progress indicator
										// without any message.
										dismissNormalProgress();
									}

									@Override
									public void exception(String errorMsg) {
										dismissNormalProgress();
										showToast(errorMsg);
									}

									@Override
									public void failure(int errorCode, String errorMsg) {
										dismissNormalProgress();
										// Unlike exception, failure shows a toast only when the
										// message has text.
										if (!TextUtils.isEmpty(errorMsg)) {
											showToast(errorMsg);
										}
									}

									@Override
									public void success(String result, int code) {
										dismissNormalProgress();
										showToast("添加成功");
										// The screen closes only on success; every other outcome
										// leaves the form filled for another try.
										AddMemberAddressActivity.this.finish();
									}
								});
					}else {
						showToast("联系电话不合理");
					}
				}else {
					Toast.makeText(AddMemberAddressActivity.this, "请输入完整信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initViews() {
	}

	private void initData() {
		

	}

	/**
	 * Called from layout3 and from the popup's close icon. The first call (popupWindow null)
	 * builds the popup. A call while it is showing dismisses it. After a dismissal with no
	 * district picked, the window is dropped and rebuilt so the lists restart from provinces.
	 * After a district is picked, the existing window is shown again.
	 */
	private void togglePopup() {
		// Inflated on every call, before the branch decides whether a new popup is built from it.
		popupView = getLayoutInflater().inflate(R.layout.add_adress_popwindow, null, false);
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				if (districtName == null) {
					// Dropped so that a half-finished selection is not shown again;
					// showRegionPickerPopup builds a fresh window.
					popupWindow = null;
					showRegionPickerPopup();
				} else {
					// Same dimming as in showRegionPickerPopup; onDismiss sets it back to 1.0.
					setWindowAlpha(0.5f);
					popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
				}
			}
		} else {
			showRegionPickerPopup();
		}

	}

	@SuppressWarnings("deprecation")
	protected void showRegionPickerPopup() {
		// Height is 250dp converted to pixels, and the focusable flag lets the popup take input.
		popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT,
				UiUtils.dipToPx(this, 250), true);
		// 点击空白部分弹框背景消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Outside touches close the popup, which runs onDismiss like any other close.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		// Registered on every newly built window, so every close path restores the window alpha.
		popupWindow.setOnDismissListener(this);
		popupWindow.setAnimationStyle(R.anim.animation_add_address_popwindow_downtoup);
		setWindowAlpha(0.5f);
		// The three lists share one area; header taps and item taps decide which one is visible.
		final ListView provinceListView = (ListView) popupView.findViewById(R.id.provioce_listview);
		final ListView cityListView = (ListView) popupView.findViewById(R.id.city_listview);
		final ListView districtListView = (ListView) popupView.findViewById(R.id.districity_listview);

		final TextView provinceTextView = (TextView) popupView.findViewById(R.id.province_tv);
		final ImageView provinceIconView = (ImageView) popupView.findViewById(R.id.province_iv);
		final TextView cityTextView = (TextView) popupView.findViewById(R.id.city_tv);
		final ImageView cityIconView = (ImageView) popupView.findViewById(R.id.city_iv);
		final TextView districtTextView = (TextView) popupView.findViewById(R.id.districtby_city_tv);
		final ImageView districtIconView = (ImageView) popupView.findViewById(R.id.districtby_city_iv);
		// Each header label and its icon do the same thing: turn their label red, turn the others
		// dark grey, show their list and hide the other two.
		districtTextView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityTextView.setTextColor(getResources().getColor(R.color.black333333));
				provinceTextView.setTextColor(getResources().getColor(R.color.black333333));
				districtTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
				cityListView.setVisibility(View.GONE);
				provinceListView.setVisibility(View.GONE);
				districtListView.setVisibility(View.VISIBLE);
			}
		});
		districtIconView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityTextView.setTextColor(getResources().getColor(R.color.black333333));
				provinceTextView.setTextColor(getResources().getColor(R.color.black333333));
				districtTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
				cityListView.setVisibility(View.GONE);
				provinceListView.setVisibility(View.GONE);
				districtListView.setVisibility(View.VISIBLE);
			}
		});
		// City header pair, following the same pattern as the district pair above.
		cityTextView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
				provinceTextView.setTextColor(getResources().getColor(R.color.black333333));
				districtTextView.setTextColor(getResources().getColor(R.color.black333333));
				cityListView.setVisibility(View.VISIBLE);
				provinceListView.setVisibility(View.GONE);
				districtListView.setVisibility(View.GONE);
			}
		});
		cityIconView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
				provinceTextView.setTextColor(getResources().getColor(R.color.black333333));
				districtTextView.setTextColor(getResources().getColor(R.color.black333333));
				cityListView.setVisibility(View.VISIBLE);
				provinceListView.setVisibility(View.GONE);
				districtListView.setVisibility(View.GONE);
			}
		});
		// Province header pair, following the same pattern.
		provinceTextView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityTextView.setTextColor(getResources().getColor(R.color.black333333));
				provinceTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
				districtTextView.setTextColor(getResources().getColor(R.color.black333333));
				cityListView.setVisibility(View.GONE);
				provinceListView.setVisibility(View.VISIBLE);
				districtListView.setVisibility(View.GONE);
			}
		});
		provinceIconView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityTextView.setTextColor(getResources().getColor(R.color.black333333));
				provinceTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
				districtTextView.setTextColor(getResources().getColor(R.color.black333333));
				cityListView.setVisibility(View.GONE);
				provinceListView.setVisibility(View.VISIBLE);
				districtListView.setVisibility(View.GONE);
			}
		});

		ImageView closeImageView = (ImageView) popupView.findViewById(R.id.addaddress_colseaddress);
		closeImageView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is showing when this icon is tapped, so togglePopup takes its dismiss
				// branch.
				togglePopup();
			}
		});

		// 获取省份
		HttpMallHelper.getInstance().fetchProvinces("AddMemberAddressActivity", AddMemberAddressActivity.this, new HttpUICallback() {
			@Override
			public void dataEmpty(int errorCode) {

			}

			@Override
			public void exception(String errorMsg) {

			}

			@Override
			public void failure(int errorCode, String errorMsg) {
				if (!TextUtils.isEmpty(errorMsg)) {
					showToast(errorMsg);
				}
			}

			@Override
			public void success(String result, int code) {
				// Stored because the province tap handler reads rows from it by position.
				provinceBean = new Gson().fromJson(result, ProvinceBean.class);
				// Initial adapter built with fixed arguments; a province tap rebuilds it with the
				// tapped position.
				provinceAdapter = new CreateAddressProvinceListAdapter(provinceBean, 500, "");
				provinceListView.setAdapter(provinceAdapter);
				provinceAdapter.notifyDataSetChanged();
				provinceTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
			}
		});
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Rebuilt with the tapped position before the city request is sent.
				provinceAdapter = new CreateAddressProvinceListAdapter(provinceBean, position, "");
				provinceAdapter.notifyDataSetChanged();
				provinceListView.setAdapter(provinceAdapter);
				provinceListView.setSelection(position);
				// 根据省份id，获得城市
				String provinceID = provinceBean.getRows().get(position).getProvinceId();
				HttpMallHelper.getInstance().fetchCitiesByProvince("AddMemberAddressActivity", AddMemberAddressActivity.this, provinceID,
						new HttpUICallback() {
							@Override
							public void dataEmpty(int errorCode) {
							}

							@Override
							public void exception(String errorMsg) {
							}

							@Override
							public void failure(int errorCode, String errorMsg) {
								if (!TextUtils.isEmpty(errorMsg)) {
									showToast(errorMsg);
								}
							}

							@Override
							public void success(String result, int code) {
								cityBean = new Gson().fromJson(result, CityBean.class);
								cityAdapter = new CreateAddressCityListAdapter(cityBean, 1000, "");
								// The province name and id are recorded only here, so a failed
								// city fetch leaves the earlier choice in place.
								provinceName = provinceBean.getRows().get(position).getProvinceName();
								provinceId = provinceBean.getRows().get(position).getProvinceId();
								provinceTextView.setText(provinceName);
								cityListView.setAdapter(cityAdapter);
								provinceTextView.setTextColor(getResources().getColor(R.color.black333333));
								cityTextView.setVisibility(View.VISIBLE);
								cityTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
								// Resetting the city header and hiding the district header makes
								// the user pick a city before a district.
								cityTextView.setText("请选择");
								districtTextView.setVisibility(View.GONE);
								cityListView.setVisibility(View.VISIBLE);
								provinceListView.setVisibility(View.GONE);
								districtListView.setVisibility(View.GONE);
							}
						});

			}
		});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Same pattern as a province tap: rebuild with the position, then fetch the
				// districts for that row's city id.
				cityAdapter = new CreateAddressCityListAdapter(cityBean, position, "");
				cityListView.setAdapter(cityAdapter);
				provinceAdapter.notifyDataSetChanged();
				cityListView.setSelection(position);
				// 根据城市id，获得区县
				String cityID = cityBean.getRows().get(position).getCityId();
				HttpMallHelper.getInstance().fetchDistrictsByCity("AddMemberAddressActivity", AddMemberAddressActivity.this, cityID,
						new HttpUICallback() {
							@Override
							public void dataEmpty(int errorCode) {
							}

							@Override
							public void exception(String errorMsg) {
							}

							@Override
							public void failure(int errorCode, String errorMsg) {
								if (!TextUtils.isEmpty(errorMsg)) {
									showToast(errorMsg);
								}
							}

							@Override
							public void success(String result, int code) {
								// The city is recorded only once its districts load, just as the
								// province waits for its cities.
								cityName = cityBean.getRows().get(position).getCityName();
								cityId = cityBean.getRows().get(position).getCityId();
								cityTextView.setText(cityName);
								cityTextView.setTextColor(Color.parseColor("#333333"));
								districtTextView.setVisibility(View.VISIBLE);
								districtTextView.setText("请选择");
								districtTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
								// Parsed here because the district tap handler indexes its rows by
								// position.
								districtBean = new Gson().fromJson(result, DistrictBean.class);
								districtAdapter = new CreateAddressDistrictListAdapter(districtBean, 666, "666");
								districtListView.setAdapter(districtAdapter);
								cityListView.setVisibility(View.GONE);
								provinceListView.setVisibility(View.GONE);
								districtListView.setVisibility(View.VISIBLE);
							}
						});
			}
		});

		districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A district tap sends no request; it finishes the selection straight from
				// districtBean.
				districtAdapter = new CreateAddressDistrictListAdapter(districtBean, position, "666");
				districtAdapter.notifyDataSetChanged();
				districtListView.setAdapter(districtAdapter);
				districtListView.setSelection(position);
				districtTextView.setTextColor(getResources().getColor(R.color.foreground_redDF3031));
				districtTextView.setText(districtBean.getRows().get(position).getDistrictName());
				districtName = districtBean.getRows().get(position).getDistrictName();
				// This id is what the save button sends as the region.
				districtId = districtBean.getRows().get(position).getDistrictId();
				cityListView.setVisibility(View.GONE);
				provinceListView.setVisibility(View.GONE);
				districtListView.setVisibility(View.VISIBLE);
				// Triggers onDismiss, which restores full window opacity.
				popupWindow.dismiss();
				// The names are joined with no separator; for example, province "A", city "B" and
				// district "C" give "ABC".
				receiverAddressEditText.setText(provinceName + cityName + districtName);
				receiverAddressEditText.setTextColor(getResources().getColor(R.color.black333333));
			}
		});

	}

	/**
	 * 设置窗口的透明度
	 * 
	 * @param bgAlpha
	 *            透明度
	 */
	public void setWindowAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window: 0.5 while the popup is open and 1.0
		// after it closes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The name field's token identifies this activity's window, whose soft keyboard is hidden.
		imm.hideSoftInputFromWindow(receiverNameEditText.getWindowToken(), 0);
	}
	// 软键盘
	@OnClick(R.id.layout3)
	public void onClick() {
		// The keyboard is closed before the popup is toggled.
		hideKeyboard();
		togglePopup();
	}

	/**
	 * The tag passed below is the same class-name string that every request in this activity uses.
	 */
	@Override
	protected void onDestroy() {
		// 通过 TAG 取消 Okhttp
		OkHttpUtils.a().a("AddMemberAddressActivity");
		super.onDestroy();
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, whether by outside touch, the close icon or a district pick.
		setWindowAlpha(1.0f);
	}

	/**
	 * 监听按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Leaves all key handling, the back key included, to the base class.
		return super.onKeyDown(keyCode, event);

	}

}
