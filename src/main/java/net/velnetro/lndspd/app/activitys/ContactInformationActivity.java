/*
 * Edits a contact's name, phone and address, prefilled from the launching intent, and submits them
 * through HttpUserHelper.updateUserInfo. saveClickListener checks the three fields in a fixed
 * order and shows the first problem it finds as a toast. Only when all checks pass does
 * submitContact run, with type 8. submitContact shows a progress dialog that every callback branch
 * dismisses, and only success closes the screen.
 */
package net.velnetro.lndspd.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.http.okhttp.OkHttpUtils;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

public class ContactInformationActivity extends BaseActivity {
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private TextView descriptionView;
	private Button saveButton;

	private void initTitleBar() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.contact_information_title_layout);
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
		titleTextView.setText(getResources().getString(R.string.delivery_address));
	}

	/**
	 * params are passed on in the order the caller gives them; the save listener gives name,
	 * phone, address.
	 */
	private void submitContact(int type, final String... params) {
		showNormalProgress(this);
		// The first argument is the same string later passed to OkHttpUtils in onDestroy.
		HttpUserHelper.getInstance().updateUserInfo("ContactInformationActivity",
				this, type, new HttpUICallback() {

			@Override
			public void success(String data, int requestTag) {
				dismissNormalProgress();
				showToast(getResources().getString(R.string.save_success));
				finish();
			}

			@Override
			public void failure(int requestTag, String message) {
				dismissNormalProgress();
				// A failure with an empty or null message closes the progress without a toast, and
				// the user stays on the form to retry.
				if (!TextUtils.isEmpty(message)) {
					showToast(message);
				}
			}

			@Override
			public void exception(String message) {
				dismissNormalProgress();
				showToast(getResources().getString(R.string.save_failed));
			}

			@Override
			public void dataEmpty(int requestTag) {
				dismissNormalProgress();
				showToast(getResources().getString(R.string.save_failed));
			}

		}, params);
	}

	private void initViews() {
		initTitleBar();
		nameEdit = (EditText) findViewById(R.id.contact_name_edittext);
		phoneEdit = (EditText) findViewById(R.id.contact_phone_edittext);
		addressEdit = (EditText) findViewById(R.id.contact_address_edittext);
		descriptionView = (TextView) findViewById(R.id.contact_information_description_textview);
		saveButton = (Button) findViewById(R.id.save_button);

		descriptionView.setText(getResources().getString(
				R.string.contact_information_description));

		saveButton.setOnClickListener(saveClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_information);
		initViews();

		Intent intent = getIntent();
		nameEdit.setText(intent.getStringExtra("name"));
		// Expects the intent to carry all three extras as non-null strings, since length() is
		// called on each; setSelection then puts the cursor after the prefilled text.
		nameEdit.setSelection(intent.getStringExtra("name").length());
		phoneEdit.setText(intent.getStringExtra("contactNumber"));
		phoneEdit.setSelection(intent.getStringExtra("contactNumber").length());
		addressEdit.setText(intent.getStringExtra("address"));
		addressEdit.setSelection(intent.getStringExtra("address").length());
	}

	/**
	 * Initialized as a field, so it already exists when onCreate runs initViews and attaches it.
	 */
	private View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String name = nameEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			String address = addressEdit.getText().toString();
			// Only the exactly empty string is rejected, so input made only of spaces passes these
			// checks.
			if ("".equals(name)) {
				showToast(getResources().getString(
						R.string.please_input_contact_name));
			} else if ("".equals(phone)) {
				showToast(getResources().getString(
						R.string.please_input_contact_phone));
			} else if ("".equals(address)) {
				showToast(getResources().getString(
						R.string.please_input_contact_address));
			} else if (name.length() < 2 || name.length() > 20) {
				showToast(getResources().getString(R.string.contact_name_limit));
			} else {
				submitContact(8, name, phone, address);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkHttpUtils.a().a("ContactInformationActivity");
	}
}
