/*
 * Has the same shape as the categories list. item_count and item_list are bound by Jackson 1.x
 * annotations, and unknown keys are ignored. itemCount is read from input and is not derived from
 * the list size.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentListBean {
    @JsonProperty("item_count")
    private int itemCount;
    @JsonProperty("item_list")
    private List<UserCommentItemBean> itemList;

    public int getItemCount() {
        return this.itemCount;
    }

    public List<UserCommentItemBean> getItemList() {
        return this.itemList;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemList(List<UserCommentItemBean> itemList) {
        this.itemList = itemList;
    }
}
