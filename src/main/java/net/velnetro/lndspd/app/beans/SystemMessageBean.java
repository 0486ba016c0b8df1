/*
 * Holder for system messages. The root carries success and rows, and each RowsBean holds one
 * message's id, text, stamp, read status and detail-link fields, all strings.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 商城系统消息列表（商城接口，Gson 解析）
 */
public class SystemMessageBean {
    private String success;
    /**
     * Null when rows is absent from the payload.
     */
    private List<RowsBean> rows;

    public String getSuccess() {
        return success;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * 一条消息：messageReadStatus "0" 未读、"1" 已读；hasDetail "1" 有详情，
     * detailOpenType "1" 网页（detailOpenId 为链接）、"2" 商品（detailOpenId 为商品ID）
     */
    public static class RowsBean {
        private String messageId;
        private String messageTitle;
        private String messageContent;
        private String createdStamp;
        private String messageReadStatus;
        private String hasDetail;
        private String detailOpenType;
        private String detailOpenId;

        public String getMessageId() {
            return messageId;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public String getCreatedStamp() {
            return createdStamp;
        }

        public String getMessageReadStatus() {
            return messageReadStatus;
        }

        /**
         * The only setter in the class, so read status is the one field that can change after
         * parsing. Setting it to "1" hides the unread dot that MessageCenterSystemAdapter draws
         * for "0".
         */
        public void setMessageReadStatus(String messageReadStatus) {
            this.messageReadStatus = messageReadStatus;
        }

        public String getHasDetail() {
            return hasDetail;
        }

        public String getDetailOpenType() {
            return detailOpenType;
        }

        public String getDetailOpenId() {
            return detailOpenId;
        }
    }
}
