/*
 * Holds an emergency code and message as strings, both starting empty, so the getters never return
 * null unless a setter passes null.
 */
package net.velnetro.lndspd.app.beans;

/**
 * 应用通知
 */
public class EmergencyNoteBean {
  private String emergencyCode = "";
  private String emergencyMessage = "";
  
  public String getEmergencyCode() {
    return emergencyCode;
  }
  
  public String getEmergencyMessage() {
    return emergencyMessage;
  }
  
  public void setEmergencyCode(String emergencyCode) {
    this.emergencyCode = emergencyCode;
  }
  
  public void setEmergencyMessage(String emergencyMessage) {
    this.emergencyMessage = emergencyMessage;
  }
}
