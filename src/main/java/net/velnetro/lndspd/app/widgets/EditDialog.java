/*
 * Dialog with a title, one EditText and confirm and cancel buttons, whose texts and listeners come
 * from the constructor and are applied in onCreate. A null title or button name keeps the text
 * from the layout, and the cancel button dismisses unless another listener is given. Showing
 * forces the soft keyboard visible and dismissing hides it again. getEditContent and dismiss both
 * use the EditText found in onCreate, so the dialog must have been shown first.
 */
package net.velnetro.lndspd.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;

public class EditDialog extends Dialog
{
    private Context context;

    private String dialogTitle;

    private String sureButtonName;

    private String cancelButtonName;

    private String editTextContent;

    private EditText editText;

    private int editLine;

    private View.OnClickListener sureButtonListener;

    /**
     * Default cancel action, replaced only when the constructor gets a non-null listener.
     */
    private View.OnClickListener cancelButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            dismiss();
        }
    };

    public EditDialog( Context context, int themeResId, int editLine, String dialogTitle, String sureButtonName,
            String cancelButtonName, String editTextContent, View.OnClickListener sureListener,
            View.OnClickListener cancleListener )
    {
        super( context, themeResId );

        this.context = context;
        this.editLine = editLine;
        this.dialogTitle = dialogTitle;
        this.sureButtonName = sureButtonName;
        this.cancelButtonName = cancelButtonName;
        this.editTextContent = editTextContent;
        this.sureButtonListener = sureListener;
        if ( null != cancleListener )
        {
            this.cancelButtonListener = cancleListener;
        }

        // Touches outside are ignored; the dialog closes through a button listener or the back
        // key.
        setCanceledOnTouchOutside( false );
    }

    @Override
    public void dismiss()
    {
        // The keyboard is hidden after the window closes, using the EditText's window token.
        super.dismiss();
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService( Context.INPUT_METHOD_SERVICE );
        inputMethodManager.hideSoftInputFromWindow( editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
    }

    public String getEditContent()
    {
        return editText.getText().toString();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.dialog_edit );

        TextView dialogTitleTv = (TextView) findViewById( R.id.dialog_title );
        editText = (EditText) findViewById( R.id.editText );
        // Input is capped at 140 characters; prefilled text longer than that is cut by the filter
        // when it is set.
        editText.setFilters( new InputFilter[]
        { new InputFilter.LengthFilter( 140 ) } );
        // An editLine above 1 gives a multi-line box of that many lines; 1, 0 or a negative value
        // gives a single line.
        if ( editLine > 1 )
        {
            editText.setSingleLine( false );
            editText.setLines( editLine );
        }
        else
        {
            editText.setSingleLine( true );
        }
        Button sureButton = (Button) findViewById( R.id.dialog_sure_button );
        Button cancelButton = (Button) findViewById( R.id.dialog_cancel_button );

        if ( null != dialogTitle )
        {
            dialogTitleTv.setText( dialogTitle );
        }
        if ( null != sureButtonName )
        {
            sureButton.setText( sureButtonName );
        }
        if ( null != cancelButtonName )
        {
            cancelButton.setText( cancelButtonName );
        }

        // Prefilled text puts the cursor at its end; null or empty content leaves the box blank.
        if ( ! TextUtils.isEmpty( editTextContent ) )
        {
            editText.setText( editTextContent );
            editText.setSelection( editText.getText().length() );
        }

        // A null confirm listener leaves the button with no click action.
        sureButton.setOnClickListener( sureButtonListener );

        cancelButton.setOnClickListener( cancelButtonListener );
    }

    @Override
    public void show()
    {
        super.show();
        // Set after super.show so the window exists; the keyboard opens together with the dialog.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
    }
}
