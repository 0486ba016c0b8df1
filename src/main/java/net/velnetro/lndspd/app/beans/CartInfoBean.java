/*
 * Models a three-level structure. The top bean holds a success string and a data object; the data
 * object holds a product list, a total amount and a total count; each product holds its own fields
 * and a list of promotion entries. Values are stored exactly as received. No method sums prices or
 * counts, so nothing here keeps totalAmountPayable or totalProductCount consistent with the list
 * contents. Lists are kept by reference, so changes a caller makes to a list after setProducts or
 * setPromotions show through the getters.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

public class CartInfoBean {
    /**
     * Stays null until set, so a caller going through getData().getProducts() needs a null check
     * at each level.
     */
    private DataBean data;
    private String success;

    public static class DataBean {
        /**
         * Null, not empty, when never set; iterating it without a check throws
         * NullPointerException.
         */
        private List<ProductsBean> products;
        /**
         * Both totals are primitives, so unset values read 0.0 and 0 rather than null.
         */
        private double totalAmountPayable;
        private int totalProductCount;

        public static class ProductsBean {
            private String description;
            private String listPageImgUri;
            /**
             * Stored as given; nothing here multiplies it by productCount, so a price of 2.5 with
             * a count of 4 still returns 2.5.
             */
            private double payablePrice;
            private int productCount;
            private String productId;
            private String productName;
            /**
             * May be null when never set; each element is a PromotionsBean whose fields are all
             * text.
             */
            private List<PromotionsBean> promotions;
            /**
             * A primitive that reads false when unset; isSelected follows the JavaBeans boolean
             * getter form, so the property name is selected.
             */
            private boolean selected;
            /**
             * Free text; no check of permitted values happens here.
             */
            private String state;

            /**
             * All six fields are Strings, including level and type, so any numeric meaning or
             * ordering is left to callers; compared as text, a level of "10" sorts before "9".
             */
            public static class PromotionsBean {
                private String id;
                private String level;
                private String name;
                private String promoTypeName;
                private String tag;
                private String type;

                public String getId() {
                    return this.id;
                }

                public String getLevel() {
                    return this.level;
                }

                public String getName() {
                    return this.name;
                }

                public String getPromoTypeName() {
                    return this.promoTypeName;
                }

                public String getTag() {
                    return this.tag;
                }

                public String getType() {
                    return this.type;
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

            public String getDescription() {
                return this.description;
            }

            public String getListPageImgUri() {
                return this.listPageImgUri;
            }

            public double getPayablePrice() {
                return this.payablePrice;
            }

            public int getProductCount() {
                return this.productCount;
            }

            public String getProductId() {
                return this.productId;
            }

            public String getProductName() {
                return this.productName;
            }

            public List<PromotionsBean> getPromotions() {
                return this.promotions;
            }

            public String getState() {
                return this.state;
            }

            public boolean isSelected() {
                return this.selected;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setListPageImgUri(String listPageImgUri) {
                this.listPageImgUri = listPageImgUri;
            }

            public void setPayablePrice(double payablePrice) {
                this.payablePrice = payablePrice;
            }

            public void setProductCount(int productCount) {
                this.productCount = productCount;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setPromotions(List<PromotionsBean> promotions) {
                this.promotions = promotions;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setState(String state) {
                this.state = state;
            }
        }

        public List<ProductsBean> getProducts() {
            return this.products;
        }

        public double getTotalAmountPayable() {
            return this.totalAmountPayable;
        }

        public int getTotalProductCount() {
            return this.totalProductCount;
        }

        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        public void setTotalAmountPayable(double totalAmountPayable) {
            this.totalAmountPayable = totalAmountPayable;
        }

        public void setTotalProductCount(int totalProductCount) {
            this.totalProductCount = totalProductCount;
        }
    }

    public DataBean getData() {
        return this.data;
    }

    public String getSuccess() {
        return this.success;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
