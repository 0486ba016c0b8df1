/*
 * Holds a district list response with the same envelope as CouponProductBean: success,
 * _AUTH_PASSED_ and a list of rows. Each row pairs a district id with its name, both strings that
 * stay null until set.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 区域数据
 */
public class DistrictBean {

  private String _AUTH_PASSED_;
  private String success;
  /**
   * Null until setRows runs, so check before iterating.
   */
  private List<RowsBean> rows;

  public List<RowsBean> getRows() {
    return rows;
  }

  public String getSuccess() {
    return success;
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

  public void set_AUTH_PASSED_(String _AUTH_PASSED_) {
    this._AUTH_PASSED_ = _AUTH_PASSED_;
  }

  public static class RowsBean {

    private String districtId;
    private String districtName;

    public String getDistrictId() {
      return districtId;
    }

    public String getDistrictName() {
      return districtName;
    }

    public void setDistrictId(String districtId) {
      this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
      this.districtName = districtName;
    }
  }
}
