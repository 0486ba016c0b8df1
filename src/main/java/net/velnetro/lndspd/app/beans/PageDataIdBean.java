/*
 * Holder for a page data id; only pageDataId has a getter.
 */
package net.velnetro.lndspd.app.beans;

/**
 * 按页面序号取得的页面数据ID（/getPageDataId）
 */
public class PageDataIdBean {
    private String success;
    private String pageDataId;

    public String getPageDataId() {
        return this.pageDataId;
    }
}
