package net.velnetro.lndspd.app.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;

/**
 * New-version prompt: the title names the version and size, the message holds the change log,
 * which is left-aligned and scrolls when long. Buttons as in TextDialog.
 */
public class UpdateVersionDialog extends TextDialog
{
    public UpdateVersionDialog( Context context, int themeResId, String dialogTitle, String updateLog,
            String sureButtonName, String cancelButtonName, View.OnClickListener sureListener,
            View.OnClickListener cancelListener )
    {
        super( context, themeResId, dialogTitle, updateLog, sureButtonName, cancelButtonName,
                sureListener, cancelListener );
        // Only the buttons close it; a tap outside the dialog does not.
        setCanceledOnTouchOutside( false );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        TextView logTv = (TextView) findViewById( R.id.dialog_content );
        logTv.setGravity( Gravity.START );
        // At most ten lines show; without the scrolling movement method the rest of a long log
        // would be cut off instead of scrolled.
        logTv.setMaxLines( 10 );
        logTv.setMovementMethod( new ScrollingMovementMethod() );
    }
}
