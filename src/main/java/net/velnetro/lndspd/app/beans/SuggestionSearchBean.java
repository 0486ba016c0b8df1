/*
 * Jackson holder for suggested search words: item_list is a list of plain strings and item_count a
 * separately sent int.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 搜索推荐词列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuggestionSearchBean {
    @JsonProperty("item_count")
    private int itemCount;
    /**
     * Null when item_list is absent; itemCount is then 0 and is never derived from the list.
     */
    @JsonProperty("item_list")
    private List<String> itemList;

    public int getItemCount() {
        return this.itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public List<String> getItemList() {
        return this.itemList;
    }

    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
    }
}
