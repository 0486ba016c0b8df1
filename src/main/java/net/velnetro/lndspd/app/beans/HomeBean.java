/*
 * Holds one home feed item as decoded by Jackson 1.x, with each JSON key bound to a field by its
 * @JsonProperty name and unknown keys ignored. All but three fields are strings: categoryCode is
 * an int, info_ext holds an ExtInfoBean and image_list holds a list of HomeImageBean. The class
 * only stores values, and any parsing of flags, counts or dates falls to the caller.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeBean {

  @JsonProperty("category")
  private String category;
  /**
   * A missing category_code leaves 0, while the string fields stay null, so a stored 0 cannot be
   * told apart from an absent key.
   */
  @JsonProperty("category_code")
  private int categoryCode;
  @JsonProperty("comment")
  private String comment;
  @JsonProperty("dislike")
  private String dislike;
  /**
   * Flags such as has_img, has_video, is_hot, is_recommend and is_star are text, so callers test
   * them by string comparison. A missing key leaves null, so putting the literal on the left of
   * equals avoids a NullPointerException.
   */
  @JsonProperty("has_img")
  private String hasImg;
  @JsonProperty("has_video")
  private String hasVideo;
  @JsonProperty("id")
  private String id;
  /**
   * The JSON key info_ext differs from the field name. Because getVideoInfo and setVideoInfo match
   * the field's name, Jackson treats all three as one property named info_ext for both reading and
   * writing.
   */
  @JsonProperty("info_ext")
  private ExtInfoBean videoInfo;
  @JsonProperty("image_count")
  private String imageCount;
  /**
   * The same renaming applies here: image_list fills imageContent, and the getter returns the list
   * by reference, not as a copy.
   */
  @JsonProperty("image_list")
  private List<HomeImageBean> imageContent;
  @JsonProperty("intro")
  private String intro;
  @JsonProperty("is_hot")
  private String isHot;
  @JsonProperty("is_recommend")
  private String isRecommend;
  @JsonProperty("is_star")
  private String isStar;
  /**
   * Counts such as like, dislike, comment, pv and image_count arrive as strings. A value like "12"
   * needs Integer.parseInt before any arithmetic, and that call throws on null or non-numeric
   * text.
   */
  @JsonProperty("like")
  private String like;
  @JsonProperty("order")
  private String order;
  /**
   * The key permalink maps to permaLink; the difference in case exists only on the Java side, and
   * JSON uses the lowercase key.
   */
  @JsonProperty("permalink")
  private String permaLink;
  @JsonProperty("pos_code")
  private String posCode;
  /**
   * The publish time is an unparsed string in whatever format the source sent.
   */
  @JsonProperty("publish_at")
  private String publishAt;
  @JsonProperty("pv")
  private String pv;
  @JsonProperty("share_link")
  private String shareLink;
  @JsonProperty("site_code")
  private String siteCode;
  @JsonProperty("software_install")
  private String softwareInstall;
  @JsonProperty("software_name")
  private String softwareName;
  @JsonProperty("star")
  private String star;
  @JsonProperty("tags")
  private String tags;
  @JsonProperty("title")
  private String title;
  @JsonProperty("type")
  private String type;

  public String getCategory() {
    return category;
  }

  public int getCategoryCode() {
    return categoryCode;
  }

  public String getComment() {
    return comment;
  }

  public String getDislike() {
    return dislike;
  }

  public String getHasImg() {
    return hasImg;
  }

  public String getHasVideo() {
    return hasVideo;
  }

  public String getId() {
    return id;
  }

  public String getImageCount() {
    return imageCount;
  }

  public List<HomeImageBean> getImageContent() {
    return imageContent;
  }

  public String getIntro() {
    return intro;
  }

  public String getIsHot() {
    return isHot;
  }

  public String getIsRecommend() {
    return isRecommend;
  }

  public String getIsStar() {
    return isStar;
  }

  public String getLike() {
    return like;
  }

  public String getOrder() {
    return order;
  }

  public String getPermaLink() {
    return permaLink;
  }

  public String getPosCode() {
    return posCode;
  }

  public String getPublishAt() {
    return publishAt;
  }

  public String getPv() {
    return pv;
  }

  public String getShareLink() {
    return shareLink;
  }

  public String getSiteCode() {
    return siteCode;
  }

  public String getSoftwareInstall() {
    return softwareInstall;
  }

  public String getSoftwareName() {
    return softwareName;
  }

  public String getStar() {
    return star;
  }

  public String getTags() {
    return tags;
  }

  public String getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setCategoryCode(int categoryCode) {
    this.categoryCode = categoryCode;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setDislike(String dislike) {
    this.dislike = dislike;
  }

  public void setHasImg(String hasImg) {
    this.hasImg = hasImg;
  }

  public void setHasVideo(String hasVideo) {
    this.hasVideo = hasVideo;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setImageCount(String imageCount) {
    this.imageCount = imageCount;
  }

  public void setImageContent(List<HomeImageBean> imageContent) {
    this.imageContent = imageContent;
  }

  public void setIntro(String intro) {
    this.intro = intro;
  }

  public void setIsHot(String isHot) {
    this.isHot = isHot;
  }

  public void setIsRecommend(String isRecommend) {
    this.isRecommend = isRecommend;
  }

  public void setIsStar(String isStar) {
    this.isStar = isStar;
  }

  public void setLike(String like) {
    this.like = like;
  }

  public void setOrder(String order) {
    this.order = order;
  }

  public void setPermaLink(String permaLink) {
    this.permaLink = permaLink;
  }

  public void setPosCode(String posCode) {
    this.posCode = posCode;
  }

  public void setPublishAt(String publishAt) {
    this.publishAt = publishAt;
  }

  public void setPv(String pv) {
    this.pv = pv;
  }

  public void setShareLink(String shareLink) {
    this.shareLink = shareLink;
  }

  public void setSiteCode(String siteCode) {
    this.siteCode = siteCode;
  }

  public void setSoftwareInstall(String softwareInstall) {
    this.softwareInstall = softwareInstall;
  }

  public void setSoftwareName(String softwareName) {
    this.softwareName = softwareName;
  }

  public void setStar(String star) {
    this.star = star;
  }

  public void setTags(String tags) {
    this.tags = tags;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(String type) {
    this.type = type;
  }

  public ExtInfoBean getVideoInfo() {
    return videoInfo;
  }

  public void setVideoInfo(ExtInfoBean videoInfo) {
    this.videoInfo = videoInfo;
  }
}
