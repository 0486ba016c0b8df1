/*
 * Binds one comment entry from JSON with Jackson 1.x, mapping snake_case keys to camelCase String
 * fields and ignoring keys it does not list. It shares the id, user, order and object fields of
 * the collection item. It adds the commenter's head image and nickname, the star, like and dislike
 * values, the comment text and the publish time. One extra boolean, isFavoured, has no
 * @JsonProperty and starts false.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCommentItemBean {
    @JsonProperty("id")
    private String  id;
    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("order")
    private String order;
    @JsonProperty("object_id")
    private String objectId;
    @JsonProperty("object_link")
    private String objectLink;
    @JsonProperty("object_title")
    private String objectTitle;
    @JsonProperty("object_type")
    private String objectType;
    @JsonProperty("headimg")
    private String headImg;
    @JsonProperty("nickname")
    private String nickName;
    /**
     * star, like and dislike are Strings, so numeric values arrive as text and must be parsed
     * before any arithmetic.
     */
    @JsonProperty("star")
    private String star;
    @JsonProperty("like")
    private String like;
    @JsonProperty("dislike")
    private String dislike;
    @JsonProperty("comment")
    private String comment;
    /**
     * publish_at is stored as raw text, with no date parsing.
     */
    @JsonProperty("publish_at")
    private String publishAt;
    /**
     * Given no JSON key by annotation. Its accessors are isFavoured and setFavoured, so a fresh
     * instance reports false until setFavoured(true) is called.
     */
    private boolean isFavoured=false;

    public String getComment() {
        return comment;
    }

    public String getDislike() {
        return dislike;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getId() {
        return id;
    }

    public String getLike() {
        return like;
    }

    public String getNickName() {
        return nickName;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectLink() {
        return objectLink;
    }

    public String getObjectTitle() {
        return objectTitle;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getOrder() {
        return order;
    }

    public String getPublishAt() {
        return publishAt;
    }

    public String getStar() {
        return star;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFavoured() {
        return isFavoured;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    public void setFavoured(boolean favoured) {
        isFavoured = favoured;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectLink(String objectLink) {
        this.objectLink = objectLink;
    }

    public void setObjectTitle(String objectTitle) {
        this.objectTitle = objectTitle;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPublishAt(String publishAt) {
        this.publishAt = publishAt;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
