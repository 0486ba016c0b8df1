/*
 * Maps eight JSON keys onto String fields through Jackson 1.x annotations, and ignoreUnknown lets
 * input with extra keys be read without error. Every value, including like, dislike, star and
 * order, is kept as text, so any arithmetic or ordering requires callers to parse it first.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentInfoBean {
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("dislike")
    private String dislike;
    @JsonProperty("id")
    private String id;
    @JsonProperty("like")
    private String like;
    @JsonProperty("order")
    private String order;
    /**
     * The annotation, not the field name, decides the JSON key: publish_at maps to publishAt and
     * user_id to userId, while the other six keys match their field names.
     */
    @JsonProperty("publish_at")
    private String publishAt;
    @JsonProperty("star")
    private String star;
    @JsonProperty("user_id")
    private String userId;

    public String getComment() {
        return this.comment;
    }

    public String getDislike() {
        return this.dislike;
    }

    public String getId() {
        return this.id;
    }

    public String getLike() {
        return this.like;
    }

    public String getOrder() {
        return this.order;
    }

    public String getPublishAt() {
        return this.publishAt;
    }

    public String getStar() {
        return this.star;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLike(String like) {
        this.like = like;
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
