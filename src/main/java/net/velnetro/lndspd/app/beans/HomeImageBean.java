/*
 * Jackson holder for a single image source read from the src key; the field stays empty when the
 * key is absent, and other keys are ignored.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 资讯图片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeImageBean {
    @JsonProperty("src")
    private String src = "";

    public String getSrc() {
        return this.src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
