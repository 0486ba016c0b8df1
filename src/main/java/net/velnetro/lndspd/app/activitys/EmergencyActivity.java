/*
 * Full-screen notice that shows the text passed in the emergencyMessage extra. Pressing back
 * finishes this screen and, 10 ms later through the handler, calls finishAllActivities; a timer is
 * cancelled on destroy and on back if one is set.
 */
package net.velnetro.lndspd.app.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.http.okhttp.OkHttpUtils;

import java.util.Timer;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;

public class EmergencyActivity extends BaseActivity {
	private String emergencyMessage;
	private RelativeLayout systemUpdateLayout;
	private TextView errorTextView;
	private Timer timer;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergncy);
        setTheme(R.style.translucent);
		emergencyMessage = getIntent().getStringExtra("emergencyMessage");
		errorTextView = (TextView)findViewById(R.id.error_tv);
		errorTextView.setText(emergencyMessage);
		systemUpdateLayout = (RelativeLayout)findViewById(R.id.system_update_layout);
    }


	@Override
	protected void onDestroy() {
		OkHttpUtils.a().a("EmergencyActivity");
		if (null != timer){
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != timer){
				timer.cancel();
			}
			this.finish();
			// Message 0 is posted after this screen's finish was requested; handleMessage then
			// runs finishAllActivities on the handler's thread.
			handler.sendEmptyMessageDelayed(0, 10);
		}
		// The key still goes to the default handling after the custom steps above.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that constructs the
	 * activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				finishAllActivities();
			}
		}
	};

}
