/*
 * Holds the products attached to a coupon: a success string, an _AUTH_PASSED_ string and a list of
 * rows. Each row keeps only the image URI, id, name and two prices, a narrower set than
 * CommodityListInfo rows, with no description or promotions. No field has an initializer.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 优惠券下的商品
 */
public class CouponProductBean {

  private String _AUTH_PASSED_;
  private String success;
  private List<RowsBean> rows;

  public List<RowsBean> getRows() {
    return rows;
  }

  public String getSuccess() {
    return success;
  }

  /**
   * The accessor names repeat the field name exactly, underscores included.
   */
  public String get_AUTH_PASSED_() {
    return _AUTH_PASSED_;
  }

  /**
   * Rows stay null until this setter runs.
   */
  public void setRows(List<RowsBean> rows) {
    this.rows = rows;
  }

  public void setSuccess(String success) {
    this.success = success;
  }

  public void set_AUTH_PASSED_(String _AUTH_PASSED_) {
    this._AUTH_PASSED_ = _AUTH_PASSED_;
  }

  public static class RowsBean {

    private String listPageImgUri;
    private String productId;
    private String productName;
    /**
     * Both prices are primitive doubles that read 0.0 until set.
     */
    private double promoPrice;
    private double salePrice;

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

    public double getSalePrice() {
      return salePrice;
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

    public void setSalePrice(double salePrice) {
      this.salePrice = salePrice;
    }
  }
}
