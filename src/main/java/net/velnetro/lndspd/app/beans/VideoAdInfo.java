/*
 * Top-level video ad record with an ad id and type, plus four VideoAdCategoryInfo groups keyed
 * begin, end, pause and playing. Jackson fills it through the field annotations and ignores keys
 * it does not declare.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoAdInfo {
	@JsonProperty("ad_id")
	private String adId;
	@JsonProperty("ad_type")
	private String adType;
	/**
	 * Each stage group is optional in the JSON. An absent key leaves its field null, so code that
	 * reads begin, end, pause or playing should test for null before using the group's list.
	 */
	@JsonProperty("begin")
	private VideoAdCategoryInfo begin;
	@JsonProperty("end")
	private VideoAdCategoryInfo end;
	@JsonProperty("pause")
	private VideoAdCategoryInfo pause;
	@JsonProperty("playing")
	private VideoAdCategoryInfo playing;

	public VideoAdInfo() {
		super();
	}

	public String getAdId() {
		return adId;
	}

	public String getAdType() {
		return adType;
	}

	public VideoAdCategoryInfo getBegin() {
		return begin;
	}

	public VideoAdCategoryInfo getEnd() {
		return end;
	}

	public VideoAdCategoryInfo getPause() {
		return pause;
	}

	public VideoAdCategoryInfo getPlaying() {
		return playing;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setBegin(VideoAdCategoryInfo begin) {
		this.begin = begin;
	}

	public void setEnd(VideoAdCategoryInfo end) {
		this.end = end;
	}

	public void setPause(VideoAdCategoryInfo pause) {
		this.pause = pause;
	}

	public void setPlaying(VideoAdCategoryInfo playing) {
		this.playing = playing;
	}

}
