/*
 * Holder whose data field is a plain string, the product id itself.
 */
package net.velnetro.lndspd.app.beans;

/**
 * 按规格取得的商品ID（/getProductIdByFeature）：data 为商品ID
 */
public class ProductIdInfo {
    private String success;
    private String data;

    public String getData() {
        return this.data;
    }
}
