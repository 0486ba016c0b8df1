/*
 * Holds a success string, _AUTH_PASSED_ text and a nested data object with thirteen fields. These
 * are eight Strings for ids, the serial number, modes, state and arrive; four doubles for amounts;
 * and memo typed as Object. Values are only stored and returned, and no method computes one amount
 * from the others.
 */
package net.velnetro.lndspd.app.beans;

public class CommitIndentResultBean {
    private String _AUTH_PASSED_;
    /**
     * Null until set, so reading any order field through getData() needs a check first.
     */
    private DataBean data;
    private String success;

    public static class DataBean {
        private String arrive;
        private String distributorId;
        /**
         * The four double fields are primitives, so an absent value reads 0.0 and can't be told
         * apart from a real zero.
         */
        private double expressFee;
        private String memberId;
        /**
         * Typed as Object, so its runtime type is whatever was stored; callers check it with
         * instanceof before casting, or a ClassCastException follows.
         */
        private Object memo;
        private String orderId;
        /**
         * orderId and orderSerialNo are separate strings, and nothing here links or compares them.
         */
        private String orderSerialNo;
        private String payMode;
        private String sendMode;
        /**
         * stateId, payMode and sendMode are free text, and no set of allowed values is enforced.
         */
        private String stateId;
        /**
         * Not derived from the other amounts. Setting totalProductPrice to 100.0, expressFee to
         * 10.0 and totalPromotionAmount to 20.0 leaves totalAmountPayable at 0.0 until it is set
         * itself.
         */
        private double totalAmountPayable;
        private double totalProductPrice;
        private double totalPromotionAmount;

        public String getArrive() {
            return this.arrive;
        }

        public String getDistributorId() {
            return this.distributorId;
        }

        public double getExpressFee() {
            return this.expressFee;
        }

        public String getMemberId() {
            return this.memberId;
        }

        public Object getMemo() {
            return this.memo;
        }

        public String getOrderId() {
            return this.orderId;
        }

        public String getOrderSerialNo() {
            return this.orderSerialNo;
        }

        public String getPayMode() {
            return this.payMode;
        }

        public String getSendMode() {
            return this.sendMode;
        }

        public String getStateId() {
            return this.stateId;
        }

        public double getTotalAmountPayable() {
            return this.totalAmountPayable;
        }

        public double getTotalProductPrice() {
            return this.totalProductPrice;
        }

        public double getTotalPromotionAmount() {
            return this.totalPromotionAmount;
        }

        public void setArrive(String arrive) {
            this.arrive = arrive;
        }

        public void setDistributorId(String distributorId) {
            this.distributorId = distributorId;
        }

        public void setExpressFee(double expressFee) {
            this.expressFee = expressFee;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public void setMemo(Object memo) {
            this.memo = memo;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderSerialNo(String orderSerialNo) {
            this.orderSerialNo = orderSerialNo;
        }

        public void setPayMode(String payMode) {
            this.payMode = payMode;
        }

        public void setSendMode(String sendMode) {
            this.sendMode = sendMode;
        }

        public void setStateId(String stateId) {
            this.stateId = stateId;
        }

        public void setTotalAmountPayable(double totalAmountPayable) {
            this.totalAmountPayable = totalAmountPayable;
        }

        public void setTotalProductPrice(double totalProductPrice) {
            this.totalProductPrice = totalProductPrice;
        }

        public void setTotalPromotionAmount(double totalPromotionAmount) {
            this.totalPromotionAmount = totalPromotionAmount;
        }
    }

    public DataBean getData() {
        return this.data;
    }

    public String getSuccess() {
        return this.success;
    }

    public String get_AUTH_PASSED_() {
        return this._AUTH_PASSED_;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void set_AUTH_PASSED_(String authPassed) {
        this._AUTH_PASSED_ = authPassed;
    }
}
