/*
 * Holds extra display settings that Jackson binds from short snake_case keys to ten string fields,
 * for example v_src to videoSrc, while skipping unknown keys. Every value, including duration,
 * length and the comment switch, stays a string, so callers parse or compare text themselves. A
 * key absent from the JSON leaves its field null.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 扩展信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtInfoBean {
  
  @JsonProperty("special_poscode")
  private String specialPosCode;
  
  @JsonProperty("special_imgsrc")
  private String specialImgSrc;
  
  @JsonProperty("stamp_src")
  private String stampSrc;
  
  /**
   * The v_ prefix in the JSON keys corresponds to the video prefix in the field names, and only
   * the annotation links them, so renaming a field keeps the mapping.
   */
  @JsonProperty("v_ad")
  private String videoAD;
  
  @JsonProperty("v_duration")
  private String videoDuration;
  
  @JsonProperty("v_poster")
  private String videoPoster;
  
  @JsonProperty("v_src")
  private String videoSrc;
  
  /**
   * Key v_scrlen maps to videoSrcLength; the names differ, so keep the annotation if the field is
   * renamed.
   */
  @JsonProperty("v_scrlen")
  private String videoSrcLength;
  
  /**
   * The key viewtype has no underscore, while the Java property is camelCase viewType.
   */
  @JsonProperty("viewtype")
  private String viewType;
  
  /**
   * A string, not a boolean, so any check must compare its text.
   */
  @JsonProperty("disable_comment")
  private String disableComment;
  
  public String getDisableComment() {
    return disableComment;
  }
  
  public String getSpecialImgSrc() {
    return specialImgSrc;
  }
  
  public String getSpecialPosCode() {
    return specialPosCode;
  }
  
  public String getStampSrc() {
    return stampSrc;
  }
  
  public String getVideoAD() {
    return videoAD;
  }
  
  public String getVideoDuration() {
    return videoDuration;
  }
  
  public String getVideoPoster() {
    return videoPoster;
  }
  
  public String getVideoSrc() {
    return videoSrc;
  }
  
  public String getVideoSrcLength() {
    return videoSrcLength;
  }
  
  public String getViewType() {
    return viewType;
  }
  
  public void setDisableComment(String disableComment) {
    this.disableComment = disableComment;
  }
  
  public void setSpecialImgSrc(String specialImgSrc) {
    this.specialImgSrc = specialImgSrc;
  }
  
  public void setSpecialPosCode(String specialPosCode) {
    this.specialPosCode = specialPosCode;
  }
  
  public void setStampSrc(String stampSrc) {
    this.stampSrc = stampSrc;
  }
  
  public void setVideoAD(String videoAD) {
    this.videoAD = videoAD;
  }
  
  public void setVideoDuration(String videoDuration) {
    this.videoDuration = videoDuration;
  }
  
  public void setVideoPoster(String videoPoster) {
    this.videoPoster = videoPoster;
  }
  
  public void setVideoSrc(String videoSrc) {
    this.videoSrc = videoSrc;
  }
  
  public void setVideoSrcLength(String videoSrcLength) {
    this.videoSrcLength = videoSrcLength;
  }
  
  public void setViewType(String viewType) {
    this.viewType = viewType;
  }
}
