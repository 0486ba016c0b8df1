/*
 * Maps the JSON keys sid and device_id onto two string fields and ignores any other keys.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 设备信息Bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceInfoBean {
  
  @JsonProperty("sid")
  private String SID;
  
  @JsonProperty("device_id")
  private String deviceId;
  
  public String getDeviceId() {
    return deviceId;
  }
  
  public String getSID() {
    return SID;
  }
  
  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }
  
  public void setSID(String sid) {
    // The parameter is the lower-case sid, so the upper-case field needs no this qualifier.
    SID = sid;
  }
}
