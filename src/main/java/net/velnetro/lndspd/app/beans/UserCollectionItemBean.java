/*
 * Binds one collection entry from JSON with Jackson 1.x. Each snake_case key, such as object_id or
 * create_at, is mapped by @JsonProperty to a camelCase String field, and unknown keys are ignored.
 * Every value, id and order included, is stored as a String, so any numeric use needs parsing by
 * the caller.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCollectionItemBean {
    /**
     * No field here has a default, so each stays null when its key is missing from the JSON.
     */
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
    /**
     * Kept as raw text; no date parsing happens here.
     */
    @JsonProperty("create_at")
    private String createAt;

    public String getCreateAt() {
        return createAt;
    }

    public String getId() {
        return id;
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

    public String getUserId() {
        return userId;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
