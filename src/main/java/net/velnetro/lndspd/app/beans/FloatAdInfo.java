/*
 * Holds one floating ad entry read through Jackson 1.x. The JSON keys id, image_src and link map
 * onto the three string fields, and extra keys are skipped rather than failing the read.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FloatAdInfo {
    @JsonProperty("id")
    private String id;
    @JsonProperty("image_src")
    private String imageSrc;
    @JsonProperty("link")
    private String link;

    public String getId() {
        return id;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getLink() {
        return link;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
