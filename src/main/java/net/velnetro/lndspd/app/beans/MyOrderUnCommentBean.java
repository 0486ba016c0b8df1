/*
 * Holder for order products still to be commented. Each RowsBean carries an order id and a product
 * id, with the product's name and list image nested in a separate OrderProductDetailBean.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 待评价的订单商品列表（/queryNoCommentOrderProductList）
 */
public class MyOrderUnCommentBean {
    private String success;
    private List<RowsBean> rows;

    public static class RowsBean {
        private String orderId;
        private String productId;
        /**
         * Null when the key is absent, so reading the name or image needs a null check on this
         * object first.
         */
        private OrderProductDetailBean orderProductDetail;

        public String getOrderId() {
            return this.orderId;
        }

        public String getProductId() {
            return this.productId;
        }

        public OrderProductDetailBean getOrderProductDetail() {
            return this.orderProductDetail;
        }
    }

    public static class OrderProductDetailBean {
        private String productName;
        private String listPageImgUri;

        public String getProductName() {
            return this.productName;
        }

        public String getListPageImgUri() {
            return this.listPageImgUri;
        }
    }

    public List<RowsBean> getRows() {
        return this.rows;
    }
}
