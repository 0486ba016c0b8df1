/*
 * Wraps the JSON keys item_list and item_count for comment entries, binding each element as a
 * UserCommentItemBean. Unknown keys are ignored, and nothing checks that item_count equals the
 * list size.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCommentListBean {
    @JsonProperty("item_list")
    private List<UserCommentItemBean> itemList;
    @JsonProperty("item_count")
    private int itemCount;

    public int getItemCount() {
        return itemCount;
    }

    public List<UserCommentItemBean> getItemList() {
        return itemList;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemList(List<UserCommentItemBean> itemList) {
        this.itemList = itemList;
    }
}
