/*
 * Callback that delivers a product's embedded and full detail page addresses.
 */
package net.velnetro.lndspd.app.interfaces;

/**
 * 商品详情地址取得后回调：商品页内嵌的图文详情地址与详情页的地址
 */
public interface GetCommodityDetailUrl {

    void onDetailUrlReady(String webDetailUrl, String detailUrl);
}
