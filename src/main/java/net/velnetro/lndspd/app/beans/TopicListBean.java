/*
 * Models a page of posts: item_count and item_list at the top, with each ItemListBean holding one
 * post's author, text, time, counters and flags. Each post's imgs list holds ImgsBean entries, and
 * each of those carries an id and two image URLs. Every member is a plain field with a getter and
 * setter. Nothing keeps item_count equal to the size of item_list, so callers must read each one
 * as given.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

public class TopicListBean {

    /**
     * Stored independently of item_list. For example, a count of 40 alongside a list of 10 entries
     * is accepted as is.
     */
    private int item_count;

    private List<ItemListBean> item_list;

    public int getItem_count() {
        return item_count;
    }

    public List<ItemListBean> getItem_list() {
        return item_list;
    }

    public void setItem_count(int item_count) {
        this.item_count = item_count;
    }

    public void setItem_list(List<ItemListBean> item_list) {
        this.item_list = item_list;
    }

    public static class ItemListBean {
        private long id;
        /**
         * A boxed Long, unlike id, so it is null until set. Unboxing a null into a long throws
         * NullPointerException, so callers must check it first.
         */
        private Long groupId;
        /**
         * Unlike the comment bean, these String fields have no default, so each getter returns
         * null until its setter runs.
         */
        private String groupName;
        private String userId;
        private String userName;
        private String userImg;
        private String content;
        private String createTime;
        /**
         * Counter and flag fields default to 0. The class keeps no link between isPraise and
         * praiseCount, so a caller that changes one must update the other itself.
         */
        private int forwardCount;
        private int commentCount;
        private int praiseCount;
        private int isPraise;
        private int canDelete;
        private String shareUrl;

        /**
         * Null until setImgs runs. The getter returns the stored list, not a copy.
         */
        private List<ImgsBean> imgs;

        public int getCanDelete() {
            return canDelete;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getForwardCount() {
            return forwardCount;
        }

        public Long getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public long getId() {
            return id;
        }

        public List<ImgsBean> getImgs() {
            return imgs;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUserName() {
            return userName;
        }

        public void setCanDelete(int canDelete) {
            this.canDelete = canDelete;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setForwardCount(int forwardCount) {
            this.forwardCount = forwardCount;
        }

        public void setGroupId(Long groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImgs(List<ImgsBean> imgs) {
            this.imgs = imgs;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Static nested class inside ItemListBean, so an image can be created without any
         * enclosing post. smimgurl and imgurl are stored separately, with no check that either is
         * set.
         */
        public static class ImgsBean {
            private long id;
            private String smimgurl;
            private String imgurl;

            public long getId() {
                return id;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getSmimgurl() {
                return smimgurl;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }

            public void setSmimgurl(String smimgurl) {
                this.smimgurl = smimgurl;
            }
        }
    }
}
