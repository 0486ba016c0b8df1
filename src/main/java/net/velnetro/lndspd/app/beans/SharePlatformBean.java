/*
 * Plain holder for one share target, built through setters rather than parsed. platformKey and
 * platformIconRes are ints and stay 0 until set; platformName stays null until set.
 */
package net.velnetro.lndspd.app.beans;

/**
 * 分享平台：标识、图标与名称
 */
public class SharePlatformBean {
    private int platformKey;
    private int platformIconRes;
    private String platformName;

    public int getPlatformKey() {
        return this.platformKey;
    }

    public void setPlatformKey(int platformKey) {
        this.platformKey = platformKey;
    }

    public int getPlatformIconRes() {
        return this.platformIconRes;
    }

    public void setPlatformIconRes(int platformIconRes) {
        this.platformIconRes = platformIconRes;
    }

    public String getPlatformName() {
        return this.platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
