/*
 * Wraps a JSON list of program entries: item_count and item_list map onto itemCount and itemList,
 * unknown keys are skipped, and two unannotated fields hold a playing index and a refresh time
 * that callers set themselves.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InteractionProgramListBean {

	@JsonProperty("item_count")
	private int itemCount;

	@JsonProperty("item_list")
	private List<InteractionProgramInfoBean> itemList;

	/**
	 * Defaults to 0 and is not bounds-checked against itemList, so check that the list is non-null
	 * and non-empty before using it as an index.
	 */
	private int playingProgramIndex = 0;

	private long freshProgramTime = 0;

	public long getFreshProgramTime() {
		return freshProgramTime;
	}

	public int getItemCount() {
		return itemCount;
	}

	public List<InteractionProgramInfoBean> getItemList() {
		return itemList;
	}

	public int getPlayingProgramIndex() {
		return playingProgramIndex;
	}

	public void setFreshProgramTime(long freshProgramTime) {
		this.freshProgramTime = freshProgramTime;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setItemList(List<InteractionProgramInfoBean> itemList) {
		this.itemList = itemList;
	}

	public void setPlayingProgramIndex(int playingProgramIndex) {
		this.playingProgramIndex = playingProgramIndex;
	}
}
