/*
 * Jackson holder for a popup ad: popup_type maps to popupType and link to link, both empty when
 * absent, with unknown keys ignored.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 弹窗广告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PopupAdInfo {
    /**
     * The type is a string, not an enum, so callers compare it as text.
     */
    @JsonProperty("popup_type")
    private String popupType = "";
    @JsonProperty("link")
    private String link = "";

    public String getPopupType() {
        return this.popupType;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
