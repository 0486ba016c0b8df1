package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * One topic, as parsed with Gson from GET /topics/{id}. Strings default to null; isPraise and
 * canDelete are 0/1 flags for the requesting user.
 */
public class TopicDetailBean {
    /**
     * Primitive long, so a payload without id parses to 0 rather than null, unlike groupId.
     */
    private long id;
    private String userId;
    private String userName;
    private String userImg;
    private String createTime;
    /**
     * Boxed Long, as in TopicListBean, so a topic with no group holds null.
     */
    private Long groupId;
    private String groupName;
    private String content;
    /**
     * A missing field parses to 0, which reads the same as not praised.
     */
    private int isPraise;
    private int canDelete;
    private String shareUrl;
    /**
     * Null when the payload omits images.
     */
    private List<ImgsBean> imgs;

    public long getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getContent() {
        return content;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getCanDelete() {
        return canDelete;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Callers must check for null before iterating; an imgs list given as empty in the payload
     * parses to an empty list instead.
     */
    public List<ImgsBean> getImgs() {
        return imgs;
    }

    /**
     * One image: smimgurl is the thumbnail shown in the grid, imgurl the full picture previewed.
     */
    public static class ImgsBean {
        /**
         * Either URL is null when the payload leaves it out.
         */
        private String smimgurl;
        private String imgurl;

        public String getSmimgurl() {
            return smimgurl;
        }

        public String getImgurl() {
            return imgurl;
        }
    }
}
