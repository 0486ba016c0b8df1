/*
 * Lets the user fill in the account fields still missing: user name, mobile number, a ucid value
 * and city. onCreate reads the sign-in values for userType, then loads the user through
 * UserService. UserInfoCallback stores the user and reveals the submit button, with a label chosen
 * by whether the user has a mobile number. submitUserInfo sends only the fields the account lacks.
 * Under one label it updates the account directly; under the other it asks the user to confirm the
 * mobile number, then hands the fields to PerfectUserInfoCaptchaActivity for an SMS check.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.JobInfoBean;
import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.services.UserService;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.ConfirmDialog;
import net.velnetro.lndspd.app.widgets.ItemPickerDialog;
import net.velnetro.lndspd.app.widgets.LoadingDialog;

public class PerfectUserInfoActivity extends BaseActivity
{
  String accessToken;
  /**
   * Each *Input field holds what submitUserInfo sends for that field; null means the account
   * already has the value and it is left out.
   */
  String cityInput = "";
  EditText cityEdit;
  LinearLayout cityRow;
  /**
   * Created anew each time the picker opens; CityPickListener dismisses the current one.
   */
  ItemPickerDialog cityDialog = null;
  /**
   * selectedCity is the picked item's name, shown in cityEdit; cityText is the item's value, which
   * is what gets submitted.
   */
  String selectedCity = "";
  String cityText = "";
  ConfirmDialog confirmDialog;
  EditText mobileEdit;
  String mobileInput = "";
  String openId;
  String password;
  LinearLayout passwordRow;
  String uid;
  String unionId;
  String userName;
  /**
   * Stays null until UserInfoCallback parses the response; submitUserInfo does nothing while it is
   * null.
   */
  UserBean user = null;
  /**
   * Forwarded to the captcha screen by ConfirmSubmitListener; defaults to 0 when the extra is
   * missing.
   */
  int userType = 0;
  LinearLayout usernameRow;
  EditText usernameEdit;
  String usernameInput = "";
  private EditText ucidEdit;
  LinearLayout ucidRow;
  String ucidInput = "";
  private View.OnClickListener submitListener = new PerfectUserInfoSubmitListener(this);
  Button submitButton;

  private void initTitleBar()
  {
    RelativeLayout titleLayout = (RelativeLayout)findViewById(2131427448);
    ((ImageView)titleLayout.findViewById(2131427810)).setOnClickListener(new PerfectUserInfoBackListener(this));
    ((TextView)titleLayout.findViewById(2131427811)).setText(getResources().getString(2131165423));
  }

  private void initViews()
  {
    initTitleBar();
    this.usernameRow = ((LinearLayout)findViewById(2131427452));
    this.cityRow = ((LinearLayout)findViewById(2131427454));
    this.passwordRow = ((LinearLayout)findViewById(2131427449));
    this.ucidRow = ((LinearLayout)findViewById(2131427456));
    this.usernameEdit = ((EditText)findViewById(2131427453));
    this.mobileEdit = ((EditText)findViewById(2131427455));
    this.ucidEdit = ((EditText)findViewById(2131427450));
    this.cityEdit = ((EditText)findViewById(2131427457));
    this.submitButton = ((Button)findViewById(2131427451));
    // Hidden until UserInfoCallback has a user; that callback also sets the label that
    // submitUserInfo compares against.
    this.submitButton.setVisibility(View.GONE);
    this.submitButton.setOnClickListener(this.submitListener);
    this.cityEdit.setOnClickListener(new CityClickListener(this));
  }

  /**
   * The picker lists BaseApplication.jobInfoHistoryList by position, and CityPickListener reads
   * the same list at the clicked position, so both rely on the list staying the same while the
   * dialog is open.
   */
  final void showCityPicker()
  {
    this.cityDialog = new ItemPickerDialog(this, 2131099651, getResources().getString(2131165570), BaseApplication.jobInfoHistoryList.getItemList(), new CityPickListener(this));
    this.cityDialog.show();
  }

  /**
   * For example, with no user name in loginInfo, a mobile number on file, no ucid and a city on
   * file, the name and ucid come from their edit fields, while mobile and city are sent as null.
   */
  final void submitUserInfo()
  {
    if (this.user != null)
    {
      // Only fields the account does not have yet are sent; the rest stay null
      if (!TextUtils.isEmpty(BaseApplication.loginInfo.getUsername()))
        this.usernameInput = null;
      else
        this.usernameInput = this.usernameEdit.getText().toString();
      if (!TextUtils.isEmpty(this.user.getMobile()))
        this.mobileInput = null;
      else
        this.mobileInput = this.mobileEdit.getText().toString();
      // The ucid value is sent whenever the mobile number or the ucid is missing, so a user
      // without a mobile number always submits it.
      if ((!TextUtils.isEmpty(this.user.getMobile())) && (!TextUtils.isEmpty(this.user.getUcid())))
        this.ucidInput = null;
      else
        this.ucidInput = this.ucidEdit.getText().toString();
      // If no city was picked, cityText is still empty, so an account without a city sends an
      // empty city value.
      if (!TextUtils.isEmpty(this.user.getCity()))
        this.cityInput = null;
      else
        this.cityInput = this.cityText;
      // The label set by UserInfoCallback picks the path. A label that matches neither string
      // resource leaves the values computed but sends nothing.
      if (this.submitButton.getText().toString().equals(getResources().getString(2131165335)))
      {
        UserService.getInstance().updateUserInfo(this, this.user.getId(), this.usernameInput, this.mobileInput, this.ucidInput, this.cityInput, new SubmitUserInfoCallback(this));
      }
      else if (this.submitButton.getText().toString().equals(getResources().getString(2131165393)))
      {
        // The dialog message ends with mobileInput, so the user sees the number that goes on to
        // the SMS step. Only the confirming button gets a listener here.
        this.confirmDialog = new ConfirmDialog(this, 2131099651, getResources().getString(2131165431), getResources().getString(2131165430) + this.mobileInput, getResources().getString(2131165598), getResources().getString(2131165246), new ConfirmSubmitListener(this), null);
        this.confirmDialog.show();
      }
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903056);
    initViews();
    Intent intent = getIntent();
    this.userType = intent.getIntExtra("userType", this.userType);
    switch (this.userType)
    {
    case 0:
      this.userName = intent.getStringExtra("userName");
      this.password = intent.getStringExtra("password");
      break;
    case 1:
      this.uid = intent.getStringExtra("uid");
      this.openId = intent.getStringExtra("openid");
      this.unionId = intent.getStringExtra("unionid");
      this.accessToken = intent.getStringExtra("access_token");
      break;
    case 2:
      this.uid = intent.getStringExtra("uid");
      this.openId = intent.getStringExtra("openid");
      this.accessToken = intent.getStringExtra("access_token");
      break;
    case 3:
      this.uid = intent.getStringExtra("uid");
      this.accessToken = intent.getStringExtra("access_token");
      break;
    default:
      break;
    }
    // User info is requested on every creation; the submit button stays hidden until it arrives.
    LoadingDialog loadingDialog = showLoadingDialog(getString(2131165497));
    UserService.getInstance().getUserInfo(this, new UserInfoCallback(this, loadingDialog));
  }

  static class PerfectUserInfoSubmitListener implements View.OnClickListener
  {
    private final PerfectUserInfoActivity activity;

    PerfectUserInfoSubmitListener(PerfectUserInfoActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
      activity.submitUserInfo();
    }
  }

  static class PerfectUserInfoBackListener implements View.OnClickListener
  {
    private final PerfectUserInfoActivity activity;

    PerfectUserInfoBackListener(PerfectUserInfoActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
      activity.finish();
    }
  }

  /**
   * Opens the city picker once the city codes are loaded.
   */
  static class CityClickListener implements View.OnClickListener
  {
    private final PerfectUserInfoActivity activity;

    CityClickListener(PerfectUserInfoActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
      // Stops with a message when the list is missing or has no items loaded.
      if (BaseApplication.jobInfoHistoryList == null || BaseApplication.jobInfoHistoryList.getItemList() == null)
      {
        activity.showToast(activity.getString(R.string.get_city_info_failed));
        return;
      }
      activity.showCityPicker();
    }
  }

  /**
   * Shows the picked city's name and keeps its code for the submit.
   */
  static class CityPickListener implements AdapterView.OnItemClickListener
  {
    private final PerfectUserInfoActivity activity;

    CityPickListener(PerfectUserInfoActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      JobInfoBean city = BaseApplication.jobInfoHistoryList.getItemList().get(position);
      activity.selectedCity = city.getName();
      activity.cityText = city.getValue();
      activity.cityEdit.setText(activity.selectedCity);
      activity.cityDialog.dismiss();
    }
  }

  /**
   * The user confirmed the new mobile number: goes on to the SMS check with the fields to submit.
   */
  static class ConfirmSubmitListener implements View.OnClickListener
  {
    private final PerfectUserInfoActivity activity;

    ConfirmSubmitListener(PerfectUserInfoActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
      activity.confirmDialog.dismiss();
      Intent intent = new Intent(activity, PerfectUserInfoCaptchaActivity.class);
      intent.putExtra("userId", activity.user.getId());
      intent.putExtra("userName", activity.usernameInput);
      intent.putExtra("mobile", activity.mobileInput);
      // ucidInput travels under the key "password". The captcha screen reads it back as password
      // and passes it to updateUserInfo in the same argument position that ucidInput takes here.
      intent.putExtra("password", activity.ucidInput);
      intent.putExtra("city", activity.cityInput);
      intent.putExtra("userType", activity.userType);
      activity.startActivity(intent);
      activity.finish();
    }
  }

  /**
   * The fields are saved: tells the waiting pages and closes the screen.
   */
  static class SubmitUserInfoCallback implements HttpUICallback
  {
    private final PerfectUserInfoActivity activity;

    SubmitUserInfoCallback(PerfectUserInfoActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void success(String response, int code)
    {
      activity.showToast(activity.getString(R.string.modify_success));
      activity.sendBroadcast(new Intent("PerfectSuccessBroadcast"));
      activity.finish();
    }

    @Override
    public void failure(int code, String message)
    {
      activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.modify_failed) : message);
    }

    @Override
    public void exception(String message)
    {
      activity.showToast(activity.getString(R.string.modify_failed));
    }

    @Override
    public void dataEmpty(int code)
    {
      activity.showToast(activity.getString(R.string.modify_failed));
    }
  }

  /**
   * Keeps the loaded user and shows the submit button: "next step" when a mobile number still has
   * to be checked by SMS, "confirm" otherwise.
   */
  static class UserInfoCallback implements HttpUICallback
  {
    private final PerfectUserInfoActivity activity;
    private final LoadingDialog loadingDialog;

    UserInfoCallback(PerfectUserInfoActivity activity, LoadingDialog loadingDialog)
    {
      this.activity = activity;
      this.loadingDialog = loadingDialog;
    }

    @Override
    public void success(String response, int code)
    {
      loadingDialog.dismiss();
      try
      {
        activity.user = JSONConvertHelper.parseJson(response, UserBean.class);
      }
      catch (JSONConvertException e)
      {
        e.printStackTrace();
      }
      // A parse failure leaves user null, so the button stays hidden and the form cannot be
      // submitted.
      if (activity.user != null)
      {
        activity.submitButton.setText(activity.getString(TextUtils.isEmpty(activity.user.getMobile()) ? R.string.next_step : R.string.confirm));
        activity.submitButton.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void failure(int code, String message)
    {
      loadingDialog.dismiss();
      if (!TextUtils.isEmpty(message))
        activity.showToast(message);
    }

    @Override
    public void exception(String message)
    {
      loadingDialog.dismiss();
    }

    @Override
    public void dataEmpty(int code)
    {
      loadingDialog.dismiss();
    }
  }
}
