/*
 * Holds an order-detail result as a tree of mutable objects. The outer bean wraps a status text, a
 * second text value and one DataBean. DataBean owns the order's address, invoice, allowed actions
 * and a list of product lines, and each product line owns its own detail, price, feature and
 * promotion records. No class here computes, validates or links anything; every member is a field
 * with a plain getter and setter. Nothing is initialized, so object and list references stay null
 * and double amounts stay 0.0 until a caller sets them, and readers must null-check each level
 * they walk down.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * No constructor is declared, so the compiler's default no-argument constructor is the only way to
 * create one, and all three fields start null.
 */
public class IndentDetailBean {

    /**
     * Single payload object; it is null until setData is called, so getData().getOrderId() throws
     * NullPointerException on a bean that was never filled.
     */
    private DataBean data;
    /**
     * Kept as text rather than a boolean, so any check must compare strings; null and an empty
     * string are both possible and are not told apart here.
     */
    private String success;
    /**
     * Stored and returned exactly as given; no other member of this class reads it.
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

    /**
     * Stores the reference itself, so later changes to the passed DataBean show through getData.
     */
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
     * Static nested class, so it keeps no link to an enclosing IndentDetailBean and can be built
     * alone as new IndentDetailBean.DataBean(); equals is not overridden, so two instances compare
     * by identity only.
     */
    public static class DataBean {

        /**
         * Null until set; an empty list and a null list are distinct states, and code iterating it
         * must handle both.
         */
        private List<CanDoActionListBean> canDoActionList;
        /**
         * Kept as raw text; no parsing or format check happens here, so any date handling belongs
         * to the reader.
         */
        private String createdStamp;
        /**
         * Amounts are doubles, so a value that was never set reads as 0.0 and cannot be told apart
         * from a real zero.
         */
        private double expressFee;
        private OrderAddressBean orderAddress;
        private String orderId;
        private OrderInvoiceBean orderInvoice;
        private String orderSerialNo;
        private String stateId;
        private String stateName;
        /**
         * Stored independently of totalProductPrice, expressFee and totalPromotionAmount; nothing
         * in this class derives one from the others, so setting one never updates the rest.
         */
        private double totalAmountPayable;
        private double totalProductPrice;
        private double totalPromotionAmount;
        /**
         * Product lines of the order; each line carries its own orderId, and no code here checks
         * that it matches the orderId above.
         */
        private List<OrderProductListBean> orderProductList;

        /**
         * Returns the stored list itself, not a copy, so adding or removing elements through it
         * changes this bean.
         */
        public List<CanDoActionListBean> getCanDoActionList() {
            return canDoActionList;
        }

        public String getCreatedStamp() {
            return createdStamp;
        }

        public double getExpressFee() {
            return expressFee;
        }

        public OrderAddressBean getOrderAddress() {
            return orderAddress;
        }

        public String getOrderId() {
            return orderId;
        }

        public OrderInvoiceBean getOrderInvoice() {
            return orderInvoice;
        }

        public String getOrderSerialNo() {
            return orderSerialNo;
        }

        public String getStateId() {
            return stateId;
        }

        public String getStateName() {
            return stateName;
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

        public List<OrderProductListBean> getOrderProductList() {
            return orderProductList;
        }

        /**
         * Keeps the caller's list as is; the caller and the bean then share the same list.
         */
        public void setCanDoActionList(List<CanDoActionListBean> canDoActionList) {
            this.canDoActionList = canDoActionList;
        }

        public void setCreatedStamp(String createdStamp) {
            this.createdStamp = createdStamp;
        }

        public void setExpressFee(double expressFee) {
            this.expressFee = expressFee;
        }

        public void setOrderAddress(OrderAddressBean orderAddress) {
            this.orderAddress = orderAddress;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderInvoice(OrderInvoiceBean orderInvoice) {
            this.orderInvoice = orderInvoice;
        }

        public void setOrderSerialNo(String orderSerialNo) {
            this.orderSerialNo = orderSerialNo;
        }

        public void setStateId(String stateId) {
            this.stateId = stateId;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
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

        public void setOrderProductList(List<OrderProductListBean> orderProductList) {
            this.orderProductList = orderProductList;
        }

        /**
         * One entry of the action list: an id paired with a name, both plain text with no checks.
         */
        public static class CanDoActionListBean {

            private String actionId;
            private String actionName;

            public String getActionId() {
                return actionId;
            }

            public String getActionName() {
                return actionName;
            }

            public void setActionId(String actionId) {
                this.actionId = actionId;
            }

            public void setActionName(String actionName) {
                this.actionName = actionName;
            }
        }

        /**
         * Delivery address held as separate text parts; no member joins them into one address, so
         * a caller that needs a single line must assemble province, city, district and
         * detailAddress itself.
         */
        public static class OrderAddressBean {

            private String orderId;
            private String city;
            private String cityId;
            private String detailAddress;
            private String district;
            /**
             * Kept as text, so leading zeros or a plus sign survive unchanged where a numeric type
             * would drop them.
             */
            private String mobile;
            private String province;
            private String receiver;

            public String getOrderId() {
                return orderId;
            }

            public String getCity() {
                return city;
            }

            public String getCityId() {
                return cityId;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public String getDistrict() {
                return district;
            }

            public String getMobile() {
                return mobile;
            }

            public String getProvince() {
                return province;
            }

            public String getReceiver() {
                return receiver;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setCityId(String cityId) {
                this.cityId = cityId;
            }

            public void setDetailAddress(String detailAddress) {
                this.detailAddress = detailAddress;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public void setReceiver(String receiver) {
                this.receiver = receiver;
            }
        }

        /**
         * Invoice details as two text fields plus an order id; if setOrderInvoice is never called,
         * getOrderInvoice on DataBean returns null rather than an empty instance.
         */
        public static class OrderInvoiceBean {

            private String invoiceContentName;
            private String invoiceTitle;
            private String orderId;

            public String getInvoiceContentName() {
                return invoiceContentName;
            }

            public String getInvoiceTitle() {
                return invoiceTitle;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setInvoiceContentName(String invoiceContentName) {
                this.invoiceContentName = invoiceContentName;
            }

            public void setInvoiceTitle(String invoiceTitle) {
                this.invoiceTitle = invoiceTitle;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }
        }

        /**
         * One product line of the order, holding quantities as text, a per-line payable amount as
         * a double, and four nested parts.
         */
        public static class OrderProductListBean {

            /**
             * Quantity is a String, so arithmetic needs parsing: Integer.parseInt("3") gives 3,
             * while null or "3.0" throws NumberFormatException.
             */
            private String count;
            /**
             * Same text form as count; giftName and giftCount are independent fields, with no
             * check that one is set when the other is.
             */
            private String giftCount;
            private String giftName;
            private String orderId;
            private OrderProductDetailBean orderProductDetail;
            private OrderProductPriceBean orderProductPrice;
            private String productId;
            /**
             * Nothing here multiplies count by orderProductPrice.payablePrice, so for count "2"
             * and payablePrice 9.5 this field still holds whatever was set, not 19.0.
             */
            private double productTotalAmountPayable;
            /**
             * Both lists are null until set, and their getters hand back the stored list itself.
             */
            private List<OrderProductFeatureListBean> orderProductFeatureList;
            private List<PromotionListBean> promotionList;

            public String getCount() {
                return count;
            }

            public String getGiftCount() {
                return giftCount;
            }

            public String getGiftName() {
                return giftName;
            }

            public String getOrderId() {
                return orderId;
            }

            public OrderProductDetailBean getOrderProductDetail() {
                return orderProductDetail;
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

            public List<OrderProductFeatureListBean> getOrderProductFeatureList() {
                return orderProductFeatureList;
            }

            public List<PromotionListBean> getPromotionList() {
                return promotionList;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public void setGiftCount(String giftCount) {
                this.giftCount = giftCount;
            }

            public void setGiftName(String giftName) {
                this.giftName = giftName;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public void setOrderProductDetail(OrderProductDetailBean orderProductDetail) {
                this.orderProductDetail = orderProductDetail;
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

            /**
             * Like the other list setters, this keeps the caller's reference without copying.
             */
            public void setOrderProductFeatureList(List<OrderProductFeatureListBean> orderProductFeatureList) {
                this.orderProductFeatureList = orderProductFeatureList;
            }

            public void setPromotionList(List<PromotionListBean> promotionList) {
                this.promotionList = promotionList;
            }

            /**
             * Descriptive part of a product line; it repeats the orderId and productId already on
             * the parent line, and the two copies are set separately, so they can differ.
             */
            public static class OrderProductDetailBean {

                private String description;
                /**
                 * Image location kept as raw text; no URI parsing or validation is done.
                 */
                private String listPageImgUri;
                private String orderId;
                private String productId;
                private String productName;
                /**
                 * Per-product state, separate from DataBean's stateId and stateName; setting one
                 * never changes the other.
                 */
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
             * Price part of a product line; payablePrice defaults to 0.0, and orderId and
             * productId again duplicate the parent's fields.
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
             * Feature entry tying an itemId to an order and product id; no code in this class tree
             * reads or matches these ids.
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
             * One promotion on a product line; all five fields are text, including level, so
             * sorting by level as strings puts "10" before "9" unless the values are parsed first.
             */
            public static class PromotionListBean {

                /**
                 * Identifier kept as text; duplicate ids across entries of promotionList are not
                 * detected here.
                 */
                private String id;
                private String level;
                private String name;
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
