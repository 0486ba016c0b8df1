/*
 * Wraps a JSON ticket list. item_count becomes itemCount, and item_list is read into a list of
 * UserTicketItemBean, each mapped by that class's own annotations.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserTicketsListBean {
	/**
	 * This count is read separately from item_list, and nothing here makes it equal the list size.
	 */
	@JsonProperty("item_count")
	private int itemCount;
	@JsonProperty("item_list")
	private List<UserTicketItemBean> itemList;
	
	public UserTicketsListBean() {
		super();
	}

	public int getItemCount() {
		return itemCount;
	}
	public List<UserTicketItemBean> getItemList() {
		return itemList;
	}
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	public void setItemList(List<UserTicketItemBean> itemList) {
		this.itemList = itemList;
	}
}
