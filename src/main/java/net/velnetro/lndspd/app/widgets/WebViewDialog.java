/*
 * Shows a web page in a dialog with its own title bar, sized by the width and height fields.
 * onCreate inflates the layout, wires the title bar, loads url into the web view and registers
 * receivers for two named broadcast actions. onStop unregisters them and clears the fields, and
 * onStart registers again only the ones that are null, so each receiver is registered on the
 * stored context only while the dialog is started. The back key steps back through the web view's
 * history before dismissing, and showPopupMenu toggles a popup below an anchor view.
 */
package net.velnetro.lndspd.app.widgets;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import net.velnetro.lndspd.app.R;

public class WebViewDialog extends Dialog
{

    protected WebViewDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    private void initTitleBar()
    {
        titleBar = (RelativeLayout)findViewById(R.id.common_title_bar);
        ImageView imageview = (ImageView)titleBar.findViewById(R.id.back_icon);
        actionImage = (ImageView)titleBar.findViewById(R.id.action_icon);
        actionImage.setVisibility(View.VISIBLE);
        // Mode 1003 wires the action icon to ActionClickListener. Every other value, including the
        // default 0, makes it a close button.
        if(1003 == mode)
        {
            actionImage.setImageResource(0x7f02001b);
            actionImage.setOnClickListener(new ActionClickListener(this));
        } else
        {
            actionImage.setImageResource(0x7f02009a);
            actionImage.setOnClickListener(new CloseClickListener(this));
        }
        imageview.setOnClickListener(new ViewClickListener(this));
        titleText = (TextView)titleBar.findViewById(R.id.title);
    }

    private void registerLoginReceiver()
    {
        loginReceiver = new LoginSuccessReceiver(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("LoginSuccessBroadcast");
        // Registration uses the stored context, so onStop has to unregister on that same context.
        context.registerReceiver(loginReceiver, intentfilter);
    }

    private void registerPerfectReceiver()
    {
        perfectReceiver = new PerfectSuccessReceiver(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("PerfectSuccessBroadcast");
        context.registerReceiver(perfectReceiver, intentfilter);
    }

    /**
     * Does nothing when the popup was never built or is already hidden.
     */
    final void dismissPopupMenu()
    {
        if(popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    final void showPopupMenu(View view)
    {
        View popupView = getLayoutInflater().inflate(0x7f030079, null);
        // The window is built only once and then reused on later calls.
        if(popupWindow == null)
        {
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
        }
        // popupWindow is non-null by now, so the branch depends only on visibility. A hidden popup
        // opens under the anchor at zero offset, and a showing one is dismissed, so repeated calls
        // toggle it.
        if(popupWindow == null || !popupWindow.isShowing())
        {
            popupWindow.showAsDropDown(view, 0, 0);
        } else
        {
            popupWindow.dismiss();
        }
        LinearLayout firstItemRow = (LinearLayout)popupView.findViewById(0x7f060211);
        LinearLayout secondItemRow = (LinearLayout)popupView.findViewById(0x7f060212);
        firstItemRow.setOnClickListener(new PopupFirstItemClickListener(this));
        secondItemRow.setOnClickListener(new PopupSecondItemClickListener(this));
    }

    /**
     * setContentView must come before initTitleBar and the web view lookup, since both find views
     * in that layout. url is read here, so it has to be set before the dialog is first shown.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(0x7f03002b);
        initTitleBar();
        // Both fields default to MATCH_PARENT, so the window fills its parent.
        getWindow().setLayout(width, height);
        webView = (MyWebView)findViewById(0x7f060104);
        webView.a(url);
        registerLoginReceiver();
        registerPerfectReceiver();
    }

    protected void onStart()
    {
        super.onStart();
        // The null checks stop onStart from registering a second time right after onCreate. Once
        // onStop has cleared the fields, the receivers are registered anew.
        if(loginReceiver == null)
            registerLoginReceiver();
        if(perfectReceiver == null)
            registerPerfectReceiver();
    }

    protected void onStop()
    {
        super.onStop();
        if(loginReceiver != null)
        {
            context.unregisterReceiver(loginReceiver);
            // Clearing the field lets onStart register again and keeps a later onStop from
            // unregistering twice, which would throw IllegalArgumentException.
            loginReceiver = null;
        }
        if(perfectReceiver != null)
        {
            context.unregisterReceiver(perfectReceiver);
            perfectReceiver = null;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the down event of the back key is handled, so the matching up event does
        // not act a second time.
        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
            if(webView.canGoBack())
            {
                webView.goBack();
                return true;
            } else
                dismiss();
        // After a dismiss the back key still reaches the default handler, as does every other key.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Context used for every registration and unregistration of the receivers.
     */
    Context context;
    private int height = LinearLayout.LayoutParams.MATCH_PARENT;
    String imageUrl;
    private ImageView actionImage;
    /**
     * Non-null only while the receiver is registered.
     */
    private LoginSuccessReceiver loginReceiver;
    private int mode;
    private PerfectSuccessReceiver perfectReceiver;
    PicDownloadCompleteReceiver picReceiver;
    private PopupWindow popupWindow;
    private RelativeLayout titleBar;
    TextView titleText;
    String url;
    public MyWebView webView;
    private int width = LinearLayout.LayoutParams.MATCH_PARENT;

    static class PicDownloadCompleteReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Unregisters itself on its first delivery, so it acts only once. dialog must be
            // assigned before any broadcast arrives.
            context.unregisterReceiver(dialog.picReceiver);
        }
        WebViewDialog dialog;
    }
}
