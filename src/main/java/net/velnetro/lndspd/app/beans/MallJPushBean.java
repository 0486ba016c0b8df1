/*
 * Jackson holder for a mall push payload. It reads the keys type and value into infoType and
 * infoValue, so it offers the same getters as JPushBean even though its JSON keys differ. Both
 * default to empty, and unknown keys are ignored.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 极光推送的商城消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MallJPushBean {
    @JsonProperty("type")
    private String infoType = "";
    @JsonProperty("value")
    private String infoValue = "";

    public String getInfoType() {
        return this.infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getInfoValue() {
        return this.infoValue;
    }

    public void setInfoValue(String infoValue) {
        this.infoValue = infoValue;
    }
}
