package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.view.View;

/**
 * The confirm dialog of the other-version user screens: a TextDialog under its older name.
 */
public class ConfirmDialog extends TextDialog
{
    public ConfirmDialog( Context context, int themeResId, String dialogTitle, String dialogContent,
            String sureButtonName, String cancelButtonName, View.OnClickListener sureListener,
            View.OnClickListener cancelListener )
    {
        // This adds no behaviour of its own; every argument goes to TextDialog unchanged and in
        // the same order.
        super( context, themeResId, dialogTitle, dialogContent, sureButtonName, cancelButtonName,
                sureListener, cancelListener );
    }
}
