/*
 * Jackson holder for a pass/fail check result and its message; unknown keys are ignored.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 通用校验结果：result 为 true 时可继续，否则显示 message
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonResultBean {
    /**
     * A primitive boolean, so a response without result reads as false.
     */
    @JsonProperty("result")
    private boolean result;
    /**
     * Empty rather than null when the key is absent.
     */
    @JsonProperty("message")
    private String message = "";

    public boolean isResult() {
        return this.result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
