/*
 * Plain holder for the invoice content dictionary; each DataBean pairs an id with a display name.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 发票内容字典（/getInvoiceContentDict）：data 为可选的发票内容项
 */
public class InvoiceContentListBean {
    /**
     * success has no getter, so only data is readable outside the class.
     */
    private String success;
    private List<DataBean> data;

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    public List<DataBean> getData() {
        return this.data;
    }
}
