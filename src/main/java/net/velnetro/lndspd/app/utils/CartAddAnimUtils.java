/*
 * Plays an add-to-cart effect: a small icon moves from a start point toward an end point over 500
 * ms, with linear horizontal motion and accelerating vertical motion, so its path curves. Each
 * flyToCart call casts the context to Activity and adds a fresh transparent full-screen
 * LinearLayout to the window's decor view as an overlay. It then places the icon in that overlay.
 * When the animation ends, the icon is hidden, that overlay is removed and the listener is called.
 * The lazily created singleton keeps only the latest overlay in container.
 */
package net.velnetro.lndspd.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.velnetro.lndspd.app.R;

public class CartAddAnimUtils {
    private static CartAddAnimUtils instance = null;
    /**
     * Overlay of the most recent flyToCart call; it is cleared on animation end only if no newer
     * call has replaced it.
     */
    private ViewGroup container;

    private CartAddAnimUtils() {
    }

    /**
     * 动画结束回调接口
     */
    public interface onAnimationEndListener {
        void onFinish();
    }

    /**
     * 设置view的起始位置
     *
     * @param view
     * @param location
     * @return
     */
    private View setPosition(View view, int[] location, Context context) {
        // location holds x then y, which become the left and top margins inside the LinearLayout
        // overlay and so place the top-left corner of the 18dp square icon.
        int x = location[0];
        int y = location[1];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UiUtils.dipToPx(context, 18.0F), UiUtils.dipToPx(context, 18.0F));

        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * 创建一个透明的全屏的layer，为了管理
     *
     * @param context
     * @return
     */
    private ViewGroup createOverlay(Context context) {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;
        // 获取当前的屏的内容
        ViewGroup dectorView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout content = new LinearLayout(context);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // This fixed id marks the overlay layer. A new overlay is added on every call and removed
        // when its animation ends.
        content.setId(Integer.MAX_VALUE);
        content.setBackgroundResource(android.R.color.transparent);
        // 把新建的layout放到当前屏幕的最上层
        dectorView.addView(content);
        return content;
    }

    /**
     * 获取单例模型
     *
     * @return
     */
    public static CartAddAnimUtils getInstance() {
        if (instance == null) {
            instance = new CartAddAnimUtils();
        }
        return instance;
    }

    /**
     * @param context
     * @param start_location 起始动画的位置
     * @param end_location   结束动画的目标位置
     * @param listener       动画结束后的接口回调
     * @param offsetY        为1时起点上移并反转Y方向，其他值不偏移
     */
    public void flyToCart(Context context, int[] start_location,
                          int[] end_location,
                          final onAnimationEndListener listener, int offsetY) {
        final ImageView iv = new ImageView(context);
        iv.setImageResource(R.drawable.add_cart_animation);
        this.container = null;
        this.container = createOverlay(context);
        // Held in a final local so each animation removes its own overlay even if a later
        // flyToCart has replaced container.
        final ViewGroup overlay = this.container;
        // 把imageView添加到layout中去
        this.container.addView(iv);
        final View view = this.setPosition(iv, start_location, context);

        // 计算x,y坐标偏移量
        int endX = end_location[0] - start_location[0];
        int endY = end_location[1] - start_location[1];

        // With offsetY 1, both translations use -35 px as their vertical offset, which lifts the
        // path, and endY changes sign, so the example's -700 becomes 700. Any other value uses no
        // offset and keeps the sign.
        if (offsetY == 1) {
            offsetY = -35;
            endY = -endY;
        } else {
            offsetY = 0;
        }

        // 渐变x轴动画
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, offsetY, offsetY);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // 渐变Y轴动画
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                offsetY, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // shareInterpolator false lets each child keep its own interpolator, which produces the
        // curve, and the duration set on the set is applied to both children.
        AnimationSet set = new AnimationSet(false);

        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);

        set.setDuration(500);// 动画的执行时间
        view.startAnimation(set);

        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                iv.setVisibility(View.VISIBLE);
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                iv.setVisibility(View.GONE);
                // 移除覆盖层，不再持有它所在的Activity
                ((ViewGroup) overlay.getParent()).removeView(overlay);
                if (container == overlay) {
                    container = null;
                }
                listener.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
