package net.velnetro.lndspd.app.beans;

/**
 * One circle's header details, as parsed with Gson from GET /groups/{id}. topiccount is the number
 * of topics in the circle and is 0 when the payload omits it.
 */
public class GatherCircleDetailBean {
    /**
     * Gson fills these by field name, so renaming a field stops it being filled. Absent strings
     * stay null.
     */
    private String name;
    private String tag;
    private int topiccount;
    private String groupImg;

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public int getTopiccount() {
        return topiccount;
    }

    public String getGroupImg() {
        return groupImg;
    }
}
