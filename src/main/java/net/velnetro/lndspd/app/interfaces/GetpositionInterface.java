/*
 * Callback asking the product page to switch to the tab with the given number.
 */
package net.velnetro.lndspd.app.interfaces;

/**
 * 商品信息页请求切换到商品页的另一个标签（1 详情，2 评价）
 */
public interface GetpositionInterface {

    void onPositionSelected(int position);
}
