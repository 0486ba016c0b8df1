/*
 * Holds one decoded reply whose payload is an order. The outer object keeps a success string, an
 * auth string and a DataBean. The DataBean carries order totals and a list of product lines, and
 * each line nests one detail record, one price record and lists of feature and promotion records.
 * Every class only stores and returns values through plain getters and setters, with no checks,
 * defaults or links between levels, so a reader walks the tree top-down and must handle null at
 * each step.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

public class FillIndentInfoBean {

    /**
     * Stays null until setData is called, so a caller reaching into
     * getData().getOrderProductList() must check each level first.
     */
    private DataBean data;
    /**
     * Kept as text rather than a boolean, so callers compare the string themselves; it is null
     * when never set.
     */
    private String success;
    /**
     * The field and its accessors spell the key _AUTH_PASSED_ literally, underscores included. A
     * mapper that binds by field or accessor name depends on this exact spelling, so renaming them
     * would change the key that is matched.
     */
    private String _AUTH_PASSED_;

    public DataBean getData() {
        return data;
    }

    public String getSuccess() {
        return success;
    }

    public String get_AUTH_PASSED_() {
        return _AUTH_PASSED_;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void set_AUTH_PASSED_(String _AUTH_PASSED_) {
        this._AUTH_PASSED_ = _AUTH_PASSED_;
    }

    /**
     * Holds the order-level payload. Its totals are stored as given and are never recomputed here,
     * and nothing ties totalAmountPayable to the other totals or to the per-line amounts in
     * orderProductList.
     */
    public static class DataBean {

        /**
         * The timestamp is an unparsed string in whatever format the producer sent.
         */
        private String createdStamp;
        /**
         * This is a primitive double, so an unset fee reads as 0.0 and cannot be told apart from a
         * real zero; the same holds for the three totals below.
         */
        private double expressFee;
        private String orderId;
        private double totalAmountPayable;
        private double totalProductPrice;
        private double totalPromotionAmount;
        /**
         * getOrderProductList returns this list by reference, so adding or removing through the
         * returned list changes this bean's contents; it is null when never set.
         */
        private List<OrderProductListBean> orderProductList;

        public String getCreatedStamp() {
            return createdStamp;
        }

        public double getExpressFee() {
            return expressFee;
        }

        public String getOrderId() {
            return orderId;
        }

        public List<OrderProductListBean> getOrderProductList() {
            return orderProductList;
        }

        public double getTotalAmountPayable() {
            return totalAmountPayable;
        }

        public double getTotalProductPrice() {
            return totalProductPrice;
        }

        public double getTotalPromotionAmount() {
            return totalPromotionAmount;
        }

        public void setCreatedStamp(String createdStamp) {
            this.createdStamp = createdStamp;
        }

        public void setExpressFee(double expressFee) {
            this.expressFee = expressFee;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderProductList(List<OrderProductListBean> orderProductList) {
            this.orderProductList = orderProductList;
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

        /**
         * One product line of the order. Its orderId is a separate copy and is not checked against
         * DataBean.orderId.
         */
        public static class OrderProductListBean {

            /**
             * The quantity is held as a string, so arithmetic needs parsing first:
             * Integer.parseInt("2") gives 2, while a null or non-numeric value makes that parse
             * throw NumberFormatException.
             */
            private String count;
            private String orderId;
            private OrderProductDetailBean orderProductDetail;
            private OrderProductPriceBean orderProductPrice;
            private String productId;
            /**
             * The line total is a double that reads 0.0 when unset; it is not derived here from
             * count and orderProductPrice.payablePrice.
             */
            private double productTotalAmountPayable;
            /**
             * Both lists are stored and returned by reference, with no copy and no replacement of
             * null by an empty list.
             */
            private List<OrderProductFeatureListBean> orderProductFeatureList;
            private List<PromotionListBean> promotionList;

            public String getCount() {
                return count;
            }

            public String getOrderId() {
                return orderId;
            }

            public OrderProductDetailBean getOrderProductDetail() {
                return orderProductDetail;
            }

            public List<OrderProductFeatureListBean> getOrderProductFeatureList() {
                return orderProductFeatureList;
            }

            public OrderProductPriceBean getOrderProductPrice() {
                return orderProductPrice;
            }

            public String getProductId() {
                return productId;
            }

            public double getProductTotalAmountPayable() {
                return productTotalAmountPayable;
            }

            public List<PromotionListBean> getPromotionList() {
                return promotionList;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public void setOrderProductDetail(OrderProductDetailBean orderProductDetail) {
                this.orderProductDetail = orderProductDetail;
            }

            public void setOrderProductFeatureList(List<OrderProductFeatureListBean> orderProductFeatureList) {
                this.orderProductFeatureList = orderProductFeatureList;
            }

            public void setOrderProductPrice(OrderProductPriceBean orderProductPrice) {
                this.orderProductPrice = orderProductPrice;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setProductTotalAmountPayable(double productTotalAmountPayable) {
                this.productTotalAmountPayable = productTotalAmountPayable;
            }

            public void setPromotionList(List<PromotionListBean> promotionList) {
                this.promotionList = promotionList;
            }

            /**
             * Display data for one product line; state is free text, and no allowed values are
             * enforced here.
             */
            public static class OrderProductDetailBean {

                private String description;
                /**
                 * The image location is kept as a raw string that nothing here resolves or
                 * validates.
                 */
                private String listPageImgUri;
                private String orderId;
                private String productId;
                private String productName;
                private String state;

                public String getDescription() {
                    return description;
                }

                public String getListPageImgUri() {
                    return listPageImgUri;
                }

                public String getOrderId() {
                    return orderId;
                }

                public String getProductId() {
                    return productId;
                }

                public String getProductName() {
                    return productName;
                }

                public String getState() {
                    return state;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setListPageImgUri(String listPageImgUri) {
                    this.listPageImgUri = listPageImgUri;
                }

                public void setOrderId(String orderId) {
                    this.orderId = orderId;
                }

                public void setProductId(String productId) {
                    this.productId = productId;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public void setState(String state) {
                    this.state = state;
                }
            }

            /**
             * Price record for one line. payablePrice reads 0.0 when unset, and its orderId and
             * productId are independent copies of the line's ids.
             */
            public static class OrderProductPriceBean {

                private String orderId;
                private double payablePrice;
                private String productId;

                public String getOrderId() {
                    return orderId;
                }

                public double getPayablePrice() {
                    return payablePrice;
                }

                public String getProductId() {
                    return productId;
                }

                public void setOrderId(String orderId) {
                    this.orderId = orderId;
                }

                public void setPayablePrice(double payablePrice) {
                    this.payablePrice = payablePrice;
                }

                public void setProductId(String productId) {
                    this.productId = productId;
                }
            }

            /**
             * Links a feature item to an order and a product by id only; no feature details are
             * stored.
             */
            public static class OrderProductFeatureListBean {

                private String itemId;
                private String orderId;
                private String productId;

                public String getItemId() {
                    return itemId;
                }

                public String getOrderId() {
                    return orderId;
                }

                public String getProductId() {
                    return productId;
                }

                public void setItemId(String itemId) {
                    this.itemId = itemId;
                }

                public void setOrderId(String orderId) {
                    this.orderId = orderId;
                }

                public void setProductId(String productId) {
                    this.productId = productId;
                }
            }

            /**
             * One promotion entry for a line. Every field, level included, is a string, so
             * ordering by level needs parsing or a text comparison chosen by the caller.
             */
            public static class PromotionListBean {

                private String id;
                private String level;
                private String name;
                private String promoTypeName;
                private String tag;
                private String type;

                public String getId() {
                    return id;
                }

                public String getLevel() {
                    return level;
                }

                public String getName() {
                    return name;
                }

                public String getPromoTypeName() {
                    return promoTypeName;
                }

                public String getTag() {
                    return tag;
                }

                public String getType() {
                    return type;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPromoTypeName(String promoTypeName) {
                    this.promoTypeName = promoTypeName;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }
    }
}
