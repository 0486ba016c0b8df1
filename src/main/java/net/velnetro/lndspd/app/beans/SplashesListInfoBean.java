/*
 * Jackson holder for a list of SplashesInfoBean plus a separately sent item_count; unknown keys
 * are ignored.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 今日启动页列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SplashesListInfoBean {
    /**
     * Read as sent and not tied to itemList.size(); 0 when the key is absent.
     */
    @JsonProperty("item_count")
    private int itemCount;
    /**
     * No initializer, so itemList is null when item_list is missing.
     */
    @JsonProperty("item_list")
    private List<SplashesInfoBean> itemList;

    public int getItemCount() {
        return this.itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public List<SplashesInfoBean> getItemList() {
        return this.itemList;
    }

    public void setItemList(List<SplashesInfoBean> itemList) {
        this.itemList = itemList;
    }
}
