/*
 * Wraps the JSON keys item_list and item_count for collection entries, binding each list element
 * as a UserCollectionItemBean. Unknown keys are ignored, and item_count is not checked against the
 * list size.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCollectionListBean {
    @JsonProperty("item_list")
    private List<UserCollectionItemBean> itemList;
    @JsonProperty("item_count")
    private int itemCount;

    public int getItemCount() {
        return itemCount;
    }

    public List<UserCollectionItemBean> getItemList() {
        return itemList;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemList(List<UserCollectionItemBean> itemList) {
        this.itemList = itemList;
    }
}
