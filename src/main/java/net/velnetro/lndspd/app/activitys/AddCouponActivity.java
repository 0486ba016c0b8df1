/*
 * Screen where the user enters a coupon code and submits it to the mall backend through the title
 * bar's confirm button. A TextWatcher on the input regroups the characters into blocks of four
 * separated by spaces and repositions the cursor. The shared fields carry text and cursor state
 * from the watcher's before and on callbacks into afterTextChanged. onCreate builds the title bar,
 * attaches the formatter, then fills in any code passed in the launching intent, so that code also
 * gets grouped.
 */
package net.velnetro.lndspd.app.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.http.okhttp.OkHttpUtils;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpMallHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;

public class AddCouponActivity extends BaseActivity {
	
	/**
	 * Code passed in the launching intent under "id"; stays empty when none is passed.
	 */
	private String couponCode = "";
	private EditText couponEditText;
	
	
	/**
	 * Text and cursor snapshots written by the watcher callbacks and read together in
	 * afterTextChanged.
	 */
	String lastText = "";
    String currentText = "";
    String formattedText = "";
    int cursorPosition = 0;
    /**
     * Cleared while the formatter rewrites the field, so onTextChanged does not overwrite the
     * cursor position computed for the rewrite.
     */
    boolean trackCursor = true;
	
	private void initTitleBar() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(
        		R.id.add_coupon_title_layout);
        ((ImageView) relativeLayout.findViewById(R.id.left_button)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        ((TextView) relativeLayout.findViewById(R.id.title_name)).setText(
        		"添加优惠券");

        final TextView addButton = (TextView) relativeLayout.findViewById(
                R.id.right_textview);
        addButton.setText("确定");
        addButton.setBackgroundResource(R.drawable.yellow_button_round_bg);
        addButton.setTextColor(getResources().getColor(R.color.white));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Spaces inserted by the formatter are removed, so "1234 5678" is sent as
            	// "12345678".
            	String code = couponEditText.getText().toString().replaceAll(" ", "");
            	if(!TextUtils.isEmpty(code)){
	            	showNormalProgress(AddCouponActivity.this);
					// The tag string matches the one passed to OkHttpUtils in onDestroy.
					HttpMallHelper.getInstance().receiveCoupon(
							"AddCouponActivity", 
							AddCouponActivity.this, 
							code,
							new HttpUICallback() {
			            
			            
			            @Override
			            public void success(String data, int code) {
			            	dismissNormalProgress();
			            	showToast("添加成功");
			            	finish();
			            }
			            
			            @Override
			            public void dataEmpty(int code) {
			            	// An empty response only hides the progress indicator; the screen
			            	// stays open with no message.
			            	dismissNormalProgress();
			            }
			            
			            @Override
			            public void failure(int statusCode, String statusMsg) {
			            	dismissNormalProgress();
			            	if(!TextUtils.isEmpty(statusMsg)){
			            		showToast(statusMsg) ;
			            	}
			            }
			            
			            @Override
			            public void exception(String info) {
			            	dismissNormalProgress();
			            	showToast(info) ;
			            	
			            }
			        });
            	} else {
            		// Shown when the field is empty or holds only spaces.
            		Toast.makeText(AddCouponActivity.this, "请输入优惠券码", Toast.LENGTH_SHORT).show();
            	}
            }
        });

    }

	
    /**
     * Must run after couponEditText is assigned in onCreate.
     */
    public void addCouponCodeFormatter() {
        couponEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s.toString();
                if (trackCursor) {
                    cursorPosition = couponEditText.getSelectionStart();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // When the text is empty or unchanged, no rewrite is done and cursor tracking is
                // turned back on.
                if (!"".equals(s.toString()) && s.toString() != null && !lastText.equals(currentText)) {
                    trackCursor = false;
                    char[] chars = ((s.toString().replace(" ", ""))).toCharArray();
                    formattedText = "";
                    for (int i = 0; i < chars.length; i++) {
                        // A space follows every fourth character except the last, so "123456789"
                        // becomes "1234 5678 9".
                        formattedText = formattedText + chars[i] + ((i + 1) % 4 == 0 && i + 1 != chars.length ? " " : "");
                    }
                    // get the formatted text and set cursorposition
                    if (currentText.length() > lastText.length()) {
                        // Typing "5" after "1234" gives cursor 5 and formatted "1234 5" of length
                        // 6, so the cursor moves to 6 - 5 + 5 = 6, the end.
                        if (formattedText.length() == cursorPosition + 1) {
                            cursorPosition = formattedText.length() - currentText.length() + cursorPosition;
                        }
                        // A cursor on a multiple of five with more text after it moves one
                        // further.
                        if (cursorPosition % 5 == 0) {
                            if (formattedText.length() > cursorPosition + 1) {
                                cursorPosition++;
                            }
                        }
                    } else {
                        // Equal lengths, as when a character is replaced, leave the cursor as
                        // computed by onTextChanged.
                        if (currentText.length() < lastText.length()) {
                            // the cursor stays where it is when it sits right after a group separator inside the text
                            if (!((cursorPosition + 1) % 5 == 0 && cursorPosition > 0
                                    && formattedText.length() > cursorPosition + 1)) {
                                // Deleting "5" from "1234 5678" gives "1234 678", cursor 5;
                                // lengths match, so the cursor stays at 5.
                                cursorPosition = formattedText.length() - currentText.length() + cursorPosition;
                                if (currentText.length() % 5 == 0) {
                                    if (formattedText.length() > cursorPosition + 1) {
                                        cursorPosition++;
                                    }
                                }
                            }
                        }
                    }
                    // set content and move the cursor position
                    couponEditText.setText(formattedText);
                    // setText fires the watcher again, which is why trackCursor is false at this
                    // point.
                    couponEditText.setSelection(cursorPosition);
                } else {
                    trackCursor = true;
                }
            }

        });

    }
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_add_coupon);
      
      initTitleBar();
	
		couponEditText = ((EditText)  findViewById(R.id.addcoupon_et));
		// A non-empty value prefills the field.
		couponCode = getIntent().getStringExtra("id");
		// Attached before the prefill so the passed-in code is also grouped.
		addCouponCodeFormatter();
		
		if(!TextUtils.isEmpty(couponCode)){
			couponEditText.setText(couponCode);
			// Places the cursor after the last character of the prefilled text.
			couponEditText.setSelection(couponEditText.getText().length());
		}
		
    }
    
    
    @Override
    protected void onDestroy() {
    	
    	// Passes the same tag that was given to receiveCoupon, before the base class tears down.
    	OkHttpUtils.a().a("AddCouponActivity");
    	
    	super.onDestroy();
    }

}
