package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.services.UserService;
import net.velnetro.lndspd.app.widgets.ConfirmDialog;
import net.velnetro.lndspd.app.widgets.ItemPickerDialog;
import net.velnetro.lndspd.app.widgets.LoadingDialog;

/**
 * Collects fields the account lacks. userType decides which credentials are read from the intent.
 */
public class PerfectUserInfoActivity extends BaseActivity
{
  String accessToken;
  String cityInput = "";
  EditText cityEdit;
  LinearLayout cityRow;
  ItemPickerDialog cityDialog = null;
  String selectedCity = "";
  /**
   * This value, not the cityEdit text, is what submitUserInfo sends as the city.
   */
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
  UserBean user = null;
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
    RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(2131427448);
    ((ImageView)localRelativeLayout.findViewById(2131427810)).setOnClickListener(new PerfectUserInfoBackListener(this));
    ((TextView)localRelativeLayout.findViewById(2131427811)).setText(getResources().getString(2131165423));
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
    this.submitButton.setVisibility(8);
    this.submitButton.setOnClickListener(this.submitListener);
    this.cityEdit.setOnClickListener(new CityClickListener(this));
  }

  /**
   * Builds a new picker on each call, replacing the previous cityDialog.
   */
  final void showCityPicker()
  {
    this.cityDialog = new ItemPickerDialog(this, 2131099651, getResources().getString(2131165570), BaseApplication.jobInfoHistoryList.getItemList(), new CityPickListener(this));
    this.cityDialog.show();
  }

  /**
   * Does nothing until user is set. It also does nothing if the button shows neither expected
   * label.
   */
  final void submitUserInfo()
  {
    if (this.user != null)
    {
      // Only fields the account does not have yet are sent; the rest stay null
      if (!TextUtils.isEmpty(this.user.getUsername()))
        this.usernameInput = null;
      else
        this.usernameInput = this.usernameEdit.getText().toString();
      if (!TextUtils.isEmpty(this.user.getMobile()))
        this.mobileInput = null;
      else
        this.mobileInput = this.mobileEdit.getText().toString();
      // ucid is skipped only when both mobile and ucid exist. With mobile set but no ucid, the
      // typed ucid is still sent.
      if ((!TextUtils.isEmpty(this.user.getMobile())) && (!TextUtils.isEmpty(this.user.getUcid())))
        this.ucidInput = null;
      else
        this.ucidInput = this.ucidEdit.getText().toString();
      if (!TextUtils.isEmpty(this.user.getCity()))
        this.cityInput = null;
      else
        this.cityInput = this.cityText;
      // Fields are worked out before this check, so both branches see the same values.
      if (this.submitButton.getText().toString().equals(getResources().getString(2131165335)))
      {
        UserService.getInstance().updateUserInfo(this, this.user.getId(), this.usernameInput, this.mobileInput, this.ucidInput, this.cityInput, new SubmitUserInfoCallback(this));
      }
      else if (this.submitButton.getText().toString().equals(getResources().getString(2131165393)))
      {
        // The confirm message ends with mobileInput appended.
        this.confirmDialog = new ConfirmDialog(this, 2131099651, getResources().getString(2131165431), getResources().getString(2131165430) + this.mobileInput, getResources().getString(2131165598), getResources().getString(2131165246), new ConfirmSubmitListener(this), null);
        this.confirmDialog.show();
      }
    }
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903056);
    initViews();
    Intent localIntent = getIntent();
    this.userType = localIntent.getIntExtra("userType", this.userType);
    // Unknown types leave every credential field null, but user info is still loaded.
    switch (this.userType)
    {
    case 0:
      this.userName = localIntent.getStringExtra("userName");
      this.password = localIntent.getStringExtra("password");
      break;
    case 1:
      this.uid = localIntent.getStringExtra("uid");
      this.openId = localIntent.getStringExtra("openid");
      this.unionId = localIntent.getStringExtra("unionid");
      this.accessToken = localIntent.getStringExtra("access_token");
      break;
    case 2:
      this.uid = localIntent.getStringExtra("uid");
      this.openId = localIntent.getStringExtra("openid");
      this.accessToken = localIntent.getStringExtra("access_token");
      break;
    case 3:
      this.uid = localIntent.getStringExtra("uid");
      this.accessToken = localIntent.getStringExtra("access_token");
      break;
    default:
      break;
    }
    // Runs for every userType, and the loading dialog goes to the callback.
    LoadingDialog localLoadingDialog = showLoadingDialog(getString(2131165497));
    UserService.getInstance().getUserInfo(this, new UserInfoCallback(this, localLoadingDialog));
  }
}
