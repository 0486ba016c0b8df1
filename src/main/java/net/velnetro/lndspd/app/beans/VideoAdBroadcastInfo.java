/*
 * Holds one time window in milliseconds, startTime to endTime, read and written through plain
 * getters and setters; nothing here checks that the start comes before the end.
 */
package net.velnetro.lndspd.app.beans;

/**
 * 视频插播广告的显示时段（毫秒）
 */
public class VideoAdBroadcastInfo {
    private int startTime;
    private int endTime;

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
