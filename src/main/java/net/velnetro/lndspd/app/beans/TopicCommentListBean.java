/*
 * Holds a list of comment entries as plain mutable data. The outer object carries only item_list,
 * and each nested ItemListBean carries one entry's id, author fields, text, time and int counters.
 * Every method reads or writes exactly one field, so no call order is needed and nothing is shared
 * beyond the list reference itself.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

public class TopicCommentListBean {

    /**
     * Null until setItem_list runs. The getter returns this same list reference, not a copy, so
     * changes made through it show up in this object.
     */
    private List<ItemListBean> item_list;

    public List<ItemListBean> getItem_list() {
        return item_list;
    }

    public void setItem_list(List<ItemListBean> item_list) {
        this.item_list = item_list;
    }

    /**
     * Static nested class, so entries can be created without an enclosing TopicCommentListBean.
     */
    public static class ItemListBean {
      private long id;
        /**
         * The String fields start as the empty string, so a fresh instance returns "" rather than
         * null from each getter. A setter given null still stores null.
         */
        private String createTime="";
        private String userName="";
        private String headImg="";
        private String content="";
        private String userId = "";
        /**
         * The int fields default to 0 and accept any int. No range or consistency is checked here;
         * for example, replyCount is not tied to isReply.
         */
        private int canDelete;
        private int replyCount;
        private int isReply;
        private int usefulCount;
        private int isUseful;

        public int getCanDelete() {
            return canDelete;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getHeadImg() {
            return headImg;
        }

        public long getId() {
            return id;
        }

        public int getIsReply() {
            return isReply;
        }

        public int getIsUseful() {
            return isUseful;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public int getUsefulCount() {
            return usefulCount;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setCanDelete(int canDelete) {
            this.canDelete = canDelete;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIsReply(int isReply) {
            this.isReply = isReply;
        }

        public void setIsUseful(int isUseful) {
            this.isUseful = isUseful;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public void setUsefulCount(int usefulCount) {
            this.usefulCount = usefulCount;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
