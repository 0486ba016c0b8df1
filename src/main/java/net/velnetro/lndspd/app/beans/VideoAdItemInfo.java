/*
 * Describes one video ad item mapped from JSON: its id, source and source type, layout, link, and
 * two integer timing values. It is the element type of item_list in VideoAdCategoryInfo.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoAdItemInfo {
	@JsonProperty("ad_item_id")
	private String adItemId;
	/**
	 * duration and showtime are plain ints, and no unit is given here. A missing key leaves either
	 * one at 0.
	 */
	@JsonProperty("duration")
	private int duration;
	@JsonProperty("layout")
	private String layout;
	@JsonProperty("link")
	private String link;
	/**
	 * The JSON key is showtime, all lowercase, while the Java field and its accessors use
	 * showTime.
	 */
	@JsonProperty("showtime")
	private int showTime;;
	@JsonProperty("src")
	private String src;
	@JsonProperty("src_type")
	private String srcType;

	public VideoAdItemInfo() {
		super();
	}

	public String getAdItemId() {
		return adItemId;
	}

	public int getDuration() {
		return duration;
	}

	public String getLayout() {
		return layout;
	}

	public String getLink() {
		return link;
	}

	public int getShowTime() {
		return showTime;
	}

	public String getSrc() {
		return src;
	}

	public String getSrcType() {
		return srcType;
	}

	public void setAdItemId(String adItemId) {
		this.adItemId = adItemId;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setSrcType(String srcType) {
		this.srcType = srcType;
	}

}
