/*
 * Shows a draggable floating button that toggles a popup of text collected in
 * BaseApplication.sharedBuilder. The popup, its edit box and both buttons are built once and kept
 * in static BaseApplication fields, so every instance shares one popup. Touch-down records where
 * the finger landed inside the view, and each move or up event repositions the window so that
 * point stays under the finger.
 */
package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.utils.UIHelper;

public class MyFloatView extends LinearLayout {

    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already
     * usable; "window" is Context.WINDOW_SERVICE.
     */
    private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService("window");
    /**
     * Drag positions are written into this params object; updateViewLayout needs this view to have
     * been added to the window manager.
     */
    private WindowManager.LayoutParams wmParams = ((BaseApplication) getContext().getApplicationContext()).getFloatLayoutParams();

    private ClipboardManager cbm;


    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;


    private Context context;

    public MyFloatView(Context context) {
        super(context);
        this.context = context;
        cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.setBackgroundColor(getResources().getColor(R.color.transparency));
        View view = LayoutInflater.from(context).inflate(R.layout.my_float_view, null);
        ImageView imageView = ((ImageView) view.findViewById(R.id.enter_button));
        imageView.setImageResource(R.drawable.debug_ball_icon_selector);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);

            }
        });
        addView(view);
    }

    private void showPopupWindow(View v) {

        if (BaseApplication.popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_window, null);
            BaseApplication.editText = (EditText) view.findViewById(R.id.httpdata_edittext);
            BaseApplication.firstButton = ((Button) view.findViewById(R.id.copy_button));
            BaseApplication.secondButton = (Button) view.findViewById(R.id.clear_button);
            // -2 is WRAP_CONTENT, so the popup is screen-wide and as tall as its content.
            BaseApplication.popupWindow = new PopupWindow(view, Constants.screenWidth, -2);
            BaseApplication.popupWindow.setOutsideTouchable(true);
        }

        // Each tap toggles the popup; opening shows it 50 px below the anchor and reloads the
        // buffer, picking up text appended while it was closed.
        if (BaseApplication.popupWindow.isShowing()) {
            BaseApplication.popupWindow.dismiss();
        } else {
            BaseApplication.popupWindow.showAsDropDown(v, 0, 50);
            BaseApplication.editText.setText(BaseApplication.sharedBuilder.toString());
        }

        // Listeners are reassigned on every call; copy takes the buffer, not the edit box's text.
        BaseApplication.firstButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cbm.setText(BaseApplication.sharedBuilder.toString());
            }
        });
        // Clear empties the buffer, blanks the edit box to match, then closes the popup.
        BaseApplication.secondButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.sharedBuilder.delete(0, BaseApplication.sharedBuilder.length());//清除刚才保存的httpdata
                BaseApplication.editText.setText(BaseApplication.sharedBuilder.toString());
                BaseApplication.popupWindow.dismiss();
            }
        });

    }


    private void updateViewPosition() {
        // The grab offset keeps the touched point under the finger: raw (300, 500) with a 50 px
        // status bar gives y = 450, and a grab at (20, 30) moves the window to (280, 420).
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(this, wmParams);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY() - UIHelper.getStatusBarHeight(getContext());   // 减去系统状态栏的高度
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // getX/getY are relative to this view, giving the grab offset.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                updateViewPosition();
                break;
            }

            case MotionEvent.ACTION_UP: {
                updateViewPosition();
                mTouchStartX = mTouchStartY = 0;
                break;
            }
        }
        // Consuming every event keeps MOVE and UP arriving after DOWN.
        return true;
    }
}
