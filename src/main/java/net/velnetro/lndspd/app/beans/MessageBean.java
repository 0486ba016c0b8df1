/*
 * Plain holder with no JSON mapping, filled through setters; MessageAdapter shows its title and
 * time.
 */
package net.velnetro.lndspd.app.beans;

/**
 * 消息：类型、时间与标题
 */
public class MessageBean {

    /**
     * Fields start empty, so a bean left unset shows blank text rather than null.
     */
    private String type = "";
    private String time = "";
    private String title = "";

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
