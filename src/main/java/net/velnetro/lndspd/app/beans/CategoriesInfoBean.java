/*
 * Jackson-mapped holder for one column. Each field pairs a JSON key with a camelCase property, and
 * unknown keys are ignored.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 栏目
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesInfoBean {
    /**
     * Every field starts as an empty string, so a key absent from the JSON leaves "" rather than
     * null; a key sent as JSON null still sets null.
     */
    @JsonProperty("id")
    private String id = "";
    @JsonProperty("name")
    private String name = "";
    /**
     * Keys with underscores depend on these annotations; without them Jackson would look for
     * siteCode, posCode and hotPosCode instead.
     */
    @JsonProperty("site_code")
    private String siteCode = "";
    @JsonProperty("pos_code")
    private String posCode = "";
    @JsonProperty("hot_pos_code")
    private String hotPosCode = "";
    @JsonProperty("code")
    private String code = "";
    /**
     * url_type and url are kept as raw strings; nothing here checks or parses them.
     */
    @JsonProperty("url_type")
    private String urlType = "";
    @JsonProperty("url")
    private String url = "";

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSiteCode() {
        return this.siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getPosCode() {
        return this.posCode;
    }

    public void setPosCode(String posCode) {
        this.posCode = posCode;
    }

    public String getHotPosCode() {
        return this.hotPosCode;
    }

    public void setHotPosCode(String hotPosCode) {
        this.hotPosCode = hotPosCode;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrlType() {
        return this.urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
