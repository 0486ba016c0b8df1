/*
 * Screen for editing an existing address record. The form is prefilled from the launching Intent,
 * a bottom popup lets the user pick province, city and district from server lists, and the title
 * bar's right-hand text sends the edited address to the server. onCreate binds the views, wires
 * the title bar and then loads the Intent extras; those extras become the starting selection
 * fields (ids and names), which the popup reads and its list clicks overwrite. The popup's three
 * lists are chained: a province click fetches its cities, a city click fetches its districts, and
 * a district click records districtId, dismisses the popup and shows the joined names. The window
 * is dimmed while the popup is up and restored by onDismiss.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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

import java.util.ArrayList;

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

/**
 * Acts as the popup's own dismiss listener, so the dim set by setBackgroundAlpha is undone however
 * the popup closes.
 */
public class EditMemberAddressActivity extends BaseActivity implements PopupWindow.OnDismissListener {


    @BindView(R.id.editaddress_people_name)
    EditText editaddressPeopleName;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.editaddress_people_number)
    EditText editaddressPeopleNumber;
    @BindView(R.id.editaddress_people_address)
    TextView editaddressPeopleAddress;
    @BindView(R.id.layout3)
    RelativeLayout layout3;
    @BindView(R.id.xiangxiaddress)
    TextView xiangxiaddress;
    @BindView(R.id.editaddress_people_deatils_address)
    EditText editaddressPeopleDeatilsAddress;
    /**
     * Current region selection. It is seeded from the Intent, and a field is replaced only when a
     * pick in the popup succeeds, so it holds the latest choice or, if nothing was picked, the
     * original one.
     */
    private String provinceId;
    private String cityId;
    private String districtId;
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * Intent values used only to prefill the form; the save reads the edit fields, not these.
     */
    private String receiverName;
    private String phoneNumber;
    private String detailsAddress;
    /**
     * Both are passed back unchanged on save, alongside the edited values.
     */
    private String addressId;
    private String defaultAddress;
    /**
     * Last parsed server lists. Item clicks index into these by list position, so each must match
     * the adapter currently set on its list.
     */
    private CityBean cityBean;
    private ProvinceBean provinceBean;
    private DistrictBean districtBean;
    private CreateAddressProvinceListAdapter provinceAdapter;
    private CreateAddressCityListAdapter cityAdapter;
    private CreateAddressDistrictListAdapter districtAdapter;
    /**
     * Null until the popup is first shown; toggleAddressPopup uses null to choose between building
     * a popup and reshowing the old one.
     */
    private PopupWindow addressPopup;
    /**
     * Reinflated on every toggle, before the popup is built or reshown.
     */
    View addressPopupView;


    /**
     * The left icon finishes the activity, and the right-hand text view becomes the save button.
     */
    private void initTitleBar() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.edit_address_title_layout);
        ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.left_button);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView) relativeLayout.findViewById(R.id.title_name);
        textView.setText("收货地址");
        TextView textViewright = (TextView) relativeLayout.findViewById(R.id.right_textview);
        textViewright.setText("保存");
        textViewright.setTextColor(getResources().getColor(R.color.white));
        textViewright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three edit fields must be non-empty. The region line is not checked, so
                // districtId is whatever the Intent supplied or the last district click set.
                if(editaddressPeopleName.getText().length()>0&&editaddressPeopleNumber.getText().length()>0&&editaddressPeopleDeatilsAddress.getText().length()>0) {

                    // The phone must have at least six characters; for example "12345" passes the
                    // non-empty check above but is rejected here.
                    if(editaddressPeopleNumber.getText().length()<6){
                        showToast("联系电话不合理");
                        return;
                    }
                    // The progress indicator stays up until a callback ends the request; each of
                    // the four callbacks below dismisses it.
                    showNormalProgress(EditMemberAddressActivity.this);
                    // Arguments go in the order addressId, receiver name, districtId, details,
                    // phone, defaultAddress. The activity finishes only on success.
                    HttpMallHelper.getInstance().updateAddress("EditMemberAddressActivity", EditMemberAddressActivity.this, addressId, editaddressPeopleName.getText().toString(), districtId
                            , editaddressPeopleDeatilsAddress.getText().toString(), editaddressPeopleNumber.getText().toString(), defaultAddress, new HttpUICallback() {
                                @Override
                                public void success(String data, int code) {
                                    dismissNormalProgress();
                                    showToast("修改成功");
                                    finish();
                                }

                                @Override
                                public void failure(int code, String message) {
                                    dismissNormalProgress();
                                    // A blank server message shows no toast, so the user sees only
                                    // the progress indicator close.
                                    if (!TextUtils.isEmpty(message)) {
                                        showToast(message);
                                    }
                                }

                                @Override
                                public void dataEmpty(int code) {
                                    dismissNormalProgress();
                                }

                                @Override
                                public void exception(String e) {
                                    dismissNormalProgress();
                                    showToast(e);
                                }
                            });

                }else{
                    Toast.makeText(EditMemberAddressActivity.this,"请输入完整信息",Toast.LENGTH_SHORT).show();

                }


            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        // Binding must precede loadIntentData, which writes to the bound fields.
        ButterKnife.bind(this);
        initTitleBar();
        loadIntentData();
    }



    /**
     * Reads the extras under the keys as they stand ("districId", "districName", "addressid",
     * "defaultaddress"); any missing extra becomes null.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        provinceId = intent.getStringExtra("provinceId");
        cityId = intent.getStringExtra("cityId");
        districtId = intent.getStringExtra("districId");
        provinceName = intent.getStringExtra("provinceName");
        cityName = intent.getStringExtra("cityName");
        districtName = intent.getStringExtra("districName");
        receiverName = intent.getStringExtra("receiver");
        phoneNumber = intent.getStringExtra("number");
        detailsAddress = intent.getStringExtra("detailsAddress");
        addressId = intent.getStringExtra("addressid");
        defaultAddress = intent.getStringExtra("defaultaddress");

        // Each field is filled only when its extra exists; otherwise the layout's own content
        // stays.
        if (receiverName != null) {
            editaddressPeopleName.setText(receiverName);
        }
        if (phoneNumber != null) {
            editaddressPeopleNumber.setText(phoneNumber);
        }

        if (detailsAddress != null) {
            editaddressPeopleDeatilsAddress.setText(detailsAddress);
        }
        // The region line shows the three names joined with no separator, and only when all three
        // are present. For example "A", "B" and "C" give "ABC", after which the text switches to
        // the black333333 colour.
        if (provinceName != null && cityName != null && districtName != null) {
            editaddressPeopleAddress.setText(provinceName + cityName + districtName);
            editaddressPeopleAddress.setTextColor(getResources().getColor(R.color.black333333));
        }

    }

    /**
     * Called from the region row and the popup's close icon. A popup that is showing is dismissed;
     * a hidden one is rebuilt when no district name is known, and reshown otherwise.
     */
    private void toggleAddressPopup() {

        // A fresh view is inflated on every call; showAddressPopup builds its window around this
        // view, and a reshow anchors to it.
        addressPopupView = getLayoutInflater().inflate(R.layout.add_adress_popwindow, null, false);

        if (addressPopup != null) {
            if (addressPopup.isShowing()) {
                addressPopup.dismiss();
            } else {
                // Without a chosen district the old popup is dropped so showAddressPopup rebuilds it
                // and refetches from the current cityId.
                if (districtName == null) {
                    addressPopup = null;
                    showAddressPopup();
                } else {
                    addressPopup.showAtLocation(addressPopupView, Gravity.BOTTOM, 0, 0);
                    // Dims again, because onDismiss reset alpha to 1 when the popup last closed.
                    setBackgroundAlpha(0.5f);
                }


            }
        } else {

            showAddressPopup();
        }

    }

    /**
     * Builds a focusable, full-width popup 250dp tall at the bottom around addressPopupView and
     * wires the header tabs and the lists. It also starts the district, province and (when known)
     * city fetches together. Their callbacks can arrive in any order, and each one resets tab
     * state. addressPopupView must already be inflated, which toggleAddressPopup does first.
     */
    protected void showAddressPopup() {
        addressPopup = null;
        addressPopup = new PopupWindow(addressPopupView, WindowManager.LayoutParams.MATCH_PARENT, UiUtils.dipToPx(EditMemberAddressActivity.this, 250.0f), true);

        // On older platform versions, a background drawable together with outside-touchable is
        // what lets a tap outside the popup close it.
        addressPopup.setBackgroundDrawable(new BitmapDrawable());
        addressPopup.setOutsideTouchable(true);

        addressPopup.showAtLocation(addressPopupView, Gravity.BOTTOM, 0, 0);
        // onDismiss restores full window alpha whenever this popup closes.
        addressPopup.setOnDismissListener(this);
        addressPopup.setAnimationStyle(R.anim.animation_add_address_popwindow_downtoup);

        setBackgroundAlpha(0.5f);
        new ArrayList<String>();
        final ListView provinceListView = (ListView) addressPopupView.findViewById(R.id.provioce_listview);
        final ListView cityListView = (ListView) addressPopupView.findViewById(R.id.city_listview);
        final ListView districtListView = (ListView) addressPopupView.findViewById(R.id.districity_listview);
        final TextView provinceTextView = (TextView) addressPopupView.findViewById(R.id.province_tv);
        final ImageView provinceIconView = (ImageView) addressPopupView.findViewById(R.id.province_iv);
        final TextView cityTextView = (TextView) addressPopupView.findViewById(R.id.city_tv);
        final ImageView cityIconView = (ImageView) addressPopupView.findViewById(R.id.city_iv);
        final TextView districtTextView = (TextView) addressPopupView.findViewById(R.id.districtby_city_tv);
        final ImageView districtIconView = (ImageView) addressPopupView.findViewById(R.id.districtby_city_iv);

        // The six header listeners come in pairs, the text and icon of one level doing the same
        // thing: highlight that level's text in #df3031, set the others to #333333, hide all
        // icons, and show only that level's list.
        districtTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityTextView.setTextColor(Color.parseColor("#333333"));
                provinceTextView.setTextColor(Color.parseColor("#333333"));
                districtTextView.setTextColor(Color.parseColor("#df3031"));

                districtIconView.setVisibility(View.INVISIBLE);
                provinceIconView.setVisibility(View.INVISIBLE);
                cityIconView.setVisibility(View.INVISIBLE);
                cityListView.setVisibility(View.GONE);
                provinceListView.setVisibility(View.GONE);
                districtListView.setVisibility(View.VISIBLE);
            }
        });
        cityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityTextView.setTextColor(Color.parseColor("#df3031"));
                provinceTextView.setTextColor(Color.parseColor("#333333"));
                districtTextView.setTextColor(Color.parseColor("#333333"));
                cityIconView.setVisibility(View.INVISIBLE);
                districtIconView.setVisibility(View.INVISIBLE);
                provinceIconView.setVisibility(View.INVISIBLE);
                cityListView.setVisibility(View.VISIBLE);
                provinceListView.setVisibility(View.GONE);
                districtListView.setVisibility(View.GONE);
            }
        });
        provinceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityTextView.setTextColor(Color.parseColor("#333333"));
                provinceTextView.setTextColor(Color.parseColor("#df3031"));
                districtTextView.setTextColor(Color.parseColor("#333333"));
                cityIconView.setVisibility(View.INVISIBLE);
                districtIconView.setVisibility(View.INVISIBLE);
                provinceIconView.setVisibility(View.INVISIBLE);
                cityListView.setVisibility(View.GONE);
                provinceListView.setVisibility(View.VISIBLE);
                districtListView.setVisibility(View.GONE);
            }
        });
        districtIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityTextView.setTextColor(Color.parseColor("#333333"));
                provinceTextView.setTextColor(Color.parseColor("#333333"));
                districtTextView.setTextColor(Color.parseColor("#df3031"));
                districtIconView.setVisibility(View.INVISIBLE);
                provinceIconView.setVisibility(View.INVISIBLE);
                cityIconView.setVisibility(View.INVISIBLE);
                cityListView.setVisibility(View.GONE);
                provinceListView.setVisibility(View.GONE);
                districtListView.setVisibility(View.VISIBLE);
            }
        });
        cityIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityTextView.setTextColor(Color.parseColor("#df3031"));
                provinceTextView.setTextColor(Color.parseColor("#333333"));
                districtTextView.setTextColor(Color.parseColor("#333333"));
                cityIconView.setVisibility(View.INVISIBLE);
                districtIconView.setVisibility(View.INVISIBLE);
                provinceIconView.setVisibility(View.INVISIBLE);
                cityListView.setVisibility(View.VISIBLE);
                provinceListView.setVisibility(View.GONE);
                districtListView.setVisibility(View.GONE);
            }
        });
        provinceIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityTextView.setTextColor(Color.parseColor("#333333"));
                provinceTextView.setTextColor(Color.parseColor("#df3031"));
                districtTextView.setTextColor(Color.parseColor("#333333"));
                cityIconView.setVisibility(View.INVISIBLE);
                districtIconView.setVisibility(View.INVISIBLE);
                provinceIconView.setVisibility(View.INVISIBLE);
                cityListView.setVisibility(View.GONE);
                provinceListView.setVisibility(View.VISIBLE);
                districtListView.setVisibility(View.GONE);
            }
        });
        // The close icon's listener, set below, routes through toggleAddressPopup, which dismisses
        // the popup while it is showing.
        ImageView colseAddress = (ImageView) addressPopupView.findViewById(R.id.addaddress_colseaddress);
        // Preload the lists for the address currently being edited
        HttpMallHelper.getInstance().fetchDistrictsByCity("EditMemberAddressActivity", this, cityId, new HttpUICallback() {
            @Override
            public void success(String data, int code) {
                Gson gson = new Gson();
                districtBean = gson.fromJson(data, DistrictBean.class);
                // districtName is passed to the adapter so it can mark the Intent's district. The
                // loop then scrolls to the row with that name; if several names match, the last
                // one wins.
                districtAdapter = new CreateAddressDistrictListAdapter(districtBean, 666, districtName);
                districtListView.setAdapter(districtAdapter);
                for (int i = 0; i < districtBean.getRows().size(); i++) {

                    if (districtName != null && districtName.equals(districtBean.getRows().get(i).getDistrictName()))
                        districtListView.setSelection(i);
                }
                // Ends on the district tab: province and city texts in #333333, the district text
                // highlighted, and only the district list visible.
                provinceTextView.setTextColor(Color.parseColor("#333333"));
                provinceTextView.setText(provinceName);
                provinceIconView.setVisibility(View.INVISIBLE);
                cityTextView.setVisibility(View.VISIBLE);
                cityTextView.setTextColor(Color.parseColor("#333333"));
                cityTextView.setText(cityName);
                districtTextView.setTextColor(Color.parseColor("#df3031"));
                districtTextView.setText(districtName);
                cityTextView.setText(cityName);
                districtTextView.setVisibility(View.VISIBLE);
                districtIconView.setVisibility(View.INVISIBLE);
                cityIconView.setVisibility(View.INVISIBLE);
                cityListView.setVisibility(View.GONE);
                provinceListView.setVisibility(View.GONE);
                districtListView.setVisibility(View.VISIBLE);

            }

            @Override
            public void failure(int code, String message) {

                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }

            @Override
            public void dataEmpty(int code) {

            }

            @Override
            public void exception(String e) {

            }
        });
        // Province rows are fetched whatever the Intent holds, so the province list can be used
        // even when nothing was preset.
        HttpMallHelper.getInstance().fetchProvinces("EditMemberAddressActivity", this, new HttpUICallback() {
            @Override
            public void success(String data, int code) {
                Gson gson = new Gson();
                provinceBean = gson.fromJson(data, ProvinceBean.class);
                provinceAdapter = new CreateAddressProvinceListAdapter(provinceBean, 500, provinceName);
                provinceListView.setAdapter(provinceAdapter);
                provinceAdapter.notifyDataSetChanged();
                cityIconView.setVisibility(View.INVISIBLE);
                // equals is called on the row's name, so a null provinceName matches no row and
                // leaves the scroll position alone.
                for (int i = 0; i < provinceBean.getRows().size(); i++) {
                    if (provinceBean.getRows().get(i).getProvinceName().equals(provinceName))
                        provinceListView.setSelection(i);
                }
            }

            @Override
            public void failure(int code, String message) {

                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }

            }

            @Override
            public void dataEmpty(int code) {

            }

            @Override
            public void exception(String e) {

            }
        });

        // Cities are fetched only when both the province id and name are known. Without them the
        // city list has no adapter until a province is clicked.
        if (provinceId != null && provinceName != null) {
            HttpMallHelper.getInstance().fetchCitiesByProvince("EditMemberAddressActivity", this, provinceId, new HttpUICallback() {
                @Override
                public void success(String data, int code) {
                    Gson gson = new Gson();
                    cityBean = gson.fromJson(data, CityBean.class);
                    // Unlike the district preload, the selection here is not scrolled to by the
                    // adapter name alone; the loop below scrolls to the row matching cityName.
                    cityAdapter = new CreateAddressCityListAdapter(cityBean, 1000, cityName);
                    provinceTextView.setText(provinceName);
                    cityListView.setAdapter(cityAdapter);
                    provinceTextView.setTextColor(Color.parseColor("#333333"));
                    provinceIconView.setVisibility(View.INVISIBLE);
                    cityTextView.setVisibility(View.VISIBLE);
                    cityTextView.setTextColor(Color.parseColor("#333333"));
                    cityTextView.setText(cityName);
                    districtTextView.setVisibility(View.VISIBLE);
                    districtIconView.setVisibility(View.INVISIBLE);
                    cityIconView.setVisibility(View.INVISIBLE);
                    // Like the district preload, this ends on the district tab, so whichever of
                    // the two callbacks arrives last decides the header texts.
                    cityListView.setVisibility(View.GONE);
                    provinceListView.setVisibility(View.GONE);
                    districtListView.setVisibility(View.VISIBLE);

                    for (int i = 0; i < cityBean.getRows().size(); i++) {

                        if (cityBean.getRows().get(i).getCityName().equals(cityName))
                            cityListView.setSelection(i);
                    }

                }

                @Override
                public void failure(int code, String message) {

                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }

                }

                @Override
                public void dataEmpty(int code) {

                }

                @Override
                public void exception(String e) {

                }
            });
        }

        colseAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAddressPopup();
            }
        });

        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rebuilds the province adapter around the clicked position with an empty name,
                // then fetches that province's cities. provinceName and provinceId change only
                // when that fetch succeeds.
                provinceAdapter = new CreateAddressProvinceListAdapter(provinceBean, position, "");
                provinceAdapter.notifyDataSetChanged();
                provinceListView.setAdapter(provinceAdapter);
                provinceListView.setSelection(position);
                HttpMallHelper.getInstance().fetchCitiesByProvince("EditMemberAddressActivity", EditMemberAddressActivity.this, provinceBean.getRows().get(position).getProvinceId(), new HttpUICallback() {
                    @Override
                    public void success(String data, int code) {
                        Gson gson = new Gson();
                        cityBean = gson.fromJson(data, CityBean.class);
                        Log.d("SFDXF", data);
                        // The new city list starts with no preset name; the city tab is shown with
                        // its prompt text until a city is chosen.
                        cityAdapter = new CreateAddressCityListAdapter(cityBean, 1000, "");
                        provinceName = provinceBean.getRows().get(position).getProvinceName();
                        provinceId = provinceBean.getRows().get(position).getProvinceId();
                        provinceTextView.setText(provinceName);
                        cityListView.setAdapter(cityAdapter);
                        provinceTextView.setTextColor(Color.parseColor("#333333"));
                        provinceTextView.setVisibility(View.VISIBLE);
                        provinceIconView.setVisibility(View.INVISIBLE);
                        cityTextView.setVisibility(View.VISIBLE);
                        cityTextView.setTextColor(Color.parseColor("#df3031"));
                        cityTextView.setText("请选择");
                        // The district header is hidden until a city is picked and its districts
                        // arrive.
                        districtTextView.setVisibility(View.GONE);
                        districtIconView.setVisibility(View.INVISIBLE);
                        cityIconView.setVisibility(View.INVISIBLE);
                        cityListView.setVisibility(View.VISIBLE);
                        provinceListView.setVisibility(View.GONE);
                        districtListView.setVisibility(View.GONE);

                    }

                    @Override
                    public void failure(int code, String message) {

                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                    }

                    @Override
                    public void dataEmpty(int code) {

                    }

                    @Override
                    public void exception(String e) {

                    }
                });
            }
        });

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes cityBean, the list stored by the last cities fetch, which is
                // the list behind this adapter.
                cityAdapter = new CreateAddressCityListAdapter(cityBean, position, "");
                cityListView.setAdapter(cityAdapter);
                provinceAdapter.notifyDataSetChanged();
                cityListView.setSelection(position);
                HttpMallHelper.getInstance().fetchDistrictsByCity("EditMemberAddressActivity", EditMemberAddressActivity.this, cityBean.getRows().get(position).getCityId(), new HttpUICallback() {
                    @Override
                    public void success(String data, int code) {

                        // cityName and cityId are updated only on success, together with the new
                        // district list.
                        cityName = cityBean.getRows().get(position).getCityName();
                        cityId = cityBean.getRows().get(position).getCityId();
                        cityTextView.setText(cityName);
                        cityTextView.setTextColor(Color.parseColor("#333333"));
                        cityIconView.setVisibility(View.INVISIBLE);
                        districtTextView.setVisibility(View.VISIBLE);
                        districtIconView.setVisibility(View.INVISIBLE);
                        districtTextView.setText("请选择");
                        districtTextView.setTextColor(Color.parseColor("#df3031"));
                        districtIconView.setVisibility(View.INVISIBLE);

                        Gson gson = new Gson();
                        districtBean = gson.fromJson(data, DistrictBean.class);
                        // The district list is replaced and shown, with the district header in the
                        // highlight colour and its prompt text.
                        districtAdapter = new CreateAddressDistrictListAdapter(districtBean, 666, "666");
                        districtListView.setAdapter(districtAdapter);
                        cityListView.setVisibility(View.GONE);
                        provinceListView.setVisibility(View.GONE);
                        districtListView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void failure(int code, String message) {

                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                    }

                    @Override
                    public void dataEmpty(int code) {

                    }

                    @Override
                    public void exception(String e) {

                    }
                });
            }
        });

        districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A district click completes the selection at once, without a request: name and id
                // come from the clicked row of districtBean.
                districtAdapter = new CreateAddressDistrictListAdapter(districtBean, position, "666");
                districtAdapter.notifyDataSetChanged();
                districtListView.setAdapter(districtAdapter);
                districtListView.setSelection(position);
                districtTextView.setTextColor(Color.parseColor("#df3031"));
                districtTextView.setText(districtBean.getRows().get(position).getDistrictName());
                // Once this is set, districtName is non-null, so a later toggle reshows this popup
                // instead of rebuilding it.
                districtName = districtBean.getRows().get(position).getDistrictName();
                districtId = districtBean.getRows().get(position).getDistrictId();
                cityListView.setVisibility(View.GONE);
                provinceListView.setVisibility(View.GONE);
                districtListView.setVisibility(View.VISIBLE);
                // Dismissing fires onDismiss, which restores the window's alpha before the form's
                // region line is updated.
                addressPopup.dismiss();
                editaddressPeopleAddress.setText(provinceName + cityName + districtName);
                editaddressPeopleAddress.setTextColor(getResources().getColor(R.color.black333333));
            }
        });
    }

    /**
     * Sets the activity window's alpha: 0.5 while the popup is up, 1.0 once it closes.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Uses the name field's window token, which is the activity window's token, so the keyboard is
     * hidden whichever edit field has focus.
     */
    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editaddressPeopleName.getWindowToken(), 0);
    }

    /**
     * Bound to layout3 by the generated binder; the popup is toggled first and the soft keyboard
     * is hidden afterwards.
     */
    @OnClick(R.id.layout3)
    public void onClick() {
        toggleAddressPopup();
        hideKeyboard();
    }

    /**
     * Runs on every dismissal, whether by outside touch, back, the close icon or a district pick,
     * and undoes the dim.
     */
    @Override
    public void onDismiss() {
        setBackgroundAlpha(1.0f);
    }
}
