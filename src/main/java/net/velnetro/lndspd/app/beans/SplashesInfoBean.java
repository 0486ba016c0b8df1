/*
 * Jackson holder for one splash entry. Each of its six fields maps the key of the same name and
 * defaults to the empty string; unknown keys are ignored.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 启动页，保存在本地数据库
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SplashesInfoBean {
    @JsonProperty("id")
    private String id = "";
    @JsonProperty("type")
    private String type = "";
    @JsonProperty("src")
    private String src = "";
    @JsonProperty("link")
    private String link = "";
    /**
     * duration is received and stored as a string, so any numeric use must parse it and handle the
     * empty default.
     */
    @JsonProperty("duration")
    private String duration = "";
    /**
     * Like the other fields, path is only set from its JSON key or through setPath.
     */
    @JsonProperty("path")
    private String path = "";

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSrc() {
        return this.src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDuration() {
        return this.duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
