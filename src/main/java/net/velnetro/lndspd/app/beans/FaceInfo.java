/*
 * Jackson holder for one face entry: value, path and code, each read from the key of the same
 * name, with unknown keys ignored.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 表情：显示值与图片路径
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FaceInfo {
    /**
     * All three fields default to the empty string, so a missing key yields "" rather than null.
     */
    @JsonProperty("value")
    private String value = "";
    @JsonProperty("path")
    private String path = "";
    @JsonProperty("code")
    private String code = "";

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
