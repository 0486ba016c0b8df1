/*
 * Shows a centred dialog with a frame animation from its own layout, started on show and stopped
 * on dismiss. With setCancelable(false) neither the back key nor an outside touch closes it, so
 * the caller has to call dismiss.
 */
package net.velnetro.lndspd.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import net.velnetro.lndspd.app.R;

/**
 * Loading animation with a "logging in" line, shown by the login screen while the request runs.
 * It cannot be cancelled, so only the login result closes it.
 */
public class LoginNormalProgressDialog extends Dialog
{
    private ImageView loadingImageView;

    private AnimationDrawable animationDrawable;

    public LoginNormalProgressDialog( Context context, int themeResId )
    {
        super( context, themeResId );
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable( false );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.dialog_login_loading_layout );
        loadingImageView = (ImageView) findViewById( R.id.dialog_loading_imageview );
    }

    @Override
    public void show()
    {
        // On the first show this creates the content through onCreate, which sets
        // loadingImageView. A ClassCastException follows if the image's drawable is not an
        // AnimationDrawable.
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
        // Stopping after super.dismiss leaves the drawable ready to be restarted by a later show.
        if ( null != animationDrawable && animationDrawable.isRunning() )
        {
            animationDrawable.stop();
        }
    }
}
