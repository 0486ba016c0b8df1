/* Stand-in for the QiYu (Unicorn) customer-service SDK, which no package registry serves: only the members this app calls. */
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
    public UICustomization uiCustomization;
}
