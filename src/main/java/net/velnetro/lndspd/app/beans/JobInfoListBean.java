/*
 * Wraps a JSON list of JobInfoBean entries under item_count and item_list; itemCount is taken as
 * given and is never checked against itemList.size(), and itemList stays null when the key is
 * absent.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JobInfoListBean {

	@JsonProperty("item_count")
	private int itemCount;

	@JsonProperty("item_list")
	private List<JobInfoBean> itemList;

	public int getItemCount() {
		return itemCount;
	}

	public List<JobInfoBean> getItemList() {
		return itemList;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setItemList(List<JobInfoBean> itemList) {
		this.itemList = itemList;
	}

}
