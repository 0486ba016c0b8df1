/*
 * Holds one group of video ads parsed from JSON: item_count and an item_list whose entries Jackson
 * maps to VideoAdItemInfo. VideoAdInfo holds one such group for each playback stage.
 */
package net.velnetro.lndspd.app.beans;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoAdCategoryInfo {
	@JsonProperty("item_count")
	private int videoAdItemCount;
	/**
	 * A missing item_list leaves this field null rather than an empty list.
	 */
	@JsonProperty("item_list")
	private ArrayList<VideoAdItemInfo> videoAdItemInfos;

	public VideoAdCategoryInfo() {
		super();
	}

	public int getVideoAdItemCount() {
		return videoAdItemCount;
	}

	public ArrayList<VideoAdItemInfo> getVideoAdItemInfos() {
		return videoAdItemInfos;
	}

	public void setVideoAdItemCount(int videoAdItemCount) {
		this.videoAdItemCount = videoAdItemCount;
	}

	public void setVideoAdItemInfos(ArrayList<VideoAdItemInfo> videoAdItemInfos) {
		this.videoAdItemInfos = videoAdItemInfos;
	}

}
