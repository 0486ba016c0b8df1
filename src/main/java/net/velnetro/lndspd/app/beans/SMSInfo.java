/*
 * Jackson holder for the captcha_token key, read into captchaToken; the token is empty when the
 * key is absent, and other keys are ignored.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 短信验证码发送结果：校验验证码时带回的令牌
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SMSInfo {
    @JsonProperty("captcha_token")
    private String captchaToken = "";

    public String getCaptchaToken() {
        return this.captchaToken;
    }

    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }
}
