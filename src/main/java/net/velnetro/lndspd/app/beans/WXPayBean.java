/*
 * Carries the result of a WeChat Pay order request: a success field plus a nested DataBean whose
 * seven string fields hold the parameters needed to launch payment. Both classes expose getters
 * only, so the values are set on the fields directly when the response is parsed.
 */
package net.velnetro.lndspd.app.beans;

/**
 * 微信支付下单结果（/payOrderByWXPay）：data 为调起支付所需的参数
 */
public class WXPayBean {
    private String success;
    private DataBean data;

    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the field cannot carry that name and is called
         * packageValue instead.
         */
        private String packageValue;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return this.appid;
        }

        public String getPartnerid() {
            return this.partnerid;
        }

        public String getPrepayid() {
            return this.prepayid;
        }

        public String getPackageValue() {
            return this.packageValue;
        }

        public String getNoncestr() {
            return this.noncestr;
        }

        public String getTimestamp() {
            return this.timestamp;
        }

        public String getSign() {
            return this.sign;
        }
    }

    public DataBean getData() {
        return this.data;
    }
}
