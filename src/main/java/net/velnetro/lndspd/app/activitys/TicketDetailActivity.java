/*
 * Shows one ticket belonging to the logged-in user. onCreate reads the ticket id from the
 * launching intent, binds the views, and requests the ticket under the tag "TicketDetailActivity".
 * The success callback fills the views, stores the ticket's type and link, and reveals the bottom
 * bar only when the link is non-empty. The use button opens that link in WebviewActivity and
 * closes this screen. For type 2 it first requires a logged-in user whose cached or freshly
 * fetched profile has wxBind equal to 1.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.http.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.beans.UserTicketItemBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.db.sqlite.Selector;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.TicketHelper;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.CircleImageView;

/**
 * 卡券详情界面
 */
public class TicketDetailActivity extends BaseActivity {
	private CircleImageView cardIcon;
	private TextView platformText;
	private TextView titleText;
	private TextView deadlineText;
	private TextView exchangeCodeText;
	private TextView ruleText;
	private View dividerLine;
	private RelativeLayout bottomLayout;
	private Button useButton;
	/**
	 * Read from the "ticketId" extra with no check, so a missing extra sends null to getTicket.
	 */
	private String ticketId;
	/**
	 * Starts as "" so a press before the ticket loads passes an empty url rather than null;
	 * success replaces it with whatever getLink returns.
	 */
	private String link = "";
	private DisplayImageOptions imageOptions;
	/**
	 * Stays 0 until the ticket loads; only the value 2 makes the use button check login and WeChat
	 * binding.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_card_detail);
		imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
		ticketId = getIntent().getStringExtra("ticketId");
		// 初始化控件监听事件
		initViews();
		// 加载详情数据
		loadTicketDetail();
	}

	private void initTitleBar() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.card_detail_title_layout);
		ImageView cardDetail_back = (ImageView) titleLayout.findViewById(R.id.left_button);
		cardDetail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textName = (TextView) titleLayout.findViewById(R.id.title_name);
		textName.setText(getResources().getString(R.string.ticket_detail));
	}

	private void initViews(){
		
		initTitleBar();
		cardIcon = (CircleImageView) findViewById(R.id.card_icon_imageview);
		platformText = (TextView) findViewById(R.id.card_platform_textview);
		titleText = (TextView) findViewById(R.id.card_title_textview);
		deadlineText = (TextView) findViewById(R.id.card_deadline_textview);
		exchangeCodeText = (TextView) findViewById(R.id.exchange_code_textview);
		ruleText = (TextView) findViewById(R.id.ticket_rule_textview);
		dividerLine = (View) findViewById(R.id.ticket_detail_divider_line);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		useButton = (Button) findViewById(R.id.use_button);
		useButton.setOnClickListener(useClickListener);
	}

	private View.OnClickListener useClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (type == 2) {
				if (BaseApplication.currentUser == null) {
					// Records this class name as the login route, opens the login screen, and
					// drops the click; the user has to press again after logging in.
					UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.TicketDetailActivity");
					Intent toLogin = new Intent(TicketDetailActivity.this, UserLoginActivity.class);
					TicketDetailActivity.this.startActivity(toLogin);
					return;
				} else {
					DbUtils mDbUtils = DbUtils.create(TicketDetailActivity.this);
					try {
						mDbUtils.createTableIfNotExist(UserBean.class);
						// Looks up the cached row whose userDataBaseId equals the current user's
						// id; null means no local copy, which leads to the network branch.
						UserBean item = mDbUtils.findFirst(Selector.from(UserBean.class).where("userDataBaseId", "=", BaseApplication.currentUser.getId()));
						if (item == null) {
							// With no cached user row, the profile is fetched first and the link
							// opens from its reply once the binding is confirmed.
							HttpUserHelper.getInstance().refreshUserInfo("TicketDetailActivity", TicketDetailActivity.this, new HttpUICallback() {
								@Override
								public void dataEmpty(int method) {
								}

								@Override
								public void exception(String exception) {
								}

								@Override
								public void failure(int flag, String msg) {
								}

								@Override
								public void success(String data, int method) {
									try {
										UserBean item = JSONConvertHelper.parseJson(data, UserBean.class);
										// Same rule as the cached branch: any wxBind other than 1
										// shows the toast and keeps the screen open.
										if (item.getWxBind() != 1) {
											showToast("请先绑定微信账号");
										} else {
											openTicketLink();
										}
									} catch (JSONConvertException e) {
										// A parse failure is only logged, so nothing opens and no
										// toast appears.
										e.printStackTrace();
									}
								}
							});
							return;
						} else if (item.getWxBind() != 1) {
							showToast("请先绑定微信账号");
							return;
						}
					} catch (DbException e) {
						// A database error is only logged, and control then reaches openTicketLink
						// below.
						e.printStackTrace();
					}
				}
			}
			// Reached for every ticket type except 2, and for type 2 when the cached user row has
			// wxBind equal to 1.
			openTicketLink();
		}

	};

	/**
	 * Launches WebviewActivity with type 1006 and the current link, then finishes, so Back does
	 * not return to this screen.
	 */
	private void openTicketLink() {
		Intent gotoWeb = new Intent(TicketDetailActivity.this, WebviewActivity.class);
		gotoWeb.putExtra("type", 1006);
		gotoWeb.putExtra("url", link);
		TicketDetailActivity.this.startActivity(gotoWeb);
		TicketDetailActivity.this.finish();
	}

	/**
	 * 加载卡券详情数据
	 */
	private void loadTicketDetail() {
		// With no logged-in user no request is sent, the views keep their layout defaults and the
		// bottom bar stays hidden.
		if (BaseApplication.currentUser != null) {
			showNormalProgress(TicketDetailActivity.this);
			HttpUserHelper.getInstance().getTicket("TicketDetailActivity", TicketDetailActivity.this, String.valueOf(BaseApplication.currentUser.getId()), ticketId, new HttpUICallback() {

				// Failure, exception and empty data all close the spinner and the screen, so an
				// unloaded ticket is never shown.
				@Override
				public void failure(int flag, String msg) {
					dismissNormalProgress();
					finish();
				}

				@Override
				public void exception(String exception) {
					dismissNormalProgress();
					finish();
				}

				@Override
				public void dataEmpty(int method) {
					dismissNormalProgress();
					finish();
				}

				@Override
				public void success(String data, int method) {
					dismissNormalProgress();
					try {
						UserTicketItemBean item = JSONConvertHelper.parseJson(data, UserTicketItemBean.class);
						if (item != null) {
							// Stored before the views are filled, because the use button reads it
							// later.
							type = item.getType();
							ImageLoader.getInstance().displayImage(item.getSuppLogo(), cardIcon, imageOptions);
							platformText.setText(item.getSupplier());
							titleText.setText(item.getName());
							// The dates are cut at the first "T", so a value like
							// "2020-01-05T08:00:00" shows as "2020-01-05"; a value with no "T"
							// is shown whole.
							deadlineText.setText(item.getValidFrom().split("T")[0] + "  " + getResources().getString(R.string.ticket_valid_date_from_to) + "  "
									+ item.getValidThru().split("T")[0]);
							// An empty or null code leaves the exchange-code view with its layout
							// text.
							if (!TextUtils.isEmpty(item.getCode())) {
								exchangeCodeText.setText(TicketHelper.formatTicketNumber(item.getCode()));
							}
							ruleText.setText(item.getRules());
							link = item.getLink();
							// The bottom bar and divider are only made visible here and never
							// hidden again; an empty link leaves the use button unreachable.
							if (!TextUtils.isEmpty(link)) {
								bottomLayout.setVisibility(View.VISIBLE);
								dividerLine.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONConvertException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the same tag that both requests in this screen used.
		OkHttpUtils.a().a("TicketDetailActivity");
	}

}
