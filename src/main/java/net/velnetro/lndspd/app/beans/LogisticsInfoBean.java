/*
 * LogisticsMessageActivity parses this with Gson. The root holds data, which holds the company,
 * the waybill number and a list of TraceBean, each a time and content pair.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 订单物流信息（/getWuliuInfo）：data 为快递公司、运单号及按时间排列的物流记录
 */
public class LogisticsInfoBean {
    private String success;
    private DataBean data;

    public static class DataBean {
        private String companyName;
        private String logisticsNo;
        /**
         * Stays null when the payload omits traces; showLogistics checks for that before looping.
         */
        private List<TraceBean> traces;

        public String getCompanyName() {
            return this.companyName;
        }

        public String getLogisticsNo() {
            return this.logisticsNo;
        }

        public List<TraceBean> getTraces() {
            return this.traces;
        }
    }

    public static class TraceBean {
        private String time;
        private String content;

        public String getTime() {
            return this.time;
        }

        public String getContent() {
            return this.content;
        }
    }

    public DataBean getData() {
        return this.data;
    }
}
