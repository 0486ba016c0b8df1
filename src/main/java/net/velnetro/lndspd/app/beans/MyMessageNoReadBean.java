/*
 * Holder of unread counts: rows lists one RowsBean per message type.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 未读消息数（商城接口，Gson 解析）
 */
public class MyMessageNoReadBean {
    /**
     * Null when the payload omits rows; count in each row is 0 when its key is absent.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * 某一类消息的未读数
     */
    public static class RowsBean {
        private String messageType;
        private int count;

        public String getMessageType() {
            return messageType;
        }

        public int getCount() {
            return count;
        }
    }
}
