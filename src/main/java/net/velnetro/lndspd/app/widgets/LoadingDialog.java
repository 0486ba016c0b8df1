/*
 * Shows a centred, cancelable dialog with a frame animation and a caller-given message. The
 * animation is started in show and stopped in dismiss, so it runs only while the dialog is
 * visible. The image in the layout must hold an AnimationDrawable.
 */
package net.velnetro.lndspd.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;

/**
 * Loading animation with a message under it, returned by BaseActivity.showLoadingDialog; the
 * request callbacks dismiss it.
 */
public class LoadingDialog extends Dialog
{
    private String message;

    private ImageView loadingImageView;

    private AnimationDrawable animationDrawable;

    public LoadingDialog( Context context, int themeResId, String message )
    {
        super( context, themeResId );
        this.message = message;
        // Set on the window's attributes before any content exists; it centres the dialog on
        // screen.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable( true );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.dialog_loading_message_layout );
        loadingImageView = (ImageView) findViewById( R.id.dialog_loading_imageview );
        ( (TextView) findViewById( R.id.dialog_loading_textview ) ).setText( message );
    }

    @Override
    public void show()
    {
        // On the first show, super.show() runs onCreate, so loadingImageView is found before the
        // check below; before that it is null.
        super.show();
        if ( null != loadingImageView )
        {
            animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
            if ( null != animationDrawable && !animationDrawable.isRunning() )
            {
                animationDrawable.start();
            }
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // The drawable stays referenced after it stops; the next show fetches it again and
        // restarts it, because isRunning is then false.
        if ( null != animationDrawable && animationDrawable.isRunning() )
        {
            animationDrawable.stop();
        }
    }
}
