/*
 * Jackson holder for the message key of a failed request's body; other keys are ignored, and
 * message is empty when the key is absent.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 请求失败时的错误信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpFailureInfo {
    @JsonProperty("message")
    private String message = "";

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
