/*
 * Holds a commodity detail response as a tree of getter/setter objects. The outer object carries a
 * success string and a DataBean, which groups the product, its feature categories and its
 * promotions. ProductBean nests a price object, a picture list and a second feature list, and
 * several of these nested objects keep their own product id. All String fields start as empty
 * strings, so reads return "" rather than null until a setter stores something else, while every
 * list and nested object starts null. No method computes or checks anything: values go in through
 * the setters and come out through the getters.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 商品详情
 */
public class CommodityDetailBean {

  /**
   * Null until setData runs, so callers must check it before reaching the product or either list.
   */
  private DataBean data;
  /**
   * Kept as text rather than a boolean; reads as an empty string until set.
   */
  private String success = "";

  public DataBean getData() {
    return data;
  }

  public String getSuccess() {
    return success;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public void setSuccess(String success) {
    this.success = success;
  }

  /**
   * Payload grouping whose three fields are independent references with no initializer, so any of
   * them may be null.
   */
  public static class DataBean {

    private ProductBean product;
    /**
     * Category list at the payload level, held separately from the product's own featureList.
     */
    private List<FeatureListBean> featureList;
    /**
     * Uses the PromotionsBean below, which, unlike the promotion type in CommodityListInfo rows,
     * has no gift name or gift count.
     */
    private List<PromotionsBean> promotions;

    public List<FeatureListBean> getFeatureList() {
      return featureList;
    }

    public ProductBean getProduct() {
      return product;
    }

    public List<PromotionsBean> getPromotions() {
      return promotions;
    }

    public void setFeatureList(List<FeatureListBean> featureList) {
      this.featureList = featureList;
    }

    public void setProduct(ProductBean product) {
      this.product = product;
    }

    public void setPromotions(List<PromotionsBean> promotions) {
      this.promotions = promotions;
    }

    /**
     * One promotion entry; all six fields are strings defaulting to empty, so level and type
     * arrive as text that callers must interpret themselves.
     */
    public static class PromotionsBean {

      private String id = "";
      private String level = "";
      private String name = "";
      private String promoTypeName = "";
      private String tag = "";
      private String type = "";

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

    /**
     * One feature category: a name plus its selectable items, with the item list null until set.
     */
    public static class FeatureListBean {

      private String categoryName = "";
      /**
       * Null until set, so a missing list and an empty list are different states for callers.
       */
      private List<ProductFeatureItemListBean> productFeatureItemList;

      public String getCategoryName() {
        return categoryName;
      }

      public List<ProductFeatureItemListBean> getProductFeatureItemList() {
        return productFeatureItemList;
      }

      public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
      }

      public void setProductFeatureItemList(
              List<ProductFeatureItemListBean> productFeatureItemList) {
        this.productFeatureItemList = productFeatureItemList;
      }

      /**
       * isChecked is a string, so any checked test must compare its text; all three fields default
       * to empty.
       */
      public static class ProductFeatureItemListBean {

        private String isChecked = "";
        private String itemId = "";
        private String itemName = "";

        public String getIsChecked() {
          return isChecked;
        }

        public String getItemId() {
          return itemId;
        }

        public String getItemName() {
          return itemName;
        }

        public void setIsChecked(String isChecked) {
          this.isChecked = isChecked;
        }

        public void setItemId(String itemId) {
          this.itemId = itemId;
        }

        public void setItemName(String itemName) {
          this.itemName = itemName;
        }
      }
    }

    /**
     * The product's featureList is a separate field from DataBean's featureList, so setting one
     * leaves the other untouched.
     */
    public static class ProductBean {

      private String description = "";
      private String detailDragUri = "";
      private String detailUri = "";
      private String listPageImgUri = "";
      /**
       * Its accessors keep the field's lower-case first letter, giving getpProductId and
       * setpProductId.
       */
      private String pProductId = "";
      private String productId = "";
      private String productName = "";
      private String state = "";
      private String productSharedUrl = "";
      /**
       * Null until set; the product's prices are held here rather than directly on ProductBean.
       */
      private ProPriceBean proPrice;
      private List<FeatureListBean> featureList;
      /**
       * Null until set; each PicturesBean carries its own product id alongside the image URI.
       */
      private List<PicturesBean> pictures;

      public String getDescription() {
        return description;
      }

      public String getDetailDragUri() {
        return detailDragUri;
      }

      public String getDetailUri() {
        return detailUri;
      }

      public List<FeatureListBean> getFeatureList() {
        return featureList;
      }

      public String getListPageImgUri() {
        return listPageImgUri;
      }

      public List<PicturesBean> getPictures() {
        return pictures;
      }

      public ProPriceBean getProPrice() {
        return proPrice;
      }

      public String getProductId() {
        return productId;
      }

      public String getProductName() {
        return productName;
      }

      public String getProductSharedUrl() {
        return productSharedUrl;
      }

      public String getState() {
        return state;
      }

      public String getpProductId() {
        return pProductId;
      }

      public void setDescription(String description) {
        this.description = description;
      }

      public void setDetailDragUri(String detailDragUri) {
        this.detailDragUri = detailDragUri;
      }

      public void setDetailUri(String detailUri) {
        this.detailUri = detailUri;
      }

      public void setFeatureList(List<FeatureListBean> featureList) {
        this.featureList = featureList;
      }

      public void setListPageImgUri(String listPageImgUri) {
        this.listPageImgUri = listPageImgUri;
      }

      public void setPictures(List<PicturesBean> pictures) {
        this.pictures = pictures;
      }

      public void setProPrice(ProPriceBean proPrice) {
        this.proPrice = proPrice;
      }

      public void setProductId(String productId) {
        this.productId = productId;
      }

      public void setProductName(String productName) {
        this.productName = productName;
      }

      public void setProductSharedUrl(String productSharedUrl) {
        this.productSharedUrl = productSharedUrl;
      }

      public void setState(String state) {
        this.state = state;
      }

      public void setpProductId(String pProductId) {
        this.pProductId = pProductId;
      }

      /**
       * Both prices are primitive doubles that start at 0.0, so a price that was never set reads
       * the same as a price of zero.
       */
      public static class ProPriceBean {

        /**
         * Repeats the product id inside the price object; nothing in these classes keeps it equal
         * to ProductBean's productId.
         */
        private String productId = "";
        private double promoPrice;
        private double salePrice;

        public String getProductId() {
          return productId;
        }

        public double getPromoPrice() {
          return promoPrice;
        }

        public double getSalePrice() {
          return salePrice;
        }

        public void setProductId(String productId) {
          this.productId = productId;
        }

        public void setPromoPrice(double promoPrice) {
          this.promoPrice = promoPrice;
        }

        public void setSalePrice(double salePrice) {
          this.salePrice = salePrice;
        }
      }

      /**
       * City-level record with four string fields, each defaulting to empty.
       */
      public static class RegionStockBean {
        private String cityId = "";
        private String cityName = "";
        private String id = "";
        private String productId = "";

        public String getCityId() {
          return cityId;
        }

        public String getCityName() {
          return cityName;
        }

        public String getId() {
          return id;
        }

        public String getProductId() {
          return productId;
        }

        public void setCityId(String cityId) {
          this.cityId = cityId;
        }

        public void setCityName(String cityName) {
          this.cityName = cityName;
        }

        public void setId(String id) {
          this.id = id;
        }

        public void setProductId(String productId) {
          this.productId = productId;
        }
      }

      /**
       * One image entry; imageUri and productId both default to empty strings.
       */
      public static class PicturesBean {

        private String imageUri = "";
        private String productId = "";

        public String getImageUri() {
          return imageUri;
        }

        public String getProductId() {
          return productId;
        }

        public void setImageUri(String imageUri) {
          this.imageUri = imageUri;
        }

        public void setProductId(String productId) {
          this.productId = productId;
        }
      }
    }
  }
}
