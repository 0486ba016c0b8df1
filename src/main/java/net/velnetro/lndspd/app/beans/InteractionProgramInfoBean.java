/*
 * Maps one program entry read from JSON: @JsonProperty binds each snake_case key such as
 * start_time to a camelCase field, and @JsonIgnoreProperties(ignoreUnknown = true) makes extra
 * keys get skipped instead of failing the read. Times arrive as text; the two millisecond fields
 * and the playing flag are extra state that callers fill in afterwards, since no code here
 * converts startTime or endTime.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InteractionProgramInfoBean
{

    @JsonProperty("activity_link")
    private String  activityLink;

    @JsonProperty("bbs_link")
    private String  bbsLink;

    @JsonProperty("date")
    private String  date;

    @JsonProperty("end_time")
    private String  endTime;

    @JsonProperty("id")
    private String  id;

    @JsonProperty("intro")
    private String  intro;

    @JsonProperty("name")
    private String  name;

    @JsonProperty("order")
    private String  order;

    @JsonProperty("start_time")
    private String  startTime;

    @JsonProperty("title_image")
    private String  titleImage;

    /**
     * Starts at 0 and is never computed from startTime here, and endTimeMillis works the same way;
     * a reader that skips the setters sees 0 rather than the program's times.
     */
    private long    startTimeMillis = 0;

    private long    endTimeMillis = 0;

    /**
     * Its accessors follow the JavaBeans boolean pattern, isPlaying() and setPlaying(), so bean
     * tools treat the property as playing; it defaults to false and nothing here updates it as
     * time passes.
     */
    private boolean isPlaying = false;

    public String getActivityLink()
    {
        return activityLink;
    }

    public String getBbsLink()
    {
        return bbsLink;
    }

    public String getDate()
    {
        return date;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public long getEndTimeMillis()
    {
        return endTimeMillis;
    }

    public String getId()
    {
        return id;
    }

    public String getIntro()
    {
        return intro;
    }

    public String getName()
    {
        return name;
    }

    public String getOrder()
    {
        return order;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public long getStartTimeMillis()
    {
        return startTimeMillis;
    }

    public String getTitleImage()
    {
        return titleImage;
    }

    public boolean isPlaying()
    {
        return isPlaying;
    }

    public void setActivityLink(String activityLink)
    {
        this.activityLink = activityLink;
    }

    public void setBbsLink(String bbsLink)
    {
        this.bbsLink = bbsLink;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public void setEndTimeMillis(long endTimeMillis)
    {
        this.endTimeMillis = endTimeMillis;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOrder(String order)
    {
        this.order = order;
    }

    public void setPlaying(boolean isPlaying)
    {
        this.isPlaying = isPlaying;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public void setStartTimeMillis(long startTimeMillis)
    {
        this.startTimeMillis = startTimeMillis;
    }

    public void setTitleImage(String titleImage)
    {
        this.titleImage = titleImage;
    }
}
