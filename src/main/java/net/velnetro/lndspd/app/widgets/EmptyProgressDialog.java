/*
 * Centered, cancelable dialog that plays the frame animation from its layout's ImageView while it
 * is shown. show starts the AnimationDrawable once the view exists, dismiss stops it, and losing
 * window focus dismisses the dialog.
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
 * 自定义加载动画对话框
 */
public class EmptyProgressDialog extends Dialog {

    private ImageView loadingImageView;

    private AnimationDrawable animationDrawable;

    public EmptyProgressDialog( Context context, int themeResId ) {
        super( context, themeResId );
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable( true );
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops only a running animation and then drops the reference, so the next show reads the
        // drawable again.
        if ( null != animationDrawable && animationDrawable.isRunning() ) {
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.dialog_empty_loading_layout );

        loadingImageView = (ImageView) findViewById( R.id.dialog_empty_loading_imageview );
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        // Any focus loss, such as another window opening on top, closes the dialog and stops the
        // animation.
        if ( !hasFocus ) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        if ( null != loadingImageView ) {
            // The ImageView's drawable must be an AnimationDrawable or the cast throws. On the
            // first show loadingImageView is already set, because super.show runs onCreate.
            animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
            if ( null != animationDrawable && !animationDrawable.isRunning() ) {
                animationDrawable.start();
            }
        }
    }
}
