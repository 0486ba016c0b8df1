/*
 * Holds order records as nested plain objects: a top-level wrapper carries a list of order rows
 * plus a count and two status strings, and each row nests an address, an invoice, product lines
 * and a list of actions. Every type here only stores what its setters receive and hands the same
 * references back from its getters; nothing computes, validates or cross-checks a value. The
 * nested types are static, so each can be created on its own with its implicit no-argument
 * constructor and filled in any order. Reference fields start as null and numeric ones as zero
 * until set.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * Top-level wrapper; total is stored apart from rows and is never compared with rows.size(), so
 * the two can disagree, and total stays at 0 unless setTotal is called.
 */
public class IndentListBean {

    /**
     * The list reference is kept as given, not copied: adding to the list a caller passed to
     * setRows, or to the one getRows returns, changes what this bean holds. It stays null until
     * setRows is called, so check for null before iterating.
     */
    private List<RowsBean> rows;
    /**
     * Kept as a String rather than a boolean, so any test of it is a string comparison chosen by
     * the caller; null until set.
     */
    private String success;
    /**
     * Primitive int, so it reads 0 both when never set and when set to 0; the two cases cannot be
     * told apart here.
     */
    private int total;
    /**
     * Stored and returned exactly as given with no check on its content; its accessor pair keeps
     * the field's underscores in the method names.
     */
    private String _AUTH_PASSED_;

    public List<RowsBean> getRows() {
        return rows;
    }

    public String getSuccess() {
        return success;
    }

    public int getTotal() {
        return total;
    }

    public String get_AUTH_PASSED_() {
        return _AUTH_PASSED_;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void set_AUTH_PASSED_(String _AUTH_PASSED_) {
        this._AUTH_PASSED_ = _AUTH_PASSED_;
    }

    /**
     * One order row. Money fields are doubles and the rest are mostly Strings, including ids,
     * timestamps and state; none is parsed, so a timestamp such as createdStamp stays text and any
     * ordering by it is string ordering unless the caller converts it.
     */
    public static class RowsBean {

        private String arrive;
        private String courierId;
        private String courierMobile;
        private String courierName;
        private String createdStamp;
        /**
         * Primitive double defaulting to 0.0; it is set on its own and is not tied to any of the
         * other amount fields.
         */
        private double currentAmount;
        private String distributorId;
        private String distributorMobile;
        private String distributorName;
        /**
         * A row-level fee held apart from the per-product expressFee inside
         * OrderProductDetailBean; no code here sums the product fees into this one.
         */
        private double expressFee;
        /**
         * Set independently of createdStamp; nothing here keeps it equal to or later than
         * createdStamp.
         */
        private String lastUpdatedStamp;
        private String memberId;
        private String memo;

        /**
         * Nested object, null until set; a chain such as getOrderAddress().getCity() throws
         * NullPointerException on a row that has no address.
         */
        private OrderAddressBean orderAddress;
        /**
         * The row's own order id; the nested address, product line, product detail, price and
         * feature beans each carry their own orderId, and nothing copies this value into them or
         * checks that they match.
         */
        private String orderId;

        /**
         * May be null independently of the address; no check here requires a row to have an
         * invoice.
         */
        private OrderInvoiceBean orderInvoice;
        private String orderSerialNo;
        /**
         * Free-form String; no enumeration limits the values, and the same holds for sendMode.
         */
        private String payMode;
        private String payStamp;
        private String sendMode;
        /**
         * stateId and stateName are two independent strings; setting one does not update the
         * other, and CanDoActionListBean.afterState is never applied to them.
         */
        private String stateId;
        private String stateName;
        /**
         * Not derived from totalProductPrice, expressFee or totalPromotionAmount: setting product
         * price 100.0, fee 10.0 and promotion 5.0 leaves this at 0.0 until setTotalAmountPayable
         * is called, and whatever value is passed is kept even if it differs from 105.0.
         */
        private double totalAmountPayable;
        private double totalProductPrice;
        private double totalPromotionAmount;
        /**
         * Held by reference like the other lists and null until set; the getter does not
         * substitute an empty list.
         */
        private List<CanDoActionListBean> canDoActionList;

        /**
         * One entry per product line in the order of the list passed to the setter; the bean keeps
         * no index or lookup by productId, so duplicate lines are kept as given.
         */
        private List<OrderProductListBean> orderProductList;

        public String getArrive() {
            return arrive;
        }

        /**
         * Getters return the fields directly, which for the list and nested-object fields means
         * the live instances, so changes a caller makes through them are seen by every other
         * holder of this row.
         */
        public List<CanDoActionListBean> getCanDoActionList() {
            return canDoActionList;
        }

        public String getCourierId() {
            return courierId;
        }

        public String getCourierMobile() {
            return courierMobile;
        }

        public String getCourierName() {
            return courierName;
        }

        public String getCreatedStamp() {
            return createdStamp;
        }

        public double getCurrentAmount() {
            return currentAmount;
        }

        public String getDistributorId() {
            return distributorId;
        }

        public String getDistributorMobile() {
            return distributorMobile;
        }

        public String getDistributorName() {
            return distributorName;
        }

        public double getExpressFee() {
            return expressFee;
        }

        public String getLastUpdatedStamp() {
            return lastUpdatedStamp;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getMemo() {
            return memo;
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

        public List<OrderProductListBean> getOrderProductList() {
            return orderProductList;
        }

        public String getOrderSerialNo() {
            return orderSerialNo;
        }

        public String getPayMode() {
            return payMode;
        }

        public String getPayStamp() {
            return payStamp;
        }

        public String getSendMode() {
            return sendMode;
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

        /**
         * Setters accept any value including null and overwrite without checks; none of them
         * touches another field, so setting one amount never refreshes a related total.
         */
        public void setArrive(String arrive) {
            this.arrive = arrive;
        }

        public void setCanDoActionList(List<CanDoActionListBean> canDoActionList) {
            this.canDoActionList = canDoActionList;
        }

        public void setCourierId(String courierId) {
            this.courierId = courierId;
        }

        public void setCourierMobile(String courierMobile) {
            this.courierMobile = courierMobile;
        }

        public void setCourierName(String courierName) {
            this.courierName = courierName;
        }

        public void setCreatedStamp(String createdStamp) {
            this.createdStamp = createdStamp;
        }

        public void setCurrentAmount(double currentAmount) {
            this.currentAmount = currentAmount;
        }

        public void setDistributorId(String distributorId) {
            this.distributorId = distributorId;
        }

        public void setDistributorMobile(String distributorMobile) {
            this.distributorMobile = distributorMobile;
        }

        public void setDistributorName(String distributorName) {
            this.distributorName = distributorName;
        }

        public void setExpressFee(double expressFee) {
            this.expressFee = expressFee;
        }

        public void setLastUpdatedStamp(String lastUpdatedStamp) {
            this.lastUpdatedStamp = lastUpdatedStamp;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public void setMemo(String memo) {
            this.memo = memo;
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

        public void setOrderProductList(List<OrderProductListBean> orderProductList) {
            this.orderProductList = orderProductList;
        }

        public void setOrderSerialNo(String orderSerialNo) {
            this.orderSerialNo = orderSerialNo;
        }

        public void setPayMode(String payMode) {
            this.payMode = payMode;
        }

        public void setPayStamp(String payStamp) {
            this.payStamp = payStamp;
        }

        public void setSendMode(String sendMode) {
            this.sendMode = sendMode;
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

        /**
         * Address attached to a row. Place names and their ids are separate strings (city with
         * cityId, province with provinceId, district with districtId), and nothing keeps a name in
         * step with its id.
         */
        public static class OrderAddressBean {
            private String city;
            private String district;
            private String province;
            private String receiver;
            /**
             * A String rather than a number, so a code that begins with 0 keeps that digit.
             */
            private String zipcode;
            private String orderId;
            private String cityId;
            private String detailAddress;
            /**
             * Kept as a String, so leading zeros or a leading plus sign are preserved exactly as
             * set.
             */
            private String mobile;
            private String provinceId;
            private String districtId;

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }

            public String getProvince() {
                return province;
            }

            public String getReceiver() {
                return receiver;
            }

            public String getZipcode() {
                return zipcode;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getCityId() {
                return cityId;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public String getMobile() {
                return mobile;
            }

            public String getProvinceId() {
                return provinceId;
            }

            public String getDistrictId() {
                return districtId;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public void setReceiver(String receiver) {
                this.receiver = receiver;
            }

            public void setZipcode(String zipcode) {
                this.zipcode = zipcode;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public void setCityId(String cityId) {
                this.cityId = cityId;
            }

            public void setDetailAddress(String detailAddress) {
                this.detailAddress = detailAddress;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setProvinceId(String provinceId) {
                this.provinceId = provinceId;
            }

            public void setDistrictId(String districtId) {
                this.districtId = districtId;
            }
        }

        /**
         * Three independent strings for invoice data; invoiceType is not an enum, so callers
         * compare it as text, and an instance with every field null is accepted here.
         */
        public static class OrderInvoiceBean {
            private String invoiceContentName;
            private String invoiceTitle;
            private String invoiceType;

            public String getInvoiceContentName() {
                return invoiceContentName;
            }

            public String getInvoiceTitle() {
                return invoiceTitle;
            }

            public String getInvoiceType() {
                return invoiceType;
            }

            public void setInvoiceContentName(String invoiceContentName) {
                this.invoiceContentName = invoiceContentName;
            }

            public void setInvoiceTitle(String invoiceTitle) {
                this.invoiceTitle = invoiceTitle;
            }

            public void setInvoiceType(String invoiceType) {
                this.invoiceType = invoiceType;
            }
        }

        /**
         * One product line of a row. count and giftCount are Strings here while
         * PromotionListBean.giftCount is an int, so code combining them has to parse these values
         * itself, and a non-numeric string would fail that parse.
         */
        public static class OrderProductListBean {
            private String count;
            private String giftCount;
            private String giftName;
            /**
             * Flag kept as a String, so its truth test is a text comparison chosen by the caller.
             */
            private String hasComment;
            private String orderId;

            private OrderProductDetailBean orderProductDetail;

            private OrderProductPriceBean orderProductPrice;
            private String productId;
            /**
             * Stored as given and not computed from count and orderProductPrice.payablePrice: a
             * line with count "2" and payable price 30.0 keeps 0.0 here, not 60.0, until the
             * setter is called.
             */
            private double productTotalAmountPayable;
            /**
             * orderProductFeatureList and promotionList are independent lists, each null until
             * set.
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

            public String getHasComment() {
                return hasComment;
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

            public void setGiftCount(String giftCount) {
                this.giftCount = giftCount;
            }

            public void setGiftName(String giftName) {
                this.giftName = giftName;
            }

            public void setHasComment(String hasComment) {
                this.hasComment = hasComment;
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
             * Product details carried with a line; its productId and orderId are separate copies
             * from those on the enclosing line and are not checked against them. isTransformed and
             * isVirtual are Strings read through getIsTransformed and getIsVirtual, so under
             * JavaBeans naming the properties are named isTransformed and isVirtual.
             */
            public static class OrderProductDetailBean {
                private String categoryId;
                private String description;
                private String detailUri;
                private double expressFee;
                private String isTransformed;
                private String isVirtual;
                /**
                 * Like detailUri, a plain String; nothing parses or validates it, so a malformed
                 * value is kept as is.
                 */
                private String listPageImgUri;
                private String orderId;
                private String productId;
                private String productName;
                private String state;
                /**
                 * Primitive double, 0.0 until set; the bean records no unit for it.
                 */
                private double weight;

                public String getCategoryId() {
                    return categoryId;
                }

                public String getDescription() {
                    return description;
                }

                public String getDetailUri() {
                    return detailUri;
                }

                public double getExpressFee() {
                    return expressFee;
                }

                public String getIsTransformed() {
                    return isTransformed;
                }

                public String getIsVirtual() {
                    return isVirtual;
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

                public double getWeight() {
                    return weight;
                }

                public void setCategoryId(String categoryId) {
                    this.categoryId = categoryId;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setDetailUri(String detailUri) {
                    this.detailUri = detailUri;
                }

                public void setExpressFee(double expressFee) {
                    this.expressFee = expressFee;
                }

                public void setIsTransformed(String isTransformed) {
                    this.isTransformed = isTransformed;
                }

                public void setIsVirtual(String isVirtual) {
                    this.isVirtual = isVirtual;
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

                public void setWeight(double weight) {
                    this.weight = weight;
                }
            }

            /**
             * Two prices for one product line; payablePrice and promotionPrice are set
             * independently, neither is derived from the other, and both read 0.0 when unset,
             * which cannot be told from a real zero price.
             */
            public static class OrderProductPriceBean {
                private String orderId;
                private double payablePrice;
                private String productId;
                private double promotionPrice;

                public String getOrderId() {
                    return orderId;
                }

                public double getPayablePrice() {
                    return payablePrice;
                }

                public String getProductId() {
                    return productId;
                }

                public double getPromotionPrice() {
                    return promotionPrice;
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

                public void setPromotionPrice(double promotionPrice) {
                    this.promotionPrice = promotionPrice;
                }
            }

            /**
             * One chosen feature of a product line as a category and item pair, each with an id
             * and a name; names are not looked up from ids, so every pair stays exactly as the
             * setters gave it.
             */
            public static class OrderProductFeatureListBean {
                private String categoryId;
                private String categoryName;
                private String itemId;
                private String itemName;
                private String orderId;
                private String productId;

                public String getCategoryId() {
                    return categoryId;
                }

                public String getCategoryName() {
                    return categoryName;
                }

                public String getItemId() {
                    return itemId;
                }

                public String getItemName() {
                    return itemName;
                }

                public String getOrderId() {
                    return orderId;
                }

                public String getProductId() {
                    return productId;
                }

                public void setCategoryId(String categoryId) {
                    this.categoryId = categoryId;
                }

                public void setCategoryName(String categoryName) {
                    this.categoryName = categoryName;
                }

                public void setItemId(String itemId) {
                    this.itemId = itemId;
                }

                public void setItemName(String itemName) {
                    this.itemName = itemName;
                }

                public void setOrderId(String orderId) {
                    this.orderId = orderId;
                }

                public void setProductId(String productId) {
                    this.productId = productId;
                }
            }

            /**
             * One promotion on a product line. giftCount is a primitive int defaulting to 0,
             * unlike the String giftCount on the line itself; level, type, tag and preferential
             * are free text with no parsing here.
             */
            public static class PromotionListBean {
                private int giftCount;
                private String giftName;
                private String id;
                private String level;
                private String name;
                private String preferential;
                private String promoTypeName;
                private String tag;
                private String type;

                public int getGiftCount() {
                    return giftCount;
                }

                public String getGiftName() {
                    return giftName;
                }

                public String getId() {
                    return id;
                }

                public String getLevel() {
                    return level;
                }

                public String getName() {
                    return name;
                }

                public String getPreferential() {
                    return preferential;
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

                public void setGiftCount(int giftCount) {
                    this.giftCount = giftCount;
                }

                public void setGiftName(String giftName) {
                    this.giftName = giftName;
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

                public void setPreferential(String preferential) {
                    this.preferential = preferential;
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

        /**
         * An action listed for a row with its id, name and afterState; the bean only describes the
         * action, and storing it changes nothing on the row, whose stateId stays as set.
         */
        public static class CanDoActionListBean {
            private String actionId;
            private String actionName;
            private String afterState;

            public String getActionId() {
                return actionId;
            }

            public String getActionName() {
                return actionName;
            }

            public String getAfterState() {
                return afterState;
            }

            public void setActionId(String actionId) {
                this.actionId = actionId;
            }

            public void setActionName(String actionName) {
                this.actionName = actionName;
            }

            public void setAfterState(String afterState) {
                this.afterState = afterState;
            }
        }
    }
}
