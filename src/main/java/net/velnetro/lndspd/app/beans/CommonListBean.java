/*
 * Generic list envelope bound by Jackson from the keys item_count and item_list, with unknown keys
 * skipped. Because T is erased, elements bind to T only when the caller supplies the full
 * parameterized type.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonListBean<T> {
  
  @JsonProperty("item_count")
  private int itemCount;
  
  @JsonProperty("item_list")
  private List<T> itemList;
  
  public int getItemCount() {
    return itemCount;
  }

  public List<T> getItemList() {
    return itemList;
  }
  
  public void setItemCount(int itemCount) {
    this.itemCount = itemCount;
  }
 
  public void setItemList(List<T> itemList) {
    this.itemList = itemList;
  }
}
