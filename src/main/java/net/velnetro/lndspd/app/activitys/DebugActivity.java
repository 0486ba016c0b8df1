/*
 * Developer screen for switching the API host, opening any URL in WebviewActivity, opening a news
 * item by its info id, and toggling the process-wide BaseApplication.floatViewEnabled flag. The
 * host field starts with APIContacts.appApiUrl and is written back only in onDestroy, so a new
 * host applies once this screen is destroyed. The news button fetches the item through
 * HttpInfoHelper, parses it into a HomeBean and starts NewsDetailActivity with its permalink.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.http.okhttp.OkHttpUtils;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.HomeBean;
import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;

public class DebugActivity extends BaseActivity {
	
	private EditText hostEditText, webviewEditText, infoIdEditText;
	private Button startWebviewButton, newsDetailButton;
	private ToggleButton webviewToggleButton, httpToggleButton;
	/**
	 * Copied when the activity is constructed; later changes to the field text only reach
	 * APIContacts through saveHost.
	 */
	private String hostUrl = APIContacts.appApiUrl;
	/**
	 * Prefilled into the URL field so the user types only the rest of the address.
	 */
	private String webviewUrl = "http://";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug);
		initViews();
	}

	private void initViews() {
		setupTitleBar();
		hostEditText = (EditText) findViewById(R.id.host_edittext);
    	hostEditText.setText(hostUrl);
    	// Puts the cursor after the existing host text.
    	hostEditText.setSelection(hostUrl.length());
    	hostEditText.clearFocus();
    	webviewEditText = (EditText) findViewById(R.id.webview_edittext);
    	webviewEditText.setText(webviewUrl);
    	webviewToggleButton = (ToggleButton) findViewById(R.id.webview_toggle_button);
    	
    	startWebviewButton = (Button) findViewById(R.id.start_webview_button);
    	startWebviewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webviewUrl = webviewEditText.getText().toString();
				if (!TextUtils.isEmpty(webviewUrl)) {
					Intent intent = new Intent(DebugActivity.this, WebviewActivity.class);
					intent.putExtra("type", 1004);
					intent.putExtra("url", webviewUrl);
					// Passes the token toggle's state to the web view screen under the extra
					// debugAddToken.
					intent.putExtra("debugAddToken", webviewToggleButton.isChecked());
					startActivity(intent);
				}
			}
		});
    	
    	infoIdEditText = (EditText) findViewById(R.id.infoid_edittext);
    	newsDetailButton = (Button) findViewById(R.id.news_detail_button);
    	newsDetailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is sent as typed, with no trimming or empty check.
				openNewsDetail(DebugActivity.this, infoIdEditText.getText().toString());
			}
		});

		httpToggleButton = (ToggleButton)findViewById(R.id.http_toggle_button);
		// Set before the listener is attached, so this initial state does not run the listener.
		if (BaseApplication.floatViewEnabled) {
			httpToggleButton.setChecked(true);
		} else {
			httpToggleButton.setChecked(false);
		}

		httpToggleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// The flag is static on BaseApplication, so the change holds for the whole
					// process.
					BaseApplication.floatViewEnabled=true;
				} else {
					BaseApplication.floatViewEnabled=false;
				}
			}
		});
	}
	
	private void openNewsDetail(final Context context, final String infoId) {
		HttpInfoHelper.getInstance().getInfo("DebugActivity", context, infoId, new HttpUICallback() {
			@Override
			public void success(String obj, int totalCount) {
				try {
		        	// A parse failure is only printed and no screen opens.
		        	HomeBean homeBean = JSONConvertHelper.parseJson(obj, HomeBean.class);
		        	Intent intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("url", homeBean.getPermaLink());
					intent.putExtra("infoId", infoId);
					// The disableComment extra is added only when video info exists and its value
					// is non-empty.
					if (homeBean.getVideoInfo()!=null&&!TextUtils.isEmpty(homeBean.getVideoInfo().getDisableComment()))
						intent.putExtra("disableComment",homeBean.getVideoInfo().getDisableComment());
		        	context.startActivity(intent);
		        } catch (JSONConvertException e) {
					e.printStackTrace();
				}
			}

			// Empty, failure and exception results are ignored, so the button appears to do
			// nothing.
			@Override
			public void dataEmpty(int code) {
				
			}

			@Override
			public void failure(int code, String message) {
				
			}

			@Override
			public void exception(String message) {
				
			}
		});
	}

	private void setupTitleBar() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.debug_title_layout);
        ImageView leftButton = (ImageView) titleBar.findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        TextView titleName = (TextView) titleBar.findViewById(R.id.title_name);
        titleName.setText("Debug");
	}

    /**
     * The trimmed text replaces the global host; empty or whitespace-only text keeps the current
     * host.
     */
    private void saveHost() {
    	hostUrl = hostEditText.getText().toString();
    	if (!TextUtils.isEmpty(hostUrl.trim())) {
    		APIContacts.appApiUrl = hostUrl.trim();
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkHttpUtils.a().a("DebugActivity");
		// Runs after super.onDestroy; the field is still readable and the host is saved however
		// the screen closes.
		saveHost();
	}
}
