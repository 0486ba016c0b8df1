/*
 * Wraps one page of home feed items read through Jackson 1.x. item_list fills a list of HomeBean,
 * and item_count and item_total are ints that stay 0 when their keys are absent.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeListBean {
  @JsonProperty("item_count")
  private int itemCount;

  @JsonProperty("item_list")
  private List<HomeBean> itemList;

  @JsonProperty("item_total")
  private int itemTotal;

  public int getItemCount() {
    return itemCount;
  }

  public List<HomeBean> getItemList() {
    return itemList;
  }

  public int getItemTotal() {
    return itemTotal;
  }

  public void setItemCount(int itemCount) {
    this.itemCount = itemCount;
  }

  public void setItemList(List<HomeBean> itemList) {
    this.itemList = itemList;
  }

  public void setItemTotal(int itemTotal) {
    this.itemTotal = itemTotal;
  }

  /**
   * Delegates to Object.toString, so it prints the class name and hash code, not the items.
   */
  @Override public String toString() {
    return super.toString();
  }
}
