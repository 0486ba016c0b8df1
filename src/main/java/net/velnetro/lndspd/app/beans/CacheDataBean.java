/*
 * Groups seven String fields and a long id behind plain getters and setters; no field is parsed or
 * checked, so each holds whatever text the caller stores.
 */
package net.velnetro.lndspd.app.beans;

public class CacheDataBean {
    /**
     * The String fields are independent and start null; setting one leaves the others untouched,
     * so a partly filled bean returns null for the rest.
     */
    private String collectionData;
    private String columnData;
    private String commentData;
    private String homeData;
    /**
     * A primitive long, so an unset bean reports 0 rather than null, and getId alone can't tell an
     * unset id from a real 0.
     */
    private long id;
    private String programData;
    private String ticketData;
    private String videoData;

    public String getCollectionData() {
        return this.collectionData;
    }

    public String getColumnData() {
        return this.columnData;
    }

    public String getCommentData() {
        return this.commentData;
    }

    public String getHomeData() {
        return this.homeData;
    }

    public long getId() {
        return this.id;
    }

    public String getProgramData() {
        return this.programData;
    }

    public String getTicketData() {
        return this.ticketData;
    }

    public String getVideoData() {
        return this.videoData;
    }

    public void setCollectionData(String collectionData) {
        this.collectionData = collectionData;
    }

    public void setColumnData(String columnData) {
        this.columnData = columnData;
    }

    public void setCommentData(String commentData) {
        this.commentData = commentData;
    }

    public void setHomeData(String homeData) {
        this.homeData = homeData;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProgramData(String programData) {
        this.programData = programData;
    }

    public void setTicketData(String ticketData) {
        this.ticketData = ticketData;
    }

    public void setVideoData(String videoData) {
        this.videoData = videoData;
    }
}
