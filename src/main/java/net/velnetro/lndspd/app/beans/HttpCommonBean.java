/*
 * Holds the common status part of a server reply: a success string, an auth-passed string and
 * three error texts. Jackson 1.x binds each one to its underscored key and ignores unknown keys.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpCommonBean {
  /**
   * Each field starts as an empty string, so an absent key reads as "" rather than null; an
   * explicit JSON null still overwrites the field with null.
   */
  @JsonProperty("success") private String success = "";

  /**
   * 错误的字符串信息
   */
  @JsonProperty("_ERROR_MESSAGE_") private String errorMessage = "";

  /**
   * 错误的列表信息
   */
  @JsonProperty("_ERROR_MESSAGE_LIST_") private String errorMessageList = "";

  /**
   * 错误的Map信息
   */
  @JsonProperty("_ERROR_MESSAGE_MAP_") private String errorMessageMap = "";

  @JsonProperty("_AUTH_PASSED_") private String authPassed = "";

  public String getAuthPassed() {
    return authPassed;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public String getErrorMessageList() {
    return errorMessageList;
  }

  public String getErrorMessageMap() {
    return errorMessageMap;
  }

  public String getSuccess() {
    return success;
  }

  public void setAuthPassed(String authPassed) {
    this.authPassed = authPassed;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setErrorMessageList(String errorMessageList) {
    this.errorMessageList = errorMessageList;
  }

  public void setErrorMessageMap(String errorMessageMap) {
    this.errorMessageMap = errorMessageMap;
  }

  public void setSuccess(String success) {
    this.success = success;
  }
}
