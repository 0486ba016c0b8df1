/*
 * Holder for commented order products: rows lists one RowsBean per product, carrying its id, name,
 * list image URI, comment text, rating and creation stamp.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 已评价的订单商品列表（/queryCommentedOrderProductList）
 */
public class MyOrderHaveCommentBean {
    private String success;
    /**
     * No initializers, so a missing key leaves null; success has no getter and is not read
     * outside.
     */
    private List<RowsBean> rows;

    public static class RowsBean {
        private String productId;
        private String productName;
        private String listPageImgUri;
        private String commentText;
        /** 评分 "1".."5" */
        private String commentLevel;
        /**
         * Kept as the raw string from the payload; nothing here parses it.
         */
        private String createdStamp;

        public String getProductId() {
            return this.productId;
        }

        public String getProductName() {
            return this.productName;
        }

        public String getListPageImgUri() {
            return this.listPageImgUri;
        }

        public String getCommentText() {
            return this.commentText;
        }

        public String getCommentLevel() {
            return this.commentLevel;
        }

        public String getCreatedStamp() {
            return this.createdStamp;
        }
    }

    public List<RowsBean> getRows() {
        return this.rows;
    }
}
