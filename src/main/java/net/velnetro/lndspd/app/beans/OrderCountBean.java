/*
 * Holder for per-state order counts: the root carries success and data, and data holds three int
 * counts.
 */
package net.velnetro.lndspd.app.beans;

/**
 * 会员各状态订单数（商城接口，Gson 解析）
 */
public class OrderCountBean {
    private String success;
    private DataBean data;

    public String getSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * 待付款、待收货、待评价的订单数
     */
    public static class DataBean {
        /**
         * Primitive ints, so a count missing from the payload reads as 0; data itself stays null
         * when absent.
         */
        private int waitingPayCount;
        private int waitingReceiveCount;
        private int waitingCommentCount;

        public int getWaitingPayCount() {
            return waitingPayCount;
        }

        public int getWaitingReceiveCount() {
            return waitingReceiveCount;
        }

        public int getWaitingCommentCount() {
            return waitingCommentCount;
        }
    }
}
