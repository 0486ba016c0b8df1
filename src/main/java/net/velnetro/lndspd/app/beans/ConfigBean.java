/*
 * Holds six application configuration strings that Jackson binds from snake_case JSON keys to
 * camelCase fields, ignoring any other keys instead of raising an error. No field has a default,
 * so a key missing from the JSON leaves its getter returning null.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigBean {
  
  @JsonProperty("about_link")
  private String aboutLink;
  
  @JsonProperty("agreement_link")
  private String agreementLink;
  
  /**
   * The JSON key checkin_link differs from the field name checkInLink, so this annotation, not the
   * field name, decides the mapping.
   */
  @JsonProperty("checkin_link")
  private String checkInLink;
  
  @JsonProperty("integral_exchange")
  private String integralExchange;
  
  /**
   * Held as raw text, so callers compare the string themselves.
   */
  @JsonProperty("runmode")
  private String runMode;
  
  @JsonProperty("user_activity_link")
  private String userActivityLink;
  
  public String getAboutLink() {
    return aboutLink;
  }
  
  public String getAgreementLink() {
    return agreementLink;
  }
  
  public String getCheckInLink() {
    return checkInLink;
  }
  
  public String getIntegralExchange() {
    return integralExchange;
  }
  
  public String getRunMode() {
    return runMode;
  }
  
  public String getUserActivityLink() {
    return userActivityLink;
  }
  
  public void setAboutLink(String aboutLink) {
    this.aboutLink = aboutLink;
  }
  
  public void setAgreementLink(String agreementLink) {
    this.agreementLink = agreementLink;
  }
  
  public void setCheckInLink(String checkInLink) {
    this.checkInLink = checkInLink;
  }
  
  public void setIntegralExchange(String integralExchange) {
    this.integralExchange = integralExchange;
  }
  
  public void setRunMode(String runMode) {
    this.runMode = runMode;
  }
  
  public void setUserActivityLink(String userActivityLink) {
    this.userActivityLink = userActivityLink;
  }
}
