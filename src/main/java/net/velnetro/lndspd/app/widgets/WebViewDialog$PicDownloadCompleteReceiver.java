package net.velnetro.lndspd.app.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WebViewDialog$PicDownloadCompleteReceiver extends BroadcastReceiver  
{  
    @Override  
    public void onReceive(Context context, Intent intent)   
    {  
        // Unregisters the dialog's stored receiver, so delivery stops after the first download
        // broadcast; it throws if that receiver was never registered.
        context.unregisterReceiver(dialog.picReceiver);  
    }  
    WebViewDialog dialog;
}
