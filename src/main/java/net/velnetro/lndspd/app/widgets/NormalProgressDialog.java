/*
 * A centred, cancelable loading dialog that plays the frame animation held by its image view while
 * shown. show() starts the animation once super.show() has built the view, dismiss() stops it, and
 * losing window focus dismisses the dialog.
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
 * @Description 有一个加载动画的加载进度条
 */
public class NormalProgressDialog extends Dialog {

    private ImageView loadingImageView;
    private AnimationDrawable animationDrawable;

    public NormalProgressDialog(Context context, int theme) {
        super(context, theme);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.setCancelable(true);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // The animation is stopped and its reference cleared only while it runs; the next
            // show() reads the drawable again.
            if(animationDrawable != null){
                if(animationDrawable.isRunning() == true){
                    animationDrawable.stop();
                    animationDrawable = null;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_loading_layout);
        loadingImageView = (ImageView)findViewById(R.id.dialog_normal_loading_imageview);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any focus loss, such as another window taking focus, closes the dialog.
        if(hasFocus != true){
            dismiss();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            // super.show() runs onCreate on first show, so the view is set here; a drawable that
            // is not an AnimationDrawable throws and is caught below.
            if(loadingImageView != null){
                animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
                if(animationDrawable != null){
                    if(animationDrawable.isRunning() != true){
                        animationDrawable.start();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
