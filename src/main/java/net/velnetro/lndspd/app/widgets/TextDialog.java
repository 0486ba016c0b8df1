/*
 * Builds a message dialog from a title, body text, two button captions and two click listeners,
 * and applies them to the dialog_text layout in onCreate. Each null text keeps the layout's own
 * text, except a null title, which hides the title view. The cancel button dismisses by default; a
 * caller's listener replaces that and then owns dismissing.
 */
package net.velnetro.lndspd.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;

/**
 * A titled message with a sure and a cancel button. A null cancel listener makes cancel just
 * close the dialog; the sure listener closes it itself when it wants to.
 */
public class TextDialog extends Dialog
{
    private String dialogTitle;

    private String dialogContent;

    private String sureButtonName;

    private String cancelButtonName;

    /**
     * May be null: the sure button then still takes clicks but does nothing, and the dialog stays
     * open.
     */
    private View.OnClickListener sureButtonListener;

    /**
     * Field initializers run after super(...) and before the constructor body, so a non-null
     * cancelListener passed in overwrites this default.
     */
    private View.OnClickListener cancelButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            dismiss();
        }
    };

    public TextDialog( Context context, int themeResId, String dialogTitle, String dialogContent,
            String sureButtonName, String cancelButtonName, View.OnClickListener sureListener,
            View.OnClickListener cancelListener )
    {
        super( context, themeResId );
        this.dialogTitle = dialogTitle;
        this.dialogContent = dialogContent;
        this.sureButtonName = sureButtonName;
        this.cancelButtonName = cancelButtonName;
        this.sureButtonListener = sureListener;
        if ( null != cancelListener )
        {
            this.cancelButtonListener = cancelListener;
        }
        setCanceledOnTouchOutside( true );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.dialog_text );

        TextView titleTv = (TextView) findViewById( R.id.dialog_title );
        TextView contentTv = (TextView) findViewById( R.id.dialog_content );
        Button sureButton = (Button) findViewById( R.id.dialog_sure_button );
        Button cancelButton = (Button) findViewById( R.id.dialog_cancel_button );

        if ( null != dialogTitle )
        {
            titleTv.setText( dialogTitle );
        }
        else
        {
            titleTv.setVisibility( View.GONE );
        }
        if ( null != dialogContent )
        {
            contentTv.setText( dialogContent );
        }
        if ( null != sureButtonName )
        {
            sureButton.setText( sureButtonName );
        }
        if ( null != cancelButtonName )
        {
            cancelButton.setText( cancelButtonName );
        }
        sureButton.setOnClickListener( sureButtonListener );
        cancelButton.setOnClickListener( cancelButtonListener );
    }
}
