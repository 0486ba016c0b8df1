/*
 * Binds the JSON keys item_count and item_list to fields through Jackson 1.x annotations, and
 * ignoreUnknown lets input with other keys be read instead of failing.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesListBean {
    @JsonProperty("item_count")
    private int itemCount;
    @JsonProperty("item_list")
    private List<CategoriesInfoBean> itemList;

    public int getItemCount() {
        return this.itemCount;
    }

    public List<CategoriesInfoBean> getItemList() {
        return this.itemList;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemList(List<CategoriesInfoBean> itemList) {
        this.itemList = itemList;
    }
}
