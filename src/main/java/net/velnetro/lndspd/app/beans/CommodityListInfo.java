/*
 * Holds a product list response: a success string, a list of row objects and an int total. Each
 * row carries list-page display data with sale and promo prices, plus a list of promotions that,
 * unlike the detail bean's promotions, add a gift name and a gift count. No field here has an
 * initializer, so strings and lists read null and numbers read zero until they are set.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 商品列表信息
 */
public class CommodityListInfo {

  private String success;
  private List<RowsBean> rows;
  private int total;

  public List<RowsBean> getRows() {
    return rows;
  }

  public String getSuccess() {
    return success;
  }

  public void setRows(List<RowsBean> rows) {
    this.rows = rows;
  }

  public void setSuccess(String success) {
    this.success = success;
  }

  /**
   * One list row; its prices sit directly on the row, whereas the detail bean nests them inside
   * ProPriceBean.
   */
  public static class RowsBean {

    private String description;
    private String listPageImgUri;
    private String productId;
    private String productName;
    /**
     * Primitive doubles default to 0.0, so a row whose prices were never set shows both prices as
     * zero.
     */
    private double promoPrice;
    private double salePrice;
    /**
     * Null until set, so iterate only after a null check.
     */
    private List<PromotionsBean> promotions;

    public String getDescription() {
      return description;
    }

    public String getListPageImgUri() {
      return listPageImgUri;
    }

    public String getProductId() {
      return productId;
    }

    public String getProductName() {
      return productName;
    }

    public double getPromoPrice() {
      return promoPrice;
    }

    public List<PromotionsBean> getPromotions() {
      return promotions;
    }

    public double getSalePrice() {
      return salePrice;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public void setListPageImgUri(String listPageImgUri) {
      this.listPageImgUri = listPageImgUri;
    }

    public void setProductId(String productId) {
      this.productId = productId;
    }

    public void setProductName(String productName) {
      this.productName = productName;
    }

    public void setPromoPrice(double promoPrice) {
      this.promoPrice = promoPrice;
    }

    public void setPromotions(List<PromotionsBean> promotions) {
      this.promotions = promotions;
    }

    public void setSalePrice(double salePrice) {
      this.salePrice = salePrice;
    }

    /**
     * Promotion type for list rows; it has the same six string fields as the detail promotion plus
     * giftCount and giftName.
     */
    public static class PromotionsBean {

      /**
       * Primitive int, so it reads 0 when never set, while giftName reads null in the same
       * situation.
       */
      private int giftCount;
      private String giftName;
      private String id;
      private String level;
      private String name;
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
