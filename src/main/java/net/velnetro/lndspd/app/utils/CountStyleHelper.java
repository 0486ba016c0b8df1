/*
 * Fills a badge TextView with a count. Zero or a negative count hides it, 1 to 99 show the number,
 * and anything above 99 shows a padded "99+". For positive counts the view is made visible only
 * when show is true; otherwise it keeps its current visibility.
 */
package net.velnetro.lndspd.app.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Description: 数字转换为一定样式帮助工具
 * 将TextView展示的数字转换，大于99显示99+
 */
public class CountStyleHelper {
    public static void setCountText(TextView countTv, int count, Boolean show) {
        //若计算出的数字大于0
        if (count > 0) {
            //控制是否一直显示，还是默认值为大于0时显示
            if (show) {
                countTv.setVisibility(View.VISIBLE);
            }
            //大于99转换为99+
            if (count > 99) {
                if (count > 10) {
                    countTv.setText(" 99+ ");
                } else {
                    countTv.setText("99+");
                }
            } else {
                countTv.setText("" + count);
            }
        } else {
            countTv.setVisibility(View.GONE);
        }
    }
}
